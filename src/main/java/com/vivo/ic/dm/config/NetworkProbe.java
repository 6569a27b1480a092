/*
 * Checks whether the current network can reach a configured probe address, using two shared
 * instances that differ only in mode. startProbe runs shouldProbe either on a HandlerPool thread
 * (when called from the main looper) or inline. The probe task then records the result in state
 * and the network identity in lastNetworkId under lock, and wakes any waiters. waitForReady starts
 * a probe when needed and blocks for up to five seconds until the probe has finished. Probing
 * opens an HttpURLConnection through HttpConnectionFactory and reads the response, and it follows
 * redirects by throwing RedirectException back to the retry loop in probeUrl.
 */
package com.vivo.ic.dm.config;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.vivo.ic.VLog;
import com.vivo.ic.dm.DownloadManager;
import com.vivo.ic.dm.network.HttpConnectionFactory;
import com.vivo.ic.dm.thread.HandlerPool;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLPeerUnverifiedException;

public class NetworkProbe {
    
    /**
     * Upper bound on the redirects handleRedirect follows per probe; once redirectCount reaches
     * it, a further 3xx ends the probe as a failure instead of throwing.
     */
    public static final int MAX_REDIRECTS = 7;
    /**
     * Checked only in the SocketTimeoutException branch of probeUrl, but retryNum also counts
     * redirects, so for example two redirects followed by one timeout reach 3 and stop the loop.
     */
    private static final int MAX_ATTEMPTS = 3;
    /**
     * State values are idle 0, running 1, failed 2 and succeeded 3; STATE_PENDING shares the value
     * 0 with STATE_IDLE, so the two cannot be told apart.
     */
    public static final int STATE_IDLE = 0;
    private static final int STATE_PENDING = 0;
    private static final int STATE_RUNNING = 1;
    private static final int STATE_FAILED = 2;
    private static final int STATE_SUCCEEDED = 3;
    public static final String SHARED_VALUE = StringDecoder2.decodeString(new byte[]{}, 161);
    
    private static final String INTERNAL_VALUE = StringDecoder.decodeString(new byte[]{}, 130);
    
    private static final String SPARE_VALUE = StringDecoder.decodeString(new byte[]{}, 185);
    
    /**
     * Used for both the connect timeout and the read timeout in openConnection.
     */
    private static final int CONNECT_TIMEOUT_MS = 6000;
    
    private static final String[] CAPTIVE_PORTAL_PATTERNS = new String[] { 
        
    };
    
    private static final int MAX_PROBE_COUNT = 6;
    
    /**
     * Lazily created singletons, one per mode (1 and 2), built in getPrimaryInstance and
     * getSecondaryInstance.
     */
    private static NetworkProbe primaryInstance;
    private static NetworkProbe secondaryInstance;
    
    private int mode;
    /**
     * Monitor guarding the end-of-probe update of state and lastNetworkId; waitForReady waits on
     * it and the probe task calls notifyAll on it.
     */
    private final Object lock = new Object();
    /**
     * Null means not yet resolved, so shouldProbe loads it from ConfigLoader on first use; an
     * empty string means none is configured and makes every later probe return false without
     * network access.
     */
    public String probeUrl = null;
    /**
     * Volatile because startProbe, startIfIdle and waitForReady read it without holding lock.
     */
    private volatile int state = STATE_IDLE;
    /**
     * Network identity from resolveNetworkId, taken when the last probe finished; waitForReady
     * compares it with the current identity.
     */
    private String lastNetworkId = null;
    
    /**
     * The mode is passed on to HttpConnectionFactory and, for mode 2, makes shouldProbe skip the
     * Wi-Fi check.
     */
    private NetworkProbe(int mode) {
        this.mode = mode;
        // If the system property differs from the expected value, probeUrl is preset here, which
        // stops shouldProbe from loading the address from config; getSystemProperty supplies the
        // default when the property is missing.
        String sysProxy1 = getSystemProperty(StringDecoder2.decodeString(new byte[]{}, 183), StringDecoder.decodeString(new byte[]{}, 40));
        if (!sysProxy1.equals(StringDecoder2.decodeString(new byte[]{}, 169))) {
            probeUrl = StringDecoder.decodeString(new byte[]{}, 43);
        }
    }
    
