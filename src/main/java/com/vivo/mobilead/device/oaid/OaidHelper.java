/*
 * Singleton that resolves the device's OAID and VAID along one of two paths, chosen by a check on
 * Build.MANUFACTURER. When the check passes, the getters read the ids through DeviceIdUtil using
 * the stored context. Otherwise they call init, which starts MdidSdkHelper with a dynamic proxy
 * listener that copies the ids from the IdSupplier it receives. Values are filled lazily, so a
 * getter can return null until one path has produced them, and setContext should come first
 * because the getters pass the stored context on.
 */
package com.vivo.mobilead.device.oaid;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.vivo.mobilead.device.identity.CallbackRegistry;
import com.vivo.mobilead.device.identity.IdCallback;
import com.vivo.mobilead.device.provider.DeviceIdUtil;

import common.log.SdkLog;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class OaidHelper {
    private volatile static OaidHelper instance;
    private Context context;
    /**
     * -1 means not yet resolved; getSupportState replaces it with the 0, 1 or 2 from
     * querySupportState and caches that.
     */
    private int supportState = -1;
    private String oaid;
    private String vaid;
    private boolean ready;
    /**
     * Volatile so the listener, which may run on another thread, can clear it and let a later init
     * call start again.
     */
    private volatile boolean loading = false;

    /**
     * Registered through CallbackRegistry in init; a success also overwrites oaid, so it can
     * replace a value written by the proxy listener.
     */
    private IdCallback callback = new IdCallback() {
        @Override
        public void onSuccess(String oaid) {
            ready = true;
            OaidHelper.this.oaid = oaid;
        }

        @Override
        public void onFailure(Exception e) {
            ready = false;
        }
    };

    private OaidHelper() {
    }

    public static OaidHelper getInstance() {
        if (instance == null) {
            synchronized (OaidHelper.class) {
                if (instance == null) {
                    instance = new OaidHelper();
                }
            }
        }
        return instance;
    }

    /**
     * True only for a non-empty manufacturer whose lower-cased name contains one decoded marker or
     * starts with another.
     */
    private static boolean isSupportedManufacturer() {
        String manufacturer = Build.MANUFACTURER;
        return !TextUtils.isEmpty(manufacturer) && (manufacturer.toLowerCase().contains(StringDecoder.decodeString(new byte[]{}, 210))
                || manufacturer.toLowerCase().startsWith(StringDecoder2.decodeString(new byte[]{}, 24)));
    }

    public void init(final Context context) {
        // Returns early while a previous call's listener has not yet fired, so repeated getter
        // calls do not start the SDK twice.
        if (loading) {
            return;
        }

        try {
            loading = true;
            try {
                // Each Class.forName throws if its class is absent; the catch below then resets
                // loading so a later call may retry.
                Class.forName(StringDecoder2.decodeString(new byte[]{}, 217));
                Class.forName(StringDecoder.decodeString(new byte[]{}, 97));
                Class.forName(StringDecoder2.decodeString(new byte[]{}, 45));
                MdidSdkHelper.InitSdk(context, true,
                        (IIdentifierListener) Proxy.newProxyInstance(IIdentifierListener.class.getClassLoader(),
                                new Class<?>[]{IIdentifierListener.class}, new InvocationHandler() {

                                    @Override
                                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                                        // The id supplier is the last argument of the listener callback
                                        if (args != null) {
                                            if (args.length == 1) {
                                                handleSupplier(args[0]);
                                            } else if (args.length == 2) {
                                                handleSupplier(args[1]);
                                            }
                                        }
                                        // Cleared on any listener call, even one that carried no
                                        // supplier, so init can run again if the ids stayed empty.
                                        loading = false;
                                        return null;
                                    }

                                    private void handleSupplier(Object supplier) {
                                        if (supplier instanceof IdSupplier) {
                                            IdSupplier idSupplier = (IdSupplier) supplier;
                                            // A failing getter is swallowed, and the fields keep
                                            // whatever they already held.
                                            try {
                                                oaid = idSupplier.getOAID();
                                                vaid = idSupplier.getVAID();
                                            } catch (Throwable e) {
                                            }

                                        }
                                    }
                                }));

            } catch (Throwable e) {
                loading = false;
                SdkLog.log(StringDecoder.decodeString(new byte[]{}, 71), StringDecoder.decodeString(new byte[]{}, 185));
            }
            // Reached after both the success and the failure path of the SDK setup.
            CallbackRegistry.register(context, callback);
        } catch (Exception e) {
        }
    }

    /**
     * Returns 1 or 0 when the support string equals one of two decoded values; any other string,
     * null or an exception gives 2.
     */
    private int querySupportState(Context context) {
        try {
            String support = DeviceIdUtil.getSupportState(context);
            if (StringDecoder2.decodeString(new byte[]{}, 122).equals(support)) {
                return 1;
            } else if (StringDecoder.decodeString(new byte[]{}, 158).equals(support)) {
                return 0;
            }
        } catch (Exception e) {
        }
        return 2;
    }

    public void setContext(Context con) {
        if (con == null || con.getApplicationContext() == null) {
            return;
        }
        this.context = con;
    }

    public int getSupportState() {
        if (supportState != -1) {
            return supportState;
        }
        // Unsupported manufacturers get -1 without caching, so the manufacturer check repeats on
        // every call.
        if (!isSupportedManufacturer()) {
            return supportState;
        }
        supportState = querySupportState(context);
        return supportState;
    }

    public String getOaid() {
        // A null or empty oaid triggers a fetch; the direct read fills it at once, but init fills
        // it only when the listener fires later, so this call still returns the old value.
        if (TextUtils.isEmpty(oaid)) {
            if (isSupportedManufacturer()) {
                oaid = DeviceIdUtil.getOaid(context);
            } else {
                init(context);
            }
        }
        return oaid;
    }

    public String getVaid() {
        if (TextUtils.isEmpty(vaid)) {
            if (isSupportedManufacturer()) {
                vaid = DeviceIdUtil.getVaid(context);
            } else {
                init(context);
            }
        }
        return vaid;
    }

}
