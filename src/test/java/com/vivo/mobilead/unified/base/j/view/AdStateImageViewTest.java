package com.vivo.mobilead.unified.base.j.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.vivo.advv.vaf.framework.VafContext;
import com.vivo.advv.vaf.virtualview.core.ViewCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AdStateImageViewTest {

    @Test
    public void switchesBetweenItsTwoStateImages() {
        AdStateImageView view = (AdStateImageView) new AdStateImageView.AdStateImageViewBuilder()
                .build(new VafContext(RuntimeEnvironment.getApplication()), new ViewCache());
        Bitmap muted = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        Bitmap unmuted = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        view.setBitmaps(new Bitmap[]{muted, unmuted});
        ImageView image = (ImageView) view.getNativeView();

        view.applySecondBitmap();
        assertSame(unmuted, ((BitmapDrawable) image.getDrawable()).getBitmap());

        view.applyFirstBitmap();
        assertSame(muted, ((BitmapDrawable) image.getDrawable()).getBitmap());

        // both state attributes have hidden names, so both land on the first
        view.setAttribute(0, "muted.png");
        view.setAttribute(0, "unmuted.png");
        assertEquals("unmuted.png", view.getSrcFirst());
        assertEquals(null, view.getSrcSecond());
    }
}
