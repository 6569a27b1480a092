package com.vivo.unionsdk.open.shared;

import android.content.Context;
import android.util.SparseArray;

/** Makes the SDK's clients: the one that serves the game, and the degraded one it falls back to. */
public interface IClientPolicy {

    ISdkClient createDegradeClient(Context context);

    ISdkClient createClient(Context context, String version, SparseArray<ActivityInfo> activities, int appType);
}
