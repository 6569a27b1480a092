/*
 * Decides whether the app counts as debuggable by reading a property through ShellExecutor. A
 * present property that equals a decoded expected value means debuggable. A present property that
 * differs falls back to the application's FLAG_DEBUGGABLE bit, which is logged.
 */
package app.device

import android.content.Context
import android.content.pm.ApplicationInfo
import app.sdk.crypto.StringDecoder
import app.sdk.crypto.StringDecoder2

object DebugFlagChecker {
    fun hasDebugFlag(context: Context): Boolean {
        val property = readProperty(
            StringDecoder2.decodeString(byteArrayOf(), 64))
        // A null property, which readProperty returns when the shell call throws, yields false
        // without checking the manifest flag.
        return if (property != null) {
            if (property == StringDecoder.decodeString(byteArrayOf(), 121)) {
                true
            } else {
                // Property present but not matching: use the application's debuggable flag
                val hasFlag = (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
                log(StringDecoder.decodeString(byteArrayOf(), 145) + hasFlag)
                hasFlag
            }
        } else {
            false
        }
    }

    fun checkDebuggable(context: Context): Boolean = hasDebugFlag(context)

    private fun readProperty(
        key: String
    ): String? {
        return try {
            ShellExecutor.execute(arrayOf())
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
