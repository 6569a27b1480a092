/*
 * Wraps reflection lookups; every failure, whether a missing class, method or field, an access
 * problem or an exception thrown by the target, reaches the caller as an exception.
 */
package com.vivo.mobilead.antifraud.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Calls and fields reached by name.
 */
public final class ReflectHelper {

    private ReflectHelper() {
    }

    public static Object invoke(Object target, String methodName, Class<?>[] parameterTypes, Object[] args) throws Exception {
        // getMethod finds public methods only, inherited ones included, on the target's runtime
        // class.
        Method method = target.getClass().getMethod(methodName, parameterTypes);
        method.setAccessible(true);
        return method.invoke(target, args);
    }

    public static Object invokeNoArgs(Object target, String methodName) throws Exception {
        // Empty arrays match the method that takes no parameters.
        return invoke(target, methodName, new Class<?>[0], new Object[0]);
    }

    /** The declared fields of the named class. */
    public static Field[] getFields(String className) throws Exception {
        // Declared fields only, of any access, but not inherited ones.
        return Class.forName(className).getDeclaredFields();
    }

    /** The value of the named static field of the named class. */
    public static Object getFieldValue(String className, String fieldName) throws Exception {
        Field field = Class.forName(className).getDeclaredField(fieldName);
        field.setAccessible(true);
        // The receiver is null, so the field must be static; an instance field makes get throw.
        return field.get(null);
    }
}
