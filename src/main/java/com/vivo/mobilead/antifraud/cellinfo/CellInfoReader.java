package com.vivo.mobilead.antifraud.cellinfo;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.CellLocation;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.vivo.mobilead.antifraud.context.AppContextHolder;
import com.vivo.mobilead.antifraud.util.ReflectHelper;
import com.vivo.mobilead.antifraud.util.StringUtils2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;

public final class CellInfoReader {
    private Object telephonyObject;
    private Context context;

    public CellInfoReader() {
        telephonyObject = null;
        context = null;
        try {
            Context appContext = AppContextHolder.context;
            if (appContext != null) {
                context = appContext;
                telephonyObject = ReflectHelper.invoke(context, StringUtils2.decodeString(StringDecoder2.decodeString(new byte[0], 191)), new Class[] {
                    String.class
                }, new Object[0]);
            }
        }
        catch (Exception err1) {
        }
    }

    // Converts the first usable entry of a cell info list into a legacy CellLocation.
    private CellLocation buildCellLocation(List<?> cellList) {
        CellLocation resultLocation = null;
        CdmaCellLocation cdmaLocation = null;
        GsmCellLocation gsmLocation = null;
        int locationType = 0;
        if (cellList != null && !cellList.isEmpty()) {
            ClassLoader classLoader = ClassLoader.getSystemClassLoader();
            for (int index = 0; index < cellList.size(); ++index) {

                Object cellItem = cellList.get(index);
                if (cellItem != null) {
                    try {
                        Class<?> cdmaClass = classLoader.loadClass(StringUtils2.decodeString(StringDecoder.decodeString(new byte[0], 245)));
                        Class<?> wcdmaClass = classLoader.loadClass(StringUtils2.decodeString(StringDecoder.decodeString(new byte[0], 39)));
                        Class<?> gsmClass = classLoader.loadClass(StringUtils2.decodeString(StringDecoder.decodeString(new byte[0], 151)));
                        Class<?> lteClass = classLoader.loadClass(StringUtils2.decodeString(StringDecoder2.decodeString(new byte[0], 193)));
                        if (cdmaClass.isInstance(cellItem)) {
                            locationType = 1;
                        }
                        else if (wcdmaClass.isInstance(cellItem)) {
                            locationType = 2;
                        }
                        else if (gsmClass.isInstance(cellItem)) {
                            locationType = 3;
                        }
                        else if (lteClass.isInstance(cellItem)) {
                            locationType = 4;
                        }
                        else {
                            locationType = 0;
                        }
                        if (locationType > 0) {
                            Object cellIdentity = invokeMethod(
                                locationType == 1
                                    ? cdmaClass.cast(cellItem)
                                    : locationType == 2 ? wcdmaClass.cast(cellItem) : locationType == 3
                                        ? gsmClass.cast(cellItem) : lteClass.cast(cellItem),
                                StringUtils2.decodeString(StringDecoder2.decodeString(new byte[0], 79)));
                            if (cellIdentity != null) {
                                if (locationType == 4) {
                                    cdmaLocation = new CdmaCellLocation();
                                    int systemId = invokeIntGetter(cellIdentity,
                                            StringUtils2.decodeString(StringDecoder2.decodeString(new byte[0], 55)));
                                    int networkId =
                                            invokeIntGetter(cellIdentity, StringUtils2.decodeString(StringDecoder2.decodeString(new byte[0], 199)));
                                    int baseStationId =
                                            invokeIntGetter(cellIdentity, StringUtils2.decodeString(StringDecoder2.decodeString(new byte[0], 83)));
                                    int longitude =
                                            invokeIntGetter(cellIdentity, StringUtils2.decodeString(StringDecoder.decodeString(new byte[0], 27)));
                                    int latitude =
                                            invokeIntGetter(cellIdentity, StringUtils2.decodeString(StringDecoder2.decodeString(new byte[0], 123)));
                                    cdmaLocation.setCellLocationData(baseStationId, latitude, longitude, systemId, networkId);
                                    break;
                                }
                                int lac;
                                int cid;
                                if (locationType == 3) {
                                    lac = invokeIntGetter(cellIdentity, StringUtils2.decodeString(StringDecoder2.decodeString(new byte[0], 60)));
                                    cid = invokeIntGetter(cellIdentity, StringUtils2.decodeString(StringDecoder2.decodeString(new byte[0], 10)));
                                    gsmLocation = new GsmCellLocation();
                                }
                                else {
                                    lac = invokeIntGetter(cellIdentity, StringUtils2.decodeString(StringDecoder.decodeString(new byte[0], 205)));
                                    cid = invokeIntGetter(cellIdentity, StringUtils2.decodeString(StringDecoder2.decodeString(new byte[0], 198)));
                                    gsmLocation = new GsmCellLocation();
                                }
                                gsmLocation.setLacAndCid(lac, cid);
                                break;
                            }
                        }
                    }
                    catch (Exception err1) {
                    }
                }
            }

        }
        resultLocation = locationType == 4 ? cdmaLocation : gsmLocation;
        return resultLocation;
    }

