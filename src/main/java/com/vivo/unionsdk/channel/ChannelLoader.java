/*
 * Reads the app's channel value from its own installed APK on a worker thread and delivers it
 * through a ChannelInfoCallback. The task picks a reader based on the mode detected in the APK,
 * and reports either the channel or an empty string, including when an exception is thrown.
 */
package com.vivo.unionsdk.channel;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.vivo.unionsdk.login.SdkStartup;
import com.vivo.unionsdk.open.ChannelInfoCallback;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.SafetyTask;
import com.vivo.unionsdk.utils.ThreadUtils;
import com.vivounion.ic.channelreader.ChannelReaderUtil;
import com.vivounion.ic.channelreader.V1ChannelReader;
import com.vivounion.ic.channelreader.V2ChannelReader;
import com.vivounion.ic.channelunit.item.ChannalInfo;

import java.io.File;

/**
 * SDK 渠道号读取类
 */

public class ChannelLoader {
    public static void readChannelAsync(Context ctx, ChannelInfoCallback cb) {
        // The package name comes from the given context, so the channel that is read is always
        // this app's own.
        ChannelReadTask task = new ChannelReadTask(ctx, ctx.getPackageName(), cb);
        ThreadUtils.runOnWorkerThread(task);
    }

    public static class ChannelReadTask extends SafetyTask {
        private final Context context;
        private final String packageName;
        private final ChannelInfoCallback callback;

        public ChannelReadTask(Context context, String packageName, ChannelInfoCallback callback) {
            this.context = context;
            this.packageName = packageName;
            this.callback = callback;
        }

        @Override
        public void doTask() {
            // Without a callback there is nobody to report to, so the APK is not read at all.
            if (callback == null) {
                return;
            }
            try {
                ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
                // sourceDir is the path of the installed base APK, which is the file the channel
                // readers inspect.
                File file = new File(info.sourceDir);
                int type = ChannelReaderUtil.getMode(file, packageName);
                ChannalInfo cf = ChannelReaderUtil.readChannel(file, packageName);
                // The generic reader's result is replaced when the mode is 1 or 2; for any other
                // mode, the value from ChannelReaderUtil.readChannel is kept.
                if (type == 1) {
                    cf = V1ChannelReader.readChannel(file, packageName);
                } else if (type == 2) {
                    cf = V2ChannelReader.readChannl(file, packageName);
                }
                String result = "";
                // The channel is reported when the read is marked correct, or regardless of
                // correctness when SdkStartup is not enabled; otherwise an empty string is
                // reported.
                if (cf.isRight() || !SdkStartup.getInstance().isEnabled()) {
                    result = cf.getChannel();
                    LOG.i(StringDecoder.decodeString(new byte[]{}, 172), StringDecoder2.decodeString(new byte[]{}, 127) + result);
                    callback.onReadResult(result);
                } else {
                    if (cf.mException != null) {
                        LOG.i(StringDecoder2.decodeString(new byte[]{}, 55), StringDecoder2.decodeString(new byte[]{}, 51), cf.mException);
                    } else {
                        LOG.i(StringDecoder2.decodeString(new byte[]{}, 248), StringDecoder2.decodeString(new byte[]{}, 95));
                    }
                    callback.onReadResult("");
                }
            } catch (Exception e) {
                // A failed lookup, a null read result or any reader exception lands here, and the
                // caller still receives an empty string.
                LOG.e(StringDecoder.decodeString(new byte[]{}, 219), StringDecoder.decodeString(new byte[]{}, 46), e);
                callback.onReadResult("");
            }
        }

    }
}
