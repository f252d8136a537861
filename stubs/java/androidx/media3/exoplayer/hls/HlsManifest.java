// Stand-in for media3's HLS module (media3-exoplayer-hls, not served here): the manifest type the app tests timelines for.
// The stand-in HlsMediaSource builds one from the media playlist it reads and puts it in its timeline's windows.
package androidx.media3.exoplayer.hls;

public final class HlsManifest {

    /** The media playlist fields the app reads. */
    public static final class MediaPlaylist {
        public final long startTimeUs;
        public final long endTimeUs;
        public final boolean hasProgramDateTime;

        public MediaPlaylist(long startTimeUs, long endTimeUs, boolean hasProgramDateTime) {
            this.startTimeUs = startTimeUs;
            this.endTimeUs = endTimeUs;
            this.hasProgramDateTime = hasProgramDateTime;
        }
    }

    /**
     * media3's HlsManifest also has a multivariantPlaylist field; this stub carries only the media
     * playlist.
     */
    public final MediaPlaylist mediaPlaylist;

    public HlsManifest(MediaPlaylist mediaPlaylist) {
        this.mediaPlaylist = mediaPlaylist;
    }
}
