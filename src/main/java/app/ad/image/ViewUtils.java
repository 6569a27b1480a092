/*
 * Holds static view state. observeLayout records a view's converted width once, after its first
 * layout pass. isKnownType checks a string's hex digest against two stored digests.
 */
package app.ad.image;

import ad.nativead.AdManager2;
import app.cache.util.DigestUtils;
import app.cache.util.PrefsHelper;
import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;
import ui.toast.DensityUtil2;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;

public class ViewUtils {

    public static String typeFirst = "";
    public static String typeSecond = "";
    /**
     * The default 320 stays until observeLayout's listener runs, which also writes the new value
     * to preferences.
     */
    public static int screenWidth = 320;
    public static void observeLayout(final View view) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Ensure that we only get notified once.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int width = view.getWidth();
                // The pixel width is converted through DensityUtil2 with the current activity
                // before it is cached and persisted.
                screenWidth = DensityUtil2.convertWidth(AdManager2.obtain().getCurrentActivity(),width);
                PrefsHelper.putInt2(StringDecoder.decodeString(new byte[]{}, 113), StringDecoder2.decodeString(new byte[]{}, 152), screenWidth);
            }
        });
    }

    public static boolean isKnownType(String errorType) {

        // Null or empty input is never known and is not hashed.
        if (TextUtils.isEmpty(errorType)) {
            return false;
        }

        String md5 = DigestUtils.digestHexString(errorType);

        return typeSecond.equals(md5)|| typeFirst.equals(md5);
    }
}
