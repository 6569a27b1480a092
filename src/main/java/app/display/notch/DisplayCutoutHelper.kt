/*
 * Computes the part of an activity's window that no display cutout covers, and whether a cutout
 * exists. The method is chosen by API level: the platform cutout API on 28 and above, a
 * NotchProvider picked by device brand on 26 and 27, and nothing below that.
 * getVisibleDisplayFrame starts from the window's visible frame and pulls each edge in by the
 * insets from getCutoutInsets or getNotchInsets. No state is kept, and getNotchProvider builds a
 * new provider on every call.
 */
package app.display.notch

import android.app.Activity
import android.graphics.Rect
import android.os.Build
import androidx.annotation.RequiresApi
import app.sdk.crypto.StringDecoder.decrypt
import app.sdk.crypto.StringDecoder2.decodeString
import java.lang.reflect.InvocationTargetException

/**
 * Helper used to compute notch and cut-out insets.
 */
object DisplayCutoutHelper {
    /**
     * Calculates the visible display frame by taking into account present notches or cut-outs.
     */
    @JvmStatic
    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    fun getVisibleDisplayFrame(activity: Activity): Rect {
        // Example: with a frame of (0, 0, 1080, 2340) and a top cutout of 80, the result is (0,
        // 80, 1080, 2340). Right and bottom are subtracted because Rect holds edge coordinates,
        // not widths.
        val frame = getWindowVisibleFrame(activity)
        val cutout = when {
            // API 28 is checked first, so newer devices never reach the brand-specific providers.
            Build.VERSION.SDK_INT >= 28 -> getCutoutInsets(activity)
            Build.VERSION.SDK_INT >= 26 -> getNotchInsets(activity)
            else -> Rect()
        }
        frame.left += cutout.left
        frame.top += cutout.top
        frame.right -= cutout.right
        frame.bottom -= cutout.bottom
        return frame
    }

    /**
     * On API 28 and above this is true whenever the platform reports any cutout object, even one
     * whose safe insets are all zero.
     */
    @JvmStatic
    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    fun hasDisplayCutout(activity: Activity) = when {
        Build.VERSION.SDK_INT >= 28 -> getDisplayCutout(activity) != null
        Build.VERSION.SDK_INT >= 26 -> getNotchProvider().hasNotch(activity)
        else -> false
    }

    // Picks the vendor-specific notch provider by device brand
    @RequiresApi(26)
    fun getNotchProvider() = when (getBrand().uppercase()) {
        // The brand is uppercased before comparing, and the first matching branch wins. Any other
        // brand gets the base NotchProvider, whose hasNotch is false, so getNotchInsets returns an
        // empty Rect for it.
        decrypt(byteArrayOf(), 86) -> NotchInsetProvider()
        decodeString(byteArrayOf(), 159) -> FeatureNotchProvider()
        decrypt(byteArrayOf(), 73) -> FeatureFlagChecker()
        decrypt(byteArrayOf(), 233) -> ReflectionNotchProvider()
        else -> NotchProvider()
    }

    @RequiresApi(26)
    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    fun getNotchInsets(activity: Activity): Rect {
        // Insets are only requested once the same provider instance has confirmed a notch.
        val provider = getNotchProvider()
        return if (provider.hasNotch(activity)) {
            provider.getNotchInsets(activity)
        } else {
            Rect()
        }
    }

    /**
     * getWindowVisibleDisplayFrame fills the given Rect in place.
     */
    fun getWindowVisibleFrame(activity: Activity): Rect {
        val frame = Rect()
        activity.window.decorView.getWindowVisibleDisplayFrame(frame)
        return frame
    }

    fun getBrand() = Build.BRAND

    /**
     * Throws NullPointerException when the decor view has no root insets yet, for example before
     * it is attached. Returns null when the display has no cutout.
     */
    @RequiresApi(28)
    fun getDisplayCutout(activity: Activity) =
        (activity.window.decorView.rootWindowInsets
            ?: throw NullPointerException(decodeString(byteArrayOf(), 121))).displayCutout

    @RequiresApi(28)
    fun getCutoutInsets(activity: Activity): Rect {
        val cutout = getDisplayCutout(activity)
        // A null cutout gives an empty Rect, which leaves the caller's frame unchanged.
        return if (cutout == null) {
            Rect()
        } else {
            Rect(
                cutout.safeInsetLeft,
                cutout.safeInsetTop,
                cutout.safeInsetRight,
                cutout.safeInsetBottom
            )
        }
    }
}
