package app.lifecycle;

import app.core.lib.msg.registry.services.Scheduler;

/** The app's Scheduler service. */
public class LifecycleHandler implements Scheduler {
}
