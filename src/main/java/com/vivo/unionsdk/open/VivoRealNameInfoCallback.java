package com.vivo.unionsdk.open;

/** Told whether the player passed the real-name check, and the age group it gave. */
public interface VivoRealNameInfoCallback {

    void onGetRealNameInfoSucc(boolean isRealName, int realNameType);

    void onGetRealNameInfoFailed();
}
