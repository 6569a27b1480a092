/*
 * Base for SDK modules. Subclasses supply lifecycle hooks and a pay type, and call onInitFinish
 * once setup succeeds, which sets the flag that isInited reads.
 */
package com.O.sdk.module;

import android.app.Application;
import android.content.Context;

public abstract class SdkModule {
    public boolean mIsInited = false;

    public final boolean isInited() {
        return mIsInited;
    }

    public abstract void onCreate(Application app);

    public abstract void attachBaseContext(Application app, Context base);

    public abstract int getPayType();

    public final void onInitFinish() {
        mIsInited = true;
    }
}
