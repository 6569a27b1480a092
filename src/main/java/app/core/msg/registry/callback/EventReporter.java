package app.core.msg.registry.callback;

/** Registered with the store service to receive its reports. */
public interface EventReporter {
}
