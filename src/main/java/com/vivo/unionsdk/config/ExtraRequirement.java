/*
 * Pairs a meta-data name with its required value, both fixed at construction.
 */
package com.vivo.unionsdk.config;

/** A meta-data entry the SDK needs in the game's manifest, with the value it must have ("" for any). */
public class ExtraRequirement extends ComponentInfo {

    private final String value;

    public ExtraRequirement(String name, String value) {
        super(name);
        // Null is not replaced, so getValue can return null.
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
