/*
 * Stateless singleton whose parseModel returns null for null input and otherwise wraps the given
 * object itself, without copying or checking it.
 */
package com.vivo.mobilead.manager;

import com.vivo.mobilead.model.AdModel;

import org.json.JSONObject;

/**
 * Turns the data of a model response into an {@link AdModel}.
 */
public class AdModelManager {

    private static final AdModelManager INSTANCE = new AdModelManager();

    public static AdModelManager getInstance() {
        return INSTANCE;
    }

    public AdModel parseModel(JSONObject data) {
        return data == null ? null : new AdModel(data);
    }
}
