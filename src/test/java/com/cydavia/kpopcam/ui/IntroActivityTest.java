/*
 * Starts IntroActivity against the test backend and checks what it sets up and where it goes next,
 * which depends on the server's app_ver setting. BackendServer.settings is static state shared by
 * all tests; two tests raise app_ver to 2 so the intro shows an update dialog, and the @After
 * method puts it back to 1 after every test.
 */
package com.cydavia.kpopcam.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.cydavia.kpopcam.Common;
import com.cydavia.kpopcam.ServerTestBase;
import com.cydavia.kpopcam.support.SqliteQuery;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.BackendServer;

public class IntroActivityTest extends ServerTestBase {
    @After
    public void currentVersion() throws Exception {
        // This runs after every test, including those that fail, so a raised version never reaches
        // the next test.
        BackendServer.settings.put("app_ver", "1");
    }

    @Test
    public void startPreparesTheAppAndOpensSelectWhenNoAdShows() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        // Starting the intro creates the favor table in ganseok5st.db and registers the
        // notification channel.
        assertTrue(new SqliteQuery(intro, "ganseok5st.db").isTable("favor"));
        assertNotNull(intro.getSystemService(NotificationManager.class).getNotificationChannel("cydavia.kpopcam"));

        // When no ad is shown, the intro finishes by itself and starts SelectActivity.
        waitFor(intro::isFinishing);
        assertEquals(SelectActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertEquals("ca-app-pub-0000000000000000~0000000000", Common.APP_ID);
    }

    @Test
    public void newerServerVersionAsksToUpdateAndOkOpensTheStore() throws Exception {
        BackendServer.settings.put("app_ver", "2");
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog's click work is posted to the main looper, so the looper is idled before
        // reading which activity was started.
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(intro).getNextStartedActivity();
        // OK opens the store page for the app's own package through the market scheme.
        assertEquals("market://details?id=com.cydavia.kpopcam", store.getDataString());
    }

    @Test
    public void updateDialogCancelClosesTheIntroWithoutGoingOn() throws Exception {
        BackendServer.settings.put("app_ver", "2");
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(intro::isFinishing);
        // Cancel finishes the intro without starting any activity, so SelectActivity never opens.
        assertNull(shadowOf(intro).getNextStartedActivity());
    }
}
