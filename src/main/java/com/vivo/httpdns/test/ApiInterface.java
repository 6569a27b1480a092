/*
 * Hook handed the Config before a lookup, with one method for the synchronous path and one for the
 * asynchronous path.
 */
package com.vivo.httpdns.test;

import com.vivo.httpdns.config.Config;

/**
 * Debug hook: told of the config in force before each synchronous or asynchronous lookup.
 */
public interface ApiInterface {

    void doRequestIpsByHostSync(Config config);

    void doRequestIpsByHostAsync(Config config);
}
