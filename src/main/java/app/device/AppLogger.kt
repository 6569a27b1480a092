/*
 * Sends a message to AppLogger's debug output under a decoded tag.
 */
package app.device

import app.cache.util.AppLogger
import app.sdk.crypto.StringDecoder2

fun log(message: String) {
    AppLogger.logDebugMessage(StringDecoder2.decodeString(byteArrayOf(), 206), message)
}