    /**
     * Returns immediately when DownloadManager is not initialised or a probe is already running,
     * so concurrent callers share one probe.
     */
    public void startProbe(final Context context) {
        if (!DownloadManager.getInstance().isInit()) {
            return;
        }
        
        if(STATE_RUNNING == state) {
            String msg1 = StringDecoder2.decodeString(new byte[]{}, 76) + mode;
            VLog.i(StringDecoder2.decodeString(new byte[]{}, 157), msg1);
            return;
        }
        
        // Set before the task is scheduled, so a second call arriving while the task is still
        // queued sees running and returns.
        state = STATE_RUNNING;
        Runnable task = new Runnable() {
                @Override
                public void run() {
                    boolean success = checkNetwork(NetworkProbe.this, context, getMode(NetworkProbe.this));
                    // State and network id are written together under lock so a waiter woken by
                    // notifyAll sees both.
                    synchronized (getLock(NetworkProbe.this)) {
                        state = (success ? STATE_SUCCEEDED : STATE_FAILED);
                        lastNetworkId = getNetworkId(NetworkProbe.this, context);
                        String logTag = StringDecoder.decodeString(new byte[]{}, 90);
                        String msgText = StringDecoder.decodeString(new byte[]{}, 151) +
                                lastNetworkId + StringDecoder.decodeString(new byte[]{}, 68) + state;
                        VLog.i(logTag, msgText);
                        getLock(NetworkProbe.this).notifyAll();
                    }
                }
            };
        // On the main thread the network work is posted to HandlerPool; on any other thread it
        // runs inline, so startProbe returns only after the probe has finished.
        if(Looper.myLooper() == Looper.getMainLooper()) {
            HandlerPool.getInstance().post4(task,
                    StringDecoder2.decodeString(new byte[]{}, 174));
        } else {
            task.run();
        }
    }
    
    /**
     * Returns true only if the state is succeeded when the wait ends. Called off the main thread,
     * startProbe finishes the probe before the wait; on the main thread it blocks up to 5000 ms
     * and returns false if the probe is still running then.
     */
    public boolean waitForReady(Context context) {
        if(!DownloadManager.getInstance().isInit()) {
            return false;
        }
        
        String networkId = resolveNetworkId(context);
        // A failed probe on the same network is reused; anything else probes again
        if(lastNetworkId == null || !lastNetworkId.equals(networkId) || state != STATE_FAILED) {
            startProbe(context);
            synchronized(lock) {
                // Skips waiting when the probe has already finished, for example when startProbe
                // ran inline; a probe already started by another caller is waited on too.
                if(state != STATE_FAILED && state != STATE_SUCCEEDED) {
                    try {
                        lock.wait(5000L);
                    } catch(InterruptedException e) {
                        // An interrupt ends the wait early, and the result then reflects whatever
                        // state holds at that moment.
                        e.printStackTrace();
                    }
                }
            }
        }
        
        return state == STATE_SUCCEEDED;
    }
    
    /**
     * Starts only a probe that has never run; after any probe the state is running, failed or
     * succeeded, and this does nothing.
     */
    public void startIfIdle(Context context) {
        if(state == STATE_IDLE) {
            startProbe(context);
        }
    }

    /**
     * Decides whether a probe is worth running and runs it: mode 2 probes on any network, while
     * other modes probe only on a connected Wi-Fi network.
     */
    private boolean shouldProbe(Context context, int mode) {
        if (probeUrl == null) {
            String configUrl = ConfigLoader.getInstance().getString(
                    StringDecoder2.decodeString(new byte[]{}, 116), null);
            // Caching an empty string here means a missing config key is not looked up again for
            // this instance.
            if (configUrl == null) {
                probeUrl = "";
            } else {
                // The configured value is wrapped between a fixed prefix and suffix to form the
                // probe address.
                probeUrl = StringDecoder2.decodeString(new byte[]{}, 210) + configUrl
                        + StringDecoder2.decodeString(new byte[]{}, 168);
            }
        }
        if (TextUtils.isEmpty(probeUrl)) {
            return false;
        }
        if (mode == 2) {
            return probeUrl(mode);
        }
        ConnectivityManager conMgr = (ConnectivityManager) context
                .getSystemService(StringDecoder2.decodeString(new byte[]{}, 51));
        NetworkInfo info = conMgr.getActiveNetworkInfo();
        // Network type 0 is ConnectivityManager.TYPE_MOBILE, so mobile data never probes; a null
        // active network also falls through to false.
        if (info != null && info.getType() == 0) {
            return false;
        }
        if (info != null && info.getState() == NetworkInfo.State.CONNECTED
                && info.getType() == ConnectivityManager.TYPE_WIFI) {
            return probeUrl(mode);
        }
        return false;
    }

