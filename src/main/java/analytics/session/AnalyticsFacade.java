/*
 * Routes application and activity lifecycle callbacks, events and payments to analytics agents
 * loaded by reflection, and to the AnalyticsManager and EventFacade singletons. When the
 * application is created, it parses the XML entries returned by AssetLoader into two static lists
 * of class names. The create list is loaded at once; the init list loads only when init() runs, so
 * applicationOnCreate must come before init. Agents whose own init succeeds are kept in plugins,
 * and every later callback loops over that list in order.
 */
package analytics.session;

import app.cache.util.AppLogger;
import app.cache.util.AssetLoader;
import app.cache.util.MmkvStore;
import app.core.facade.TextFacade;
import app.core.msg.base.Singleton;
import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.bootstrap.Bootstrap;
import com.config.ConfigStore;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class AnalyticsFacade extends Singleton {
    /**
     * Fallback that getActiveFlag returns when reading the configured or stored value throws; it
     * starts at 0 and changes only through setActiveFlag.
     */
    private int activeFlag = 0;
    /**
     * Static, so it is shared across instances; each loadModuleConfig call clears and refills both
     * lists, and each holds a class name at most once.
     */
    private static final List<String> initModules = new ArrayList();
    private static final List<String> createModules = new ArrayList();
    /**
     * Holds only agents whose init returned true, in the order their class names were loaded;
     * every forwarding method iterates it in that order.
     */
    private final List<AnalyticsAgent> plugins = new ArrayList();
    /**
     * Lets the body of init run only once, however often init is called.
     */
    private boolean initialized = false;
    /**
     * Null until applicationAttachBaseContext or applicationOnCreate runs; while it is null,
     * loadModuleConfig collects nothing and agents receive null.
     */
    private Application application = null;

    public static AnalyticsFacade getInstance() {
        return (AnalyticsFacade) Singleton.getInstance(AnalyticsFacade.class);
    }

    /**
     * Loads whatever initModules holds at call time; if loadModuleConfig has not filled it yet,
     * nothing is loaded.
     */
    private void loadInitModules() {
        for (String className : initModules) {
            loadPlugin(className);
        }
    }

    // Reads the XML module entries and collects the class names of the modules to load.
    private void loadModuleConfig() {
        // Cleared first so a repeated call replaces the lists instead of appending; with no
        // application, both stay empty.
        initModules.clear();
        createModules.clear();
        if (this.application == null) {
            return;
        }
        try {
            String entriesDir = TextFacade.getFacade().lookup(StringDecoder2.decodeString(new byte[0], 209));
            String tag = StringDecoder2.decodeString(new byte[0], 139);
            AppLogger.logDebugTag(tag, StringDecoder.decode(new byte[0], 253) + entriesDir);
            List<String> entries = AssetLoader.loadEntries(this.application, entriesDir);
            String messageTag = StringDecoder2.decodeString(new byte[0], 219);
            AppLogger.logDebugMessage(messageTag, StringDecoder2.decodeString(new byte[0], 174) + entries.size());
            // Each entry is a whole XML document held in a string, parsed from its bytes in the
            // platform default charset by a fresh factory that does not expand entity references.
            for (int i = 0; i < entries.size(); i++) {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                factory.setExpandEntityReferences(false);
                Element documentElement = factory.newDocumentBuilder().parse(new ByteArrayInputStream(entries.get(i).getBytes())).getDocumentElement();
                if (documentElement != null) {
                    // Only the first element with this decoded tag name counts; its text is a
                    // class name, added only if absent, so duplicates across entries collapse to
                    // one. The second tag below fills createModules the same way.
                    Node initNode = documentElement.getElementsByTagName(StringDecoder2.decodeString(new byte[0], 238)).item(0);
                    if (initNode != null) {
                        Element initElement = (Element) initNode;
                        if (!initModules.contains(initElement.getTextContent())) {
                            initModules.add(initElement.getTextContent());
                        }
                    }
                    Node createNode = documentElement.getElementsByTagName(StringDecoder2.decodeString(new byte[0], 103)).item(0);
                    if (createNode != null) {
                        Element createElement = (Element) createNode;
                        if (!createModules.contains(createElement.getTextContent())) {
                            createModules.add(createElement.getTextContent());
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A failure in any entry ends the loop, keeping the names already collected from
            // earlier entries.
            e.printStackTrace();
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * Instantiates the named class through its no-argument constructor and calls its init with the
     * stored application. An AnalyticsAgent is kept only if its init returns true, but true is
     * returned either way; an AppInitializer is initialized and not kept. Any other type, a null
     * name or any exception gives false.
     */
    private boolean loadPlugin(String className) {
        if (className == null) {
            return false;
        }
        AppLogger.logDebug(StringDecoder2.decodeString(new byte[0], 51), className);
        try {
            Class<AnalyticsAgent> agentClass = AnalyticsAgent.class;
            Class<?> pluginClass = Class.forName(className);
            if (agentClass.isAssignableFrom(pluginClass)) {
                AnalyticsAgent analyticsAgent = (AnalyticsAgent) pluginClass.newInstance();
                if (analyticsAgent.init(this.application)) {
                    this.plugins.add(analyticsAgent);
                }
                return true;
            } else if (AppInitializer.class.isAssignableFrom(pluginClass)) {
                ((AppInitializer) pluginClass.newInstance()).init(this.application);
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void activityOnActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        for (AnalyticsAgent analyticsAgent : this.plugins) {
            analyticsAgent.onActivityResult(activity, requestCode, resultCode, intent);
        }
    }

    /**
     * Agents run first, then the log and pauseAll; nothing catches exceptions, so one failing
     * agent stops the rest and skips the manager call. The other lifecycle hooks follow the same
     * pattern.
     */
    public void activityOnCreate(Activity activity) {
        Iterator<AnalyticsAgent> it = this.plugins.iterator();
        while (it.hasNext()) {
            it.next().onCreate(activity);
        }
        AppLogger.logDebugTag(StringDecoder2.decodeString(new byte[0], 218), StringDecoder.decode(new byte[0], 51));
        AnalyticsManager.getManager().pauseAll();
    }

    public void activityOnDestroy(Activity activity) {
        Iterator<AnalyticsAgent> it = this.plugins.iterator();
        while (it.hasNext()) {
            it.next().onDestroy(activity);
        }
        AnalyticsManager.getManager().onPageEntered(activity);
    }

    public void activityOnPause(Activity activity) {
        for (AnalyticsAgent analyticsAgent : this.plugins) {
            analyticsAgent.onPause(activity);
        }
        AppLogger.logDebugTag(StringDecoder.decode(new byte[0], 24), StringDecoder2.decodeString(new byte[0], 9));
        AnalyticsManager.getManager().saveAll();
    }

    public void activityOnResume(Activity activity) {
        for (AnalyticsAgent analyticsAgent : this.plugins) {
            analyticsAgent.onResume(activity);
        }
        AppLogger.logDebugTag(StringDecoder.decode(new byte[0], 73), StringDecoder.decode(new byte[0], 5));
        AnalyticsManager.getManager().resumeAll();
    }

    /**
     * Only stores the application so that later calls can use it; the context argument is ignored.
     */
    public void applicationAttachBaseContext(Application application, Context context) {
        this.application = application;
        AppLogger.logDebugTag(StringDecoder2.decodeString(new byte[0], 112), StringDecoder2.decodeString(new byte[0], 112));
    }

    /**
     * Replaces the stored application, rebuilds both lists, then loads every create module right
     * away. The final log reports both list sizes.
     */
    public void applicationOnCreate(Application application) {
        this.application = application;
        loadModuleConfig();
        Iterator<String> it = createModules.iterator();
        while (it.hasNext()) {
            loadPlugin(it.next());
        }
        AppLogger.logDebugTag(StringDecoder.decode(new byte[0], 51), StringDecoder.decode(new byte[0], 227) + createModules.size() + StringDecoder.decode(new byte[0], 180) + initModules.size());
    }

    /**
     * Unlike the map overload, nothing is caught and only the agents see this event.
     */
    public void event(String eventId, String label) {
        for (AnalyticsAgent analyticsAgent : this.plugins) {
            analyticsAgent.event(getApplication(), eventId, label);
        }
    }

    /**
     * A non-empty config value wins: for "3" it is parsed, persisted and returned as 3. An empty
     * value falls back to the stored int, or 0 if absent. A throwable, such as parsing "abc",
     * returns the in-memory activeFlag.
     */
    public int getActiveFlag() {
        try {
            String configValue = ConfigStore.getConfigValue(StringDecoder2.decodeString(new byte[0], 253));
            if (!TextUtils.isEmpty(configValue)) {
                int flag = Integer.parseInt(configValue);
                AnalyticsManager.getManager().persistInt(flag);
                return flag;
            }
            return MmkvStore.getInt(StringDecoder.decode(new byte[0], 51), 0);
        } catch (Throwable th) {
            th.printStackTrace();
            AppLogger.logDebug(StringDecoder.decode(new byte[0], 212), StringDecoder2.decodeString(new byte[0], 59) + th);
            return this.activeFlag;
        }
    }

    public Application getApplication() {
        return this.application;
    }

    /**
     * The log is written on every call, before the guard. The flag is set before Bootstrap.start,
     * so a nested call returns early. Order: bootstrap, then init modules, then the manager.
     */
    public void init() {
        AppLogger.logDebugTag(StringDecoder.decode(new byte[0], 91), StringDecoder2.decodeString(new byte[0], 62));
        if (this.initialized) {
            return;
        }
        this.initialized = true;
        Bootstrap.start();
        loadInitModules();
        AnalyticsManager.getManager().init();
    }

    public boolean isQueryEventTrigger(String key) {
        return EventFacade.getInstance().getBooleanByKey(key);
    }

    public void pay(double d, double d2, int i) {
        for (AnalyticsAgent analyticsAgent : this.plugins) {
            analyticsAgent.pay(d, d2, i);
        }
    }

    public int queryAdTypeDisPlayCount(String key) {
        return EventFacade.getInstance().getCountByKey(key);
    }

    public int queryAdTypeDisPlayIgnoreAdOutsideCount(String key) {
        return EventFacade.getInstance().getIntByKey(key);
    }

    public long queryEventTriggerNewTime(String key) {
        return EventFacade.getInstance().getLongByKey(key);
    }

    public void registerMonitorEvent(ArrayList<String> reportEvents) {
        EventFacade.getInstance().setReportEvents(reportEvents);
    }

    /**
     * Persists the new value, but a later getActiveFlag still prefers a non-empty config value
     * over it.
     */
    public void setActiveFlag(int activeFlag) {
        this.activeFlag = activeFlag;
        AnalyticsManager.getManager().persistInt(this.activeFlag);
    }

    public void setAppointEventListener(EventFacade.EventCallback eventCallback) {
        EventFacade.getInstance().setListener(eventCallback);
    }

    /**
     * Null becomes an empty map. Each agent gets its own HashMap copy, so one agent's changes
     * reach neither the others nor the later steps. An exception from an agent stops the remaining
     * agents, but keyBehaviorEvent and dispatchEvent still run, sharing one copy.
     */
    public void event(String eventId, HashMap<String, String> params) {
        if (params == null) {
            params = new HashMap<>();
        }
        AppLogger.logDebugTag(StringDecoder2.decodeString(new byte[0], 108), StringDecoder.decode(new byte[0], 209) + eventId + StringDecoder.decode(new byte[0], 168) + params.toString());
        HashMap paramsCopy = new HashMap();
        try {
            if (params.size() > 0) {
                paramsCopy.putAll(params);
            }
            for (AnalyticsAgent analyticsAgent : this.plugins) {
                analyticsAgent.event(getApplication(), eventId, new HashMap(paramsCopy));
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        keyBehaviorEvent(eventId, paramsCopy);
        EventFacade.getInstance().dispatchEvent(eventId, paramsCopy);
    }

    public void keyBehaviorEvent(String eventId, HashMap<String, String> params) {
        if (params == null) {
            params = new HashMap<>();
        }
        // The null check above means the manager never receives a null map.
        AppLogger.logDebugTag(StringDecoder2.decodeString(new byte[0], 182), StringDecoder2.decodeString(new byte[0], 104) + eventId + StringDecoder.decode(new byte[0], 9) + params);
        AnalyticsManager.getManager().event(eventId, params);
    }

    public void pay(double d, String str, int i, double d2, int i2) {
        for (AnalyticsAgent analyticsAgent : this.plugins) {
            analyticsAgent.pay(d, str, i, d2, i2);
        }
    }
}