    // Returns 1 or 2 depending on which class is present, 0 if neither, -1001 on a security error.
    private static int detectPhoneType() {
        try {
            Class.forName(StringUtils2.decodeString(StringDecoder.decodeString(new byte[0], 14)));
            return 1;
        }
        catch (Exception err1) {
            try {
                Class.forName(StringUtils2.decodeString(StringDecoder2.decodeString(new byte[0], 104)));
                return 2;
            }
            catch (SecurityException err2) {
                return -1001;
            }
            catch (Exception err2) {
                return 0;
            }
        }
    }

    private CellLocation getCellLocation() {
        CellLocation result = null;
        try {
            int phoneType = detectPhoneType();
            Object serviceObject = null;
            if (phoneType == 0) {
                serviceObject = getService(StringUtils2.decodeString(StringDecoder2.decodeString(new byte[0], 77)));
            }
            else if (phoneType == 1) {
                serviceObject = getService(StringUtils2.decodeString(StringDecoder.decodeString(new byte[0], 46)));
            }
            else if (phoneType == 2) {
                serviceObject = getService(StringUtils2.decodeString(StringDecoder2.decodeString(new byte[0], 170)));
            }

            if (serviceObject != null) {
                Class<?> telephonyClass = loadTelephonyClass();
                Object tempLocation = null;
                if (telephonyClass.isInstance(serviceObject)) {
                    Object telephonyInstance = telephonyClass.cast(serviceObject);
                    String getCellLocationMethod = StringUtils2.decodeString(StringDecoder.decodeString(new byte[0], 17));

                    try {
                        tempLocation = invokeMethod(telephonyInstance, getCellLocationMethod);
                    }
                    catch (Exception err1) {
                    }

                    if (tempLocation == null) {
                        try {
                            tempLocation = invokeMethod(telephonyInstance, getCellLocationMethod, 0);
                            if (tempLocation == null) {
                                tempLocation = invokeMethod(telephonyInstance, getCellLocationMethod, 1);
                            }
                        }
                        catch (Exception err1) {

                        }
                    }

                    if (tempLocation == null) {
                        String firstNetworkCellMethod =
                                StringUtils2.decodeString(StringDecoder.decodeString(new byte[0], 159));

                        try {
                            tempLocation = invokeMethod(telephonyInstance, firstNetworkCellMethod, 1);
                        }
                        catch (Exception err1) {
                        }
                    }

                    if (tempLocation == null) {
                        String allCellInfoMethod = StringUtils2.decodeString(StringDecoder2.decodeString(new byte[0], 26));
                        List<?> cellInfoList = null;

                        try {
                            cellInfoList = (List<?>) invokeMethod(telephonyInstance, allCellInfoMethod);
                        }
                        catch (Exception err1) {
                        }

                        tempLocation = buildCellLocation(cellInfoList);
                    }
                }

                if (tempLocation != null) {
                    result = (CellLocation) tempLocation;
                }
            }
        }
        catch (Exception err1) {

        }
        return result;
    }

    private Object getService(String name) {
        Object serviceObject = null;
        try {
            if (context != null) {
                Context appContext = context.getApplicationContext();
                serviceObject = ReflectHelper.invoke(appContext,
                        StringUtils2.decodeString(StringDecoder.decodeString(new byte[0], 211)), new Class[] {
                            String.class
                        }, new Object[] {
                            name
                        });
            }
        }
        catch (Exception err1) {

        }
        return serviceObject;
    }

    private Object getTelephonyService() {
        Object result = null;

        String serviceName = null;
        int phoneType = detectPhoneType();
        if (phoneType == 0) {
            serviceName = StringUtils2.decodeString(StringDecoder2.decodeString(new byte[0], 117));
        }
        else if (phoneType == 1) {
            serviceName = StringUtils2.decodeString(StringDecoder.decodeString(new byte[0], 55));
        }
        else if (phoneType == 2) {
            serviceName = StringUtils2.decodeString(StringDecoder.decodeString(new byte[0], 43));
        }

        result = serviceName != null ? getService(serviceName) : null;
        return result;
    }

