// Stand-in for ExoPlayer 2.9 (a player that renders nothing; reports its states): see README, "Stand-ins".
package com.google.android.exoplayer2;

public final class PlaybackParameters {
    public final float speed;
    public final float pitch;

    public PlaybackParameters(float speed, float pitch) {
        this.speed = speed;
        this.pitch = pitch;
    }
}
