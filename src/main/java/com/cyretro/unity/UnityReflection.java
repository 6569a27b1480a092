/*
 * Reaches a class loaded by name at run time through reflection and caches it in a static field
 * shared by both methods. GetUnityActivity reads a static field of that class as the current
 * Activity, and SendMessage invokes a static method taking three Strings. Every failure is caught
 * and logged at debug level, so callers get null or nothing.
 */
package com.cyretro.unity;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.app.Activity;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class UnityReflection {

    private static Class<?> unityPlayer;

    public static Activity GetUnityActivity() {
        try {
            if (unityPlayer == null) {
                unityPlayer = Class.forName(StringDecoder.decodeString(new byte[]{}, 144));
            }
            Field field = unityPlayer.getField(StringDecoder2.decodeString(new byte[]{}, 91));
            Activity activity = null;
            // field.get(null) reads a static field, and the cast throws into the catch if the
            // value is not an Activity.
            activity = (Activity) field.get(null);
            if (activity == null) {
                Log.d(StringDecoder2.decodeString(new byte[]{}, 8), StringDecoder.decodeString(new byte[]{}, 0));
            }
            return activity;
        } catch (Exception e) {
            Log.d(StringDecoder.decodeString(new byte[]{}, 181), e.toString());
        }
        return null;
    }

    public static void SendMessage(String gameObject, String functionName, String parameter) {
        try {
            if (unityPlayer == null) {
                unityPlayer = Class.forName(StringDecoder2.decodeString(new byte[]{}, 22));
            }
            Method method = unityPlayer.getMethod(StringDecoder2.decodeString(new byte[]{}, 60), String.class, String.class, String.class);
            // The receiver is ignored because the method is static.
            method.invoke(unityPlayer, gameObject, functionName, parameter);
        } catch (Exception e) {
            Log.d(StringDecoder2.decodeString(new byte[]{}, 249), e.toString());
        }
    }

}
