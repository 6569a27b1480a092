/*
 * Gives notch size and presence from two sources: a framework dimension resource looked up by
 * name, and a string getter found by reflection. getNotchInsets passes a non-zero size to
 * getRotationInsets and otherwise uses the NotchProvider default. hasNotch compares
 * invokeStringMethod's result with a fixed decoded value.
 */
package app.display.notch

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import app.sdk.crypto.StringDecoder
import app.sdk.crypto.StringDecoder2

/**
 * Reads the notch size from a framework dimension resource and the notch state
 * through a string getter that is looked up by reflection.
 */
class NotchInsetProvider : NotchProvider() {

    private val targetClassName: String = StringDecoder.decodeString(byteArrayOf(), 179)

    override fun getNotchInsets(context: Context): Rect {
        val widthResId = context.resources.getIdentifier(
            StringDecoder2.decodeString(byteArrayOf(), 85), StringDecoder.decodeString(byteArrayOf(), 45), StringDecoder.decodeString(byteArrayOf(), 238))

        // getIdentifier returns 0 when the resource is missing, so the width becomes 0 instead of
        // calling getDimensionPixelSize with an invalid id.
        val notchWidth =
            if (widthResId > 0) context.resources.getDimensionPixelSize(widthResId) else 0
        return if (notchWidth == 0) super.getNotchInsets(context) else getRotationInsets(
            context,
            notchWidth
        )
    }

    @SuppressLint("PrivateApi")
    fun invokeStringMethod(methodName: String, defaultValue: String): String {
        try {
            try {
                val clazz = Class.forName(targetClassName)
                val method = clazz.getMethod(
                    StringDecoder.decodeString(byteArrayOf(), 92),
                    String::class.java,
                    String::class.java
                )
                return method.invoke(clazz, methodName, defaultValue) as String
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } catch (e: Throwable) {
            // Any other failure silently falls back to the default value
        }
        // Reached after any caught exception, so a caller cannot tell a failed lookup from a
        // getter that returned the default.
        return defaultValue
    }

    override fun hasNotch(context: Context): Boolean {
        return invokeStringMethod(StringDecoder.decodeString(byteArrayOf(), 138), StringDecoder.decodeString(byteArrayOf(), 50)) == StringDecoder2.decodeString(byteArrayOf(), 36)
    }
}
