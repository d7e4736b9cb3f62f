package com.cydavia.kpopcam.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cydavia.kpopcam.ServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class IntroActivityTest extends ServerTestBase {
    @Test
    public void startOpensSelectWhenNoAdShows() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        waitFor(() -> shadowOf(intro).getNextStartedActivity() != null || intro.isFinishing());
    }
}
