/*
 * Receives the code of a popup's choice, the tap point, which may be null, and the click request
 * type.
 */
package com.vivo.mobilead.unified.base.view.popup.listener;

import com.vivo.mobilead.model.click.ClickRequestType;
import com.vivo.mobilead.unified.base.view.popup.model.ClickPoint;

/**
 * Hears a popup's choice: 501 close at once, 502 go on watching, 503 open the ad's detail, 504 close the
 * ad, 505 download the ad's app; with where it was tapped.
 */
public interface PopupListener {
    void onPopupClick(int code, ClickPoint point, ClickRequestType requestType);
}
