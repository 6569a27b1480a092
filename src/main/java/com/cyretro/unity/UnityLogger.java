/*
 * Static helpers write to Android's log at error, debug, info and warning level, each with a
 * decoded tag and a message built from a decoded prefix, the caller's TAG, a decoded separator and
 * the message. The instance hooks have empty bodies, and debug and error route to the
 * three-argument overloads.
 */
package com.cyretro.unity;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.util.Log;

public class UnityLogger {

	public static void logError(String TAG, String message, Throwable e) {
		// The Throwable goes to Log.e so its stack trace is logged with the text; logErrorMessage
		// passes null here to log the text alone.
		Log.e(StringDecoder.decodeString(new byte[]{}, 216), StringDecoder2.decodeString(new byte[]{}, 101) + TAG + StringDecoder.decodeString(new byte[]{}, 142) + message, e);
	}

	public static void logDebug(String TAG, String message) {
		Log.d(StringDecoder2.decodeString(new byte[]{}, 178), StringDecoder2.decodeString(new byte[]{}, 27) + TAG + StringDecoder2.decodeString(new byte[]{}, 162) + message);
	}

	public static void logInfo(String TAG, String message) {
		Log.i(StringDecoder.decodeString(new byte[]{}, 139), StringDecoder2.decodeString(new byte[]{}, 75) + TAG + StringDecoder2.decodeString(new byte[]{}, 129) + message);
	}

	public static void logWarning(String TAG, String message) {
		Log.w(StringDecoder2.decodeString(new byte[]{}, 39), StringDecoder2.decodeString(new byte[]{}, 131) + TAG + StringDecoder2.decodeString(new byte[]{}, 25) + message);
	}

	public static void logErrorMessage(String TAG, String message) {
		logError(TAG, message, null);
	}

	private void onInfo(String message, String infoString) { }

	public void onDebug(String message, String debugString) { }

	public void onDebug(String message, String debugString, Throwable t) { }

	public void onError(String message, String errorString) { }

	public void onError(String message, String errorString, Throwable t) { }

	public void onWarning(String message, String warningString) { }

	public void debug(String message, String debugString) {
		// A null Throwable is passed, so an override of the three-argument onDebug sees both plain
		// and exception calls in one place.
		onDebug(message, debugString, null);
	}

	public void error(String message, String errorString) {
		// As with debug, this reaches the three-argument onError with a null Throwable.
		onError(message, errorString, null);
	}
}
