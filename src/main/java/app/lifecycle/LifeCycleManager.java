package app.lifecycle;

import app.cache.util.AppLogger;
import app.cache.util.AssetLoader;
import app.core.facade.TextFacade;
import app.core.msg.base.Singleton;
import app.analytics.AppSdk;
import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public final class LifeCycleManager extends Singleton {
  private final ArrayList<LifeCycleListener> listeners = new ArrayList();
  private final ArrayList<String> pluginClassNames = new ArrayList();
  private boolean initialized = false;
  private boolean reInitialized = false;
  private PayResultListener payResultListener = null;
  private HashMap<String, AbstractInitializer> plugins = new HashMap();

  public static LifeCycleManager getInstance() {
    return (LifeCycleManager) Singleton.getInstance(LifeCycleManager.class);
  }

  public void loadPluginConfig(Context context) {
    pluginClassNames.clear();
    try {
      List<String> jsonStrings =
          AssetLoader.loadEntries(
              context,
              TextFacade.getFacade().lookup(StringDecoder.decodeString(new byte[] {}, 127)));
      String tag = StringDecoder.decodeString(new byte[] {}, 193);
      try {
        AppLogger.logDebugMessage(
            tag, StringDecoder.decodeString(new byte[] {}, 131) + jsonStrings.size());
        for (int index = 0; index < jsonStrings.size(); index++) {
          String jsonStr = jsonStrings.get(index);
          if (!TextUtils.isEmpty(jsonStr)) {
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject.has(StringDecoder.decodeString(new byte[] {}, 70))) {
              pluginClassNames.add(jsonObject.getString(StringDecoder.decodeString(new byte[] {}, 123)));
            }
          }
        }
      } catch (Exception e) {
        try {
          e.printStackTrace();
        } catch (Exception e2) {
          e2.printStackTrace();
        }
      }
    } catch (Exception e3) {
      e3.printStackTrace();
    }
    AppLogger.logDebugMessage(
        StringDecoder.decodeString(new byte[] {}, 10),
        StringDecoder2.decodeString(new byte[] {}, 25) + pluginClassNames.size());
  }

  public void activityOnCreate(Activity activity) {
    Iterator<LifeCycleListener> it = listeners.iterator();
    while (it.hasNext()) {
      LifeCycleListener listener = it.next();
      if (listener != null) {
        listener.onActivityCreate(activity);
      }
    }
  }

  public void activityOnPause(Activity activity) {
    Iterator<LifeCycleListener> it = listeners.iterator();
    while (it.hasNext()) {
      LifeCycleListener listener = it.next();
      if (listener != null) {
        listener.onActivityPause(activity);
      }
    }
  }

  public void activityOnResume(Activity activity) {
    Iterator<LifeCycleListener> it = listeners.iterator();
    while (it.hasNext()) {
      LifeCycleListener listener = it.next();
      if (listener != null) {
        listener.onActivityResume(activity);
      }
    }
  }

  public void addLifeCycleListener(LifeCycleListener listener) {
    listeners.add(listener);
  }

  public void applicationAttachBaseContext(Application application) {
    AppLogger.logDebugMessage(
        StringDecoder2.decodeString(new byte[] {}, 250),
        StringDecoder.decodeString(new byte[] {}, 22));
    loadPluginConfig(application);
    reInit();
    Iterator<LifeCycleListener> it = listeners.iterator();
    while (it.hasNext()) {
      LifeCycleListener listener = it.next();
      if (listener != null) {
        listener.onApplicationAttachBaseContext(application);
      }
    }
  }

  public void applicationOnCreate(Application application) {
    AppLogger.logDebugMessage(
        StringDecoder.decodeString(new byte[] {}, 87),
        StringDecoder2.decodeString(new byte[] {}, 75));
    Iterator<LifeCycleListener> it = listeners.iterator();
    while (it.hasNext()) {
      LifeCycleListener listener = it.next();
      if (listener != null) {
        listener.onApplicationCreate(application);
      }
    }
  }

  public void init() {
    AppLogger.logDebugTag(
        StringDecoder.decodeString(new byte[] {}, 129),
        StringDecoder2.decodeString(new byte[] {}, 40) + pluginClassNames.toString());
    if (!this.initialized) {
      this.initialized = true;
      Iterator<String> it = pluginClassNames.iterator();
      while (it.hasNext()) {
        initExts(it.next());
      }
    }
  }

  public void initExts(String pluginClassName) {
    AppLogger.logDebugTag(
        StringDecoder2.decodeString(new byte[] {}, 17),
        StringDecoder.decodeString(new byte[] {}, 185) + pluginClassName);
    ClassLoader pluginClassLoader = LifeCycleManager.class.getClassLoader();
    try {
      if (!plugins.containsKey(pluginClassName)) {
        Class<?> cls = pluginClassLoader.loadClass(pluginClassName);
        Object pluginInstance = cls.newInstance();
        if (pluginInstance == null) {
          return;
        }
        if (pluginInstance instanceof AbstractInitializer) {
          AppLogger.logDebug(
              StringDecoder.decodeString(new byte[] {}, 60),
              StringDecoder.decodeString(new byte[] {}, 2));
          AbstractInitializer initializer = (AbstractInitializer) pluginInstance;
          initializer.isExecInit = true;
          initializer.init(AppSdk.shared().getApplication());
          plugins.put(pluginClassName, initializer);
          return;
        }
        Method initMethod = cls.getDeclaredMethod(StringDecoder.decodeString(new byte[] {}, 236), new Class[]{Context.class});
        if (initMethod != null) {
          Object[] invokeArgs = new Object[] {AppSdk.shared().getContext()};
          initMethod.invoke(pluginInstance, invokeArgs);
        }
      } else {
        AppLogger.logDebug(
            StringDecoder2.decodeString(new byte[] {}, 179),
            StringDecoder2.decodeString(new byte[] {}, 75) + pluginClassName);
        AbstractInitializer initializer = plugins.get(pluginClassName);
        if (initializer != null && !initializer.isExecInit) {
          AppLogger.logDebug(
              StringDecoder.decodeString(new byte[] {}, 81),
              StringDecoder2.decodeString(new byte[] {}, 169));
          initializer.init(AppSdk.shared().getApplication());
        }
      }
    } catch (Exception e2) {
      e2.printStackTrace();
    }
  }

  public void onPayResult(int result, long resultCode) {
    PayResultListener listener = this.payResultListener;
    if (listener != null) {
      listener.onPayResult2(result, resultCode);
    }
  }

  public void reInit() {
    if (!this.reInitialized) {
      this.reInitialized = true;
      Iterator<String> it = pluginClassNames.iterator();
      while (it.hasNext()) {
        String pluginClassName = it.next();
        ClassLoader pluginClassLoader = LifeCycleManager.class.getClassLoader();
        try {
          if (!plugins.containsKey(pluginClassName)) {
            Class<?> cls = pluginClassLoader.loadClass(pluginClassName);
            Object pluginInstance = cls.newInstance();
            if (pluginInstance == null) {
              continue;
            }
            if (pluginInstance instanceof AbstractInitializer) {
              AppLogger.logDebug(
                  StringDecoder.decodeString(new byte[] {}, 245),
                  StringDecoder.decodeString(new byte[] {}, 63));
              AbstractInitializer initializer = (AbstractInitializer) pluginInstance;
              initializer.isExecReInit = true;
              initializer.reInit(AppSdk.shared().getApplication());
              plugins.put(pluginClassName, initializer);
              continue;
            }
            Method reInitMethod = cls.getDeclaredMethod(StringDecoder.decodeString(new byte[] {}, 118), new Class[]{Context.class});
            if (reInitMethod != null) {
              Object[] invokeArgs = new Object[] {AppSdk.shared().getContext()};
              reInitMethod.invoke(pluginInstance, invokeArgs);
            }
          } else {
            AppLogger.logDebug(
                StringDecoder.decodeString(new byte[] {}, 115),
                StringDecoder2.decodeString(new byte[] {}, 79) + pluginClassName);
            AbstractInitializer initializer = plugins.get(pluginClassName);
            if (initializer != null && !initializer.isExecReInit) {
              AppLogger.logDebug(
                  StringDecoder2.decodeString(new byte[] {}, 76),
                  StringDecoder2.decodeString(new byte[] {}, 44));
              initializer.reInit(AppSdk.shared().getApplication());
            }
            // an already loaded plugin ends the pass
            return;
          }
        } catch (Exception e2) {
          // a failing plugin is skipped silently
        }
      }
    }
  }

  public void setOnPayResult(PayResultListener resultListener) {
    this.payResultListener = resultListener;
  }

  public interface LifeCycleListener {
    void onActivityCreate(Activity activity);

    void onActivityPause(Activity activity);

    void onActivityResume(Activity activity);

    void onApplicationAttachBaseContext(Application application);

    void onApplicationCreate(Application application);
  }

  public interface PayResultListener {
    void onPayResult2(int purchaseId, long subscriptionId);
  }
}
