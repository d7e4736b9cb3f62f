// Stand-in for ExoPlayer 2.9 (a player that renders nothing; reports its states): see README, "Stand-ins".
package com.google.android.exoplayer2.upstream;

public class DefaultBandwidthMeter {
}
