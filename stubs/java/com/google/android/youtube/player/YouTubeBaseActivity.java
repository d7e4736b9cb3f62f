// Stand-in for the YouTube Android Player API (renders nothing; reports to the listeners): see README, "Stand-ins".
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
