package ui.toast;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ToastUtilsTest {
    @Test
    public void showsTheTextAsAShortToast() {
        ToastUtils.showToast(RuntimeEnvironment.getApplication(), "saved");
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ShadowToast.getLatestToast().getDuration());
    }
}
