/*
 * Maps numeric result codes to message text and builds prefixed codes. Lookups share one static
 * table that is filled by the first lookup that finds it empty, so callers need no setup call.
 * Missing or empty entries fall back to built-in text or to a default supplied by the caller.
 */
package com.vivo.mobilead.unified.base.codes;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.text.TextUtils;
import android.util.SparseArray;

public class CodeMessages {
    /**
     * Filled lazily by initMessages. An empty table is the only sign that it has not been filled
     * yet.
     */
    private static SparseArray<String> messages = new SparseArray<>();

    /**
     * Joins a decoded prefix with the decimal digits of code and parses the result as one int. If
     * that text is not numeric or overflows int, the exception is swallowed and code comes back
     * unchanged. The other parsePrefixed methods do the same with their own prefixes.
     */
    public static int parsePrefixedA(int code) {
        try {
            code = Integer.parseInt(StringDecoder2.decodeString(new byte[]{}, 58) + code);
        } catch (Exception ignored) {}
        return code;
    }

    public static int parsePrefixedB(int code) {
        try {
            code = Integer.parseInt(StringDecoder.decodeString(new byte[]{}, 231) + code);
        } catch (Exception ignored) {}
        return code;
    }

    public static int parsePrefixedC(int code) {
        try {
            code = Integer.parseInt(StringDecoder2.decodeString(new byte[]{}, 142) + code);
        } catch (Exception ignored) {}
        return code;
    }

    public static int parsePrefixedD(int code) {
        try {
            code = Integer.parseInt(StringDecoder2.decodeString(new byte[]{}, 237) + code);
        } catch (Exception ignored) {}
        return code;
    }

    public static String getMessage(int code){
        if (messages.size() == 0){
            initMessages();
        }
        String message = messages.get(code);
        // Absent entries and empty entries both yield the same fallback text.
        return TextUtils.isEmpty(message) ? StringDecoder2.decodeString(new byte[]{}, 46) : message;
    }

    public static int parsePrefixedF(int code) {
        try {
            code = Integer.parseInt(StringDecoder2.decodeString(new byte[]{}, 241) + code);
        } catch (Exception ignored) {}
        return code;
    }

    public static String getMessageOrDefault(int code,String defaultErrMsg){
        if (messages.size() == 0){
            initMessages();
        }

        String message = messages.get(code);
        if (TextUtils.isEmpty(message)){
            return defaultErrMsg;
        }
        return message;
    }

    /**
     * Registers nine codes. Other codes get the fallback text in getMessage or the caller's
     * default in getMessageOrDefault.
     */
    private static void initMessages() {
        messages.put(2, StringDecoder2.decodeString(new byte[]{}, 24));
        messages.put(4, StringDecoder2.decodeString(new byte[]{}, 245));
        messages.put(5, StringDecoder.decodeString(new byte[]{}, 81));
        messages.put(20001, StringDecoder.decodeString(new byte[]{}, 158));
        messages.put(20002, StringDecoder2.decodeString(new byte[]{}, 60));
        messages.put(20003, StringDecoder2.decodeString(new byte[]{}, 113));
        messages.put(20005, StringDecoder2.decodeString(new byte[]{}, 131));
        messages.put(20006, StringDecoder.decodeString(new byte[]{}, 43));
        messages.put(20007, StringDecoder.decodeString(new byte[]{}, 117));
    }
}
