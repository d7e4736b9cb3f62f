/*
 * Covers two things. First, start-up stores the Firebase token as pushId and gets a USERID, and
 * onTokenRefresh sends the token only when it changed and stores it only once the server took it.
 * Second, onMessageReceived posts its notification only when the pushon switch and the pushtimeon
 * quiet window, both read from PrefUtil preferences, allow it. Each test begins after
 * ServerTestBase has launched the app against the running server.
 */
package com.cydavia.kpopcam.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.cydavia.kpopcam.ServerTestBase;
import com.cydavia.kpopcam.support.PrefUtil;
import com.cydavia.kpopcam.ui.IntroActivity;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import backend.BackendServer;

/** Registration of the push token, and which pushes are shown. */
public class PushTest extends ServerTestBase {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void startAndTokenRefreshRegisterTheDevice() throws Exception {
        // The registration runs in the background after launch, so the test waits until a USERID
        // has been written.
        waitFor(() -> !PrefUtil.getStringSharedPreference(app, "USERID").isEmpty());
        String userId = PrefUtil.getStringSharedPreference(app, "USERID");
        assertEquals(FirebaseInstanceId.getInstance().getToken(), PrefUtil.getStringSharedPreference(app, "pushId"));

        // An unchanged token sends nothing.
        PrefUtil.setStringSharedPreference(app, "USERID", "");
        // USERID is blanked first, so any registration would show by writing it again; it stays
        // empty, so an unchanged token sent nothing.
        Robolectric.setupService(FirebaseInstanceIDService.class).onTokenRefresh();
        // One 50 ms looper pass lets posted work run before the check.
        waitFor(() -> true);
        assertEquals("", PrefUtil.getStringSharedPreference(app, "USERID"));

        // A changed token that fails to reach the server is not stored as sent.
        PrefUtil.setStringSharedPreference(app, "pushId", "old-token");
        // With the server stopped the send fails, and pushId has to keep the old value so a later
        // refresh still sees a change.
        BackendServer.stop();
        try {
            Robolectric.setupService(FirebaseInstanceIDService.class).onTokenRefresh();
            waitASecond();
            assertEquals("old-token", PrefUtil.getStringSharedPreference(app, "pushId"));
        } finally {
            // Restarted in finally so the rest of the class still reaches the server.
            startServer();
        }

        // A changed token is stored and sent; the same device keeps its id.
        Robolectric.setupService(FirebaseInstanceIDService.class).onTokenRefresh();
        // Now the changed token reaches the server; pushId matching it shows it was stored after
        // success, and USERID staying the same shows the server kept the device's id.
        waitFor(() -> FirebaseInstanceId.getInstance().getToken().equals(PrefUtil.getStringSharedPreference(app, "pushId")));
        assertEquals(userId, PrefUtil.getStringSharedPreference(app, "USERID"));
    }

    private Notification push() {
        Map<String, String> data = new HashMap<>();
        // The values are percent-encoded with + for spaces; the assertions below expect them shown
        // decoded.
        data.put("pushTit", "%BB%F5+%BF%B5%BB%F3");
        data.put("pushCtt", "%C1%F7%C4%B7+%B5%EE%B7%CF");
        Robolectric.setupService(FirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));
        // Reads the notification posted under id 6628; null means the service showed nothing.
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(6628);
    }

    private void quietTime(int fromH, int fromM, int toH, int toM) {
        PrefUtil.setStringSharedPreference(app, "pushtimeon", "Y");
        PrefUtil.setIntSharedPreference(app, "pushtimestarth", fromH);
        PrefUtil.setIntSharedPreference(app, "pushtimestartm", fromM);
        PrefUtil.setIntSharedPreference(app, "pushtimeendh", toH);
        PrefUtil.setIntSharedPreference(app, "pushtimeendm", toM);
    }

    @Test
    public void pushIsShownDecodedAndOpensTheIntro() {
        Notification notification = push();
        assertEquals("새 영상", shadowOf(notification).getContentTitle().toString());
        assertEquals("직캠 등록", shadowOf(notification).getContentText().toString());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(IntroActivity.class.getName(), tap.getComponent().getClassName());
    }

    @Test
    public void pushOffShowsNothing() {
        PrefUtil.setStringSharedPreference(app, "pushon", "N");
        assertNull(push());
    }

    @Test
    public void quietTimeHidesPushesStrictlyInsideItsWindow() {
        Calendar now = Calendar.getInstance();
        int h = now.get(Calendar.HOUR_OF_DAY);
        int m = now.get(Calendar.MINUTE);
        // Start and end both equal the current minute, and the bounds do not count as inside, so
        // the push still shows.
        quietTime(h, m, h, m);
        assertEquals("on a bound", "새 영상", shadowOf(push()).getContentTitle().toString());
        app.getSystemService(NotificationManager.class).cancelAll();

        // A start hour of -1 leaves the window unset, and the push shows.
        quietTime(-1, 0, 23, 59);
        assertEquals("unset times", "새 영상", shadowOf(push()).getContentTitle().toString());
        app.getSystemService(NotificationManager.class).cancelAll();

        // Every minute of the day but the two bounds lies inside.
        quietTime(0, 0, 23, 59);
        assertNull("inside", push());
    }

    @Test
    public void quietTimeOverMidnightHidesPushesOnBothSidesOfIt() {
        // Start one minute ago and end two minutes ago make a window that wraps past midnight and
        // covers all but about a minute. At 10:00 that is 09:59 to 09:58, with now just after its
        // start.
        Calendar start = Calendar.getInstance();
        start.add(Calendar.MINUTE, -1);
        Calendar end = Calendar.getInstance();
        end.add(Calendar.MINUTE, -2);
        quietTime(start.get(Calendar.HOUR_OF_DAY), start.get(Calendar.MINUTE), end.get(Calendar.HOUR_OF_DAY), end.get(Calendar.MINUTE));
        assertNull("after its start", push());

        // Both bounds move three minutes later, to 10:02 and 10:01 in that example, so now lies
        // just before the end, on the other side of midnight.
        start.add(Calendar.MINUTE, 3);
        end.add(Calendar.MINUTE, 3);
        quietTime(start.get(Calendar.HOUR_OF_DAY), start.get(Calendar.MINUTE), end.get(Calendar.HOUR_OF_DAY), end.get(Calendar.MINUTE));
        assertNull("before its end", push());
    }
}
