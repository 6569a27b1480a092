package com.vivo.mobilead.antifraud.cellinfo;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import com.vivo.mobilead.antifraud.util.ReflectHelper;
import com.vivo.mobilead.antifraud.util.StringUtils2;

import java.lang.reflect.Field;
import java.util.HashMap;

public final class SystemFieldCollector {
    /**
     * Collects the static fields of a class whose lower-cased names appear in a decoded name list.
     *
     * @param withExtraField whether one additional field value is read first and a different name list is used
     * @return field names mapped to their string values
     */
    public static HashMap<String, String> collectStaticFields(boolean withExtraField) {
        HashMap<String, String> result = new HashMap<String, String>();
        try {
            String className = StringUtils2.decodeString(StringDecoder.decodeString(new byte[]{}, 57));
            Field[] fields = ReflectHelper.getFields(className);
            String encodedNames;
            if (withExtraField) {
                try {
                    Object value = ReflectHelper.getFieldValue(className, StringUtils2.decodeString(StringDecoder.decodeString(new byte[]{}, 187)));
                    if (value != null) {
                        result.put(StringUtils2.decodeString(StringDecoder.decodeString(new byte[]{}, 209)), value.toString());
                    }
                } catch (Throwable e) {
                }
                encodedNames = StringDecoder2.decodeString(new byte[]{}, 10);
            } else {
                encodedNames = StringDecoder2.decodeString(new byte[]{}, 105);
            }
            String fieldNames = StringUtils2.decodeString(encodedNames);
            for (Field field : fields) {
                field.setAccessible(true);
                String name = field.getName().toLowerCase();
                if (fieldNames.contains(name)) {
                    result.put(name, field.get(null).toString());
                }
            }
        } catch (Exception e) {
        }
        return result;
    }
}
