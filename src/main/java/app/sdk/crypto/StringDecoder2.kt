package app.sdk.crypto

import app.sdk.crypto.base64.Base64Decoder

object StringDecoder2 {
    /**
     * Base64-decodes [src] and decrypts the result with [key].
     */
    @JvmStatic
    fun decodeString(src: ByteArray, key: Int): String {
        val encrypted = Base64Decoder.decode(src, 0)
        return StringDecoder.decrypt(encrypted, key)
    }

    /** Returns the bytes it is given as text; nothing is decrypted. */
    @JvmStatic
    fun decode(src: ByteArray, key: Int): String = String(src)

    /** Returns the bytes it is given as text; nothing is decrypted. */
    @JvmStatic
    fun decodeString2(src: ByteArray, key: Int): String = String(src)
}