    /**
     * Tries the probe address, following redirects, for at most 10 loop passes; returns true only
     * when readProbeResponse reports success.
     */
    private boolean probeUrl(int mode) {
        int retryNum = 0;
        boolean valid = false;
        boolean finished = false;
        boolean success = false;
        HttpURLConnection connection = null;
        
        RedirectState redirectState = new RedirectState();
        // Both start as the configured address; only currentUrl moves as redirects are followed,
        // while relative Location values resolve against originalUrl.
        redirectState.currentUrl = redirectState.originalUrl = probeUrl;
        
        try {
            while(!finished && retryNum < 10) {
                try {
                    connection = openConnection(redirectState.currentUrl, mode);
                    if(connection == null) {
                        // A null connection from the factory gives up at once; the finally block
                        // still runs.
                        return false;
                    }
                    
                    success = readProbeResponse(redirectState, connection);
                    // Any response that is not a followed redirect ends the loop with the value
                    // readProbeResponse returned.
                    finished = true;
                } catch(RedirectException redirectEx) {
                    String logTag = StringDecoder.decodeString(new byte[]{}, 193);
                    String msgText = StringDecoder2.decodeString(new byte[]{}, 178) + retryNum;
                    VLog.i(logTag, msgText);
                    // A followed redirect loops again, with redirectState.currentUrl already
                    // updated by handleRedirect.
                    retryNum++;
                } catch(SocketTimeoutException timeoutEx) {
                    String logTag = StringDecoder2.decodeString(new byte[]{}, 56);
                    String msgText = StringDecoder.decodeString(new byte[]{}, 84) + retryNum;
                    VLog.i(logTag, msgText);
                    if (++retryNum >= MAX_ATTEMPTS) {
                        success = false;
                        finished = true;
                    }
                } finally {
                    if (connection != null) {
                        // Disconnects after every pass so each retry opens a fresh connection.
                        connection.disconnect();
                    }
                }
            }
            valid = success;
        } catch(Exception e) {
            String logTag = StringDecoder.decodeString(new byte[]{}, 220);
            String msgText = StringDecoder.decodeString(new byte[]{}, 121) + e;
            VLog.i(logTag, msgText);
            e.printStackTrace();
        }
        
        String msgText = StringDecoder.decodeString(new byte[]{}, 117) +
                valid + StringDecoder2.decodeString(new byte[]{}, 18) + this.mode;
        VLog.i(StringDecoder2.decodeString(new byte[]{}, 254), msgText);
        return valid;
    }

