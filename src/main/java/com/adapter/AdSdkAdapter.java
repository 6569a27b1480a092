/*
 * Forwards ad load, open, close, splash and back-press calls to the AdManager2 singleton. It also
 * keeps process-wide static switches, read from ConfigStore and from a JSON extra string in the
 * remote config. applicationOnCreate tracks whether the app is in the background and holds weak
 * references to the vivo interstitial and reward video activities. loadAdSource initializes the
 * SDK, reads three boolean switches at once, reads them again when AppSdk reports the config
 * ready, and 7 seconds later parses the remote extras into the numeric and string fields. Any
 * reader of these statics sees whichever of these steps last wrote them.
 */
package com.adapter;

import ad.nativead.AdItem;
import ad.nativead.PendingTask;
import ad.nativead.AdViewHost;
import ad.nativead.BaseAdAdapter;
import ad.banner.impl.AdManager2;
import app.analytics.AppSdk;
import app.ad.platform.service.analytics.AppState;
import app.analytics.ConfigEvent;
import app.cache.util.AppLogger;
import app.cache.util.MainThread;
import app.remoteconfig.RemoteConfig;
import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;
import com.config.ConfigStore;
import com.device.info.DeviceInfoHelper;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.vivo.mobilead.unified.interstitial.InterstitialVideoActivity;
import com.vivo.mobilead.unified.reward.RewardVideoActivity;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class AdSdkAdapter extends BaseAdAdapter {
    /**
     * This is an instance field, so the guard applies per adapter object: init calls
     * AdManager2.init only on the first call to a given instance.
     */
    public boolean hasInit = false;//判断是否已经初始化

    public static final String adapterName=StringDecoder2.decodeString(new byte[]{}, 89);

    public  static  final String TAG =StringDecoder.decode(new byte[]{}, 103);

    /**
     * The statics below start at zero, false or empty. Most stay that way until the delayed task
     * in loadAdSource parses the remote extras, so code that reads them earlier sees the defaults.
     */
    public static int p_trans_rate=0;

    /**
     * Set true on a process ON_PAUSE or when an activity with one particular simple name pauses.
     * It is set back to false only by a process ON_RESUME.
     */
    public  static boolean isBackGoud=false;

    /**
     * Written twice: once when loadAdSource runs and again when the config-ready event arrives.
     */
    public static  boolean fcOpen=false;
    public  static  boolean isAcBackOpen=false;


    public  static  int   pc_o=0;
    public  static int pf_o=0;
    public  static int vf_o=0;
    public static  boolean  ts_o=false;
    public static  boolean  tc_o=false;

    //外部开关
    public static  boolean  out_ts_o=false;
    public static  boolean  out_tc_o=false;

   public static  String btnCtr="";

    public static int y_btn_ctr=0;



   public static  String shileThirdAd="";
   public static  String outShileThirdAd="";



   public  static int x5_rate=0;

    public  static int x6_rate=0;

    public static boolean  x5Open=false;
    public static boolean x6Open=false;

     /**
      * Weak references let these activities be garbage-collected after they finish. Readers must
      * handle a null get(), and the field itself is null until the first matching activity is
      * created.
      */
     public static WeakReference<Activity> plaqueActivity;
    public static WeakReference<Activity> rewardActivity;

    @Override
    public void applicationOnCreate(final Application application) {
        super.applicationOnCreate(application);

        // Process-level events describe the app as a whole, so ON_RESUME here clears the
        // background flag that per-activity callbacks may have set.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                if(event.equals(Lifecycle.Event.ON_RESUME)){
                    isBackGoud=false;
                }else   if(event.equals(Lifecycle.Event.ON_PAUSE)){
                    isBackGoud=true;
                }
            }
        });

        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                // Each creation replaces the previous reference, so only the most recently created
                // instance of each ad activity is held.
                if (activity instanceof InterstitialVideoActivity) {
                    plaqueActivity=new WeakReference(activity);
                    AppLogger.logDebugMessage(StringDecoder2.decodeString(new byte[]{}, 91),StringDecoder2.decodeString(new byte[]{}, 55));
                } else if (activity instanceof RewardVideoActivity) {//激励视频广告
                    AppLogger.logDebugMessage(StringDecoder2.decodeString(new byte[]{}, 192),StringDecoder2.decodeString(new byte[]{}, 0));
                    rewardActivity=new WeakReference(activity);
                }
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {

            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {

            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
                String name=activity.getClass().getSimpleName();
                // Matching is by simple class name, so a class with this simple name in any
                // package triggers it.
                if(name.equals(StringDecoder2.decodeString(new byte[]{}, 149))){
                    isBackGoud=true;
                    AppLogger.logDebugMessage(StringDecoder.decode(new byte[]{}, 190),StringDecoder2.decodeString(new byte[]{}, 37)+isBackGoud);
                }
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {

            }
        });
    }

    @Override
    public void loadAD(AdItem ad) {
        AdManager2.getInstance().loadAD(ad);
    }

    @Override
    public void openAD(AdItem ad, final AdViewHost adContainer) {
        AdManager2.getInstance().openAD(ad, adContainer);
    }


    @Override
    public void closeAD(AdItem ad) {
        AdManager2.getInstance().closeAD(ad);
    }




    //清除已经超时的广告ID
    @Override
    public void clearTimeOutAd(AdItem ad){
        AdManager2.getInstance().clearTimeOutAd(ad);
    }

    /**
     * Does nothing, so calls to checkAD have no effect through this adapter.
     */
    @Override
    public void checkAD(AdItem ad) {
    }

    @Override
    public boolean onBackPressed() {
        // Returns the manager's result unchanged, true or false.
        if (AdManager2.getInstance().onBackPressed()) {
            return true;
        }else{
            return false;
        }
    }

    @Override
    public boolean init(Activity acivity) {
        // super.init runs on every call, even after the first. This method always returns true.
        super.init(acivity);

        if (hasInit == false) {
            AdManager2.getInstance().init();
            AppLogger.logDebugMessage(StringDecoder2.decodeString(new byte[]{}, 140), StringDecoder2.decodeString(new byte[]{}, 71));
            hasInit = true;
        }

        return true;
    }

    @Override
    public void openSplash(String adPosition, String adType,
                           String tag, String fromWhere) {
        AdManager2.getInstance().openSplash(adPosition, adType, tag, fromWhere);
    }



    public void openSplash(AdItem ad,
                            String splashContainerId) {
        AdManager2.getInstance().openSplash(ad, splashContainerId);
    }

    @Override
    public void loadAdSource(PendingTask adPropStore) {
        //初始化广告配置
        AppLogger.logDebugMessage(StringDecoder2.decodeString(new byte[]{}, 151),StringDecoder2.decodeString(new byte[]{}, 10));

        // The SDK is initialized before the switches are read. The switches below do not wait for
        // it to finish.
        AdManager2.getInstance().initSDK(adPropStore);


        // Each switch is true only when the stored value exactly equals the expected string. The
        // comparison is case-sensitive, so any other value, including an empty one, gives false.
        x5Open=ConfigStore.getConfigValue(StringDecoder.decode(new byte[]{}, 75)).equals(StringDecoder.decode(new byte[]{}, 121));

        x6Open=ConfigStore.getConfigValue(StringDecoder.decode(new byte[]{}, 153)).equals(StringDecoder2.decodeString(new byte[]{}, 47));

        fcOpen=ConfigStore.getConfigValue(StringDecoder.decode(new byte[]{}, 251)).equals(StringDecoder2.decodeString(new byte[]{}, 2));




        // re-read the switches once the remote configuration is ready
        AppSdk.shared().addStateListener(new AppSdk.StateListener() {
            @Override
            public void onStateChanged(ConfigEvent event,  AppState state) {
                // Both conditions must hold; other event and state pairs are ignored. A new
                // listener is added each time loadAdSource runs, so repeated calls leave several
                // listeners, each rewriting the same fields.
                if (event == ConfigEvent.CONFIG_READY && state == AppState.READY) {
                    x5Open=ConfigStore.getConfigValue(StringDecoder2.decodeString(new byte[]{}, 248)).equals(StringDecoder.decode(new byte[]{}, 134));

                    x6Open=ConfigStore.getConfigValue(StringDecoder.decode(new byte[]{}, 220)).equals(StringDecoder.decode(new byte[]{}, 8));

                    fcOpen=ConfigStore.getConfigValue(StringDecoder.decode(new byte[]{}, 76)).equals(StringDecoder.decode(new byte[]{}, 43));

                    AppLogger.logDebugMessage(StringDecoder.decode(new byte[]{}, 149),x5Open?StringDecoder2.decodeString(new byte[]{}, 60):StringDecoder2.decodeString(new byte[]{}, 255));
                    AppLogger.logDebugMessage(StringDecoder2.decodeString(new byte[]{}, 175),fcOpen?StringDecoder2.decodeString(new byte[]{}, 95):StringDecoder2.decodeString(new byte[]{}, 196));



                }
            }
        });
        // Runs 7000 ms later on the main thread whether or not the config is ready yet. If the
        // remote config is still null at that point, every extras field keeps its previous value
        // and the task is never retried.
        MainThread.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                RemoteConfig remote = AppSdk.shared().getRemoteConfig();
                if (remote != null) {
                    String s = remote.getExtra();
                    AppLogger.logDebugMessage(StringDecoder.decode(new byte[]{}, 99),StringDecoder2.decodeString(new byte[]{}, 29)+s);
                    // A null or empty extras string skips parsing, leaving all fields as they
                    // were.
                    if (!TextUtils.isEmpty(s)) {
                        try {
                            JSONObject extras=new JSONObject(s);
                            // optInt yields 0 when a key is missing or not numeric. Unlike the
                            // null and empty cases above, a parsed JSON object that lacks this key
                            // resets x5_rate to 0 rather than keeping its old value.
                            x5_rate=extras.optInt(StringDecoder.decode(new byte[]{}, 195));
                            x6_rate=extras.optInt(StringDecoder2.decodeString(new byte[]{}, 157));

                            pf_o=extras.optInt(StringDecoder.decode(new byte[]{}, 4));
                            pc_o=extras.optInt(StringDecoder.decode(new byte[]{}, 244));

                            vf_o=extras.optInt(StringDecoder.decode(new byte[]{}, 0));


                            // Any nonzero value turns the flag on: 2 gives true, while 0 or a
                            // missing key gives false.
                            ts_o=extras.optInt(StringDecoder.decode(new byte[]{}, 137),0)!=0;
                            tc_o=extras.optInt(StringDecoder2.decodeString(new byte[]{}, 179),0)!=0;

                            out_ts_o=extras.optInt(StringDecoder2.decodeString(new byte[]{}, 121),0)!=0;
                            out_tc_o=extras.optInt(StringDecoder.decode(new byte[]{}, 132),0)!=0;

                            AppLogger.logDebugMessage(StringDecoder2.decodeString(new byte[]{}, 220),
                                  StringDecoder.decode(new byte[]{}, 145)+ts_o+StringDecoder2.decodeString(new byte[]{}, 62)+ tc_o+StringDecoder.decode(new byte[]{}, 202)+out_ts_o+StringDecoder.decode(new byte[]{}, 218)+out_tc_o);


                            // optString falls back to "" when the key is absent, so btnCtr is
                            // never left null by this line.
                            btnCtr=extras.optString(StringDecoder2.decodeString(new byte[]{}, 238),"");

                           y_btn_ctr=extras.optInt(StringDecoder2.decodeString(new byte[]{}, 158));



                            // Both third-ad strings default to empty when their keys are missing.
                            shileThirdAd=extras.optString(StringDecoder.decode(new byte[]{}, 84),"");

                            outShileThirdAd=extras.optString(StringDecoder.decode(new byte[]{}, 226),"");

                            p_trans_rate=extras.optInt(StringDecoder2.decodeString(new byte[]{}, 50));


                            AppLogger.logDebugMessage(StringDecoder2.decodeString(new byte[]{}, 14), StringDecoder.decode(new byte[]{}, 31)+p_trans_rate );

                            AppLogger.logDebugMessage(StringDecoder2.decodeString(new byte[]{}, 57),pc_o==1?StringDecoder.decode(new byte[]{}, 67):StringDecoder.decode(new byte[]{}, 137));

                            AppLogger.logDebugMessage(StringDecoder2.decodeString(new byte[]{}, 188),StringDecoder2.decodeString(new byte[]{}, 69)+ shileThirdAd);

                            AppLogger.logDebugMessage(StringDecoder.decode(new byte[]{}, 132),StringDecoder.decode(new byte[]{}, 169)+ outShileThirdAd);


                            AppLogger.logDebugMessage(StringDecoder2.decodeString(new byte[]{}, 107),StringDecoder2.decodeString(new byte[]{}, 64)+ pf_o);

                            AppLogger.logDebugMessage(StringDecoder2.decodeString(new byte[]{}, 11),StringDecoder2.decodeString(new byte[]{}, 117)+ vf_o);


                            AppLogger.logDebugMessage(StringDecoder.decode(new byte[]{}, 248),StringDecoder2.decodeString(new byte[]{}, 185)+ ts_o);

                            AppLogger.logDebugMessage(StringDecoder2.decodeString(new byte[]{}, 154),StringDecoder.decode(new byte[]{}, 29)+tc_o);


                            AppLogger.logDebugMessage(StringDecoder.decode(new byte[]{}, 191),StringDecoder2.decodeString(new byte[]{}, 195)+x5_rate +StringDecoder.decode(new byte[]{}, 171)+x6_rate );



                            // a stored counter of 1 forces x5 on at full rate
                            if(DeviceInfoHelper.getStoredCounter()==1){
                                // This overrides the x5_rate just parsed and the x5Open read from
                                // ConfigStore. If the config-ready listener fires after this task,
                                // it sets x5Open from ConfigStore again, while x5_rate stays at
                                // 100.
                                x5_rate=100;
                                x5Open=true;
                                AppLogger.logDebugMessage(StringDecoder2.decodeString(new byte[]{}, 190),x5Open?StringDecoder.decode(new byte[]{}, 153): StringDecoder.decode(new byte[]{}, 17)+x5_rate );
                            }







                        }catch (Exception e){
                            // Any exception, such as malformed JSON, is only printed. Fields
                            // assigned before the throw keep their new values and the later ones
                            // keep their old values, so the set can be left partly updated.
                            e.printStackTrace();
                        }
                    }
                }
            }
        },7000);


    }

    @Override
    public String getName() {
        // The name is decoded on every call and does not read the adapterName field.
        return StringDecoder.decode(new byte[]{}, 133);
    }



}
