/*
 * Wraps an org.json JSONObject so callers read and write values without handling JSONException.
 * parse returns null on malformed text. The getters log an error that includes the whole JSON text
 * and fall back to 0, null or an empty string, and put logs instead of throwing. getStringParams
 * copies the entries into an Android Bundle as strings.
 */
package com.cyretro.unity;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.os.Bundle;
import android.util.Log;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityParams {
	/**
	 * The JSONObject constructor stores the given object itself, so changes made through put show
	 * in every holder of that object.
	 */
	public JSONObject json;

	public UnityParams(String jsonString) throws JSONException {
		json = new JSONObject(jsonString);
	}
	
	public UnityParams(Map<String, Serializable> params) {
		json = new JSONObject(params);
	}

	public UnityParams(JSONObject jsonObject) {
	    this.json = jsonObject;
    }

	public static UnityParams parse(String jsonString) {
		// The default error text is a decoded prefix followed by the raw input.
		return parse(jsonString, StringDecoder.decodeString(new byte[]{}, 75) + jsonString);
	}
	
	public static UnityParams parse(String jsonString, String errorWarning) {
		try {
			return new UnityParams(jsonString);
		} catch (JSONException e) {
	    	Log.e(StringDecoder2.decodeString(new byte[]{}, 26), errorWarning);
	    	return null;
		}
	}
		
	public double getDouble(String key) {
		try {
			return json.getDouble(key);
		} catch (JSONException e) {
			Log.e(StringDecoder2.decodeString(new byte[]{}, 7), StringDecoder.decodeString(new byte[]{}, 59) + key + StringDecoder2.decodeString(new byte[]{}, 18) + toString());
		}
		
		// A missing or non-numeric key yields 0, which a caller cannot tell apart from a stored 0.
		return 0;
	}
	
	public UnityParams getParamsObject(String key) {
		try {
			return new UnityParams(json.getJSONObject(key));
		} catch (JSONException e) {
			Log.e(StringDecoder.decodeString(new byte[]{}, 68), StringDecoder2.decodeString(new byte[]{}, 206) + key + StringDecoder.decodeString(new byte[]{}, 62) + toString());
		}
		
		return null;
	}
	
	public String getString(String key) {
		try {
			return json.getString(key);
		} catch (JSONException e) {
			Log.e(StringDecoder2.decodeString(new byte[]{}, 205), StringDecoder.decodeString(new byte[]{}, 86) + key + StringDecoder2.decodeString(new byte[]{}, 245) + toString());
		}
		
		// A missing key gives an empty string, the same as a stored empty string, which is why
		// hasString checks has first.
		return "";
	}
	
	public Bundle getStringParams() {
		Bundle bundle = new Bundle();
		
	    Iterator<String> iter = json.keys();
	    while (iter.hasNext()) {
	        String key = iter.next();
	        
	        try {
				// Each value is stored as the text getString returns; a key whose value getString
				// rejects is skipped by the empty catch.
				String value = json.getString(key);
				if (value != null) {
					bundle.putString(key, value);					
				}
			} catch (JSONException e) {
			}
	    }
	    
	    return bundle;
	}
	
	public boolean has(String key) {
		// A key holding JSON null counts the same as an absent key.
		return json.has(key) && !json.isNull(key);
	}
	
	public Boolean hasString(String key) {
		// has runs first, so getString is never reached for a missing key and logs no error.
		return has(key) && !getString(key).isEmpty();
	}
	
	public void put(String key, Object value) {
		try {
			json.put(key, value);
		} catch (JSONException e) {
			Log.e(StringDecoder2.decodeString(new byte[]{}, 147), StringDecoder2.decodeString(new byte[]{}, 168) + key + StringDecoder.decodeString(new byte[]{}, 217) + toString());
		}
	}
	
	@Override
	public String toString() {
		return json.toString();
	}
}
