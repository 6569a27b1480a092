package app.display.notch

import android.annotation.SuppressLint
import android.content.Context
import app.sdk.crypto.StringDecoder
import app.sdk.crypto.StringDecoder2

/**
 * Detects a notch by asking a hidden feature check, looked up through reflection,
 * whether flag 32 or flag 8 is enabled.
 */
class FeatureFlagChecker : NotchProvider() {

    @SuppressLint("PrivateApi")
    fun isFeatureEnabled(flag: Int): Boolean {
        return try {
            val clazz = Class.forName(StringDecoder.decodeString(byteArrayOf(), 113))
            val method = clazz.getMethod(StringDecoder2.decodeString(byteArrayOf(), 24), Int::class.java)
            method.invoke(clazz, flag) as Boolean
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
            false
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
            false
        }
    }

    override fun hasNotch(context: Context): Boolean =
        isFeatureEnabled(32) or isFeatureEnabled(8)
}
