/*
 * Static entry point with a single job: start the StatsEngine singleton. The private constructor
 * keeps the class from being instantiated.
 */
package com.bootstrap;

import app.core.analytics.stats.StatsEngine;

/** Starts the analytics stats collection when the analytics facade initialises. */
public final class Bootstrap {

    private Bootstrap() {
    }

    public static void start() {
        StatsEngine.getInstance().start();
    }
}
