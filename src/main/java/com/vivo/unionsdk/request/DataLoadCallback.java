package com.vivo.unionsdk.request;

import java.io.InputStream;

/** Told the raw answer stream of a request (a download); it parses nothing. */
public abstract class DataLoadCallback implements DataLoadListener {

    public abstract void onDataLoaded(InputStream inputStream);

    @Override
    public void onDataLoadSucceeded(ResponseData data) {
        // a download is read from its stream, not parsed
    }
}
