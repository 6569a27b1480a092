/*
 * Receives each local store's id through its own setter; DeviceInfoCollector's JsonSink writes
 * each one into the request JSON under a fixed key.
 */
package com.vivo.mobilead.antifraud.deviceid;

/**
 * Takes the ids the local stores hold, one setter a store.
 */
public interface InfoSink {
    void setUidName(String uidName);

    void setContextId(String id);

    void setDirId(String id);

    void setAltId(String id);

    void setStaticFileId(String id);

    void setPackageId(String id);

    void setPathListId(String id);

    void setAnyId(String id);
}
