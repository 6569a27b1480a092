package com.vivo.unionsdk.plugin;

import android.content.Context;

/** A part of the SDK named in its config, started once the client has started. */
public interface Plugin {
    void start(Context context);
}
