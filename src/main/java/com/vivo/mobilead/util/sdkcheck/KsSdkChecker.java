/*
 * Returns true only when the version string from KsAdSDK.getSDKVersion() exactly equals a decoded
 * constant; a null version gives false.
 */
package com.vivo.mobilead.util.sdkcheck;

import app.sdk.crypto.StringDecoder;

import com.kwad.sdk.api.KsAdSDK;

/**
 * KsSdk 检测
 */
public class KsSdkChecker {

	public static boolean isInstalled() {
		String classB = KsAdSDK.getSDKVersion();
		byte[] bArr = {};
		String className = StringDecoder.decode(bArr, 16);
		return className.equals(classB);
	}
}