    /**
     * Returns the SSID only when the active network is Wi-Fi; returns null when there is no
     * context, no service, another network type, or any exception.
     */
    private String getWifiSsid(Context context) {
        if (context == null) {
            return null;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(StringDecoder.decodeString(new byte[]{}, 198));
            if (cm == null) {
                return null;
            }
            NetworkInfo ni = cm.getActiveNetworkInfo();
            if (ni == null || ConnectivityManager.TYPE_WIFI != ni.getType()) {
                return null;
            }
            // WifiManager is taken from the application context rather than from the given
            // context.
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(StringDecoder.decodeString(new byte[]{}, 42));
            if (wm == null) {
                return null;
            }
            WifiInfo wi = wm.getConnectionInfo();
            if (wi == null) {
                return null;
            }
            return wi.getSSID();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Derives a numeric operator id. Returns "0" when there is no TelephonyManager or the operator
     * code is shorter than 5 characters, null on an unexpected exception, and otherwise the first
     * run of digits within the first 6 characters.
     */
    private String getSimOperator(Context context) {
        if (context == null) {
            return null;
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(StringDecoder2.decodeString(new byte[]{(byte)106, (byte)101, (byte)87, (byte)75, (byte)53, (byte)73, (byte)69, (byte)61, (byte)10}, 253));
            if (tm == null) {
                return String.valueOf(0);
            }
            String operator = tm.getSimOperator();
            if (operator == null || operator.length() < 5) {
                return String.valueOf(0);
            }
            StringBuilder builder = new StringBuilder();
            try {
                int len = operator.length();
                // Example: "ab12345" is cut to "ab1234", the leading letters are skipped and
                // "1234" is returned, while "46001" is returned whole; a code with no digits gives
                // "".
                if (len > 6) {
                    len = 6;
                }
                // Collect the first run of digits
                for (int i = 0; i < len; i++) {
                    if (!Character.isDigit(operator.charAt(i))) {
                        if (builder.length() > 0) {
                            break; 
                        }
                        continue; 
                    }
                    builder.append(operator.charAt(i));
                }
                return builder.toString();
            } catch (Exception e) {
                e.printStackTrace();
                return String.valueOf(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Network identity used to decide whether a failed probe can be reused: the Wi-Fi SSID, or the
     * SIM operator id when there is no SSID.
     */
    private String resolveNetworkId(Context context) {
        String name = getWifiSsid(context);
        if(TextUtils.isEmpty(name)) {
            return getSimOperator(context);
        } else {
            return name;
        }
    }

    /**
     * Returns null when the factory gives no connection, which probeUrl treats as failure; both
     * request headers are set before any request is sent.
     */
    private HttpURLConnection openConnection(String url, int mode) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) HttpConnectionFactory.getInstance().createConnection(new URL(url), null, mode);
        if (connection == null) {
            return null;
        }
        connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
        connection.setReadTimeout(CONNECT_TIMEOUT_MS);
        connection.setRequestProperty(StringDecoder.decodeString(new byte[]{}, 232),
                StringDecoder.decodeString(new byte[]{}, 208));
        connection.setRequestProperty(StringDecoder.decodeString(new byte[]{}, 202),
                StringDecoder2.decodeString(new byte[]{}, 235));
        connection.setDoOutput(true);
        connection.setDoInput(true);
        return connection;
    }

    /**
     * Reads a system property through reflection on a static single-argument getter; any Throwable
     * during the lookup, or a null or empty value, yields defaultValue.
     */
    private static String getSystemProperty(String key, String defaultValue) {
        String result;
        try {
            Class<?> systemPropertyClass = Class.forName(StringDecoder2.decodeString(new byte[]{}, 229));
            java.lang.reflect.Method getMethod = systemPropertyClass
                    .getMethod(StringDecoder.decodeString(new byte[]{}, 26), String.class);
            result = (String) getMethod.invoke(null, key);
        } catch (Throwable e) {
            result = defaultValue;
            e.printStackTrace();
        }
        if (result == null || result.length() == 0) {
            result = defaultValue;
        }
        return result;
    }

    /**
     * Returns true when a 200 or 204 body matches any of CAPTIVE_PORTAL_PATTERNS, or when the peer
     * cannot be verified. An empty body, other status codes and I/O errors give false. Redirect
     * statuses go to handleRedirect, which may throw RedirectException out of this method.
     */
    private boolean readProbeResponse(RedirectState redirectState, HttpURLConnection connection) throws RedirectException {
        boolean success = false;
        InputStream inputStream = null;
        BufferedReader reader = null;
        try {
            int responseCode = connection.getResponseCode();
            String logTag = StringDecoder.decodeString(new byte[]{}, 141) + responseCode;
            VLog.d(StringDecoder.decodeString(new byte[]{}, 211), logTag);
            if (responseCode == HttpURLConnection.HTTP_NO_CONTENT
                    || responseCode == HttpURLConnection.HTTP_OK) {
                inputStream = connection.getInputStream();
                reader = new BufferedReader(new InputStreamReader(inputStream, StringDecoder.decodeString(new byte[]{}, 115)));
                String line;
                StringBuilder sb = new StringBuilder();
                // readLine drops line terminators, so the patterns see the body lines joined with
                // nothing between them.
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                String responseText = sb.toString();
                VLog.d(StringDecoder2.decodeString(new byte[]{}, 189), StringDecoder2.decodeString(new byte[]{}, 160) + responseText);
                if (!TextUtils.isEmpty(responseText)) {
                    Pattern pattern = null;
                    Matcher matcher = null;
                    boolean found = false;
                    // Each pattern is compiled case-insensitively on every call and checked in
                    // order; the first match ends the search.
                    for (String pattenStr : CAPTIVE_PORTAL_PATTERNS) {
                        pattern = Pattern.compile(pattenStr, Pattern.CASE_INSENSITIVE);
                        matcher = pattern.matcher(responseText);
                        if (matcher.find()) {
                            VLog.d(StringDecoder2.decodeString(new byte[]{}, 15), StringDecoder2.decodeString(new byte[]{}, 90) + matcher.group());
                            found = true;
                            break;
                        }
                    }
                    if (found) {
                        success = true;
                    }
                }
            } else if (responseCode == HttpURLConnection.HTTP_MOVED_PERM
                    || responseCode == HttpURLConnection.HTTP_MOVED_TEMP
                    || responseCode == HttpURLConnection.HTTP_SEE_OTHER
                    || responseCode == 307) {
                handleRedirect(redirectState, connection, responseCode);
            }
        } catch (SSLPeerUnverifiedException ex) {
            // An unverified peer counts as a positive result
            VLog.i(StringDecoder2.decodeString(new byte[]{}, 186), StringDecoder2.decodeString(new byte[]{}, 151) + ex);
            success = true;
        } catch (IOException ioexception) {
            // This catch also takes a SocketTimeoutException thrown by getResponseCode or the
            // read, since it is an IOException; SSLPeerUnverifiedException is an IOException too,
            // but the earlier catch handles it.
            VLog.i(StringDecoder2.decodeString(new byte[]{}, 114), StringDecoder2.decodeString(new byte[]{}, 212) + ioexception);
            ioexception.printStackTrace();
        } finally {
            if (null != inputStream) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Closing the reader also closes the wrapped stream; closing both is harmless because
            // each close is guarded.
            if (null != reader) {
                try {
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return success;
    }

    /**
     * Follows a 3xx by recording the new URL and throwing RedirectException; returning normally
     * instead (cap reached, no Location, bad URI) makes readProbeResponse return false.
     */
    private void handleRedirect(RedirectState redirectState, HttpURLConnection connection, int responseCode) throws RedirectException {
        String logMsg = StringDecoder.decodeString(new byte[]{}, 160) + responseCode;
        VLog.i(StringDecoder.decodeString(new byte[]{}, 214), logMsg);
        if (redirectState.redirectCount >= MAX_REDIRECTS) {
            return;
        }
        String redirectLoc = connection.getHeaderField(StringDecoder.decodeString(new byte[]{}, 78));
        if (TextUtils.isEmpty(redirectLoc)) {
            return;
        }
        String logMsgLocation = StringDecoder.decodeString(new byte[]{}, 125) + redirectLoc;
        VLog.d(StringDecoder2.decodeString(new byte[]{}, 42), logMsgLocation);
        try {
            URI originalUri = new URI(redirectState.originalUrl);
            URI newUri = new URI(redirectLoc);
            URI resolvedUri = originalUri.resolve(newUri);
            redirectLoc = resolvedUri.toString();
            // The count and URL are updated before the throw so the retry loop sees them.
            redirectState.redirectCount++;
            redirectState.currentUrl = redirectLoc;
            // Signals the caller to retry with the new URL
            RedirectException exception0 = new RedirectException();
            throw exception0;
        } catch (URISyntaxException toInner) {
            String logMsgInvalidUrl = StringDecoder.decodeString(new byte[]{}, 67) + redirectLoc
                    + StringDecoder.decodeString(new byte[]{}, 146) + redirectState.originalUrl;
            VLog.d(StringDecoder2.decodeString(new byte[]{}, 234), logMsgInvalidUrl);
        }
    }

    /**
     * Per-probe redirect record, created in probeUrl and changed by handleRedirect.
     */
    public static class RedirectState {
        public int redirectCount;
        public String currentUrl;
        public String originalUrl;

        private RedirectState() {
        }
    }

    /**
     * Extends Throwable rather than Exception, so the catch of Exception in probeUrl does not take
     * it; only the dedicated catch there handles it.
     */
    public static class RedirectException extends Throwable {
        private RedirectException() {
        }
    }
    
    /**
     * Static entry the probe task uses to reach the private shouldProbe.
     */
    public static boolean checkNetwork(NetworkProbe probe, Context context, int mode) {
        return probe.shouldProbe(context, mode);
    }
    
    /**
     * Double-checked lazy creation under the class lock; mode 1 probes only on connected Wi-Fi.
     */
    public static NetworkProbe getPrimaryInstance() {
        if(primaryInstance == null) {
            synchronized(NetworkProbe.class) {
                if(primaryInstance == null) {
                    primaryInstance = new NetworkProbe(1);
                }
            }
        }
        return primaryInstance;
    }
    
    /**
     * Mode 2 instance, which probes whatever the active network type is.
     */
    public static NetworkProbe getSecondaryInstance() {
        if(secondaryInstance == null) {
            synchronized(NetworkProbe.class) {
                if(secondaryInstance == null) {
                    secondaryInstance = new NetworkProbe(2);
                }
            }
        }
        return secondaryInstance;
    }
    
    public static int getMode(NetworkProbe probe) {
        return probe.mode;
    }

    public static Object getLock(NetworkProbe probe) {
        return probe.lock;
    }

    public static String getNetworkId(NetworkProbe probe, Context context) {
        return probe.resolveNetworkId(context);
    }

    public static int getState(NetworkProbe probe) {
        return probe.state;
    }

    /**
     * Writes state directly, without taking lock or notifying waiters, and returns the value it
     * set.
     */
    public static int setState(NetworkProbe probe, int newState) {
        probe.state = newState;
        return newState;
    }

    /**
     * Replaces the stored identity that waitForReady compares against, and returns it.
     */
    public static String setLastNetworkId(NetworkProbe probe, String id) {
        probe.lastNetworkId = id;
        return id;
    }

    public static String getLastNetworkId(NetworkProbe probe) {
        return probe.lastNetworkId;
    }
}
