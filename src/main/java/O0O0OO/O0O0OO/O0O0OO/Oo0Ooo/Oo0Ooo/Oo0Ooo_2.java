/*
 * Turns a given byte array into a String with the platform default charset; the class keeps no
 * state.
 */
package O0O0OO.O0O0OO.O0O0OO.Oo0Ooo.Oo0Ooo;

/**
 * Hidden-string accessor. The strings of this build are not recoverable, so each call returns the
 * bytes it is given as text; nothing is decrypted.
 */
public final class Oo0Ooo_2 {

    private Oo0Ooo_2() {
    }

    public static String Oo0Ooo(byte[] data, int key) {
        return new String(data);
    }
}
