/*
 * Sends analytics calls to a list of AnalyticsApi plugins whose class names are read from XML
 * asset entries, and copies many events to AnalyticsFacade when that class can be reached.
 * applicationAttachBaseContext has to run first, because it fills the plugin list; any call made
 * before it loops over an empty list. Most public methods just loop over the plugins in load
 * order. The event overloads and the level methods also pass a name and a map to reportBehavior.
 * For some names, the one-argument event first builds a timing map and hands it to the map
 * overload.
 */
package com.talmetec.hub;

import app.core.msg.base.Singleton;
import app.cache.util.MmkvStore;
import app.cache.util.AssetLoader;
import app.cache.util.UsageTimer;
import analytics.session.AnalyticsFacade;
import analytics.bridge.AnalyticsApi;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.device.info.DeviceInfoHelper;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

import app.core.facade.TextFacade;
import app.sdk.crypto.StringDecoder;
import app.sdk.text.codec.crypto.AltStringDecoder;

/**
 * Instance state here, the plugin list and both flags, is shared by every caller that goes through
 * getInstance.
 */
public class AnalyticsManager extends Singleton {

    /**
     * Asks Singleton for the instance tied to this class object and casts it back to this type.
     */
    public static AnalyticsManager getInstance() {
        return (AnalyticsManager) Singleton.getInstance(AnalyticsManager.class);
    }

    /**
     * Filled by loadPlugins in the order class names first appear; names are deduplicated before
     * loading, so each listed class gets one instance per load.
     */
    private final List<AnalyticsApi> plugins = new ArrayList<>();

    // -1: not checked yet, 0: AnalyticsFacade unavailable, 1: available
    private int analyticsState = -1;

