/*
 * Static regular-expression checks on strings, each compiling its pattern anew on every call.
 */
package com.vivo.sdkplugin.pay.check;

import app.sdk.crypto.StringDecoder;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class PatternUtils {

    public static boolean matchesPattern(String str) {
        // Returns false without running the regex for null, empty, or strings lacking a required
        // substring.
        boolean isBlank = (TextUtils.isEmpty(str) || !str.contains(StringDecoder.decodeString(new byte[]{}, 0xb2)));
        if (isBlank) return false;
        return Pattern.compile(StringDecoder.decodeString(new byte[]{}, 0x8d)).matcher(str).matches();
    }

    public static boolean matchesFormat(String s) {
        // Unlike matchesPattern, this applies no empty or null check before matching.
        return Pattern.compile(StringDecoder.decodeString(new byte[]{}, 0x1e)).matcher(s).matches();
    }
}
