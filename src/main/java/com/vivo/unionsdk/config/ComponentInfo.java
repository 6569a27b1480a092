/*
 * Holds one name fixed at construction; ExtraRequirement extends it with a required value.
 */
package com.vivo.unionsdk.config;

/** A component (activity, receiver, service) or other named entry of a manifest. */
public class ComponentInfo {

    private final String name;

    public ComponentInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
