/*
 * Stand-in for the Reyun tracking SDK's attribution listener (the SDK is not part of this project): told the
 * attribution that the SDK's server found for the install.
 */
package com.reyun.tracking.utils;

public interface IAttributionQueryListener {
    void onComplete(int code, String attributionInfo);
}
