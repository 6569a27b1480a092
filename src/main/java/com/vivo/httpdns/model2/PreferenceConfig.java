/*
 * Base class that binds annotated fields of a subclass to one private SharedPreferences file by
 * reflection. The constructor picks the file name from a PrefName annotation in the class chain
 * and/or the argument. The first readAll scans PrefField fields into keyValues, keeping each
 * field's current value as its default, then loads each key with a type-specific getter into the
 * field, decrypting strings of the encrypted group. apply and commit build an editor from the
 * current field values, optionally for one group, encrypting those strings. Until readAll has run
 * keyValues is null, so apply writes nothing and commit returns false; one lock serializes all of
 * this.
 */
package com.vivo.httpdns.model2;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;
import com.vivo.httpdns.log.HttpDnsLog;
import com.vivo.httpdns.util.AesCipher;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * 配置模型，封装SharedPreference读写操作。通过注解方式声明配置项名称，目标文件名和默认值。 需要继承于此类，并且通过注解{@link PrefField}定义需要持久化存储的域。
 */
public abstract class PreferenceConfig {
    /**
     * For String fields in this group buildEditor stores AES-encrypted text and readAll decrypts
     * it back.
     */
    public static final int GROUP_ENCRYPT = 1;
    /**
     * 未知类型。
     */
    private static final int TYPE_Un_know = 0;
    /**
     * 字符串类型。
     */
    private static final int TYPE_String = 1;
    /**
     * 布尔类型。
     */
    private static final int TYPE_boolean = 2;
    /**
     * 短整型。
     */
    private static final int TYPE_short = 3;
    /**
     * 整型。
     */
    private static final int TYPE_int = 4;
    private static final int TYPE_long = 5;
    /**
     * 浮点类型。
     */
    private static final int TYPE_float = 6;
    /**
     * 字符串集合类型。
     */
    private static final int TYPE_StringSet = 7;
    /**
     * Passed to buildEditor to skip group filtering and write every field.
     */
    private static final int GROUP_ALL = -1;
    /**
     * Default group of a PrefField, written as plain values.
     */
    private static final int GROUP_PRIORITY = 0;
    private static final String TAG = null;
    public Context mContext;
    /**
     * Guards keyValues, fetchDefaultValue and editor building, so a read and a write do not
     * interleave.
     */
    private final Object lock = new Object();
    /**
     * Set after the first full read; later readAll calls return without reading the file.
     */
    private boolean fetchDefaultValue;
    /**
     * Maps each preference key to its field entry; null until the first readAll.
     */
    private Map<String, FieldEntry> keyValues;
    private String fileName;
    private SharedPreferences preference;

    /**
     * Leaves fileName and preference unset; only the two-argument constructor opens the
     * preferences file.
     */
    public PreferenceConfig() {
    }

    public PreferenceConfig(Context context, String fileName) {
        this.mContext = context;
        this.fetchDefaultValue = false;
        // Resolved from the class chain; the file name combines it with the argument, e.g.
        // PrefName "net" and fileName "cfg" give "net", a separator, then "cfg"; an empty argument
        // gives just "net".
        String name = resolveEntryName();
        if (!TextUtils.isEmpty(fileName)) {
            if (!TextUtils.isEmpty(name)) {
                this.fileName = name + StringDecoder2.decode(new byte[]{}, 200) + fileName;
            } else {
                this.fileName = fileName;
            }
        } else {
            this.fileName = name;
        }

        // With neither name available there is no file to open, so construction fails with an
        // error.
        if (TextUtils.isEmpty(this.fileName)) {
            throw new IllegalAccessError(StringDecoder.decode(new byte[]{}, 39));
        }
        preference = context.getSharedPreferences(this.fileName, Context.MODE_PRIVATE);
    }

    /**
     * Returns null both for a null field and when reflective access throws.
     */
    private Object getFieldValue(Field field) {
        Object value = null;
        try {
            field.setAccessible(true);
            value = field.get(this);
        } catch (Throwable t) {
            //ignore
        }
        return value;
    }

