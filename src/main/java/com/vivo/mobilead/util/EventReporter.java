/*
 * Each method is a thin front for ReportUtil.send under the event name "monitor", passing the
 * event type and positions as name/value pairs. send turns each value into text, leaves out null
 * values and hands the request to TaskExecutor. A click carries its raw, view-relative, press and
 * release coordinates, and its click area is reduced to the area's id.
 */
package com.vivo.mobilead.util;

import com.vivo.ad.model.AdClickArea;
import com.vivo.ad.model.AdItem2;
import com.vivo.mobilead.model.constant.ReportEventType;

/**
 * Reports an ad's monitored events (exposure, click, video start and end), with where the ad was on screen
 * or where it was clicked, through {@link ReportUtil}.
 */
public class EventReporter {

    public static void report(AdItem2 ad, ReportEventType type, String sourceAppend) {
        ReportUtil.send("monitor", ad, "type", type, "sourceAppend", sourceAppend);
    }

    public static void reportWithLocation(AdItem2 ad, ReportEventType type, int left, int top, int right, int bottom,
                                          String sourceAppend) {
        ReportUtil.send("monitor", ad, "type", type, "left", left, "top", top, "right", right, "bottom", bottom,
                "sourceAppend", sourceAppend);
    }

    public static void reportClick(AdItem2 ad, ReportEventType type, int rawX, int rawY, int x, int y, int downX,
                                   int downY, int upX, int upY, AdClickArea area, String sourceAppend, int sourceType) {
        // A null area gives a null value here, so send leaves the area pair out of the report.
        ReportUtil.send("monitor", ad, "type", type, "rawX", rawX, "rawY", rawY, "x", x, "y", y, "downX", downX,
                "downY", downY, "upX", upX, "upY", upY, "area", area == null ? null : area.getId(),
                "sourceAppend", sourceAppend, "sourceType", sourceType);
    }
}
