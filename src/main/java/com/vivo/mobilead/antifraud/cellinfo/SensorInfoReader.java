/*
 * Lists each sensor the system reports as its type number and vendor joined by a decoded
 * separator, using the context in AppContextHolder.
 */
package com.vivo.mobilead.antifraud.cellinfo;

import app.sdk.crypto.StringDecoder;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.vivo.mobilead.antifraud.context.AppContextHolder;

import java.util.ArrayList;
import java.util.List;

public final class SensorInfoReader {
    public static List<String> getSensorInfoList() {
        List<String> list = new ArrayList<>();
        try {
            Context context = AppContextHolder.context;
            if (context != null) {
                // With no context the list is empty; a null manager or any other exception is
                // swallowed, and the entries added so far are kept.
                SensorManager sensorManager = (SensorManager) context.getSystemService(StringDecoder.decodeString(new byte[]{}, 219));
                for (Sensor item : sensorManager.getSensorList(Sensor.TYPE_ALL)) {
                    list.add(item.getType() + StringDecoder.decodeString(new byte[]{}, 4) + item.getVendor());
                }
            }
        } catch (Exception e) {
        }
        return list;
    }
}
