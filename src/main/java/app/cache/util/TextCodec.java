/*
 * Pass-through: decode returns its argument unchanged, null included.
 */
package app.cache.util;

/** Accessor of hidden text: returns the text it is given; nothing is decoded. */
public final class TextCodec {

    private TextCodec() {
    }

    public static String decode(String text) {
        return text;
    }
}
