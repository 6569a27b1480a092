/*
 * Holds the data gathered for one activity: its component name, kept by the superclass, its theme
 * resource id, and its intent filters. The filter list starts empty and grows through
 * addIntentFilter.
 */
package com.vivo.unionsdk.config;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.content.IntentFilter;

import java.util.ArrayList;

public class ActivityRecord extends ComponentInfo {
    /**
     * Kept in the order addIntentFilter is called. getIntentFilters hands out this same list, so
     * changes made by callers show up here.
     */
    private ArrayList<IntentFilter> intentFilters;
    private int theme;

    public ActivityRecord(String componentName) {
        super(componentName);
        this.intentFilters = new ArrayList<>();
    }

    public void setTheme(int theme) {
        this.theme = theme;
    }

    public ArrayList<IntentFilter> getIntentFilters() {
        return this.intentFilters;
    }

    public int getTheme() {
        return this.theme;
    }

    @Override
    public String toString() {
        // Puts the component name and the filter list's own string form between fixed text pieces.
        return StringDecoder.decode(new byte[]{}, 166) + getName() + StringDecoder2.decodeString(new byte[]{}, 207)
                + this.intentFilters + StringDecoder.decode(new byte[]{}, 172);
    }

    /**
     * Null filters are dropped, so the list never holds a null entry.
     */
    public void addIntentFilter(IntentFilter intentFilter) {
        if (intentFilter != null) {
            this.intentFilters.add(intentFilter);
        }
    }
}
