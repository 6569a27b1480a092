/*
 * Reads four named system properties through a reflected static lookup method and returns only
 * those with non-empty values. The class name, the method name and every key are decoded twice,
 * first at byte level and then by StringUtils2.
 */
package com.vivo.mobilead.antifraud.cellinfo;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import com.vivo.mobilead.antifraud.util.StringUtils2;

import android.annotation.SuppressLint;
import android.content.Context;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class SystemPropertyReader {
    public static HashMap<String, String> getSystemProperties() {
        HashMap<String, String> propertyMap = new HashMap<>();
        try {
            // 通过反射加载类并获取静态查询方法
            @SuppressLint("PrivateApi") Class<?> c = Context.class.getClassLoader().loadClass(StringUtils2.decodeString(StringDecoder2.decodeString(new byte[]{}, 93)));

            final Method get = c.getMethod(StringUtils2.decodeString(StringDecoder2.decodeString(new byte[]{}, 66)), String.class);
            get.setAccessible(true);
            // 定义需要查询的属性名称列表
            List<String> list = new ArrayList<>();
            list.add(StringUtils2.decodeString(StringDecoder.decodeString(new byte[]{}, 162)));
            list.add(StringUtils2.decodeString(StringDecoder.decodeString(new byte[]{}, 236)));
            list.add(StringUtils2.decodeString(StringDecoder2.decodeString(new byte[]{}, 174)));
            list.add(StringUtils2.decodeString(StringDecoder2.decodeString(new byte[]{}, 177)));

            // 遍历属性名称列表，查询对应属性值并将非空值添加到map中
            for (final String key : list) {
                // The Class object is passed as the receiver, which a static method ignores; null
                // or empty values are skipped, so the map holds only properties that are set.
                String value = (String) get.invoke(c, key);
                if (value == null || value.isEmpty()) {
                    continue;
                }
                propertyMap.put(key, value);
            }
        } catch (Exception e) {
        }
        return propertyMap;
    }
}
