/*
 * Drives two small activities through Robolectric. The top banner takes its message from the
 * launching intent, writes a shown flag through PrefsHelper and finishes on a touch outside its
 * window. The auth notice ignores Back and finishes only when its confirm button is clicked.
 */
package com.jalbeno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import app.cache.util.PrefsHelper;

import com.lorvavik.AuthDialogActivity;
import com.yx.wdxxjy.vivo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The top banner and the auth notice. */
@RunWith(RobolectricTestRunner.class)
public class SmallScreensTest {

    @Test
    public void theTopBannerShowsItsMessageMarksItselfShownAndClosesOnATouchOutside() {
        // PrefsHelper keeps its preferences in a static field, so it is cleared before init to
        // keep this test from using a value set by an earlier one.
        PrefsHelper.prefs = null;
        PrefsHelper.init(RuntimeEnvironment.getApplication());
        // the message's extra is named by a hidden string: ""
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopBannerActivity.class).putExtra("", "Server maintenance at 3:00");
        TopBannerActivity banner = Robolectric.buildActivity(TopBannerActivity.class, intent).setup().get();

        assertEquals("Server maintenance at 3:00", ((TextView) banner.findViewById(R.id.fbe)).getText().toString());
        // The banner must have written the flag as true during setup; the false passed here is
        // only the default returned when the key is absent.
        assertTrue(PrefsHelper.getBoolean("", "", false));

        long now = SystemClock.uptimeMillis();
        // ACTION_OUTSIDE is the action a window receives for a touch beyond its bounds, and the
        // banner must finish on it.
        banner.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
        assertTrue(banner.isFinishing());
    }

    @Test
    public void theAuthNoticeClosesOnlyByItsButton() {
        AuthDialogActivity notice = Robolectric.buildActivity(AuthDialogActivity.class).setup().get();

        // Back must leave the notice open, so isFinishing stays false until the button is clicked.
        notice.onBackPressed();
        assertFalse(notice.isFinishing());

        View confirm = notice.findViewById(R.id.vivo_auth_confirm);
        confirm.performClick();
        assertTrue(notice.isFinishing());
    }
}
