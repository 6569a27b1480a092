package com.vivo.mobilead.unified.base.callback;

/**
 * The type of what listens to an ad web page's light components; the page's script bridge keeps it.
 */
public interface LightComponentsListener {
}
