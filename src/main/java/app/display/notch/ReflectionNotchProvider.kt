/*
 * Finds notch presence and size by loading a class through the context's class loader and calling
 * its static no-argument methods by reflection. hasNotch delegates to queryNotchReflectively,
 * which returns false only when the class or method is missing. getNotchInsets catches every
 * exception and falls back to a zero height. The height is then placed by the inherited
 * getRotationInsets.
 */
package app.display.notch

import android.content.Context
import android.graphics.Rect
import app.sdk.crypto.StringDecoder.decrypt
import app.sdk.crypto.StringDecoder2.decodeString
import java.lang.reflect.InvocationTargetException

class ReflectionNotchProvider : NotchProvider() {

    override fun getNotchInsets(context: Context): Rect {
        var topNotchHeight = 0
        try {
            val clazz = context.classLoader.loadClass(decodeString(byteArrayOf(), 11))
            val getFlagMethod = clazz.getMethod(decrypt(byteArrayOf(), 245))
            // The receiver is ignored for a static method. A null result throws here and is caught
            // below, and so is a non-Boolean result.
            val hasNotch = (getFlagMethod.invoke(clazz)
                ?: throw NullPointerException(decodeString(byteArrayOf(), 54))) as Boolean
            val notchSize = (clazz.getMethod(decodeString(byteArrayOf(), 172))
                .invoke(clazz)
                ?: throw NullPointerException(decrypt(byteArrayOf(), 132))) as IntArray

            if (hasNotch) {
                // Element 1 of the returned array is taken as the height. An array shorter than
                // two elements throws, which is caught, and the height stays 0.
                topNotchHeight = Integer.parseInt(notchSize[1].toString())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // When any step above fails, the height is 0 and the resulting Rect is empty in every
        // rotation.
        return getRotationInsets(context, topNotchHeight)
    }

    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    override fun hasNotch(context: Context): Boolean {
        return queryNotchReflectively(context)
    }

    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    fun queryNotchReflectively(context: Context): Boolean {
        try {
            val clazz = context.classLoader.loadClass(decodeString(byteArrayOf(), 173))
            val getFlagMethod = clazz.getMethod(decrypt(byteArrayOf(), 157))

            // Only ClassNotFoundException and NoSuchMethodException are caught. A null or
            // non-Boolean result, or a failing invoke, propagates to the caller of hasNotch.
            return (getFlagMethod.invoke(clazz)
                    ?: throw NullPointerException(decodeString(byteArrayOf(), 198))) as Boolean
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
        }
        return false
    }
}
