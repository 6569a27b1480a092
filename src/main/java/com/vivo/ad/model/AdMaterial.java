/*
 * Copies the imageUrls array into a list of strings once, at construction; getImageUrls returns
 * that list itself.
 */
package com.vivo.ad.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The files an ad shows.
 */
public class AdMaterial {

    private final List<String> imageUrls = new ArrayList<>();

    public AdMaterial(JSONObject json) {
        // A null object or a missing array leaves the list empty.
        JSONArray urls = json == null ? null : json.optJSONArray("imageUrls");
        if (urls != null) {
            for (int i = 0; i < urls.length(); i++) {
                imageUrls.add(urls.optString(i));
            }
        }
    }

    public List<String> getImageUrls() {
        return imageUrls;
    }
}
