/*
 * Keeps one shared registry of social agents and forwards Activity lifecycle events and social
 * requests to them. It matches each request to an agent by the agent's reported type. init runs
 * once under a lock and is also triggered by activityOnCreate. It reads agent class names from XML
 * entries into configValues, creates each listed class by reflection, and picks a default type
 * from a bundled XML asset. An agent joins the list only when its own init invokes the Runnable it
 * was handed. Most requests are posted through ExecutorManager rather than run inline, and a
 * separate flow holds an app id string and hands it to listeners that registered before it was
 * set.
 */
package com.zaltaro.social.manager;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.text.codec.TextDecoder;
import app.analytics.AppSdk;
import app.core.facade.TextFacade;
import app.cache.util.AssetLoader;
import app.cache.util.AppLogger;
import app.task.executor.ExecutorManager;
import app.callback2.ResultInfo;
import app.callback2.ResultListener;
import app.callback.result.StringListener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.socialkit.agent.api.SocialAgent;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class SocialManager {

    /**
     * Filled only from the onInited Runnable in loadAgent, so an agent that never runs that
     * Runnable is invisible to getAgent and to every forwarding method; iterated directly by those
     * methods.
     */
    private List<SocialAgent> agents = new ArrayList<SocialAgent>();

    /**
     * Set to true before any loading starts, so a second init call returns at once even when the
     * first one loaded nothing.
     */
    private boolean inited = false;

    /**
     * Stays 0 until init runs; init then sets it to 1 and may change it to 2, 3 or 4 from the
     * asset value. getDefaultAgent looks up this value.
     */
    private int defaultAgentType = 0;

    /**
     * Volatile because setWxAppid writes it and registerWxConfigCallback reads it, possibly from
     * different threads; null or empty means no id is known yet.
     */
    private volatile String wxAppid;

    /**
     * Created lazily by registerWxConfigCallback, so it stays null until the first registration.
     * Copy-on-write lets notifyWxConfigCallbacks remove entries while iterating over its snapshot.
     */
    private CopyOnWriteArrayList<StringListener> wxConfigCallbacks;

    /**
     * Static and shared by every instance. It is cleared at the start of loadAgents (after the
     * context check) and then holds one class name per parsed config entry, which init consumes.
     */
    private static final List<String> configValues = new ArrayList<String>() {
    };

    private static SocialManager instance = null;

    /**
     * Creates the instance on first call and returns the same one afterwards; the query and
     * request methods below look agents up through this rather than through this object.
     */
    public static SocialManager getInstance() {
        if (instance == null) {
            instance = new SocialManager();
        }
        return instance;
    }

    /**
     * Hands the current wxAppid to each queued listener and then removes it, so each listener
     * fires at most once. Holding the class lock keeps two notifications from delivering to the
     * same listener. An absent or empty queue only logs.
     */
    private void notifyWxConfigCallbacks() {
        synchronized (SocialManager.class) {
            if (null != wxConfigCallbacks && wxConfigCallbacks.size() != 0) {
                for (StringListener item : wxConfigCallbacks) {
                    item.onResult(wxAppid);
                    wxConfigCallbacks.remove(item);
                }
            } else {
                AppLogger.logDebug(StringDecoder.decode(new byte[]{}, 143), TextDecoder.decode(new byte[]{}, 40));
            }
        }
    }

    /**
     * Returns the live list field itself, so the add in loadAgent's Runnable changes the manager's
     * own agent list.
     */
    public static List getAgents(SocialManager am) {
        return am.agents;
    }

    /**
     * Looks up a file name through TextFacade, loads its entries with AssetLoader, and parses each
     * entry string as its own XML document. From each, the text of the first element with one tag
     * name is taken as an agent class name. A null context returns before configValues is cleared,
     * leaving earlier names in place; an empty or null entry list logs and returns.
     */
    private void loadAgents(Context context) {
        AppLogger.logDebug(TextDecoder.decode(new byte[]{}, 16), TextDecoder.decode(new byte[]{}, 140));
        if (null == context) {
            return;
        }
        configValues.clear();
        List<String> strCfgList = null;
        try {
            String xmlFile = TextFacade.getFacade().lookup(TextDecoder.decode(new byte[]{}, 255));
            AppLogger.logDebug(StringDecoder.decode(new byte[]{}, 114), TextDecoder.decode(new byte[]{}, 141) + xmlFile);
            strCfgList = AssetLoader.loadEntries(context, xmlFile);
            AppLogger.logDebug(StringDecoder.decode(new byte[]{}, 52), StringDecoder.decode(new byte[]{}, 58) + strCfgList);
            if (null != strCfgList && strCfgList.size() != 0) {
                for (String itemStr : strCfgList) {
                    // getBytes uses the platform default charset. The try covers the whole loop,
                    // so a parse failure here ends processing of later entries, while names
                    // already added stay in configValues.
                    Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(itemStr.getBytes()));
                    Element root = doc.getDocumentElement();
                    if (null != root) {
                        AppLogger.logDebug(StringDecoder.decode(new byte[]{}, 165), TextDecoder.decode(new byte[]{}, 199));
                        // item(0) yields null when the tag is absent; the cast passes null
                        // through, and the check below skips that entry.
                        Node nd = ((Element) root.getElementsByTagName(StringDecoder.decode(new byte[]{}, 20)).item(0));
                        if (null != nd) {
                            String classNmae = nd.getTextContent();
                            configValues.add(classNmae);
                            AppLogger.logDebug(StringDecoder.decode(new byte[]{}, 146), TextDecoder.decode(new byte[]{}, 162) + classNmae);
                        }
                    }
                }
            } else {
                AppLogger.logDebug(StringDecoder.decode(new byte[]{}, 227), TextDecoder.decode(new byte[]{}, 8));
                return;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            AppLogger.logDebug(StringDecoder.decode(new byte[]{}, 26), StringDecoder.decode(new byte[]{}, 110));
            throw e;
        }
        AppLogger.logDebug(StringDecoder.decode(new byte[]{}, 47), StringDecoder.decode(new byte[]{}, 7));
    }

    /**
     * Loads the named class through this class's loader and instantiates it with its no-arg
     * constructor, but only if it implements SocialAgent; other classes are ignored.
     */
    private void loadAgent(String className) {
        AppLogger.logDebug(TextDecoder.decode(new byte[]{}, 148), TextDecoder.decode(new byte[]{}, 36) + className);
        if (className == null) {
            return;
        }
        Class base = SocialAgent.class;
        ClassLoader classLoader = this.getClass().getClassLoader();
        try {
            Class cls = classLoader.loadClass(className);
            if (base.isAssignableFrom(cls)) {
                final SocialAgent agent = (SocialAgent) cls.newInstance();
                // Registration is deferred to this callback, so the agent appears in the list only
                // when, and only if, its init calls run. That may happen during init or later on
                // another thread.
                final Runnable onInited = new Runnable() {
                    public void run() {
                        AppLogger.logDebug(StringDecoder.decode(new byte[]{}, 249), TextDecoder.decode(new byte[]{}, 225) + className);
                        getAgents(SocialManager.this).add(agent);
                    }
                };
                AppLogger.logDebug(TextDecoder.decode(new byte[]{}, 193), StringDecoder.decode(new byte[]{}, 58));
                // Any exception from loading, construction or agent init is swallowed, so a
                // missing or broken agent class simply leaves that type absent.
                agent.init(AppSdk.shared().getContext(), onInited);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Synchronized on this so concurrent callers cannot both pass the inited check. Steps run in
     * order: read class names, create agents from them, then choose the default type.
     */
    public void init() {
        synchronized (this) {
            if (inited) {
                return;
            }
            inited = true;
            loadAgents(AppSdk.shared().getContext());
            for (String className : configValues) {
                loadAgent(className);
            }
            // load default agent
            defaultAgentType = 1;
            // Type 1 is assigned first, so a missing asset, a missing tag or an unrecognised value
            // all leave the default at 1. For example, text matching the second compared string
            // gives 2, while any unmatched text keeps 1.
            try {
                InputStream is = AppSdk.shared().getContext().getAssets().open(TextDecoder.decode(new byte[]{}, 21));
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                DocumentBuilder db = dbf.newDocumentBuilder();
                Document doc = db.parse(is);
                Element element = doc.getDocumentElement();
                if (element != null) {
                    Node nd = ((Element) element.getElementsByTagName(StringDecoder.decode(new byte[]{}, 133)).item(0));
                    if (null != nd) {
                        String strValue = nd.getTextContent();
                        // Matching ignores case, so the asset value may use any capitalisation.
                        // The first matching branch wins.
                        if (strValue.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, 254))) {
                            defaultAgentType = 1;
                        } else if (strValue.equalsIgnoreCase(TextDecoder.decode(new byte[]{}, 12))) {
                            defaultAgentType = 2;
                        } else if (strValue.equalsIgnoreCase(TextDecoder.decode(new byte[]{}, 217))) {
                            defaultAgentType = 3;
                        } else if (strValue.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, 13))) {
                            defaultAgentType = 4;
                        }
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Each forwarding method calls every registered agent in list order. Before init, or when no
     * agent has registered, the list is empty and nothing happens.
     */
    public void activityOnResume(Activity activity) {
        for (SocialAgent a : agents) {
            a.onResume(activity);
        }
    }

    public void activityOnPause(Activity activity) {
        for (SocialAgent a : agents) {
            a.onPause(activity);
        }
    }

    public void activityOnCreate(Activity activity) {
        // init comes first so that agents whose init callback ran synchronously already receive
        // this onCreate; an agent that registers later misses it.
        init();
        for (SocialAgent a : agents) {
            a.onCreate(activity);
        }
    }

    public void activityonStart(Activity activity) {
        for (SocialAgent a : agents) {
            a.onStart(activity);
        }
    }

    public void activityOnStop(Activity activity) {
        for (SocialAgent a : agents) {
            a.onStop(activity);
        }
    }

    public void activityOnRestart(Activity activity) {
        for (SocialAgent a : agents) {
            a.onRestart(activity);
        }
    }

    public void activityOnDestroy(Activity activity) {
        for (SocialAgent a : agents) {
            a.onDestroy(activity);
        }
    }

    public void activityOnSaveInstanceState(Activity act, Bundle outState) {
        for (SocialAgent a : agents) {
            a.onSaveInstanceState(act, outState);
        }
    }

    public void activityOnNewIntent(Activity act, Intent intent) {
        for (SocialAgent a : agents) {
            a.onNewIntent(act, intent);
        }
    }

    /**
     * No filtering by requestCode happens here, so every agent receives every activity result.
     */
    public void activityOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (SocialAgent a : agents) {
            a.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void activityOnConfigurationChanged(Activity activity, Configuration newConfig) {
        for (SocialAgent a : agents) {
            a.onConfigurationChanged(activity, newConfig);
        }
    }

    /**
     * Linear scan that returns the first agent whose getType equals agentType, so with duplicate
     * types the earliest registered wins. Returns null when none matches, including before init.
     */
    public SocialAgent getAgent(int agentType) {
        for (SocialAgent a : agents) {
            if (a.getType() == agentType)
                return a;
        }
        return null;
    }

    /**
     * Before init the type is 0, and the list is empty anyway, so this returns null; after init it
     * looks up type 1 to 4.
     */
    public SocialAgent getDefaultAgent() {
        return getAgent(defaultAgentType);
    }

    /**
     * Returns false when no agent of that type is registered; otherwise the agent decides.
     */
    public boolean isSupportSocialAgent(int agentType) {
        SocialAgent agent = SocialManager.getInstance().getAgent(agentType);
        if (agent != null) {
            return agent.isSupport();
        }
        return false;
    }

    public boolean isLogined(int agentType) {
        SocialAgent agent = SocialManager.getInstance().getAgent(agentType);
        if (agent != null) {
            return agent.isLogined();
        }
        return false;
    }

    public boolean isInited(int agentType) {
        SocialAgent agent = SocialManager.getInstance().getAgent(agentType);
        if (agent != null) {
            return agent.isInited();
        }
        return false;
    }

    /**
     * The lookup happens when the posted task runs, not when login is called. If no agent matches,
     * nothing is reported back.
     */
    public void login(final int agentType) {
        ExecutorManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                SocialAgent agent = SocialManager.getInstance().getAgent(agentType);
                if (agent != null) {
                    agent.login(new ResultListener() {
                        @Override
                        public void onResult(ResultInfo result) {
                            HashMap<String, String> mp = new HashMap<String, String>();
                            result.setParams(mp);
                            throw null;
                        }
                    });
                }
            }
        });
    }

    /**
     * When no agent matches, the listener receives null instead of a ResultInfo, so callers must
     * handle a null result.
     */
    public void login(final int agentType, ResultListener listener) {
        ExecutorManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                SocialAgent agent = SocialManager.getInstance().getAgent(agentType);
                if (agent != null) {
                    agent.login(listener);
                } else {
                    listener.onResult(null);
                }
            }
        });
    }

    /**
     * loginType is passed to the agent unchanged; this class gives it no meaning.
     */
    public void login(final int agentType, final int loginType) {
        ExecutorManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                SocialAgent agent = SocialManager.getInstance().getAgent(agentType);
                if (agent != null) {
                    agent.login(loginType, new ResultListener() {
                        @Override
                        public void onResult(ResultInfo result) {
                            HashMap<String, String> mp = new HashMap<String, String>();
                            result.setParams(mp);
                            throw null;
                        }
                    });
                }
            }
        });
    }

    /**
     * Posted like login; does nothing when no agent matches.
     */
    public void logout(final int agentType) {
        ExecutorManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                SocialAgent agent = SocialManager.getInstance().getAgent(agentType);
                if (agent != null) {
                    agent.logout();
                }
            }
        });
    }

    /**
     * Runs on the caller's thread and passes the map unchanged; it is a no-op when no agent
     * matches.
     */
    public void setUserInfo(int agentType, HashMap<String, String> mp) {
        SocialAgent agent = SocialManager.getInstance().getAgent(agentType);
        if (agent != null) {
            agent.setUserInfo(mp);
        }
    }

    /**
     * Same null-result contract as login with a listener: a missing agent yields onResult(null).
     */
    public void updateUserInfo(final int agentType, final ResultListener listener) {
        ExecutorManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                SocialAgent agent = SocialManager.getInstance().getAgent(agentType);
                if (agent != null) {
                    agent.updateUserInfo(listener);
                } else {
                    listener.onResult(null);
                }
            }
        });
    }

    /**
     * A type of 0 selects the agent's one-argument updateUserInfo; any other value selects the
     * overload that also receives type.
     */
    public void updateUserInfo(final int agentType, final int type) {
        ExecutorManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                SocialAgent agent = SocialManager.getInstance().getAgent(agentType);
                if (agent != null) {
                    if (type == 0) {
                        agent.updateUserInfo(new ResultListener() {
                            @Override
                            public void onResult(ResultInfo result) {
                                HashMap<String, String> mp = new HashMap<String, String>();
                                result.setParams(mp);
                                throw null;
                            }
                        });
                    } else {
                        agent.updateUserInfo(new ResultListener() {
                            @Override
                            public void onResult(ResultInfo result) {
                                HashMap<String, String> mp = new HashMap<String, String>();
                                result.setParams(mp);
                                throw null;
                            }
                        }, type);
                    }
                }
            }
        });

    }

    /**
     * Runs on the caller's thread, unlike most requests here, and passes all prompt arguments to
     * the agent unchanged.
     */
    public void askPeopleForSomething(int permissionType, String[] permissions, String title, String content, int agentType) {
        SocialAgent agent = SocialManager.getInstance().getAgent(agentType);
        if (agent != null) {
            agent.askPeopleForSomething(permissionType, permissions, title, content, new ResultListener() {
                @Override
                public void onResult(ResultInfo result) {
                    HashMap<String, String> mp = new HashMap<String, String>();
                    result.setParams(mp);
                    throw null;
                }
            });
        }
    }

    /**
     * Returns null when no agent matches or the agent has no login result.
     */
    public HashMap<String, String> getLoginResult(int agentType) {
        SocialAgent agent = SocialManager.getInstance().getAgent(agentType);
        if (agent != null) {
            ResultInfo result = agent.getLoginResult();
            if (result != null) {
                HashMap<String, String> mp = new HashMap<String, String>();
                result.setParams(mp);
                throw null;
            }
        }
        return null;
    }

    /**
     * Returns null when no agent matches or the agent reports no user info.
     */
    public HashMap<String, String> getUserInfo(int agentType) {
        SocialAgent agent = SocialManager.getInstance().getAgent(agentType);
        if (agent != null) {
            ResultInfo result = agent.getUserInfo();
            if (result != null) {
                HashMap<String, String> mp = new HashMap<String, String>();
                result.setParams(mp);
                throw null;
            }
        }
        return null;
    }

    /**
     * Requires a non-null map with one key present, then parses the agent type from a map value
     * with Integer.parseInt. Non-numeric text throws NumberFormatException. Returns false when the
     * map or key is missing or no agent matches.
     */
    public Boolean inviteEnable(HashMap<String, String> mp) {
        if (mp != null && mp.get(TextDecoder.decode(new byte[]{}, 117)) != null) {
            SocialAgent agent = SocialManager.getInstance().getAgent(Integer.parseInt(mp.get(StringDecoder.decode(new byte[]{}, 199))));
            if (agent != null) {
                return agent.inviteEnable();
            }
        }
        return false;
    }

    /**
     * The invite result is received and ignored. A parse failure of the type value is thrown
     * inside the posted task, not to the caller.
     */
    public void invite(final HashMap<String, String> mp) {
        ExecutorManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (mp != null && mp.get(StringDecoder.decode(new byte[]{}, 18)) != null) {
                    SocialAgent agent = SocialManager.getInstance().getAgent(Integer.parseInt(mp.get(StringDecoder.decode(new byte[]{}, 185))));
                    if (agent != null) {
                        agent.invite(mp, new ResultListener() {
                            @Override
                            public void onResult(ResultInfo result) {

                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * The agent type is read from the map the same way as in invite, and the whole map is passed
     * to the agent's share.
     */
    public void share(final HashMap<String, String> mp) {
        ExecutorManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (mp != null && mp.get(TextDecoder.decode(new byte[]{}, 176)) != null) {
                    SocialAgent agent = SocialManager.getInstance().getAgent(Integer.parseInt(mp.get(StringDecoder.decode(new byte[]{}, 239))));
                    if (agent != null) {
                        agent.share(mp, new ResultListener() {
                            @Override
                            public void onResult(ResultInfo result) {
                                if (result != null) {
                                    result.getToken();
                                    throw null;
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Posted; does nothing when no agent matches.
     */
    public void openApplication(final int agentType) {
        ExecutorManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                SocialAgent agent = SocialManager.getInstance().getAgent(agentType);
                if (agent != null) {
                    agent.openApplication();
                }
            }
        });
    }

    /**
     * The queue is created even for a null listener. If an id is already known, the listener is
     * called at once on the caller's thread; otherwise it waits for setWxAppid. TextUtils.isEmpty
     * treats both null and "" as unknown.
     */
    public void registerWxConfigCallback(StringListener listener) {
        if (wxConfigCallbacks == null) {
            wxConfigCallbacks = new CopyOnWriteArrayList<>();
        }
        if (listener == null) {
            return;
        }
        if (!TextUtils.isEmpty(wxAppid)) {
            listener.onResult(wxAppid);
        } else {
            wxConfigCallbacks.add(listener);
        }
    }

    /**
     * Notifies even when appid is null or empty, so queued listeners then receive that value and
     * are removed.
     */
    public void setWxAppid(String appid) {
        wxAppid = appid;
        notifyWxConfigCallbacks();
    }

    /**
     * Always asks for the agent of type 1, whatever defaultAgentType is; when it is absent the
     * listener receives null.
     */
    public void openWxCustomer(final String corpId, final String url, final ResultListener listener) {
        ExecutorManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                SocialAgent agent = SocialManager.getInstance().getAgent(1);
                if (agent != null) {
                    agent.openWxCustomer(corpId, url, listener);
                } else {
                    listener.onResult(null);
                }
            }
        });
    }

    /**
     * Runs synchronously; does nothing when no agent matches.
     */
    public void launchMiniProgram(int agentType, String username, String path) {
        SocialAgent agent = SocialManager.getInstance().getAgent(agentType);
        if (agent != null) {
            agent.launchMiniProgram(username, path);
        }
    }

    /**
     * Only type 3 does anything; other values return silently.
     */
    public void launchPage(int type, String path, String seprecode) {
        if (type == 3) {

            Context context;
            String action;
            Uri ali_uri = null;
            try {
                Context applicationContext = AppSdk.shared().getContext();
                PackageManager packageManager = applicationContext.getPackageManager();
                // getPackageInfo throws NameNotFoundException when the package is not installed.
                // That, or a failing startActivity, jumps to the fallback below.
                packageManager.getPackageInfo(StringDecoder.decode(new byte[]{}, 249), 0);
                context = AppSdk.shared().getContext();
                action = TextDecoder.decode(new byte[]{}, 56);
                ali_uri = Uri.parse(TextDecoder.decode(new byte[]{}, 27) + path);
                // The AppSdk context is not necessarily an Activity, and starting an activity from
                // a non-Activity context requires FLAG_ACTIVITY_NEW_TASK. The return skips the
                // fallback after a successful start.
                context.startActivity(new Intent(action, ali_uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return;
            } catch (Exception e) {
            }
            // fall back when the app is missing or cannot be started
            context = AppSdk.shared().getContext();
            ali_uri = Uri.parse(TextDecoder.decode(new byte[]{}, 7) + seprecode);
            action = TextDecoder.decode(new byte[]{}, 122);
            // This startActivity is outside any try, so a failure here propagates to the caller.
            context.startActivity(new Intent(action, ali_uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
