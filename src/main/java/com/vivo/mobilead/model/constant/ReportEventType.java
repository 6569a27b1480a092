/*
 * Reordering these constants changes their ordinal values and their natural ordering.
 */
package com.vivo.mobilead.model.constant;

/**
 * The events that are reported for an ad.
 */
public enum ReportEventType {
    EXPOSURE,
    CLICK,
    VIDEO_START,
    VIDEO_COMPLETE
}
