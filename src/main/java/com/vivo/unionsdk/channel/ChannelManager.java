/*
 * Holds the app's channel value for the process and feeds it to registered callbacks. initialize
 * either restores a stored channel and status, or starts an APK read whose answer arrives in
 * onReadResult. That answer is stored, sent to the server and, if callbacks are waiting, checked
 * with ChannelInfoRequest. The check sets channelStatus, and postResult then hands one string to
 * every waiting callback on the main thread and empties the list. onReadResult and
 * requestChannelInfo use the context that initialize sets.
 */
package com.vivo.unionsdk.channel;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.vivo.unionsdk.ChannelStore;
import com.vivo.unionsdk.cmd.CommandClient;
import com.vivo.unionsdk.cmd.SendChannelInfoCommand;
import com.vivo.unionsdk.deviceinfo.PayReporter;
import com.vivo.unionsdk.dynamic.client.internal.DynamicClientHolder;
import com.vivo.unionsdk.open.ChannelInfoCallback;
import com.vivo.unionsdk.utils.LOG;
import com.vivounion.ic.channelreader.NetChannelReader;

import java.util.List;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;

/**
* SDK 渠道号管理类
 */
public class ChannelManager implements ChannelInfoCallback {
    private String channel; // 渠道号
    private Context context;
    /**
     * Once true, further read results are ignored; loadChannelInfo clears it so that a network
     * read can be accepted.
     */
    private AtomicBoolean loaded = new AtomicBoolean(false); // 后台线程是否读完标识
    private AtomicBoolean loading = new AtomicBoolean(false); // 后台线程是否已开始标识
    /**
     * 1 after the server confirmed the channel (also persisted), 2 after it answered without
     * confirming, 0 otherwise; initialize restores it from ChannelStore when a stored channel
     * exists.
     */
    private int channelStatus = 0;

    private String cachedResult = null;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A Vector, because callbacks are added from caller threads while postResult iterates and
     * clears the list on the main thread.
     */
    private List<ChannelInfoCallback> callbacks = new Vector<ChannelInfoCallback>();

    private ChannelManager() {}

    public static class SingletonHolder {
        private static final ChannelManager INSTANCE = new ChannelManager();

        public static ChannelManager getInstance() {
            return INSTANCE;
        }
    }

    public static ChannelManager getInstance() {
        return ChannelManager.SingletonHolder.getInstance();
    }

    public String getChannel() {
        return channel;
    }

    public void loadChannelInfo() {
        if (!TextUtils.isEmpty(channel)) {
            return;
        }
        if (context == null) {
            return;
        }
        // Only one network read may be in flight; loaded is cleared first so that onReadResult
        // will not discard its answer.
        if (loading.get()) {
            return;
        }
        loaded.set(false);
        loading.set(true);
        NetChannelReader.getChannelInfo(context, context.getPackageName(), this);
    }

    public void initialize(Context ctx) {
        // The application context is kept, because storing the caller's context in this
        // process-wide singleton would hold it past its lifetime.
        context = ctx.getApplicationContext();
        channel = ChannelStore.getInstance(context).getChannel();
        if (!TextUtils.isEmpty(channel)) {
            LOG.d(StringDecoder.decodeString(new byte[]{}, 126), StringDecoder.decodeString(new byte[]{}, 42));
            loaded.set(true);
            channelStatus = ChannelStore.getInstance(context).getChannelStatus();
        } else {
            ChannelLoader.readChannelAsync(context, ChannelManager.this);
        }
    }

    public void addCallback(ChannelInfoCallback cb) {
        callbacks.add(cb);
        // Before the first read finishes, the callback just waits and onReadResult later starts
        // the request for it. With status 1, the channel is delivered without asking the server
        // again.
        if (loaded.get()) {
            if (channelStatus == 1) {
                postResult(cachedResult);
            } else {
                requestChannelInfo();
            }
        } else {
            LOG.d(StringDecoder2.decodeString(new byte[]{}, 38), StringDecoder.decodeString(new byte[]{}, 112));
        }
    }

    @Override
    public void onReadResult(String channel) {
        LOG.d(StringDecoder2.decodeString(new byte[]{}, 151), StringDecoder.decodeString(new byte[]{}, 233) + callbacks.size());
        // Only the first result after loaded was cleared is used; later ones are dropped.
        if (loaded.get()) {
            LOG.d(StringDecoder2.decodeString(new byte[]{}, 252), StringDecoder.decodeString(new byte[]{}, 171));
            return;
        }
        loaded.set(true);
        this.channel = channel; // 获取到的channel
        ChannelStore.getInstance(context).saveChannel(channel);
        this.sendChannelInfoToServer();
        if (callbacks.size() > 0) {
            requestChannelInfo();
        }
    }

    private void requestChannelInfo() {
        if (TextUtils.isEmpty(channel)) {
            // With no channel there is nothing to check, so waiting callbacks receive an empty
            // string.
            postResult(null);
            return;
        }
        ChannelInfoRequest.requestChannelInfo(context.getPackageName(), channel,
            new ChannelResultCallback() {
                @Override
                public void onResult(int code, String data) {
                    if (code == 0) {
                        channelStatus = 2;
                    } else if (code == 1) {
                        channelStatus = 1;
                        ChannelStore.getInstance(context).saveChannelStatus(1);
                    }else {
                        // Failures, codes -1 and -2, are reported as an event carrying the code
                        // and leave the status at 0.
                        channelStatus = 0;
                        PayReporter.reportEvent(context, StringDecoder.decodeString(new byte[]{}, 142), new String[]{String.valueOf(code)});
                    }
                    postResult(data);
                }
            });
    }

    private void postResult(final String result) {
        if (callbacks.size() == 0) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                String callbackResult = result != null ? result : "";
                // channelStatus is read when the runnable runs, not when it is posted; with status
                // 1, the channel itself replaces the server data.
                if (channelStatus == 1) {
                    callbackResult = channel;
                }
                for (int i = 0; i < callbacks.size(); i++) {
                    callbacks.get(i).onReadResult(callbackResult);
                }
                callbacks.clear();
                LOG.d(StringDecoder.decodeString(new byte[]{}, 115), StringDecoder.decodeString(new byte[]{}, 146) + callbackResult);
            }
        });
    }

    private void sendChannelInfoToServer() {
        // Nothing is sent for an empty channel or while the dynamic client is loaded.
        if (TextUtils.isEmpty(channel) || DynamicClientHolder.getInstance().isDynamicLoaded()) {
            return;
        }
        SendChannelInfoCommand command = new SendChannelInfoCommand();
        command.setParams(channel);
        CommandClient.getInstance().sendCommandToServer(context.getPackageName(), command);
        LOG.d(StringDecoder2.decodeString(new byte[]{}, 131), StringDecoder.decodeString(new byte[]{}, 96) + channel);
    }

    /**
     * Codes come from ChannelInfoRequest: 1 valid, 0 answered but not valid, -1 failure with no
     * error or error code 0, -2 any other failure or an unsuccessful reply.
     */
    public interface ChannelResultCallback {

        /**
         * @param code 请求成功时为 1 或 0，失败时为 -1 或 -2
         * @param data 请求返回的数据，可能为 null
         */
        void onResult(int code, String data);
    }
}
