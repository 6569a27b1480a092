/*
 * Holds the given JSON object by reference, and getData returns that same object, so any change
 * made through it shows in the model.
 */
package com.vivo.mobilead.model;

import org.json.JSONObject;

/**
 * The ad model the server returns for an ad: its data object as received.
 */
public class AdModel {

    private final JSONObject data;

    public AdModel(JSONObject data) {
        this.data = data;
    }

    public JSONObject getData() {
        return data;
    }
}
