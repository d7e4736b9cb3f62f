// Stand-in for ExoPlayer 2.9 (a player that renders nothing; reports its states): see README, "Stand-ins".
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;

import java.util.ArrayList;
import java.util.List;

/**
 * prepare goes through buffering to ready; while ready and playWhenReady the media's duration
 * runs down at the set speed and then the player ends. Every state entered is reported to the
 * listeners on the main looper, with the playWhenReady of that moment.
 */
public class SimpleExoPlayer implements Player {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<EventListener> listeners = new ArrayList<>();
    private final Runnable end = () -> {
        advance();
        enter(STATE_ENDED);
    };
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private PlaybackParameters parameters = new PlaybackParameters(1f, 1f);
    private long durationMs;
    private long positionMs;
    private long playingSince;

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        // The media must be an ExtractorMediaSource, because its length comes from that source's
        // URL. Unlike the library, resetState is ignored and nothing is loaded.
        durationMs = ((ExtractorMediaSource) mediaSource).getDurationMs();
        if (resetPosition) {
            positionMs = 0;
        }
        enter(STATE_BUFFERING);
        enter(STATE_READY);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        advance();
        this.playWhenReady = playWhenReady;
        if (state != STATE_IDLE) {
            // This reports the current state again even when playWhenReady has not changed,
            // whereas the library notifies only on a change.
            enter(state);
        }
    }

    public void setPlaybackParameters(PlaybackParameters parameters) {
        advance();
        this.parameters = parameters;
        schedule();
    }

    public PlaybackParameters getPlaybackParameters() {
        return parameters;
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        listeners.clear();
        state = STATE_IDLE;
    }

    private boolean isPlaying() {
        return state == STATE_READY && playWhenReady;
    }

    private void advance() {
        if (isPlaying()) {
            long now = SystemClock.uptimeMillis();
            positionMs = Math.min(durationMs, positionMs + (long) ((now - playingSince) * parameters.speed));
            playingSince = now;
        }
    }

    private void schedule() {
        handler.removeCallbacks(end);
        if (isPlaying()) {
            playingSince = SystemClock.uptimeMillis();
            handler.postDelayed(end, (long) ((durationMs - positionMs) / parameters.speed));
        }
    }

    private void enter(final int newState) {
        state = newState;
        final boolean reported = playWhenReady;
        handler.post(() -> {
            for (EventListener listener : new ArrayList<>(listeners)) {
                listener.onPlayerStateChanged(reported, newState);
            }
        });
        schedule();
    }
}
