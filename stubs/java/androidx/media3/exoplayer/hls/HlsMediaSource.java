// Stand-in for media3's HLS module (media3-exoplayer-hls, not served here). It reads a media playlist (#EXTINF segments,
// the first #EXT-X-PROGRAM-DATE-TIME), plays its segments in order through media3's ProgressiveMediaSource, and
// hands the playlist on as the timeline's HlsManifest. No master playlists, encryption or live reloading; a segment
// that no progressive extractor can read ends in the player's onPlayerError.
// The Factory is a MediaSource.Factory with a (DataSource.Factory) constructor because DefaultMediaSourceFactory loads
// "androidx.media3.exoplayer.hls.HlsMediaSource$Factory" by reflection for HLS items and casts it to MediaSource.Factory.
package androidx.media3.exoplayer.hls;

import android.net.Uri;
import androidx.annotation.Nullable;
import androidx.annotation.OptIn;
import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Timeline;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.common.util.UriUtil;
import androidx.media3.common.util.Util;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DataSourceUtil;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.TransferListener;
import androidx.media3.exoplayer.drm.DrmSessionManagerProvider;
import androidx.media3.exoplayer.source.CompositeMediaSource;
import androidx.media3.exoplayer.source.ConcatenatingMediaSource2;
import androidx.media3.exoplayer.source.ForwardingTimeline;
import androidx.media3.exoplayer.source.MediaPeriod;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.ProgressiveMediaSource;
import androidx.media3.exoplayer.upstream.Allocator;
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * media3's HlsMediaSource extends BaseMediaSource and creates its own HlsMediaPeriod; this stub is
 * a CompositeMediaSource with a single child, the concatenated progressive source, which makes its
 * periods.
 */
@OptIn(markerClass = UnstableApi.class)
public final class HlsMediaSource extends CompositeMediaSource<Void> {

    @OptIn(markerClass = UnstableApi.class)
    public static final class Factory implements MediaSource.Factory {
        private final DataSource.Factory dataSourceFactory;
        private final ProgressiveMediaSource.Factory progressiveFactory;
        private boolean allowChunklessPreparation;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
            progressiveFactory = new ProgressiveMediaSource.Factory(dataSourceFactory);
        }

        /** Kept only; segments are always loaded to prepare. */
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
            return new HlsMediaSource(mediaItem, dataSourceFactory, progressiveFactory);
        }
    }

    private final MediaItem mediaItem;
    private final DataSource.Factory dataSourceFactory;
    private final ProgressiveMediaSource.Factory progressiveFactory;
    @Nullable private MediaSource segments;
    @Nullable private HlsManifest manifest;
    @Nullable private IOException playlistError;

    private HlsMediaSource(MediaItem mediaItem, DataSource.Factory dataSourceFactory, ProgressiveMediaSource.Factory progressiveFactory) {
        this.mediaItem = mediaItem;
        this.dataSourceFactory = dataSourceFactory;
        this.progressiveFactory = progressiveFactory;
    }

    @Override
    public MediaItem getMediaItem() {
        return mediaItem;
    }

    /** Loads and reads the playlist on the playback thread, then prepares its segments. */
    @Override
    protected void prepareSourceInternal(@Nullable TransferListener mediaTransferListener) {
        super.prepareSourceInternal(mediaTransferListener);
        try {
            // media3 loads playlists through a playlist tracker on a loader thread of its own.
            // This stub reads the whole playlist synchronously here, so preparation waits on the
            // data source, and a read failure is kept for maybeThrowSourceInfoRefreshError.
            segments = readPlaylist(mediaItem.localConfiguration.uri);
        } catch (IOException e) {
            playlistError = e;
            return;
        }
        prepareChildSource(null, segments);
    }

    /** The playlist's segments, one progressive source each, in order; sets {@link #manifest}. */
    private MediaSource readPlaylist(Uri playlistUri) throws IOException {
        DataSource dataSource = dataSourceFactory.createDataSource();
        String text;
        try {
            dataSource.open(new DataSpec(playlistUri));
            text = new String(DataSourceUtil.readToEnd(dataSource), StandardCharsets.UTF_8);
        } finally {
            DataSourceUtil.closeQuietly(dataSource);
        }
        ConcatenatingMediaSource2.Builder builder = new ConcatenatingMediaSource2.Builder().setMediaItem(mediaItem);
        long programDateTimeMs = C.TIME_UNSET;
        long segmentUs = 0, durationUs = 0;
        int count = 0;
        for (String line : text.split("\n")) {
            line = line.trim();
            if (line.startsWith("#EXT-X-PROGRAM-DATE-TIME:") && programDateTimeMs == C.TIME_UNSET) {
                programDateTimeMs = Util.parseXsDateTime(line.substring(line.indexOf(':') + 1));
            } else if (line.startsWith("#EXTINF:")) {
                String seconds = line.substring(8).split(",")[0];
                segmentUs = (long) (Double.parseDouble(seconds) * C.MICROS_PER_SECOND);
            } else if (!line.isEmpty() && !line.startsWith("#")) {
                Uri segment = UriUtil.resolveToUri(playlistUri.toString(), line);
                builder.add(progressiveFactory.createMediaSource(MediaItem.fromUri(segment)), Util.usToMs(segmentUs));
                durationUs += segmentUs;
                count++;
            }
        }
        if (count == 0) throw new IOException("no segments in " + playlistUri);
        boolean hasProgramDateTime = programDateTimeMs != C.TIME_UNSET;
        long startTimeUs = hasProgramDateTime ? Util.msToUs(programDateTimeMs) : 0;
        manifest = new HlsManifest(new HlsManifest.MediaPlaylist(startTimeUs, startTimeUs + durationUs, hasProgramDateTime));
        return builder.build();
    }

    @Override
    public void maybeThrowSourceInfoRefreshError() throws IOException {
        if (playlistError != null) throw playlistError;
        super.maybeThrowSourceInfoRefreshError();
    }

    /** The segments' timeline, with the playlist as each window's manifest. */
    @Override
    protected void onChildSourceInfoRefreshed(Void childSourceId, MediaSource mediaSource, Timeline timeline) {
        HlsManifest playlist = manifest;
        refreshSourceInfo(new ForwardingTimeline(timeline) {
            @Override
            public Window getWindow(int windowIndex, Window window, long defaultPositionProjectionUs) {
                super.getWindow(windowIndex, window, defaultPositionProjectionUs);
                window.manifest = playlist;
                return window;
            }
        });
    }

    @Override
    public MediaPeriod createPeriod(MediaPeriodId id, Allocator allocator, long startPositionUs) {
        return segments.createPeriod(id, allocator, startPositionUs);
    }

    @Override
    public void releasePeriod(MediaPeriod mediaPeriod) {
        segments.releasePeriod(mediaPeriod);
    }

    @Override
    protected void releaseSourceInternal() {
        super.releaseSourceInternal();
        segments = null;
        manifest = null;
        playlistError = null;
    }
}
