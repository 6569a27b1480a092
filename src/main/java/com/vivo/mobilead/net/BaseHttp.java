/*
 * Despite its name, getContentType returns a charset name, and subclasses may override it.
 */
package com.vivo.mobilead.net;

/**
 * Base of the SDK's HTTP parts: the charset their bodies are written in.
 */
public abstract class BaseHttp {

    public String getContentType() {
        return "UTF-8";
    }
}
