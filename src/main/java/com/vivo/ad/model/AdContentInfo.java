/*
 * Parses the textItems array once, in the constructor, into the list that getTextItems returns as
 * is; the object passed in must be non-null.
 */
package com.vivo.ad.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The texts of an ad's content.
 */
public class AdContentInfo {

    private final List<AdSubItem> textItems = new ArrayList<>();

    public AdContentInfo(JSONObject json) {
        JSONArray items = json.optJSONArray("textItems");
        // No array gives an empty list; an element that is not an object still yields an
        // AdSubItem, which treats null as empty.
        for (int i = 0; items != null && i < items.length(); i++) {
            textItems.add(new AdSubItem(items.optJSONObject(i)));
        }
    }

    public List<AdSubItem> getTextItems() {
        return textItems;
    }
}
