/*
 * Opens the main screen through select button 2 and drives its drawer. The favourites list reads
 * from the same SQLite file that the test fills. The push switch and quiet-time pickers are saved
 * in preferences and shown again on a new main screen. The floating player switch needs the
 * overlay permission.
 */
package com.cydavia.kpopcam.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cydavia.kpopcam.R;
import com.cydavia.kpopcam.ServerTestBase;
import com.cydavia.kpopcam.support.PrefUtil;
import com.cydavia.kpopcam.support.SqliteQuery;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

/** The drawer: favourites, push settings and the floating player switch. */
public class DrawerMenuTest extends ServerTestBase {
    private MainActivity openCommunity() {
        return openMode(R.id.tv_btn2);
    }

    @Test
    public void favouritesListOpensVideosAndUnstarringRemovesTheRow() {
        // An IntroActivity serves as the Context for the database helper. Both rows are inserted
        // before FavorActivity is created, so its list starts with them.
        SqliteQuery query = new SqliteQuery(Robolectric.setupActivity(IntroActivity.class), "ganseok5st.db");
        query.favorInsert("v1", "", "첫 영상", "", "", "");
        query.favorInsert("v2", "", "둘째 영상", "", "", "");
        MainActivity main = openCommunity();
        // The menu icon opens the drawer before its favourites entry is clicked.
        main.findViewById(R.id.ivMenu).performClick();
        main.findViewById(R.id.llMenuFavor).performClick();
        FavorActivity favor = next(FavorActivity.class);
        RecyclerView list = favor.findViewById(R.id.recycler_favor);
        assertEquals(2, list.getAdapter().getItemCount());

        row(list, 1).performClick();
        Intent play = shadowOf(favor).getNextStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), play.getComponent().getClassName());
        // The tapped row's index travels as the position extra: row 1 gives 1.
        assertEquals(1, play.getIntExtra("position", -1));

        // Unstarring removes the row from the list and deletes v1 from the table; both are checked
        // without waiting, so the removal happens during the click.
        row(list, 0).findViewById(R.id.favor).performClick();
        assertEquals("보관함에서 삭제 되었습니다.", latestToast());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(0, query.favorSelect("videoId = 'v1'").size());
    }

    @Test
    public void pushSettingsAreKeptAndShownAgain() {
        MainActivity main = openCommunity();
        // The first tap turns push off: pushon becomes N and the options under it are hidden.
        main.findViewById(R.id.tbPushSet).performClick();
        assertEquals("N", PrefUtil.getStringSharedPreference(main, "pushon"));
        assertEquals(View.GONE, main.findViewById(R.id.llHiddenPush).getVisibility());

        // The second tap turns push back on, so the quiet-time switch below it can be used.
        main.findViewById(R.id.tbPushSet).performClick();
        main.findViewById(R.id.tbPushTimeSet).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.llHiddenPushTime).getVisibility());
        main.findViewById(R.id.llStartTime).performClick();
        TimePickerDialog start = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // updateTime sets the picker and the positive-button click confirms it, as a user's choice
        // would.
        start.updateTime(22, 0);
        start.onClick(start, TimePickerDialog.BUTTON_POSITIVE);
        main.findViewById(R.id.llEndTime).performClick();
        TimePickerDialog end = (TimePickerDialog) ShadowDialog.getLatestDialog();
        end.updateTime(7, 30);
        end.onClick(end, TimePickerDialog.BUTTON_POSITIVE);

        // A new main screen reads the saved times back and shows them zero-padded, so 7:30 reads
        // 07:30.
        MainActivity again = openCommunity();
        assertEquals(View.VISIBLE, again.findViewById(R.id.llHiddenPushTime).getVisibility());
        assertEquals("22:00", ((TextView) again.findViewById(R.id.tvStartTime)).getText().toString());
        assertEquals("07:30", ((TextView) again.findViewById(R.id.tvEndTime)).getText().toString());
    }

    @Test
    public void floatingSwitchAsksForTheOverlayPermission() {
        MainActivity main = openCommunity();
        main.findViewById(R.id.tbFloatingSet).performClick();
        // Without the permission the switch does not turn on; it opens the overlay settings screen
        // for a result.
        Intent ask = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.getAction());

        // Once the permission is granted, delivering that result makes the activity store
        // floatingon as Y.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(main).receiveResult(ask, 0, null);
        assertEquals("Y", PrefUtil.getStringSharedPreference(main, "floatingon"));
    }
}
