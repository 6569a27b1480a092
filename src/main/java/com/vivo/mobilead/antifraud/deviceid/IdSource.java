/*
 * Contract for supplying the key that an id request is made with.
 */
package com.vivo.mobilead.antifraud.deviceid;

/**
 * Gives the key an id request is made with.
 */
public interface IdSource {
    String getAppKey();
}
