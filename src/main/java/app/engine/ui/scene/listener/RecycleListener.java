/*
 * A single callback for a scene part leaving its scene.
 */
package app.engine.ui.scene.listener;

/**
 * A part of a scene that is told when it is taken out of the scene.
 */
public interface RecycleListener {
    void onDetach();
}
