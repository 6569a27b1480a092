/*
 * Base class for a payment channel built on SdkModule. The application lifecycle hooks do nothing,
 * so a channel is started with the game activity through init. initFeeInfo loads the fee points
 * into mFeeInfo, which is never null. A subclass pays in pay() and must call onPayFinish when
 * done, so that its own listener and then PayManager2 learn the result. The activity hooks and
 * reportUserGameInfo do nothing unless a subclass overrides them.
 */
package com.paychannel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import app.device2.PayConfig;
import app.device2.PayManager2;
import app.device2.XmlConfig;

import com.O.sdk.module.SdkModule;

/**
 * A way to pay (a pay SDK): it starts with the game activity, reads its fee points from its fee-info file,
 * pays an order and tells of the result ({@link #onPayFinish}), which goes on to the pay manager.
 */
public abstract class PayChannel extends SdkModule {

    /** The fee points of the channel, read from its fee-info file. */
    public XmlConfig mFeeInfo = new XmlConfig();

    /**
     * At most one listener is held; each call to setOnBasePayFinish replaces the previous one.
     */
    private PayFinishListener basePayFinishListener;

    /** Told when a pay of the channel has finished, whatever its result. */
    public interface PayFinishListener {
        void onPayFinish(PayConfig payConfig);
    }

    /** The fee-info file of the channel, in the app's files or assets. */
    public abstract String getFeeInfoFileName();

    public abstract int getPayAttribute();

    /** Starts the channel; true once it can pay. */
    public abstract boolean init(Context context);

    public abstract void pay(Activity activity, PayConfig payConfig);

    /** The channels start with the game activity (PayManager2), not with the application. */
    @Override
    public void onCreate(Application app) {
    }

    @Override
    public void attachBaseContext(Application app, Context base) {
    }

    /** Reads the fee-info file; true when it was read. */
    public boolean initFeeInfo(Context context) {
        // The fee points are parsed into a new config that replaces mFeeInfo even when the read
        // fails, so after a failure mFeeInfo is an empty config with a null source.
        XmlConfig feeInfo = new XmlConfig();
        feeInfo.parseXml(context, getFeeInfoFileName());
        mFeeInfo = feeInfo;
        return feeInfo.getSource() != null;
    }

    public XmlConfig getFeeInfo() {
        return mFeeInfo;
    }

    public void setOnBasePayFinish(PayFinishListener listener) {
        basePayFinishListener = listener;
    }

    /** A pay has finished: its listener, then the pay manager, are told. */
    public void onPayFinish(PayConfig payConfig) {
        if (basePayFinishListener != null) {
            // The channel's own listener runs before PayManager2, so it sees the result first.
            basePayFinishListener.onPayFinish(payConfig);
        }
        PayManager2.getInstance4().onPayFinish(payConfig);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onPause(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    /** Reports the player's role in the game to the channel's SDK. */
    public void reportUserGameInfo(String roleId, String roleName, int roleLevel, String zoneId, String zoneName,
            String balance, int vip, int partyId, String partyName) {
    }
}
