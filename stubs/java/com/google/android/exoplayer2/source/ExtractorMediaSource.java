// Stand-in for ExoPlayer 2.9 (a player that renders nothing; reports its states): see README, "Stand-ins".
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

/** Reads nothing; the media's length comes from the stream URL's dur parameter, in seconds. */
public class ExtractorMediaSource implements MediaSource {
    private final Uri uri;

    private ExtractorMediaSource(Uri uri) {
        this.uri = uri;
    }

    public long getDurationMs() {
        String dur = uri.getQueryParameter("dur");
        return dur == null ? 0 : (long) (Float.parseFloat(dur) * 1000);
    }

    public static final class Factory {
        public Factory(DefaultDataSourceFactory dataSourceFactory) {
        }

        public ExtractorMediaSource createMediaSource(Uri uri) {
            return new ExtractorMediaSource(uri);
        }
    }
}
