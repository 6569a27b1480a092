package com.vivo.unionsdk.request;

/** Told the parsed answer of a request, or why it failed. */
public interface DataLoadListener {

    void onDataLoadSucceeded(ResponseData data);

    void onDataLoadFailed(RequestError error);
}
