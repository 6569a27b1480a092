/*
 * Name-keyed registry of the package's components plus the application's meta-data Bundle. Each
 * add puts the component into a general map and, when it is an ActivityRecord, into a matching
 * typed map as well. The getters return the live maps, so a caller's changes alter the registry.
 */
package com.vivo.unionsdk;

import android.os.Bundle;

import com.vivo.unionsdk.config.ActivityRecord;
import com.vivo.unionsdk.config.ComponentInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * The components the game's package really declares, by name: its activities and other components, and
 * its receivers and services, with the application's meta-data.
 */
public class ComponentRegistry {

    /**
     * Every component added with addComponent, keyed by its name.
     */
    private final Map<String, ComponentInfo> components = new HashMap<>();
    /**
     * The ActivityRecord subset of components.
     */
    private final Map<String, ActivityRecord> activities = new HashMap<>();
    private final Map<String, ComponentInfo> secondaryComponents = new HashMap<>();
    /**
     * The ActivityRecord subset of secondaryComponents.
     */
    private final Map<String, ActivityRecord> receivers = new HashMap<>();
    private Bundle metaData;

    public void addComponent(ComponentInfo component) {
        // A second component with the same name replaces the first here. If the new one is not an
        // ActivityRecord, an older ActivityRecord of that name stays in activities.
        components.put(component.getName(), component);
        if (component instanceof ActivityRecord) {
            activities.put(component.getName(), (ActivityRecord) component);
        }
    }

    public void addSecondaryComponent(ComponentInfo component) {
        // Same replacement rule as addComponent, applied to the secondary and receiver maps.
        secondaryComponents.put(component.getName(), component);
        if (component instanceof ActivityRecord) {
            receivers.put(component.getName(), (ActivityRecord) component);
        }
    }

    public void setBundle(Bundle bundle) {
        this.metaData = bundle;
    }

    public Bundle getMetaData() {
        return metaData;
    }

    public Map<String, ComponentInfo> getComponents() {
        return components;
    }

    public Map<String, ActivityRecord> getActivities() {
        return activities;
    }

    public Map<String, ComponentInfo> getSecondaryComponents() {
        return secondaryComponents;
    }

    public Map<String, ActivityRecord> getReceivers() {
        return receivers;
    }
}
