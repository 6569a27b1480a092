/*
 * Masks a string for display and picks one of three shapes using PatternUtils checks. Text that
 * matches the pattern is masked before its separator. Text that matches the format has four middle
 * characters replaced. Any other text is masked between its head and its last character. Null or
 * empty input returns "", and one-character text is returned as is.
 */
package com.vivo.sdkplugin.info;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.text.TextUtils;

import com.vivo.sdkplugin.pay.check.PatternUtils;

public class DataMasker {

	public static String maskSensitive(String info) {
		if(TextUtils.isEmpty(info)){
			return "";
		}
		if (PatternUtils.matchesPattern(info)) {
			// split takes a regex and split[1] is read below, so matchesPattern must ensure the
			// separator is present.
			String[] split = info.split(StringDecoder2.decode(new byte[]{}, 139));
			int length = split[0].length();
			if (length > 3) {
				// Keeps length minus 3 leading characters, capped at 4: a first part of 6
				// characters keeps 3, and one of 10 keeps 4.
				int length1 = length - 3;
				if (length1 > 4) {
					length1 = 4;
				}
				info = split[0].substring(0, length1) +
						StringDecoder.decode(new byte[]{85, 127}, 127) + split[0].substring(split[0].length() - 1)
						+ StringDecoder.decode(new byte[]{-46}, 146) + split[1];
			}
		} else if (PatternUtils.matchesFormat(info)) {
			// Keeps indices 0 to 2 and 7 onward, so the input must be at least 7 characters long.
			info = info.substring(0, 3) + StringDecoder2.decode(new byte[]{}, 61) + info.substring(7);
		} else {
			int length = info.length();
			if (length > 3) {
				int length1 = length - 3;
				if (length1 > 4) {
					length1 = 4;
				}
				info = info.substring(0, length1) +
						StringDecoder2.decode(new byte[]{}, 54) + info.substring(info.length() - 1);
			} else if (length == 3) {
				info = info.substring(0, 1) + StringDecoder.decode(new byte[]{116}, 94) + info.substring(info.length() - 1);
			} else {
				if (length == 2) {
					info = info.substring(0, 1) + StringDecoder2.decode(new byte[]{}, 172);
				}
			}
		}
		return info;
	}
}
