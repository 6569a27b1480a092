/*
 * Binds to an external identifier service on demand and queries it with the caller's package name,
 * a hex hash of its first signing certificate and a key. One shared instance caches the bound
 * proxy and the package details. getId binds if needed, waits on lock for the connection callback,
 * then delegates to queryIdFromService. isPackageInstalled separately checks that the service's
 * package is present.
 */
package sdk.identifier.client;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class IdentifierClient {
    public IdService service = null;
    public String packageName = null;
    public String signatureHash = null;
    /**
     * Monitor that getId waits on and onServiceConnected notifies, to hand over the bound service.
     */
    public final Object lock = new Object();

    public static class InstanceHolder {
        public static final IdentifierClient instance = new IdentifierClient();
    }

    private IdentifierClient() {
    }

    public boolean isPackageInstalled(Context context) {
        PackageInfo packageInfo = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            // A missing package throws, leaving packageInfo null so the method returns false.
            packageInfo = packageManager.getPackageInfo(StringDecoder.decodeString(new byte[]{}, 164), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // From API 28 the long version code is read; either way a version of 0 or less counts as
        // not installed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return packageInfo != null && packageInfo.getLongVersionCode() >= 1;
        } else {
            return packageInfo != null && packageInfo.versionCode >= 1;
        }
    }

    /**
     * Synchronized so that concurrent callers do not start overlapping binds; a call may block for
     * about three seconds plus the remote query.
     */
    public synchronized String getId(Context context, String key) {
        // Waiting for the bind would stall the main thread, so calls made from it are rejected
        // with an exception.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException(StringDecoder.decodeString(new byte[]{}, 100));
        }
        if (service == null) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(StringDecoder2.decodeString(new byte[]{}, 240),
                    StringDecoder2.decodeString(new byte[]{}, 254)));
            intent.setAction(StringDecoder2.decodeString(new byte[]{}, 22));

            if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                synchronized (lock) {
                    try {
                        // Waits at most 3000 ms for onServiceConnected to notify; if the bind has
                        // not completed by then, service is still null and an empty string is
                        // returned.
                        lock.wait(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (service == null) {
                return "";
            } else {
                try {
                    return queryIdFromService(context, key);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        } else {
            try {
                return queryIdFromService(context, key);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        // Reached when a remote call failed, so callers get an empty string rather than null.
        return "";
    }

    public ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The parameter named service shadows the field, hence the qualified assignment; the
            // proxy is stored before notify so the waiting thread sees it.
            IdentifierClient.this.service = IdService.Stub.asInterface(service);
            synchronized (lock) {
                lock.notify();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };

    public final String queryIdFromService(Context context, String key) throws RemoteException {
        String ouid;
        // The package name and signature hash are computed once and cached in fields for later
        // queries.
        if (TextUtils.isEmpty(packageName)) {
            packageName = context.getPackageName();
        }
        if (TextUtils.isEmpty(signatureHash)) {
            Signature[] signatures = null;
            try {
                signatures = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // Only the first signature is hashed; if the lookup failed, signatureHash stays null
            // and null is sent to the service.
            if (signatures != null && signatures.length > 0) {
                Signature signature = signatures[0];
                String hashType = StringDecoder.decodeString(new byte[]{}, 249);
                byte[] digeststr = signature.toByteArray();
                try {
                    MessageDigest digest = MessageDigest.getInstance(hashType);
                    if (digest != null) {
                        byte[] digestBytes = digest.digest(digeststr);
                        StringBuilder builder = new StringBuilder();
                        // two lowercase hex digits per byte, zero-padded
                        for (byte b : digestBytes) {
                            // OR-ing with 0x100 forces three hex digits, so substring keeps the
                            // last two: byte 0x0A gives 0x10A, "10a", then "0a"; byte -1 masks to
                            // 0xFF, gives "1ff", then "ff".
                            builder.append(Integer.toHexString((0x000000FF & b) | 0x100).substring(1, 3));
                        }
                        signatureHash = builder.toString();
                    }
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
            }
        }
        // the query method is only declared on the proxy, not on the interface
        ouid = ((IdService.Stub.Proxy2) service).queryId(packageName, signatureHash, key);
        // A null or empty reply becomes an empty string.
        return TextUtils.isEmpty(ouid) ? "" : ouid;
    }
}