    /**
     * The facade is probed only on the first call. The state is set to 0 before the probe, so any
     * Throwable, a missing class for example, leaves it at 0 and later calls skip the facade
     * without trying again. parameter may be null, as several callers pass it.
     */
    public void reportBehavior(String name, HashMap<String, String> parameter) {
        if (analyticsState == -1) {
            analyticsState = 0;
            try {
                AnalyticsFacade.getInstance();
                analyticsState = 1;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        if (analyticsState == 1) {
            AnalyticsFacade.getInstance().keyBehaviorEvent(name, parameter);
        }
    }

    /**
     * Only forwards to plugins; if called before applicationAttachBaseContext, it reaches none.
     */
    public void setFirstLaunchEvent(Context context, List<String> eventNames) {
        for (AnalyticsApi p : plugins) {
            p.setFirstLaunchEvent(context, eventNames);
        }
    }

    /**
     * Parses each asset entry as an XML document, takes the text of the first element with a given
     * tag, and collects the distinct values as class names. An IOException, parser configuration
     * error or SAX error stops the scan, but names gathered before it are still loaded below.
     */
    private void loadPlugins(Context context) {

        final List<String> spdkxml;
        List<String> pdks = new ArrayList<>();
        try {
            spdkxml = AssetLoader.loadEntries(context, TextFacade.getFacade().lookup(StringDecoder.decodeString(new byte[]{}, 87)));
            if (spdkxml != null && spdkxml.size() != 0) {
                for (String f : spdkxml) {

                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    try {
                        // External entities are turned off where the parser supports it, and
                        // entity expansion is disabled below, so the parser does not pull in
                        // outside content.
                        factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                        factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    } catch (ParserConfigurationException ignored) {
                        // the platform parser may not support these features
                    }
                    factory.setExpandEntityReferences(false);
                    // getBytes uses the platform default charset, so each entry must be a whole
                    // XML document in an encoding compatible with it.
                    final Document doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(f.getBytes()));
                    final Element element = doc.getDocumentElement();

                    if (element != null) {

                        final Element class_id = (Element) element.getElementsByTagName(StringDecoder.decodeString(new byte[]{}, 164)).item(0);
                        // getElementsByTagName searches all descendants and only item(0) is used;
                        // a document without the tag gives null and adds nothing.
                        if (class_id != null && !pdks.contains(class_id.getTextContent())) {
                            pdks.add(class_id.getTextContent());
                        }
                    }
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        }

        for (String pdk : pdks) {
            loadPlugin(pdk, context);
        }
    }

    /**
     * Loads the class by name through this class's loader and keeps a new instance only if it
     * implements AnalyticsApi. A missing class, a class without a usable no-arg constructor or any
     * other Exception is swallowed, so one bad name does not stop the others.
     */
    private void loadPlugin(String spdk, Context context) {
        if (spdk == null) {
            return;
        }
        ClassLoader classloader = this.getClass().getClassLoader();
        try {
            Class<?> pClass = null;
            Class<AnalyticsApi> paClass = AnalyticsApi.class;
            pClass = classloader.loadClass(spdk);
            if (paClass.isAssignableFrom(pClass)) {
                AnalyticsApi pluginInstance = (AnalyticsApi) pClass.newInstance();
                plugins.add(pluginInstance);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Plugins are loaded from app before any are notified; baseContext is not used.
     */
    public void applicationAttachBaseContext(Application app, Context baseContext) {
        loadPlugins(app);
        for (AnalyticsApi p : plugins) {
            p.applicationAttachBaseContext(app);
        }
    }

    public void applicationOnCreate(Application app) {
        for (AnalyticsApi p : plugins) {
            p.applicationOnCreate(app);
        }
    }

    private boolean initialized = false;

    /**
     * The initialized guard makes the plugins' init and the launch events run once per instance. A
     * stored int read as 0, the default when unset, marks a first run: 1 is written under a key
     * and an extra event is sent before the event that goes out on every init.
     */
    public void init(Context context) {
        if (initialized) {
            return;
        }
        initialized = true;
        for (AnalyticsApi p : plugins) {
            p.init(context);
        }
        int n = MmkvStore.getInt(AltStringDecoder.decodeString(new byte[]{}, 212), 0);
        if (n == 0) {
            MmkvStore.putInt(AltStringDecoder.decodeString(new byte[]{}, 72), 1);
            event(context, StringDecoder.decodeString(new byte[]{}, 35));
        }
        event(context, AltStringDecoder.decodeString(new byte[]{}, 100));
    }

    /**
     * Lifecycle callbacks are passed through without catching, so an exception from one plugin
     * reaches the caller and the plugins after it are skipped.
     */
    public void activityOnPause(Activity activity) {
        for (AnalyticsApi p : plugins) {
            p.onPause(activity);
        }
    }

    public void activityOnDestroy(Activity activity) {
        for (AnalyticsApi p : plugins) {
            p.onDestroy(activity);
        }
    }

    public void activityOnCreate(Activity activity) {
        for (AnalyticsApi p : plugins) {
            p.onCreate(activity);
        }
    }

    public void activityOnResume(Activity activity) {
        for (AnalyticsApi p : plugins) {
            p.onResume(activity);
        }
    }

    public void activityOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (AnalyticsApi p : plugins) {
            p.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void onPageStart(String pageName) {
        for (AnalyticsApi p : plugins) {
            p.onPageStart(pageName);
        }
    }

    public void onPageEnd(String pageName) {
        for (AnalyticsApi p : plugins) {
            p.onPageEnd(pageName);
        }
    }

    /**
     * Names with a certain prefix go to the map overload with timing fields from UsageTimer, and
     * the return keeps them off the plain path. Other names go to each plugin's name-only event,
     * then to reportBehavior with a null map.
     */
    public void event(Context context, String eventName) {
        if (!TextUtils.isEmpty(eventName) && eventName.startsWith(StringDecoder.decodeString(new byte[]{}, 30))) {
            HashMap<String, String> pam = new HashMap<>();

            int seconds = UsageTimer.getSharedInstance().getSecondsSinceStart();
            // Example: 55 seconds puts 40 under one key plus a fixed key/value pair, while 12
            // seconds puts 12 under another key. In both cases the raw count also goes under a
            // fourth key below.
            if (seconds > 40) {
                // values above 40 are reported as the cap of 40
                String secondsstr = "" + 40;
                pam.put(StringDecoder.decodeString(new byte[]{}, 214), secondsstr);
                pam.put(AltStringDecoder.decodeString(new byte[]{}, 223), AltStringDecoder.decodeString(new byte[]{}, 17));
            } else {
                pam.put(AltStringDecoder.decodeString(new byte[]{}, 159), seconds + "");
            }
            String secondsstr = seconds + "";
            pam.put(AltStringDecoder.decodeString(new byte[]{}, 88), secondsstr);
            event(context, eventName, pam);
            return;
        }
        for (AnalyticsApi p : plugins) {
            p.event(context, eventName);
        }

        reportBehavior(eventName, null);
    }

    /**
     * Values become strings through String.valueOf, and null values stay null. Each plugin and
     * reportBehavior gets its own copy, so changes made by one receiver don't reach another. A
     * null pam throws at entrySet and, like any Throwable here, is only printed.
     */
    public void event(Context context, String eventName, HashMap<String, ?> pam) {
        try {
            HashMap<String, String> cpr = new HashMap<>();
            for (Map.Entry<String, ?> entry : pam.entrySet()) {
                cpr.put(entry.getKey(), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
            }

            for (AnalyticsApi p : plugins) {
                p.event(context, eventName, new HashMap<>(cpr));
            }
            reportBehavior(eventName, new HashMap<>(cpr));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * A null label falls back to the name-only overload. Otherwise reportBehavior gets a one-entry
     * map keyed by the event name itself, with the label as its value.
     */
    public void event(Context context, String eventName, String label) {
        if (label == null) {
            event(context, eventName);
            return;
        }
        for (AnalyticsApi p : plugins) {
            p.event(context, eventName, label);
        }
        HashMap<String, String> pam = new HashMap<>(1);
        pam.put(eventName, label);

        reportBehavior(eventName, pam);
    }

    /**
     * Adds four DeviceInfoHelper readings to the caller's map: Wi-Fi SSID, music volume, battery
     * level while charging and battery level. The map is changed in place and the same map goes to
     * every plugin; a null map is replaced by a new one first.
     */
    public void limitedEvent(Context context, String eventName, HashMap<String, String> parameters) {
        if (parameters == null) {
            parameters = new HashMap<>();
        }
        String ssid = DeviceInfoHelper.getWifiSsid();
        parameters.put(StringDecoder.decodeString(new byte[]{}, 33), ssid);
        String ml = DeviceInfoHelper.getMusicVolume() + "";
        parameters.put(StringDecoder.decodeString(new byte[]{}, 242), ml);
        String mediam = DeviceInfoHelper.getBatteryLevelIfCharging() + "";
        parameters.put(AltStringDecoder.decodeString(new byte[]{}, 241), mediam);
        String mediample = DeviceInfoHelper.getBatteryLevel() + "";
        parameters.put(AltStringDecoder.decodeString(new byte[]{}, 29), mediample);
        for (AnalyticsApi p : plugins) {
            p.event(context, eventName, parameters);
        }
    }

    public void eventValue(Context context, String eventName, HashMap<String, String> pam, int value) {
        for (AnalyticsApi p : plugins) {
            p.eventValue(context, eventName, pam, value);
        }
    }

    /**
     * Plugins are told first, then reportBehavior gets a prefix joined to the level; string
     * concatenation turns a null level into the text "null".
     */
    public void startLevel(String level) {
        for (AnalyticsApi p : plugins) {
            p.startLevel(level);
        }
        reportBehavior(StringDecoder.decodeString(new byte[]{}, 45) + level, null);
    }

    public void finishLevel(String level, String key) {
        for (AnalyticsApi p : plugins) {
            p.finishLevel(level, key);
        }
        reportBehavior(AltStringDecoder.decodeString(new byte[]{}, 152) + level, null);
    }

    public void failLevel(String level, String key) {
        for (AnalyticsApi p : plugins) {
            p.failLevel(level, key);
        }
        reportBehavior(StringDecoder.decodeString(new byte[]{}, 35) + level, null);
    }

    /**
     * The int level is appended as decimal text after the prefix, e.g. 7 becomes the prefix
     * followed by "7".
     */
    public void setPlayerLevel(int level) {
        for (AnalyticsApi p : plugins) {
            p.setPlayerLevel(level);
        }
        reportBehavior(AltStringDecoder.decodeString(new byte[]{}, 253) + level, null);
    }

    /**
     * Unlike most forwarders here, this catches a Throwable from a plugin and prints it, which
     * also skips every plugin after the failing one.
     */
    public void realTimeUpload(String eventName, HashMap<String, Object> properties) {
        try {
            for (AnalyticsApi p : plugins) {
                p.realTimeUpload(eventName, properties);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Same catch as realTimeUpload: the first plugin that throws ends the loop.
     */
    public void crashUpload(String eventName, HashMap<String, Object> properties) {
        try {
            for (AnalyticsApi p : plugins) {
                p.crashUpload(eventName, properties);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Payments go only to plugins; reportBehavior is not called.
     */
    public void pay(double cash, String paymentType, int coin, double item, int count) {
        for (AnalyticsApi p : plugins) {
            p.pay(cash, paymentType, coin, item, count);
        }
    }

    public void pay(double cash, double item, int count) {
        for (AnalyticsApi p : plugins) {
            p.pay(cash, item, count);
        }
    }

    public void bonus(double coin, int count) {
        for (AnalyticsApi p : plugins) {
            p.bonus(coin, count);
        }
    }

    public void bonus(String trigger, int coin, double item, int count) {
        for (AnalyticsApi p : plugins) {
            p.bonus(trigger, coin, item, count);
        }
    }

    public void trackCustomParameter(String parameterKey) {
        for (AnalyticsApi p : plugins) {
            p.trackCustomParameter(parameterKey);
        }
    }

    public void trackCommonParameter(Map<String, Object> parameter) {
        for (AnalyticsApi p : plugins) {
            p.trackCommonParameter(parameter);
        }
    }

    public void profileSignIn(String provider) {
        for (AnalyticsApi p : plugins) {
            p.profileSignIn(provider);
        }
    }

    public void setAccountId(String uniqueId) {
        for (AnalyticsApi p : plugins) {
            p.setAccountId(uniqueId);
        }
    }

    public void profileSignIn(String provider, String userId) {
        for (AnalyticsApi p : plugins) {
            p.profileSignIn(provider, userId);
        }
    }

    public void profileSignOff() {
        for (AnalyticsApi p : plugins) {
            p.profileSignOff();
        }
    }

    public void buy(String item, int number, double price) {
        for (AnalyticsApi p : plugins) {
            p.buy(item, number, price);
        }
    }

    public void use(String item, int number, double price) {
        for (AnalyticsApi p : plugins) {
            p.use(item, number, price);
        }
    }

    /**
     * Nothing keeps the GL10 here, so only the plugins loaded before this call receive it.
     */
    public void setOpenGLContext(GL10 gl) {
        for (AnalyticsApi p : plugins) {
            p.setOpenGLContext(gl);
        }
    }
}
