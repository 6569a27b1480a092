/*
 * Holds the process-wide context and app id that other SDK classes fetch through getContext.
 * DownloadNotification, SettingsManager and AdManager2 treat a null context as not yet
 * initialised. init is synchronized and runs its setup only when the application context differs
 * from the stored one. The context is stored before the setup steps, so that settings read during
 * init can find their preferences.
 */
package com.vivo.mobilead.manager;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.vivo.httpdns.HttpDnsSDKService;
import com.vivo.ic.SystemUtils;
import com.vivo.ic.dm.DownloadManager;
import com.vivo.mobilead.cache3.DiskCache;
import com.vivo.mobilead.pagecache.ActivityPageCache;
import com.vivo.mobilead.receiver.NetworkChangeReceiver;

/**
 * The ad SDK's hold on the application: its context and media app id, set by {@link #init} (again only
 * for another application). Init opens the material disk cache and the download manager, follows the
 * activities (foreground state for the broadcasts and the page prompt), listens for the network
 * coming up, and starts HTTPDNS where its switch is on.
 */
public class AppManager {

    private static final AppManager INSTANCE = new AppManager();

    private Context context;
    private String appId;

    public static AppManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context, String appId) {
        if (context == null) {
            return;
        }
        // Prefers the application context so the singleton does not hold on to an activity;
        // passing an Activity stores its Application.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (appContext == this.context) {
            // A repeat init with the same application context does nothing, which also keeps the
            // appId from the first call.
            return;
        }
        // Assigned before the steps below, because SettingsManager reads its preferences through
        // getContext and would otherwise fall back to its defaults.
        this.context = appContext;
        this.appId = appId;
        DiskCache.getInstance().init(appContext);
        DownloadManager.getInstance().init(appContext);
        if (appContext instanceof Application) {
            // Activity tracking needs an Application, so any other kind of context skips it.
            ActivityPageCache.getInstance().registerLifecycleCallbacks((Application) appContext);
        }
        appContext.registerReceiver(new NetworkChangeReceiver(),
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION), Context.RECEIVER_NOT_EXPORTED);
        // HTTPDNS serves the SDK's requests only behind the same switch as its callers
        if (SettingsManager.getInstance().getHttpDnsSwitch() == 1 && SystemUtils.isVivoPhone()) {
            // The switch comes from settings that an earlier AdManager2 load stored. That load
            // needs this context before it can store anything, so on a first run the switch reads
            // 0 and HTTPDNS stays off.
            HttpDnsSDKService.init(appContext);
        }
    }

    public Context getContext() {
        // Null until the first init call with a non-null context.
        return context;
    }

    public String getAppId() {
        return appId;
    }
}
