// Stand-in for the android-youtube-player library (renders nothing; reports to the listeners): see README, "Stand-ins".
package com.pierfrancescosoffritti.androidyoutubeplayer.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.YouTubePlayerInitListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.YouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.ui.PlayerUIController;

import java.util.ArrayList;
import java.util.List;

/**
 * Initialization always succeeds and is followed by onReady; a loaded video reports buffering and
 * then playing on the main looper.
 */
public class YouTubePlayerView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PlayerUIController controller = new PlayerUIController();

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerUIController getPlayerUIController() {
        return controller;
    }

    /**
     * handleNetworkEvents is ignored, and initialization never fails.
     */
    public void initialize(final YouTubePlayerInitListener initListener, boolean handleNetworkEvents) {
        final Player player = new Player();
        handler.post(() -> {
            initListener.onInitSuccess(player);
            for (YouTubePlayerListener listener : player.listeners) {
                listener.onReady();
            }
        });
    }

    /** Drops what the player has not reported yet. */
    public void release() {
        handler.removeCallbacksAndMessages(null);
    }

    private class Player implements YouTubePlayer {
        private final List<YouTubePlayerListener> listeners = new ArrayList<>();

        @Override
        public void addListener(YouTubePlayerListener listener) {
            listeners.add(listener);
        }

        @Override
        public void loadVideo(String videoId, float startSeconds) {
            // videoId and startSeconds are ignored, and only these two state changes are reported.
            handler.post(() -> {
                for (YouTubePlayerListener listener : listeners) {
                    listener.onStateChange(PlayerConstants.PlayerState.BUFFERING);
                    listener.onStateChange(PlayerConstants.PlayerState.PLAYING);
                }
            });
        }
    }
}
