package com.vivo.mobilead.unified.base.view.clickable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.vivo.mobilead.model.AdClickInfo;
import com.vivo.mobilead.model.click.ClickRequestType;
import com.vivo.mobilead.unified.base.callback.ADWidgetClickListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ClickableWidgetTest {

    private final List<AdClickInfo> clicks = new ArrayList<>();
    private final List<View> clicked = new ArrayList<>();

    private final ADWidgetClickListener listener = new ADWidgetClickListener() {
        @Override
        public void onADWidgetClick(View view, AdClickInfo clickInfo) {
            clicked.add(view);
            clicks.add(clickInfo);
        }
    };

    @Test
    public void aTapOnTheAdImageReachesTheListenerWithTheTouchPointAndClickArea() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NativeJumpAdViewI image = new NativeJumpAdViewI(activity, 4);
        image.setTag(8);
        image.setOnADWidgetClickListener(listener);
        activity.setContentView(image, new FrameLayout.LayoutParams(200, 100));

        tap(image, 30, 40);

        assertEquals(1, clicks.size());
        assertSame(image, clicked.get(0));
        AdClickInfo info = clicks.get(0);
        assertEquals(30, info.getX());
        assertEquals(40, info.getY());
        assertEquals(8, info.getArea());
        assertTrue(info.isJump());
        assertEquals(ClickRequestType.CLICK, info.getRequestType());
    }

    @Test
    public void aTapOnTheAdTextReachesTheListenerWithItsOwnTouchPointFields() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HoverClickView text = new HoverClickView(activity);
        text.setOnADWidgetClickListener(listener);
        activity.setContentView(text, new FrameLayout.LayoutParams(200, 100));

        tap(text, 12, 7);

        assertEquals(1, clicks.size());
        AdClickInfo info = clicks.get(0);
        assertSame(text, info.getView());
        assertEquals(12, info.getX());
        assertEquals(7, info.getY());
        assertEquals(-1, info.getArea());
    }

    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }
}
