/*
 * Collects manifest rules into nine lists that callers fill through the add methods and read back
 * through the getters. The add methods sort entries by their runtime type, so the order of the
 * instanceof checks decides where an entry lands. The getters hand out the lists themselves, not
 * copies, so changes made through them show in this object.
 */
package com.vivo.unionsdk.config;

import java.util.ArrayList;

/**
 * What the SDK's manifest template asks of the game's manifest: the activities it must declare (and those
 * it must not), required components and meta-data, forbidden receivers and components, and the resources
 * the SDK's pages use.
 */
public class AppConfig {

    /**
     * Required activities; forbiddenActivities and forbiddenReceivers also hold ActivityRecord
     * entries, kept apart only by which add method took them.
     */
    private final ArrayList<ActivityRecord> activities = new ArrayList<>();
    private final ArrayList<ActivityRecord> forbiddenActivities = new ArrayList<>();
    private final ArrayList<ActivityRecord> forbiddenReceivers = new ArrayList<>();
    private final ArrayList<ComponentInfo> requiredComponents = new ArrayList<>();
    private final ArrayList<ComponentInfo> forbiddenComponents = new ArrayList<>();
    private final ArrayList<ExtraRequirement> requiredExtras = new ArrayList<>();
    private final ArrayList<String> resourceArray = new ArrayList<>();
    private final ArrayList<String> layoutArray = new ArrayList<>();
    private final ArrayList<String> drawableArray = new ArrayList<>();

    /** A required entry: an activity, a meta-data entry or another component. */
    public void addComponent(ComponentInfo component) {
        // ExtraRequirement is tested before ActivityRecord, so meta-data entries never land in
        // activities; anything else, null included, goes to requiredComponents.
        if (component instanceof ExtraRequirement) {
            requiredExtras.add((ExtraRequirement) component);
        } else if (component instanceof ActivityRecord) {
            activities.add((ActivityRecord) component);
        } else {
            requiredComponents.add(component);
        }
    }

    /** A forbidden entry: an activity or another component. */
    public void addSecondaryComponent(ComponentInfo component) {
        // There is no forbidden meta-data list, so a forbidden ExtraRequirement goes to
        // forbiddenComponents, and so does null.
        if (component instanceof ActivityRecord) {
            forbiddenActivities.add((ActivityRecord) component);
        } else {
            forbiddenComponents.add(component);
        }
    }

    /** A forbidden receiver. */
    public void addOtherComponent(ActivityRecord receiver) {
        // No type sorting here: every receiver goes straight to forbiddenReceivers.
        forbiddenReceivers.add(receiver);
    }

    public void addName(String resource) {
        // Resource names go here, layouts through addSecondaryName and drawables through
        // addOtherName; duplicates are kept.
        resourceArray.add(resource);
    }

    public void addSecondaryName(String layout) {
        layoutArray.add(layout);
    }

    public void addOtherName(String drawable) {
        drawableArray.add(drawable);
    }

    /**
     * Each getter returns the live list, so callers must not modify it unless they mean to change
     * this config.
     */
    public ArrayList<ActivityRecord> getActivities() {
        return activities;
    }

    public ArrayList<ActivityRecord> getForbiddenActivities() {
        return forbiddenActivities;
    }

    public ArrayList<ActivityRecord> getForbiddenReceivers() {
        return forbiddenReceivers;
    }

    public ArrayList<ComponentInfo> getRequiredComponents() {
        return requiredComponents;
    }

    public ArrayList<ComponentInfo> getForbiddenComponents() {
        return forbiddenComponents;
    }

    public ArrayList<ExtraRequirement> getRequiredExtras() {
        return requiredExtras;
    }

    public ArrayList<String> getResourceArray() {
        return resourceArray;
    }

    public ArrayList<String> getLayoutArray() {
        return layoutArray;
    }

    public ArrayList<String> getDrawableArray() {
        return drawableArray;
    }
}