    public final HashMap<String, String> getCellInfo() {

        Object cellLocation;
        HashMap<String, String> cellInfoMap = new HashMap<String, String>();

        PackageManager packageManager = null;
        String errorMessage = "";

        try {
            packageManager = context.getPackageManager();
        }
        catch (Exception exception) {
            cellInfoMap.put(StringDecoder2.decodeString(new byte[0], 56), errorMessage);
            return cellInfoMap;
        }

        try {
            int permissionResult = packageManager.checkPermission(StringDecoder2.decodeString(new byte[0], 228), context.getPackageName());
            int locationPermissionResult = packageManager.checkPermission(StringDecoder.decodeString(new byte[0], 28), context.getPackageName());
            if (permissionResult != 0 && locationPermissionResult != 0) {
                return cellInfoMap;
            }
            errorMessage = StringUtils2.decodeString(StringDecoder2.decodeString(new byte[0], 120));
        }
        catch (Exception exception) {
            cellInfoMap.put(StringDecoder2.decodeString(new byte[0], 56), errorMessage);
            return cellInfoMap;
        }
        try {
            cellLocation = getCellLocation();
            if (cellLocation == null && telephonyObject != null) {
                cellLocation = (CellLocation) ReflectHelper.invokeNoArgs(telephonyObject, StringUtils2.decodeString(StringDecoder2.decodeString(new byte[0], 251)));
            }
            if (cellLocation != null) {
                if (cellLocation instanceof GsmCellLocation) {
                    cellInfoMap.put(StringDecoder2.decodeString(new byte[0], 207), StringUtils2.decodeString(StringDecoder2.decodeString(new byte[0], 211)));
                    GsmCellLocation gsmLocation = (GsmCellLocation) cellLocation;
                    cellInfoMap.put(StringUtils2.decodeString(StringDecoder2.decodeString(new byte[0], 33)), String.valueOf(gsmLocation.getCid()));
                    cellInfoMap.put(StringUtils2.decodeString(StringDecoder2.decodeString(new byte[0], 82)), String.valueOf(gsmLocation.getLac()));
                }
                else if (cellLocation instanceof CdmaCellLocation) {
                    cellInfoMap.put(StringDecoder2.decodeString(new byte[0], 16), StringUtils2.decodeString(StringDecoder.decodeString(new byte[0], 174)));
                    CdmaCellLocation cdmaLocation = (CdmaCellLocation) cellLocation;
                    cellInfoMap.put(StringUtils2.decodeString(StringDecoder.decodeString(new byte[0], 154)), String.valueOf(cdmaLocation.getBaseStationId()));
                    cellInfoMap.put(StringUtils2.decodeString(StringDecoder.decodeString(new byte[0], 254)), String.valueOf(cdmaLocation.getNetworkId()));
                    cellInfoMap.put(StringUtils2.decodeString(StringDecoder.decodeString(new byte[0], 222)), String.valueOf(cdmaLocation.getSystemId()));
                    cellInfoMap.put(StringUtils2.decodeString(StringDecoder2.decodeString(new byte[0], 55)),
                        String.valueOf(cdmaLocation.getBaseStationLatitude()));
                    cellInfoMap.put(StringUtils2.decodeString(StringDecoder2.decodeString(new byte[0], 167)),
                        String.valueOf(cdmaLocation.getBaseStationLongitude()));
                }
            }
        }
        catch (Exception err) {

            cellInfoMap.put(StringDecoder2.decodeString(new byte[0], 56), errorMessage);
        }
        return cellInfoMap;
    }

    // Looks up the method by name only and invokes it, expecting an Integer result.
    private static int invokeIntGetter(Object object, String methodName, Object... args) throws IllegalAccessException, NoSuchMethodException,
            InvocationTargetException {
        Method method = object.getClass().getDeclaredMethod(methodName);
        if (!method.isAccessible()) {
            method.setAccessible(true);
        }
        return ((Integer) method.invoke(object, args)).intValue();
    }

    // Integer arguments are matched against int parameters.
    private static Object invokeMethod(Object object, String methodName, Object... args) throws IllegalAccessException, NoSuchMethodException,
            InvocationTargetException {

        Class<?> argType[] = new Class[args.length];
        for (int index = 0; index < args.length; ++index) {
            argType[index] = args[index].getClass();
            if (argType[index] == Integer.class) {
                argType[index] = Integer.TYPE;
            }
        }

        Method method = object.getClass().getDeclaredMethod(methodName, argType);
        if (!method.isAccessible()) {
            method.setAccessible(true);
        }
        return method.invoke(object, args);
    }

    private Class<?> loadTelephonyClass() {
        String className = null;
        ClassLoader classLoader = ClassLoader.getSystemClassLoader();
        int phoneType = detectPhoneType();
        if (phoneType == 0) {
            className = StringUtils2.decodeString(StringDecoder.decodeString(new byte[0], 120));
        }
        else if (phoneType == 1) {
            className = StringUtils2.decodeString(StringDecoder2.decodeString(new byte[0], 161));
        }
        else if (phoneType == 2) {
            className = StringUtils2.decodeString(StringDecoder.decodeString(new byte[0], 90));
        }
        Class<?> telephonyClass = null;
        try {
            telephonyClass = classLoader.loadClass(className);
        }
        catch (Exception err1) {

        }

        return telephonyClass;
    }
}
