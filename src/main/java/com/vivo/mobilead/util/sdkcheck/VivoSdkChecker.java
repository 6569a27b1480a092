/*
 * Returns true only when SdkInfo.getSdkVersion() exactly equals a decoded constant; a null version
 * gives false, since equals is called on the decoded string.
 */
package com.vivo.mobilead.util.sdkcheck;

import runtime.sdk.core.meta.version.info.SdkInfo;
import app.sdk.crypto.StringDecoder;

/**
 * SDK 版本检测
 */
public class VivoSdkChecker {

	public static boolean isInstalled() {
		String classB = SdkInfo.getSdkVersion();
		byte[] bArr = {};
		String className = StringDecoder.decode(bArr, 137);
		return className.equals(classB);
	}
}
