/*
 * A mutable record of one entry's string fields plus a fingerprint list, which it moves to and
 * from string maps. parse copies each non-empty map value into an existing object through its
 * setters. fillMap and toMap write back only non-empty fields, with the fingerprint list joined
 * into one value. The resolved getters look up parentId in PluginRegistry and prefer the parent's
 * title or URL.
 */
package com.vivo.sdkplugin.info;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PluginInfo {
	public String description;
	public String title;
	public String signature;
	public String channel;
	public String parentId;
	public String deviceId;
	public String appName;
	public ArrayList<String> fingerprintList;
	public String token;
	public String pkgName;
    public String url;

    public String versionCode;

    public String versionName;

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getToken() {
		return token;
	}

	/** The entry as key-value pairs. */
	public Map<String, String> toMap() {
		// A new map on each call, so callers may change it without affecting later calls.
		Map<String, String> map = new HashMap<>();
		fillMap(map);
		return map;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	public void setToken(String token) {
		// Empty tokens are ignored, so this setter never clears a token once it is set.
		if(TextUtils.isEmpty(token)){
			return;
		}
		this.token = token;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}


	public void setUrl(String url) {
		this.url = url;
	}

	public void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}

	/**
	 * Adds to the given map without clearing it. A null or empty field adds nothing, so a value
	 * already stored under that key stays.
	 */
	public void fillMap(Map<String, String> map) {
		if (!TextUtils.isEmpty(deviceId)) {
			map.put(StringDecoder2.decode(new byte[]{}, 192), deviceId);
		}
		if (!TextUtils.isEmpty(parentId)) {
			map.put(StringDecoder2.decode(new byte[]{}, 114), parentId);
		}
		if (!TextUtils.isEmpty(pkgName)) {
			map.put(StringDecoder2.decode(new byte[]{}, 189), pkgName);
		}
		if (!TextUtils.isEmpty(appName)) {
			map.put(StringDecoder.decode(new byte[]{}, 182), appName);
		}
		if (!TextUtils.isEmpty(title)) {
			map.put(StringDecoder.decode(new byte[]{}, 110), title);
		}
		if (!TextUtils.isEmpty(token)) {
			map.put(StringDecoder2.decode(new byte[]{}, 191), token);
		}
		if (!TextUtils.isEmpty(url)) {
			map.put(StringDecoder2.decode(new byte[]{}, 130), url);
		}
		if (!TextUtils.isEmpty(signature)) {
			map.put(StringDecoder.decode(new byte[]{}, 162), signature);
		}
		if (!TextUtils.isEmpty(channel)) {
			map.put(StringDecoder2.decode(new byte[]{}, 0), channel);
		}
		if (!TextUtils.isEmpty(versionCode)) {
			map.put(StringDecoder2.decode(new byte[]{}, 118), versionCode);
		}
		if (!TextUtils.isEmpty(versionName)) {
			map.put(StringDecoder.decode(new byte[]{}, 119), versionName);
		}
		// A list holding only empty strings joins to "", which the check below skips.
		String join = join(fingerprintList);
		if (!TextUtils.isEmpty(join)) {
			map.put(StringDecoder.decode(new byte[]{}, 88), join);
		}
		if (!TextUtils.isEmpty(description)) {
			map.put(StringDecoder.decode(new byte[]{}, 212), description);
		}
	}


	/**
	 * Falls back to this object's own title when parentId is empty, no registry entry exists, or
	 * the parent's title is empty.
	 */
	public String getResolvedTitle() {
		if (!TextUtils.isEmpty(parentId)) {
			// getEntry returns PayParams, so this assignment compiles only because PayParams is a
			// PluginInfo subtype.
			PluginInfo entry = PluginRegistry.getInstance().getEntry(parentId);
			if (entry != null) {
				String title1 = entry.getTitle();
				if (!TextUtils.isEmpty(title1)) {
					return title1;
				}
			}
		}
		return title;
	}

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getResolvedUrl() {
        if (!TextUtils.isEmpty(parentId)) {
            PluginInfo entry = PluginRegistry.getInstance().getEntry(parentId);
            if (entry != null) {
                // Unlike the title, a registered parent's resolved URL is returned even when it is
                // null; the entry's own url is used only at the top of the chain. parentIds must
                // not form a cycle, or this recursion never ends.
                return entry.getResolvedUrl();
            }
        }
        return url;
    }

	public String getParentId() {
		return parentId;
	}

	public void setFingerprintList(ArrayList<String> fingerprintList) {
		this.fingerprintList = fingerprintList;
	}

	/**
	 * 解析PluginInfo
	 */
	public static void parse(Map<String, String> source, PluginInfo data) {
		// A null or empty source leaves data untouched; otherwise data must be non-null. A missing
		// or empty value skips its setter, so parse merges onto whatever data already holds.
		if (source != null && source.size() > 0) {
			String item;
			item = source.get(StringDecoder.decode(new byte[]{}, 177));
			if (!TextUtils.isEmpty(item)) {
				data.setDeviceId(item);
			}
			item = source.get(StringDecoder.decode(new byte[]{}, 56));
			if (!TextUtils.isEmpty(item)) {
				data.setParentId(item);
			}
			item = source.get(StringDecoder2.decode(new byte[]{}, 13));
			if (!TextUtils.isEmpty(item)) {
				data.setPkgName(item);
			}
			item = source.get(StringDecoder.decode(new byte[]{}, 76));
			if (!TextUtils.isEmpty(item)) {
				data.setAppName(item);
			}
			item = source.get(StringDecoder2.decode(new byte[]{}, 219));
			if (!TextUtils.isEmpty(item)) {
				data.setTitle(item);
			}
			item = source.get(StringDecoder2.decode(new byte[]{}, 168));
			if (!TextUtils.isEmpty(item)) {
				data.setToken(item);
			}
			item = source.get(StringDecoder.decode(new byte[]{}, 98));
			if (!TextUtils.isEmpty(item)) {
				data.setUrl(item);
			}
			item = source.get(StringDecoder2.decode(new byte[]{}, 122));
			if (!TextUtils.isEmpty(item)) {
				data.setSignature(item);
			}
			item = source.get(StringDecoder2.decode(new byte[]{}, 233));
			if (!TextUtils.isEmpty(item)) {
				data.setChannel(item);
			}
			item = source.get(StringDecoder2.decode(new byte[]{}, 146));
			if (!TextUtils.isEmpty(item)) {
				data.setVersionCode(item);
			}
			item = source.get(StringDecoder2.decode(new byte[]{}, 204));
			if (!TextUtils.isEmpty(item)) {
				data.setVersionName(item);
			}
			item = source.get(StringDecoder.decode(new byte[]{}, 255));
			if (!TextUtils.isEmpty(item)) {
				ArrayList<String> fingerprints = split(item);
				// Only a non-empty list replaces the current one, so a value made only of
				// separators leaves the fingerprints as they were.
				if (fingerprints != null && fingerprints.size() > 0) {
					data.setFingerprintList(fingerprints);
				}
			}
			item = source.get(StringDecoder2.decode(new byte[]{}, 213));
			if (!TextUtils.isEmpty(item)) {
				data.setDescription(item);
			}
		}
	}

	/**
	 * Returns null for a null or empty list; otherwise every non-empty element is followed by the
	 * separator, including the last one.
	 */
	private static String join(ArrayList<String> strings) {
		if (strings != null && strings.size() > 0) {
			StringBuilder stringBuilder = new StringBuilder();
			for (String string : strings) {
				if (!TextUtils.isEmpty(string)) {
					stringBuilder.append(string).append(StringDecoder2.decode(new byte[]{}, 241));
				}
			}
			return stringBuilder.toString();
		}
		return null;
	}

	/**
	 * Empty pieces are dropped, so consecutive separators add no blank entries. Returns null only
	 * for null or empty input.
	 */
	private static ArrayList<String> split(String source) {
		if (TextUtils.isEmpty(source)) {
			return null;
		}
		ArrayList<String> result = new ArrayList<String>();
		String[] split = source.split(StringDecoder2.decode(new byte[]{}, 139));
		if (split != null && split.length > 0) {
			for (String s : split) {
				if (!TextUtils.isEmpty(s)) {
					result.add(s);
				}
			}
		}
		return result;
	}
}
