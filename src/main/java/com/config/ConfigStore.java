/*
 * Static, read-only lookup over one private map. getRawValue returns the map's entry as is, and
 * the other readers all go through getValue, which turns a missing key into an empty string.
 */
package com.config;

import java.util.HashMap;

/**
 * The game's remote configuration values, by key. They come from the game's config server, which is not
 * part of this build, so no key has a value: the readers answer "" (getRawValue: null).
 */
public final class ConfigStore {

    /**
     * Nothing in this class writes to the map, so every lookup misses.
     */
    private static final HashMap<String, String> VALUES = new HashMap<>();

    private ConfigStore() {
    }

    /** The value, or null when the key has none. */
    public static String getRawValue(String key) {
        return VALUES.get(key);
    }

    public static String getValue(String key) {
        String value = VALUES.get(key);
        // Callers can use the result without a null check; only getRawValue tells a missing key
        // apart from an empty value.
        return value == null ? "" : value;
    }

    public static String getConfigValue(String key) {
        return getValue(key);
    }

    public static String queryConfig(String key) {
        return getValue(key);
    }

    public static String fetchValue(String key) {
        return getValue(key);
    }
}
