/*
 * Reports HTTP DNS events to a separate reporting SDK that is reached only through reflection,
 * with all class names, method names and argument strings produced at runtime by StringDecoder and
 * StringDecoder2. init stores the Context. The first onEvent then configures and registers the SDK
 * once, under a lock. Every event is wrapped in a map, placed in a newly built object and handed
 * to a static report method. Failures are logged and never thrown to the caller.
 */
package com.vivo.httpdns.model;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.content.Context;
import android.util.Log;

import com.vivo.httpdns.BaseCollector;
import com.vivo.httpdns.log.HttpDnsLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class ReflectiveCollector extends BaseCollector {

    /**
     * Set only by init. While it is null, onEvent drops every event, and initSdk needs it for its
     * final static call.
     */
    private Context context;

    /**
     * Marks one-time SDK setup as done and also serves as the monitor for that setup, so no
     * separate lock object exists.
     */
    private final AtomicBoolean initialized = new AtomicBoolean(false);

    // 反射得到的构造方法与上报方法，首次使用时缓存
    private Constructor<?> constructor = null;

    /**
     * Looked up on the first event that reaches it, then reused, so the reflective lookup is not
     * repeated on every event.
     */
    private Method report = null;

    /**
     * 通过反射初始化上报sdk
     */
    private void initSdk() {
        try {
            // newInstance needs a public no-argument constructor; if it fails, the exception is
            // caught below and the rest of setup is skipped.
            Class<?> clazz = Class.forName(StringDecoder.decodeString(new byte[]{}, 229));
            Object instant = clazz.newInstance();

            // Each setter is looked up as a public method with one String parameter and invoked on
            // the same instance in this order. A missing setter throws NoSuchMethodException,
            // which ends initSdk at that point.
            Method method = clazz.getMethod(StringDecoder.decodeString(new byte[]{}, 24), String.class);
            method.setAccessible(true);
            method.invoke(instant, StringDecoder.decodeString(new byte[]{}, 69));

            Method method2 = clazz.getMethod(StringDecoder2.decodeString(new byte[]{}, 3), String.class);
            method2.setAccessible(true);
            method2.invoke(instant, StringDecoder.decodeString(new byte[]{}, 165));

            Method method3 = clazz.getMethod(StringDecoder.decodeString(new byte[]{}, 199), String.class);
            method3.setAccessible(true);
            method3.invoke(instant, StringDecoder2.decodeString(new byte[]{}, 222));

            Method method4 = clazz.getMethod(StringDecoder2.decodeString(new byte[]{}, 201), String.class);
            method4.setAccessible(true);
            method4.invoke(instant, StringDecoder2.decodeString(new byte[]{}, 141));

            // Both int setters receive 0.
            Method method6 = clazz.getMethod(StringDecoder.decodeString(new byte[]{}, 126), int.class);
            method6.setAccessible(true);
            method6.invoke(instant, 0);

            Method method7 = clazz.getMethod(StringDecoder2.decodeString(new byte[]{}, 40), int.class);
            method7.setAccessible(true);
            method7.invoke(instant, 0);

            // 该方法不存在时只记录日志，继续初始化
            try {
                // Unlike the setters above, this boolean setter is optional: if it is absent, the
                // error is logged and setup continues.
                Method method8 = clazz.getMethod(StringDecoder2.decodeString(new byte[]{}, 7), boolean.class);
                method8.setAccessible(true);
                method8.invoke(instant, false);

                if (HttpDnsLog.logEnabled) {
                    HttpDnsLog.info(StringDecoder.decodeString(new byte[]{}, 177), StringDecoder.decodeString(new byte[]{}, 150));
                }
            } catch (NoSuchMethodException e) {
                HttpDnsLog.error(StringDecoder.decodeString(new byte[]{}, 82), StringDecoder.decodeString(new byte[]{}, 59) + e.getMessage());
            }

            // The configured instance builds a result that is passed, with a string key, to a
            // static method whose second parameter has the type clazz3.
            Method method9 = clazz.getMethod(StringDecoder2.decodeString(new byte[]{}, 168));
            method9.setAccessible(true);
            Object result = method9.invoke(instant);
            Class<?> clazz2 = Class.forName(StringDecoder.decodeString(new byte[]{}, 125));
            Class<?> clazz3 = Class.forName(StringDecoder2.decodeString(new byte[]{}, 19));

            clazz2.getMethod(StringDecoder2.decodeString(new byte[]{}, 165), String.class, clazz3)
                    .invoke(null, StringDecoder.decodeString(new byte[]{}, 3), result);

            // This static call takes the stored Context and two strings. onEvent only reaches
            // initSdk after checking that context is non-null.
            Method method10 = clazz2.getMethod(StringDecoder2.decodeString(new byte[]{}, 24), Context.class, String.class, String.class);
            method10.invoke(null, context, StringDecoder2.decodeString(new byte[]{}, 9), StringDecoder2.decodeString(new byte[]{}, 39));

            if (HttpDnsLog.logEnabled) {
                HttpDnsLog.info(StringDecoder.decodeString(new byte[]{}, 120), StringDecoder.decodeString(new byte[]{}, 102));
            }
        } catch (ClassNotFoundException e) {
            HttpDnsLog.error(StringDecoder.decodeString(new byte[]{}, 106), StringDecoder2.decodeString(new byte[]{}, 173) + e.getMessage());
        } catch (NoSuchMethodException e) {
            HttpDnsLog.error(StringDecoder2.decodeString(new byte[]{}, 215), StringDecoder.decodeString(new byte[]{}, 89) + e.getMessage());
        } catch (InvocationTargetException e) {
            HttpDnsLog.error(StringDecoder.decodeString(new byte[]{}, 251), StringDecoder.decodeString(new byte[]{}, 114) + e.getMessage());
        } catch (IllegalAccessException e) {
            HttpDnsLog.error(StringDecoder2.decodeString(new byte[]{}, 181), StringDecoder.decodeString(new byte[]{}, 62) + e.getMessage());
        } catch (InstantiationException e) {
            HttpDnsLog.error(StringDecoder.decodeString(new byte[]{}, 5), StringDecoder.decodeString(new byte[]{}, 26) + e.getMessage());
        }
    }

    @Override
    public void init(Context context) {
        this.context = context;
    }

    @Override
    public void onEvent(String event) {
        // 未初始化时不上报
        if (context == null) {
            // An event that arrives before init is logged and lost, not queued.
            Log.i(StringDecoder.decodeString(new byte[]{}, 218), StringDecoder.decodeString(new byte[]{}, 129));
            return;
        }

        // 初始化
        if (!initialized.get()) {
            // Double-checked: the fast path reads the flag without locking, and the re-check
            // inside the lock makes concurrent first events run setup only once.
            synchronized (initialized) {
                if (!initialized.get()) {
                    initSdk();
                    try {
                        // An extra static call with one string argument. Any Throwable here is
                        // caught and logged only when logging is enabled.
                        Class<?> clazz11 = Class.forName(StringDecoder.decodeString(new byte[]{}, 212));
                        Method method112 = clazz11.getMethod(StringDecoder.decodeString(new byte[]{}, 116), String.class);
                        method112.invoke(null, StringDecoder.decodeString(new byte[]{}, 138));
                    } catch (Throwable t) {
                        if (HttpDnsLog.logEnabled) {
                            HttpDnsLog.error(StringDecoder2.decodeString(new byte[]{}, 58), StringDecoder2.decodeString(new byte[]{}, 14) + t);
                        }
                    }
                    // Set whatever the outcome of the two steps above.
                    initialized.set(true);
                }
            }
        }

        // A fresh map per event carries the event string under a single key.
        Map<String, String> values = new HashMap<String, String>();
        values.put(StringDecoder.decodeString(new byte[]{}, 43), event);

        try {
            // If Class.forName or getConstructor throws, the field stays null and the lookup is
            // tried again on the next event.
            if (constructor == null) {
                Class<?> clazz1 = Class.forName(StringDecoder.decodeString(new byte[]{}, 98));
                constructor = clazz1.getConstructor(String.class, String.class, String.class, Map.class);
            }
            // A new object is built for each event; its two middle arguments are empty strings.
            Object connector = constructor.newInstance(StringDecoder2.decodeString(new byte[]{}, 229), "", "", values);
            if (report == null) {
                Class<?> clazz2 = Class.forName(StringDecoder2.decodeString(new byte[]{}, 121));
                Class<?> clazz3 = Class.forName(StringDecoder.decodeString(new byte[]{}, 188));
                report = clazz2.getMethod(StringDecoder2.decodeString(new byte[]{}, 255), String.class, clazz3);
            }
            // The receiver is null because report is looked up as a static method.
            report.invoke(null, StringDecoder.decodeString(new byte[]{}, 114), connector);

            if (HttpDnsLog.logEnabled) {
                HttpDnsLog.info(StringDecoder2.decodeString(new byte[]{}, 224), StringDecoder2.decodeString(new byte[]{}, 242) + event);
            }
        } catch (Exception e) {
            if (HttpDnsLog.logEnabled) {
                HttpDnsLog.error(StringDecoder.decodeString(new byte[]{}, 210), StringDecoder2.decodeString(new byte[]{}, 106) + e);
            }
        }
    }
}
