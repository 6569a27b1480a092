/*
 * Loads a class by a decoded name, creates it with its no-argument constructor, and invokes a
 * decoded method that takes a Context, returning that method's String result.
 */
package com.vivo.mobilead.antifraud.deviceid.source;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.content.Context;

import java.lang.reflect.Method;

public final class ReflectionIdSource extends DeviceIdSource {

    private Context context;

    public ReflectionIdSource(Context context) {
        this.context = context;
    }

    @Override
    public final String getDeviceId() {
        try {
            Class<?> clazz = Class.forName(StringDecoder.decodeString(new byte[]{ }, 218));
            Object o = clazz.newInstance();
            Method method = clazz.getMethod(StringDecoder2.decodeString(new byte[]{ }, 152), Context.class);
            // Any failure, such as a missing class or method, an exception inside the call, or a
            // non-String result failing the cast, is caught below and yields an empty string.
            return (String) method.invoke(o, context);
        } catch (Exception exception) {
            return "";
        }
    }
}
