package com.vivo.unionsdk.open.template;

import java.util.Map;

/** Told the result of a named call, as key-value pairs. */
public interface SdkCallback {
    void onSdkResult(Map<String, String> result);
}
