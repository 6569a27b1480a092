/*
 * Base notch provider. By default it reports no notch, and it takes its inset size from a
 * dimension resource looked up by name. That size is then placed on the edge that matches the
 * current display rotation. Subclasses override hasNotch and may replace getNotchInsets, while all
 * of them share getRotationInsets.
 */
package app.display.notch

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.view.Surface
import android.view.WindowManager
import app.sdk.crypto.StringDecoder.decrypt
import java.lang.reflect.InvocationTargetException

open class NotchProvider {

    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    open fun hasNotch(context: Context) = false

    open fun getNotchInsets(context: Context): Rect {
        // getIdentifier returns 0 when no resource matches, so the check below falls back to a
        // zero inset.
        @SuppressLint("DiscouragedApi", "InternalInsetResource") val resourceId = context
            .resources
            .getIdentifier(decrypt(byteArrayOf(), 21), decrypt(byteArrayOf(), 181), decrypt(
                byteArrayOf(), 195))

        val top = if (resourceId > 0) {
            context.resources.getDimensionPixelOffset(resourceId)
        } else {
            0
        }

        return getRotationInsets(context, top)
    }

    // Places the inset on the side of the screen the notch faces in the current rotation
    fun getRotationInsets(context: Context, inset: Int): Rect {
        // Throws NullPointerException if the system service lookup returns null. Otherwise it
        // reads the rotation of the default display.
        val defaultDisplay = ((context.getSystemService(decrypt(byteArrayOf(), 14))
            ?: throw NullPointerException(decrypt(byteArrayOf(), 115))) as WindowManager).defaultDisplay

        // Example: an inset of 80 gives Rect(80,0,0,0) at ROTATION_90 and Rect(0,0,80,0) at
        // ROTATION_270. ROTATION_180 falls through to else, so it gets no inset.
        val notchRect = when (defaultDisplay.rotation) {
            Surface.ROTATION_90 -> {
                Rect(
                    inset,
                    0,
                    0,
                    0
                )
            }
            Surface.ROTATION_270 -> {
                Rect(
                    0,
                    0,
                    inset,
                    0
                )
            }
            Surface.ROTATION_0 -> {
                Rect(
                    0,
                    inset,
                    0,
                    0
                )
            }
            else -> Rect()
        }
        return notchRect
    }
}
