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
    private int activeFlag = 0;
    private static final List<String> initModules = new ArrayList();
    private static final List<String> createModules = new ArrayList();
    private final List<AnalyticsAgent> plugins = new ArrayList();
    private boolean initialized = false;
    private Application application = null;

    public static AnalyticsFacade getInstance() {
        return (AnalyticsFacade) Singleton.getInstance(AnalyticsFacade.class);
    }

    private void loadInitModules() {
        for (String str : initModules) {
            loadPlugin(str);
        }
    }

    // Reads the XML module entries and collects the class names of the modules to load.
    private void loadModuleConfig() {
        initModules.clear();
        createModules.clear();
        if (this.application == null) {
            return;
        }
        try {
            String lookup = TextFacade.getFacade().lookup(StringDecoder2.decodeString(new byte[0], 209));
            String decodeString = StringDecoder2.decodeString(new byte[0], 139);
            AppLogger.logDebugTag(decodeString, StringDecoder.decode(new byte[0], 253) + lookup);
            List<String> loadEntries = AssetLoader.loadEntries(this.application, lookup);
            String decodeString2 = StringDecoder2.decodeString(new byte[0], 219);
            AppLogger.logDebugMessage(decodeString2, StringDecoder2.decodeString(new byte[0], 174) + loadEntries.size());
            for (int i = 0; i < loadEntries.size(); i++) {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                factory.setExpandEntityReferences(false);
                Element documentElement = factory.newDocumentBuilder().parse(new ByteArrayInputStream(loadEntries.get(i).getBytes())).getDocumentElement();
                if (documentElement != null) {
                    Node item = documentElement.getElementsByTagName(StringDecoder2.decodeString(new byte[0], 238)).item(0);
                    if (item != null) {
                        Element element = (Element) item;
                        if (!initModules.contains(element.getTextContent())) {
                            initModules.add(element.getTextContent());
                        }
                    }
                    Node item2 = documentElement.getElementsByTagName(StringDecoder2.decodeString(new byte[0], 103)).item(0);
                    if (item2 != null) {
                        Element element2 = (Element) item2;
                        if (!createModules.contains(element2.getTextContent())) {
                            createModules.add(element2.getTextContent());
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    private boolean loadPlugin(String str) {
        if (str == null) {
            return false;
        }
        AppLogger.logDebug(StringDecoder2.decodeString(new byte[0], 51), str);
        try {
            Class<AnalyticsAgent> cls = AnalyticsAgent.class;
            Class<?> cls2 = Class.forName(str);
            if (cls.isAssignableFrom(cls2)) {
                AnalyticsAgent analyticsAgent = (AnalyticsAgent) cls2.newInstance();
                if (analyticsAgent.init(this.application)) {
                    this.plugins.add(analyticsAgent);
                }
                return true;
            } else if (AppInitializer.class.isAssignableFrom(cls2)) {
                ((AppInitializer) cls2.newInstance()).init(this.application);
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void activityOnActivityResult(Activity activity, int i, int i2, Intent intent) {
        for (AnalyticsAgent analyticsAgent : this.plugins) {
            analyticsAgent.onActivityResult(activity, i, i2, intent);
        }
    }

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

    public void applicationAttachBaseContext(Application application, Context context) {
        this.application = application;
        AppLogger.logDebugTag(StringDecoder2.decodeString(new byte[0], 112), StringDecoder2.decodeString(new byte[0], 112));
    }

    public void applicationOnCreate(Application application) {
        this.application = application;
        loadModuleConfig();
        Iterator<String> it = createModules.iterator();
        while (it.hasNext()) {
            loadPlugin(it.next());
        }
        AppLogger.logDebugTag(StringDecoder.decode(new byte[0], 51), StringDecoder.decode(new byte[0], 227) + createModules.size() + StringDecoder.decode(new byte[0], 180) + initModules.size());
    }

    public void event(String str, String str2) {
        for (AnalyticsAgent analyticsAgent : this.plugins) {
            analyticsAgent.event(getApplication(), str, str2);
        }
    }

    public int getActiveFlag() {
        try {
            String configValue = ConfigStore.getConfigValue(StringDecoder2.decodeString(new byte[0], 253));
            if (!TextUtils.isEmpty(configValue)) {
                int parseInt = Integer.parseInt(configValue);
                AnalyticsManager.getManager().persistInt(parseInt);
                return parseInt;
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

    public boolean isQueryEventTrigger(String str) {
        return EventFacade.getInstance().getBooleanByKey(str);
    }

    public void pay(double d, double d2, int i) {
        for (AnalyticsAgent analyticsAgent : this.plugins) {
            analyticsAgent.pay(d, d2, i);
        }
    }

    public int queryAdTypeDisPlayCount(String str) {
        return EventFacade.getInstance().getCountByKey(str);
    }

    public int queryAdTypeDisPlayIgnoreAdOutsideCount(String str) {
        return EventFacade.getInstance().getIntByKey(str);
    }

    public long queryEventTriggerNewTime(String str) {
        return EventFacade.getInstance().getLongByKey(str);
    }

    public void registerMonitorEvent(ArrayList<String> arrayList) {
        EventFacade.getInstance().setReportEvents(arrayList);
    }

    public void setActiveFlag(int i) {
        this.activeFlag = i;
        AnalyticsManager.getManager().persistInt(this.activeFlag);
    }

    public void setAppointEventListener(EventFacade.EventCallback eventCallback) {
        EventFacade.getInstance().setListener(eventCallback);
    }

    public void event(String str, HashMap<String, String> hashMap) {
        if (hashMap == null) {
            hashMap = new HashMap<>();
        }
        AppLogger.logDebugTag(StringDecoder2.decodeString(new byte[0], 108), StringDecoder.decode(new byte[0], 209) + str + StringDecoder.decode(new byte[0], 168) + hashMap.toString());
        HashMap hashMap2 = new HashMap();
        try {
            if (hashMap.size() > 0) {
                hashMap2.putAll(hashMap);
            }
            for (AnalyticsAgent analyticsAgent : this.plugins) {
                analyticsAgent.event(getApplication(), str, new HashMap(hashMap2));
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        keyBehaviorEvent(str, hashMap2);
        EventFacade.getInstance().dispatchEvent(str, hashMap2);
    }

    public void keyBehaviorEvent(String str, HashMap<String, String> hashMap) {
        if (hashMap == null) {
            hashMap = new HashMap<>();
        }
        AppLogger.logDebugTag(StringDecoder2.decodeString(new byte[0], 182), StringDecoder2.decodeString(new byte[0], 104) + str + StringDecoder.decode(new byte[0], 9) + hashMap);
        AnalyticsManager.getManager().event(str, hashMap);
    }

    public void pay(double d, String str, int i, double d2, int i2) {
        for (AnalyticsAgent analyticsAgent : this.plugins) {
            analyticsAgent.pay(d, str, i, d2, i2);
        }
    }
}
