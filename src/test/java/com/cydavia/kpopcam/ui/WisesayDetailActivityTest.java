/*
 * Opens WisesayDetailActivity with a content extra and checks that each "^^" becomes a blank line
 * and that the title bar is 48 dp tall.
 */
package com.cydavia.kpopcam.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.cydavia.kpopcam.R;
import com.cydavia.kpopcam.ServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class WisesayDetailActivityTest extends ServerTestBase {
    @Test
    public void showsTheContentWithDoubleCaretsAsABlankLine() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WisesayDetailActivity.class)
                .putExtra("imgUrl", "http://api.example/img/1.jpg").putExtra("cate", "명언")
                .putExtra("content", "첫 줄^^둘째 줄");
        WisesayDetailActivity detail = Robolectric.buildActivity(WisesayDetailActivity.class, intent).setup().get();
        // "^^" is replaced by two line breaks, leaving one empty line between the two parts.
        assertEquals("첫 줄\n\n둘째 줄", ((TextView) detail.findViewById(R.id.tv_content)).getText().toString());
        // The expected height is 48 dp in pixels, for example 96 at density 2.
        assertEquals("a bar's height", Math.round(48 * detail.getResources().getDisplayMetrics().density), detail.findViewById(R.id.tv_title).getHeight());
    }
}
