/*
 * Reports a notch when the package manager declares a particular system feature. The insets come
 * from the inherited resource lookup.
 */
package app.display.notch

import android.content.Context
import app.sdk.crypto.StringDecoder2.decodeString

class FeatureNotchProvider : NotchProvider() {

    override fun hasNotch(context: Context) =
        context.packageManager.hasSystemFeature(decodeString(byteArrayOf(), 231))
}
