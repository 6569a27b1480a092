/*
 * Contract for supplying the device ids, app key, SDK version and parameter maps attached to
 * HTTPDNS requests; buildRequestParams takes the request, so its parameters can vary with it.
 */
package com.vivo.httpdns.params;

import com.vivo.httpdns.http.HttpRequest2;

import java.util.Map;

/**
 * The device and app parameters sent with the requests to the HTTPDNS servers.
 */
public interface ParamSource {

    String getDeviceId();

    Map<String, String> buildCommonParams();

    String getInstallId();

    String getAppKey();

    Map<String, String> buildBaseParams();

    String getSdkVersion();

    Map<String, String> buildRequestParams(HttpRequest2 request);

    void putParam(Map<String, String> params, String key, String value);
}
