/*
 * Lets a scene part be given a label, description and name, and have its name read back.
 */
package app.engine.ui.scene.listener;

/**
 * A named part of a scene with a label and a description.
 */
public interface AppSession {
    void setLabel(String label);

    void setDescription(String description);

    void setName(String name);

    String getName();
}
