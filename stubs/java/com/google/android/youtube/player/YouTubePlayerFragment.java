// Stand-in for the YouTube Android Player API (renders nothing; reports to the listeners): see README, "Stand-ins".
package com.google.android.youtube.player;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Initialization always succeeds. A loaded video reports loading, loaded, started and playing on
 * the main looper and then counts its play time; it never ends by itself.
 */
public class YouTubePlayerFragment extends Fragment implements YouTubePlayer.Provider {
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = new View(getActivity());
        view.setBackgroundColor(Color.BLACK);
        return view;
    }

    @Override
    public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        // The developer key is ignored, and initialization always succeeds. The library checks the
        // YouTube service and can call onInitializationFailure.
        handler.post(() -> listener.onInitializationSuccess(this, new Player(), false));
    }

    private class Player implements YouTubePlayer {
        private PlaybackEventListener playbackListener;
        private PlayerStateChangeListener stateListener;
        private long startedAt = -1;
        private int position;

        @Override
        public void setPlaybackEventListener(PlaybackEventListener listener) {
            playbackListener = listener;
        }

        @Override
        public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
            stateListener = listener;
        }

        @Override
        public void setShowFullscreenButton(boolean show) {
        }

        @Override
        public void loadVideo(final String videoId) {
            startedAt = -1;
            position = 0;
            // All four callbacks arrive together in one posted message, with no wait for the video
            // to be fetched.
            handler.post(() -> {
                if (stateListener != null) {
                    stateListener.onLoading();
                    stateListener.onLoaded(videoId);
                    stateListener.onVideoStarted();
                }
                startedAt = SystemClock.uptimeMillis();
                if (playbackListener != null) {
                    playbackListener.onPlaying();
                }
            });
        }

        @Override
        public void pause() {
            position = getCurrentTimeMillis();
            startedAt = -1;
            handler.post(() -> {
                if (playbackListener != null) {
                    playbackListener.onPaused();
                }
            });
        }

        @Override
        public int getCurrentTimeMillis() {
            return startedAt < 0 ? position : position + (int) (SystemClock.uptimeMillis() - startedAt);
        }

        @Override
        public void release() {
            handler.removeCallbacksAndMessages(null);
            playbackListener = null;
            stateListener = null;
        }
    }
}
