// Stand-in for media3's HLS module (media3-exoplayer-hls, not served here): HlsMediaSource.Factory hands the item to media3's ProgressiveMediaSource.
// HLS playlists (.m3u8) cannot be parsed without the real module, so an HLS item played through this source ends in the
// player's onPlayerError (no extractor recognises a playlist) instead of playing; progressive media (MP4 and the like) plays.
// The Factory is a MediaSource.Factory with a (DataSource.Factory) constructor because DefaultMediaSourceFactory loads
// "androidx.media3.exoplayer.hls.HlsMediaSource$Factory" by reflection for HLS items and casts it to MediaSource.Factory.
package androidx.media3.exoplayer.hls;

import androidx.annotation.OptIn;
import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.datasource.DataSource;
import androidx.media3.exoplayer.drm.DrmSessionManagerProvider;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.ProgressiveMediaSource;
import androidx.media3.exoplayer.source.WrappingMediaSource;
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy;

@OptIn(markerClass = UnstableApi.class)
public final class HlsMediaSource extends WrappingMediaSource {

    @OptIn(markerClass = UnstableApi.class)
    public static final class Factory implements MediaSource.Factory {
        private final ProgressiveMediaSource.Factory progressiveFactory;
        private boolean allowChunklessPreparation;

        public Factory(DataSource.Factory dataSourceFactory) {
            progressiveFactory = new ProgressiveMediaSource.Factory(dataSourceFactory);
        }

        /** Kept only; there is no chunk loading to skip here. */
        public Factory setAllowChunklessPreparation(boolean allowChunklessPreparation) {
            this.allowChunklessPreparation = allowChunklessPreparation;
            return this;
        }

        @Override
        public Factory setDrmSessionManagerProvider(DrmSessionManagerProvider drmSessionManagerProvider) {
            progressiveFactory.setDrmSessionManagerProvider(drmSessionManagerProvider);
            return this;
        }

        @Override
        public Factory setLoadErrorHandlingPolicy(LoadErrorHandlingPolicy loadErrorHandlingPolicy) {
            progressiveFactory.setLoadErrorHandlingPolicy(loadErrorHandlingPolicy);
            return this;
        }

        @Override
        public int[] getSupportedTypes() {
            return new int[] {C.CONTENT_TYPE_HLS};
        }

        @Override
        public HlsMediaSource createMediaSource(MediaItem mediaItem) {
            return new HlsMediaSource(progressiveFactory.createMediaSource(mediaItem));
        }
    }

    private HlsMediaSource(MediaSource progressiveSource) {
        super(progressiveSource);
    }
}
