/*
 * Returns true only when the version string from the TTAdSdk ad manager exactly equals a decoded
 * constant; a null version gives false.
 */
package com.vivo.mobilead.util.sdkcheck;

import app.sdk.crypto.StringDecoder;

import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * TTAdSdk 检测
 */
public class TtSdkChecker {

	public static boolean isInstalled() {
		String classB = TTAdSdk.getAdManager().getSDKVersion();
		byte[] bArr = {};
		String className = StringDecoder.decode(bArr, 98);
		return className.equals(classB);
	}
}
