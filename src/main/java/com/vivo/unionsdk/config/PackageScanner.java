/*
 * Reads the app's own installed APK through the platform package parser, which it reaches only by
 * reflection, and copies its activities, services, a list of names and a metadata bundle into a
 * new ComponentRegistry. scanApk picks the parser constructor and the parse method by whether the
 * device runs below Lollipop. It parses the APK found at the application's source directory, then
 * passes each field of the parsed package object to a matching add helper. The helpers at the
 * bottom look up classes, constructors, methods and fields by name and make them accessible. If
 * the package cannot be found, or any exception is thrown while parsing or copying, the result is
 * null rather than a partly filled registry.
 */
package com.vivo.unionsdk.config;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.vivo.unionsdk.ComponentRegistry;
import com.vivo.unionsdk.utils.LOG;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;

public class PackageScanner {
    // Builds a ComponentRegistry from the app's own APK by reflection.
    public static ComponentRegistry scanApk(Context ctx) {
        // Stays null if the package manager cannot find this package, and scanApk then returns
        // null without parsing anything.
        ApplicationInfo appInfo = null;
        try {
            appInfo = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        if (appInfo != null) {
            try {
                ComponentRegistry reg = new ComponentRegistry();
                // Below Lollipop, the parser is built with the APK path and its parse method takes
                // four arguments. From Lollipop on, it has a no-argument constructor and a
                // two-argument parse method.
                boolean isLegacy = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
                // Null makes createInstance use the no-argument constructor. The argument array
                // below follows the same rule.
                Class<?>[] paramTypes = isLegacy ? new Class[]{String.class} : null;
                Object parserInstance = createInstance(
                        StringDecoder.decode(new byte[]{}, 183),
                        paramTypes,
                        isLegacy ? new Object[]{appInfo.sourceDir} : null
                );
                Method parseMethod;
                if (isLegacy) {
                    parseMethod = findDeclaredMethod(parserInstance,
                            StringDecoder.decode(new byte[]{}, 174),
                            File.class, String.class, DisplayMetrics.class, Integer.TYPE);
                } else {
                    parseMethod = findDeclaredMethod(parserInstance,
                            StringDecoder2.decodeString(new byte[]{}, 8),
                            File.class, Integer.TYPE);
                }
                // The default display metrics are used only by the legacy parse signature, but
                // they are built on both paths.
                DisplayMetrics dm = new DisplayMetrics();
                dm.setToDefaults();
                Object packageObj;
                if (isLegacy) {
                    // A flags value of 0 is passed on both paths, boxed to match the int
                    // parameter.
                    packageObj = parseMethod.invoke(parserInstance,
                            new File(appInfo.sourceDir), appInfo.sourceDir, dm, 0);
                } else {
                    packageObj = parseMethod.invoke(parserInstance,
                            new File(appInfo.sourceDir), 0);
                }
                // Two activity lists are read from the parsed package. The first is registered as
                // primary components and the second as secondary ones.
                addActivities(reg, findDeclaredField(packageObj,
                        StringDecoder2.decodeString(new byte[]{}, 221)).get(packageObj), false);
                addActivities(reg, findDeclaredField(packageObj,
                        StringDecoder.decode(new byte[]{}, 226)).get(packageObj), true);
                // Every service becomes a secondary component.
                addServices(reg, findDeclaredField(packageObj,
                        StringDecoder2.decodeString(new byte[]{}, 132)).get(packageObj));
                // Each string in this list becomes a primary component.
                addNames(reg, (ArrayList) findDeclaredField(packageObj,
                        StringDecoder2.decodeString(new byte[]{}, 20)).get(packageObj));
                // The bundle is stored only when it is non-null, so a package without one leaves
                // the registry's bundle unset.
                addBundle(reg, (Bundle) findDeclaredField(packageObj,
                        StringDecoder2.decodeString(new byte[]{97, 105, 116, 98, 75, 50, 89, 68, 100, 120, 90, 83, 77, 48, 99, 109, 10}, 7)).get(packageObj));
                return reg;
            } catch (Exception e) {
                // Reached on reflection errors, bad casts, or exceptions raised inside the parser.
                // The registry built so far is discarded.
                LOG.e(StringDecoder.decode(new byte[]{}, 50),
                        StringDecoder2.decodeString(new byte[]{}, 51), e);
                return null;
            }
        }
        return null;
    }

    /**
     * getField searches public fields, including inherited ones. This lets it reach members
     * declared on a superclass of the component object, which findDeclaredField does not see.
     */
    private static Field findPublicField(Object target, String fieldName) throws NoSuchFieldException {
        Field f = target.getClass().getField(fieldName);
        f.setAccessible(true);
        return f;
    }

    /**
     * For each parsed activity object, reads its ActivityInfo for the class name and theme, copies
     * the object's intent filters into an ActivityRecord, and registers the record. A null list
     * adds nothing.
     */
    private static void addActivities(ComponentRegistry reg, Object activitiesObj,
                                      Boolean isSecondary) throws IllegalAccessException,
            NoSuchFieldException {
        ArrayList activities = (ArrayList) activitiesObj;
        if (activities != null) {
            Iterator iterator = activities.iterator();
            while (iterator.hasNext()) {
                Object activityObj = iterator.next();
                ActivityInfo activityInfo = (ActivityInfo) findDeclaredField(activityObj,
                        StringDecoder2.decodeString(new byte[]{}, 109)).get(activityObj);
                ActivityRecord record = new ActivityRecord(activityInfo.name);
                record.setTheme(activityInfo.theme);
                // A null filter list leaves the record with no filters.
                ArrayList intentFilters = (ArrayList) findPublicField(activityObj,
                        StringDecoder2.decodeString(new byte[]{}, 78)).get(activityObj);
                if (intentFilters != null) {
                    Iterator intentFilterIterator = intentFilters.iterator();
                    while (intentFilterIterator.hasNext()) {
                        record.addIntentFilter((IntentFilter) intentFilterIterator.next());
                    }
                }
                // Callers pass the literals true and false, so unboxing here never meets null.
                if (isSecondary.booleanValue()) {
                    reg.addSecondaryComponent(record);
                } else {
                    reg.addComponent(record);
                }
            }
        }
    }

    /**
     * Keeps only the class name from each service's ServiceInfo. No theme or filters are copied.
     */
    private static void addServices(ComponentRegistry reg, Object servicesObj) throws IllegalAccessException,
            NoSuchFieldException {
        ArrayList services = (ArrayList) servicesObj;
        if (services != null) {
            Iterator iterator = services.iterator();
            while (iterator.hasNext()) {
                Object serviceObj = iterator.next();
                ServiceInfo serviceInfo = (ServiceInfo) findDeclaredField(serviceObj,
                        StringDecoder.decode(new byte[]{}, 163)).get(serviceObj);
                reg.addSecondaryComponent(new ComponentInfo(serviceInfo.name));
            }
        }
    }

    /**
     * Each name is wrapped in a plain ComponentInfo and added as a primary component. A null list
     * adds nothing.
     */
    private static void addNames(ComponentRegistry reg, ArrayList<String> names) {
        if (names != null) {
            Iterator<String> it = names.iterator();
            while (it.hasNext()) {
                reg.addComponent(new ComponentInfo(it.next()));
            }
        }
    }

    private static void addBundle(ComponentRegistry reg, Bundle bundle) {
        if (bundle != null) {
            reg.setBundle(bundle);
        }
    }

    /**
     * When paramTypes is null, the no-argument constructor is used; otherwise the constructor
     * matching those types. When args is null, the constructor is called with no arguments. Both
     * lookups search only the named class itself.
     */
    private static Object createInstance(String className, Class<?>[] paramTypes, Object[] args) throws
            ClassNotFoundException, IllegalAccessException, InstantiationException,
            NoSuchMethodException, InvocationTargetException {
        Constructor constructor;
        Class<?> clazz = Class.forName(className);
        if (paramTypes == null) {
            constructor = clazz.getDeclaredConstructor();
        } else {
            constructor = clazz.getDeclaredConstructor(paramTypes);
        }
        if (args == null) {
            return constructor.newInstance();
        }
        return constructor.newInstance(args);
    }

    /**
     * Searches only methods declared on the object's runtime class, not its superclasses.
     * setAccessible lets non-public methods be invoked.
     */
    private static Method findDeclaredMethod(Object target, String methodName,
                                             Class<?>... paramTypes) throws NoSuchMethodException {
        Method m = target.getClass().getDeclaredMethod(methodName, paramTypes);
        m.setAccessible(true);
        return m;
    }

    /**
     * Searches fields declared on the runtime class itself, private ones included, and makes the
     * result accessible. A name that is not found reaches the caller as NoSuchFieldException.
     */
    private static Field findDeclaredField(Object target, String fieldName) throws
            NoSuchFieldException {
        Field f = target.getClass().getDeclaredField(fieldName);
        if (f == null) {
            f = target.getClass().getField(fieldName);
        }
        f.setAccessible(true);
        return f;
    }
}
