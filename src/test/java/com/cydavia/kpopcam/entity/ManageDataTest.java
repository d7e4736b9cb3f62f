/*
 * Writes a ManageData with nine distinct values into a Parcel, rewinds it, reads it back through
 * CREATOR and joins every getter in order. If the write order and the read order ever disagree, or
 * a field is dropped, the joined string no longer matches.
 */
package com.cydavia.kpopcam.entity;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ManageDataTest {
    @Test
    public void everyFieldSurvivesAParcel() {
        ManageData data = new ManageData("t", "v", "제목", "d", "h", "p", "a", "Y", "N");
        Parcel parcel = Parcel.obtain();
        data.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        ManageData copy = ManageData.CREATOR.createFromParcel(parcel);
        assertEquals("t v 제목 d h p a Y N", String.join(" ", copy.getThumbUrl(), copy.getVideoId(), copy.getTitle(),
                copy.getDate(), copy.getHits(), copy.getPlayTime(), copy.getAuthor(), copy.getFavor(), copy.getAddList()));
    }
}
