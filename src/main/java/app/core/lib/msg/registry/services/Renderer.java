package app.core.lib.msg.registry.services;

/** A service that ServiceRegistry hands out. */
public interface Renderer {
}
