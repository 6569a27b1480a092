/*
 * Receives an ad page's load outcome, its clicks with area, whether automatic and request type,
 * and its close.
 */
package com.vivo.mobilead.unified.base.view.floating;

import com.vivo.mobilead.model.click.ClickRequestType;

/**
 * Hears an ad's landing page or component: loaded, failed to load, clicked, closed.
 */
public interface VideoActionListener {
    void onLoadFailed(String reason);

    void onLoadSuccess();

    void onClick(int area, boolean auto, ClickRequestType type);

    void onClose();
}
