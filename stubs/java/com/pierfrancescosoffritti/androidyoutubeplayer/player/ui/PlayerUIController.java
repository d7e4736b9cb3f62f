// Stand-in for the android-youtube-player library (renders nothing; reports to the listeners): see README, "Stand-ins".
package com.pierfrancescosoffritti.androidyoutubeplayer.player.ui;

public class PlayerUIController {
    public void showFullscreenButton(boolean show) {
    }

    public void showYouTubeButton(boolean show) {
    }
}