    /**
     * Only exact types match: boxed Integer or Boolean, for example, are rejected with
     * IllegalArgumentException, and any field declared as Set is treated as a string set; the
     * exception reaches readAll through initKeyParams.
     */
    private int classTypeOf(Class<?> clasz) {
        int type = TYPE_Un_know;
        if (clasz == String.class) {
            type = TYPE_String;
        } else if (clasz == boolean.class) {
            type = TYPE_boolean;
        } else if (clasz == short.class) {
            type = TYPE_short;
        } else if (clasz == int.class) {
            type = TYPE_int;
        } else if (clasz == long.class) {
            type = TYPE_long;
        } else if (clasz == float.class) {
            type = TYPE_float;
        } else if (clasz == Set.class) {
            type = TYPE_StringSet;
        } else {
            throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}, 145) + clasz.getName());
        }
        return type;
    }

    /**
     * Walks from the runtime class upward, stopping before this base class, so the nearest
     * annotated subclass wins; returns "" when no class in the chain is annotated.
     */
    private String resolveEntryName() {
        String name = "";
        Class<?> cls = getClass();
        do {
            if (cls.isAnnotationPresent(PrefName.class)) {
                PrefName table = cls.getAnnotation(PrefName.class);
                if (table != null) {
                    return table.value();
                }
            }
            cls = cls.getSuperclass();
        } while (cls != null && cls != PreferenceConfig.class);
        return name;
    }

    /* 解析并构建参数映射  */
    private Map<String, FieldEntry> initKeyParams() {
        Class<?> cls = getClass();
        Map<String, FieldEntry> params = new HashMap<>();
        // Scans the runtime class first, then each superclass; fields without PrefField or with an
        // empty key are ignored.
        while (cls != null && cls != PreferenceConfig.class) {
            Field[] fields = cls.getDeclaredFields();
            int group = GROUP_PRIORITY;
            int type = TYPE_Un_know;
            String name;
            Field field;
            PrefField f;
            for (Field value : fields) {
                field = value;
                if (!field.isAnnotationPresent(PrefField.class)) {
                    continue;
                }
                f = field.getAnnotation(PrefField.class);
                name = f.value();
                group = f.group();
                if (!TextUtils.isEmpty(name)) {
                    // A key repeated anywhere in the hierarchy is rejected rather than letting one
                    // field shadow another.
                    if (params.containsKey(name)) {
                        throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}, 146) + name
                                + StringDecoder.decode(new byte[]{}, 119)
                        );
                    }
                    type = classTypeOf(field.getType());
                    // The value captured here, taken after field initializers have run, becomes
                    // the fallback passed to readValue.
                    params.put(name, new FieldEntry(group, field, type, getFieldValue(field)));
                }
            }
            cls = cls.getSuperclass();
        }
        return params;
    }

    /**
     * Returns the stored value, or the given default when the key is absent; primitive fields
     * supply boxed non-null defaults for the unboxing casts.
     */
    private Object readValue(String key, int type, Object defaultValue) {
        Object value = null;
        switch (type) {
            case TYPE_boolean:
                value = preference.getBoolean(key, (Boolean) defaultValue);
                break;
            case TYPE_int:
                try {
                    value = preference.getInt(key, (Integer) defaultValue);
                } catch (ClassCastException e) {
                    if (HttpDnsLog.logEnabled) {
                        String msg = StringDecoder.decode(new byte[]{}, 142) + key
                                + StringDecoder2.decode(new byte[]{}, 156) + type;
                        HttpDnsLog.warn(StringDecoder2.decode(new byte[]{}, 120), msg, e);
                    }
                    long def = 0;
                    if (defaultValue instanceof Integer) {
                        def = ((Integer) defaultValue).longValue();
                    } else if (defaultValue instanceof Long) {
                        def = ((Long) defaultValue).longValue();
                    }
                    value = preference.getLong(key, def);
                }
                break;
            case TYPE_long:
                try {
                    value = preference.getLong(key, (Long) defaultValue);
                } catch (ClassCastException e) {
                    if (HttpDnsLog.logEnabled) {
                        String msg = StringDecoder2.decode(new byte[]{}, 154) + key
                                + StringDecoder2.decode(new byte[]{}, 120) + type;
                        HttpDnsLog.warn(StringDecoder.decode(new byte[]{}, 96), msg, e);
                    }
                    int def = 0;
                    if (defaultValue instanceof Long) {
                        def = ((Long) defaultValue).intValue();
                    } else if (defaultValue instanceof Integer) {
                        def = ((Integer) defaultValue).intValue();
                    }
                    value = preference.getInt(key, def);
                }
                break;
            case TYPE_float:
                value = preference.getFloat(key, (Float) defaultValue);
                break;
            case TYPE_StringSet:
                value = preference.getStringSet(key, (Set<String>) defaultValue);
                break;
            case TYPE_String:
                value = preference.getString(key, (String) defaultValue);
                break;
            case TYPE_short:
                // Shorts are stored as ints (see writeValue) and cast back, so only the low 16
                // bits survive.
                value = (short) preference.getInt(key, (Short) defaultValue);
                break;
            default:
                break;
        }
        return value;
    }

    private void setFieldValue(Field field, Object value) {
        try {
            field.setAccessible(true);
            field.set(this, value);
        } catch (Throwable t) {
            //ignore
        }
    }

    /**
     * Lists each entry's field name, the key in the full form, and the field's current value read
     * by reflection; order follows the HashMap, not declaration order, and no entries appear
     * before readAll.
     */
    private String toStringInner(boolean isSimple) {
        StringBuilder s = new StringBuilder(StringDecoder2.decode(new byte[]{}, 217));
        if (keyValues != null) {
            for (Entry<String, FieldEntry> entry : keyValues.entrySet()) {
                String key = entry.getKey();
                FieldEntry fieldEntry = entry.getValue();
                s.append(fieldEntry.field.getName());
                if (!isSimple) {
                    s.append(StringDecoder.decode(new byte[]{}, 31));
                    s.append(key);
                }
                s.append(StringDecoder.decode(new byte[]{}, 94));
                Object value = getFieldValue(fieldEntry.field);
                if (value instanceof Set<?>) {
                    s.append(value.toString());
                } else {
                    s.append(value);
                }
                s.append(StringDecoder.decode(new byte[]{}, 53));
            }
        }
        s.append(StringDecoder.decode(new byte[]{}, 100));
        if (!isSimple) {
            s.append(StringDecoder2.decode(new byte[]{}, 194));
            s.append(fileName);
            s.append(StringDecoder.decode(new byte[]{}, 14));
        }
        return s.toString();
    }

    /**
     * Returns null when readAll never ran; otherwise one editor holding every selected field,
     * uncommitted.
     */
    private Editor buildEditor(int group) {
        if (keyValues != null) {
            Editor editor = preference.edit();
            Entry<String, FieldEntry> entry;
            String key;
            FieldEntry fieldEntry;
            Object fieldValue;
            String encryptedValue;
            String errorMessage;
            for (Iterator<Entry<String, FieldEntry>> iterator = keyValues.entrySet().iterator(); iterator.hasNext(); ) {
                entry = iterator.next();
                key = entry.getKey();
                fieldEntry = entry.getValue();
                // Fields outside the requested group are left untouched in the file.
                if (group != GROUP_ALL && fieldEntry.group != group) {
                    continue;
                }
                fieldValue = getFieldValue(fieldEntry.field);
                // 加密组的字符串先加密再写入
                if (fieldValue != null && fieldEntry.group == GROUP_ENCRYPT && fieldEntry.type == TYPE_String) {
                    // An empty encrypted string is skipped, so the value already stored stays.
                    if (TextUtils.isEmpty((String) fieldValue)) {
                        continue;
                    }
                    try {
                        encryptedValue = AesCipher.encrypt((String) fieldValue, StringDecoder.decode(new byte[]{}, 56),
                                StringDecoder2.decode(new byte[]{}, 112));
                        writeValue(editor, key, fieldEntry.type, encryptedValue);
                    } catch (Exception e) {
                        if (HttpDnsLog.logEnabled) {
                            errorMessage = StringDecoder2.decode(new byte[]{}, 165) + fieldEntry.field.getName();
                            HttpDnsLog.error(StringDecoder.decode(new byte[]{}, 202), errorMessage, e);
                        }
                    }
                    continue;
                }
                writeValue(editor, key, fieldEntry.type, fieldValue);
            }
            return editor;
        } else {
            return null;
        }
    }

    /**
     * Types match readValue, including shorts written through putInt; unknown types write nothing.
     */
    private void writeValue(Editor editor, String key, int type, Object value) {
        switch (type) {
            case TYPE_boolean:
                editor.putBoolean(key, (Boolean) value);
                break;
            case TYPE_int:
                editor.putInt(key, (Integer) value);
                break;
            case TYPE_long:
                editor.putLong(key, (Long) value);
                break;
            case TYPE_float:
                editor.putFloat(key, (Float) value);
                break;
            case TYPE_StringSet:
                editor.putStringSet(key, (Set<String>) value);
                break;
            case TYPE_String:
                editor.putString(key, (String) value);
                break;
            case TYPE_short:
                editor.putInt(key, (Short) value);
                break;
            default:
                break;
        }
    }

    /**
     * 将属性写入文件，可能为异步。
     */
    public void apply() {
        // Editor.apply updates the in-memory preferences at once and writes to disk in the
        // background.
        apply(GROUP_ALL);
    }

    /**
     * 将属性写入文件，同步方法，文件不存在则新建。
     *
     * @return true为写入成功。
     */
    public boolean commit() {
        return commit(GROUP_ALL);
    }

    /**
     * 读取SharedPreference缓存到当前类中。
     *
     * @return 当前实例对象。
     */
    public PreferenceConfig readAll() {
        return readAll(false);
    }

    /**
     * 返回Config的简单描述字符串。
     *
     * @return Config简单描述字符串，只包含参数值。
     */
    public String toSimpleString() {
        return toStringInner(true);
    }

    @Override
    public String toString() {
        return toStringInner(false);
    }

    /**
     * 将属性写入文件，可能为异步
     *
     * @param groups {@link #GROUP_ENCRYPT}等
     */
    public void apply(int groups) {
        synchronized (lock) {
            // The editor is built under the lock so it snapshots field values without a concurrent
            // readAll overwriting them.
            Editor editor = buildEditor(groups);
            if (editor != null) {
                editor.apply();
            }
        }
    }

    /**
     * 将属性写入文件，从注解中选择指定组写入，同步方法，文件不存在则新建。
     *
     * @param groups {@link PreferenceConfig#GROUP_ENCRYPT}
     *
     * @return true为写入成功
     */
    public boolean commit(int groups) {
        synchronized (lock) {
            Editor editor = buildEditor(groups);
            if (editor != null) {
                return editor.commit();
            }
        }
        // False also covers the case where readAll never built keyValues.
        return false;
    }

    /**
     * 读取SharedPreference缓存到当前类中。
     *
     * @param isSimple 为true时先以各字段当前值作为默认值。
     *
     * @return 当前实例对象。
     */
    public PreferenceConfig readAll(boolean isSimple) {
        // isSimple takes effect only on the first call: a field changed before that first
        // readAll(true) has its new value used as the fallback instead of its initializer value.
        String key;
        FieldEntry fieldEntry;
        synchronized (lock) {
            if (keyValues == null) {
                keyValues = initKeyParams();
            }
            if (!fetchDefaultValue) {
                Entry<String, FieldEntry> entry;
                Iterator<Entry<String, FieldEntry>> iterator = keyValues.entrySet().iterator();
                Object defaultValue;
                Object newValue;

                while (iterator.hasNext()) {
                    entry = iterator.next();
                    key = entry.getKey();
                    fieldEntry = entry.getValue();
                    if (isSimple) {
                        fieldEntry.value = getFieldValue(fieldEntry.field);
                    }
                    defaultValue = readValue(key, fieldEntry.type, fieldEntry.value);
                    // The reference check means the key was found, since getString hands back the
                    // very default object when the key is absent; only then is the stored text
                    // decrypted.
                    if (defaultValue != null && defaultValue != fieldEntry.value && fieldEntry.group == GROUP_ENCRYPT
                            && fieldEntry.type == TYPE_String) {
                        try {
                            newValue = AesCipher.decrypt((String) defaultValue, StringDecoder.decode(new byte[]{}, 112),
                                    StringDecoder.decode(new byte[]{}, 66));
                            setFieldValue(fieldEntry.field, newValue);
                        } catch (Exception e) {
                            if (HttpDnsLog.logEnabled) {
                                String tag = StringDecoder2.decode(new byte[]{}, 12);
                                HttpDnsLog.error(tag, StringDecoder.decode(new byte[]{}, 133)
                                        + fieldEntry.field.getName(), e);
                            }
                        }
                    } else {
                        // Covers plain fields and missing encrypted keys; assignment errors are
                        // swallowed by setFieldValue.
                        setFieldValue(fieldEntry.field, defaultValue);
                    }
                }
                // Marks the read done; keyValues stays cached for later writes and toString.
                fetchDefaultValue = true;
            }
            return this;
        }
    }

    /**
     * Runtime retention is required because resolveEntryName reads it by reflection.
     */
    @Target(ElementType.TYPE)
    @Retention(RetentionPolicy.RUNTIME)
    public @interface PrefName {
        String value() default "";
    }

    /**
     * 需持久化存储的配置域的注解。
     */
    @Target(ElementType.FIELD)
    @Retention(RetentionPolicy.RUNTIME)
    public @interface PrefField {
        /**
         * 键名，为空时该域不持久化。
         *
         * @return 键名
         */
        String value() default "";

        /**
         * GROUP_ENCRYPT here turns on encryption for String fields; apply and commit with a group
         * write only matching fields.
         */
        int group() default GROUP_PRIORITY;
    }

    /**
     * value holds the fallback used on reads; it is mutable so readAll(true) can refresh it from
     * the field.
     */
    public static class FieldEntry {
        /**
         * 组
         */
        private final int group;
        /**
         * 字段句柄
         */
        private final Field field;
        /**
         * 存储类型
         */
        private final int type;
        /**
         * 值
         */
        private Object value;

        private FieldEntry(int group, Field field, int type, Object value) {
            this.group = group;
            this.field = field;
            this.type = type;
            this.value = value;
        }
    }
}
