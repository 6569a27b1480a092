/*
 * Reads system properties by reflection. A static initializer loads a class whose name is decoded
 * at runtime. Each getter looks up a static method on that class the first time it is needed,
 * caches it in a field, and invokes it with the key and the caller's default. Any Throwable is
 * swallowed and the caller's default is returned instead, or "" in the case of getProperty.
 */
package com.vivo.httpdns.util;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import java.lang.reflect.Method;

public class SystemPropertyReader {

    /**
     * This stays null if loading fails. Every getter then throws inside getMethod, the throw is
     * caught, and the default comes back.
     */
    private static Class<?> systemPropertiesClass;

    private static Method getStringMethod;

    private static Method getStringDefaultMethod;

    private static Method getIntMethod;

    private static Method getLongMethod;

    private static Method getBooleanMethod;

    static {
        try {
            systemPropertiesClass = Class.forName(StringDecoder2.decode(new byte[] {
            }, 119));
        } catch (Throwable e) {
            //do nothing
        }
    }

    private static final String TAG = StringDecoder2.decode(new byte[] {
    }, 243);

    private static final String SUB_TAG = StringDecoder2.decode(new byte[] {
    }, 190);

    public static String getProperty(String key) {
        try {
            // The lookup result is cached. If the lookup fails the field stays null, so the lookup
            // is tried again on the next call.
            if (getStringMethod == null) {
                getStringMethod = systemPropertiesClass.getMethod(StringDecoder.decode(new byte[] {
                }, 108), String.class);
            }
            // Passing null as the receiver invokes the method as a static method.
            return (String) getStringMethod.invoke(null, key);
        } catch (Throwable e) {
            //do nothing
        }
        // Any failure here yields "" rather than null.
        return "";
    }

    public static String getPropertyOrDefault(String key, String defaultValue) {
        try {
            if (getStringDefaultMethod == null) {
                getStringDefaultMethod = systemPropertiesClass.getMethod(
                    StringDecoder2.decode(new byte[] {
                    }, 136), String.class, String.class);
            }
            return (String) getStringDefaultMethod.invoke(null, key, defaultValue);
        } catch (Throwable e) {
            //do nothing
        }

        return defaultValue;
    }

    public static int getIntProperty(String key, int defaultValue) {
        try {
            if (getIntMethod == null) {
                getIntMethod = systemPropertiesClass.getMethod(StringDecoder2.decode(new byte[] {
                }, 143), String.class, int.class);
            }
            // The cast unboxes the returned Integer. A null result would throw, which is caught
            // here, so the default is returned.
            return (int) getIntMethod.invoke(null, key, defaultValue);
        } catch (Throwable e) {
            //do nothing
        }
        return defaultValue;
    }

    public static long getLongProperty(String key, long defaultValue) {
        try {
            if (getLongMethod == null) {
                getLongMethod = systemPropertiesClass.getMethod(StringDecoder.decode(new byte[] {
                }, 245), String.class, long.class);
            }
            return (long) getLongMethod.invoke(null, key, defaultValue);
        } catch (Throwable e) {
            // do nothing
        }
        return defaultValue;
    }

    public static boolean getBooleanProperty(String key, boolean defaultValue) {
        try {
            if (getBooleanMethod == null) {
                getBooleanMethod = systemPropertiesClass.getMethod(StringDecoder.decode(new byte[] {
                }, 71), String.class, boolean.class);
            }
            // This follows the same pattern as the int and long getters. A wrong return type or a
            // null result is caught and gives the default.
            return (boolean) getBooleanMethod.invoke(null, key, defaultValue);
        } catch (Throwable e) {
            // do nothing
        }
        return defaultValue;
    }
}
