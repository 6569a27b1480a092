package com.vivo.unionsdk.request;

import com.vivo.unionsdk.utils.ThreadUtils;

import java.util.HashMap;

/** Sends a request to a server on a worker thread; its answer goes to the listener. */
public final class DataLoader {

    private static final int METHOD_POST = 0;

    private DataLoader() {
    }

    /** Posts the parameters to the URL. */
    public static void loadData(String url, HashMap<String, String> params, DataLoadListener listener, DataParser parser) {
        loadData(url, METHOD_POST, params, listener, parser);
    }

    /** Sends the parameters to the URL with a method (0 post, 1 get). */
    public static void loadData(String url, int method, HashMap<String, String> params, DataLoadListener listener, DataParser parser) {
        ThreadUtils.runOnWorkerThread(new HttpRequestTask(params, method, url, listener, parser));
    }

    public static void requestData(String url, HashMap<String, String> params, DataLoadListener listener, DataParser parser) {
        loadData(url, params, listener, parser);
    }

    public static void load(String url, HashMap<String, String> params, DataLoadListener listener, DataParser parser) {
        loadData(url, params, listener, parser);
    }
}
