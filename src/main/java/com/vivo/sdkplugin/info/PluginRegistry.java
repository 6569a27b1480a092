/*
 * A lazily created singleton for the process that maps a package name to a key and each key to a
 * PayParams entry; PluginInfo uses it to resolve parents. init must run before register, which
 * stores entries only for the host app's own package. Entries are keyed by their getDeviceId
 * value.
 */
package com.vivo.sdkplugin.info;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.unionsdk.utils.LOG;

import java.util.HashMap;

public class PluginRegistry {
	private static PluginRegistry instance;

	private HashMap<String, String> packageKeys = new HashMap<>();
	private HashMap<String, PayParams> entriesByKey = new HashMap<>();

	private Context context;
	private String currentPackage;

	private PluginRegistry() {
	}

	public static synchronized PluginRegistry getInstance() {
		if (instance == null) {
			instance = new PluginRegistry();
		}
		return instance;
	}

	public PayParams getEntry(String key) {
		return entriesByKey.get(key);
	}

	public void setCurrentPackage(String packageName) {
		this.currentPackage = packageName;
	}

	public String getCurrentPackage() {
		return currentPackage;
	}

	public void init(Context context) {
		// Only the first call stores a context. The application context is kept rather than the
		// caller's context.
		if (this.context != null) {
			return;
		}
		this.context = context.getApplicationContext();
	}

	public void register(String packageName, PayParams entry, PayParams entry2) {
		LOG.i(StringDecoder2.decode(new byte[]{}, 202), StringDecoder.decode(new byte[]{}, 132) + packageName
				+ StringDecoder.decode(new byte[]{}, 72) + context.getPackageName());
		// Other packages are logged but not stored. context is dereferenced above, so init must
		// have run first.
		if (context.getPackageName().equals(packageName)) {
			synchronized (entriesByKey) {
				// A later entry with the same device id replaces the earlier one. entry2 is
				// reachable through getEntry but not through findEntry, because the package maps
				// to entry's key only.
				entriesByKey.put(entry.getDeviceId(), entry);
				if(entry2!=null){
					entriesByKey.put(entry2.getDeviceId(), entry2);
				}
			}
			packageKeys.put(packageName, entry.getDeviceId());
		}
	}

	/**
	 * Removes only the package-to-key link. findEntry then returns null for this package, but its
	 * entries stay reachable through getEntry.
	 */
	public void unregister(String pkgName, int level) {
		packageKeys.remove(pkgName);
	}

	/**
	 * Two lookups, package to key and then key to entry. Returns null for an empty name, an empty
	 * package map, or an unknown package.
	 */
	public PayParams findEntry(String packageName) {
		PayParams result = null;
		if (!TextUtils.isEmpty(packageName) && packageKeys.size() > 0) {
			String child = packageKeys.get(packageName);
			if (TextUtils.isEmpty(child)) {
				return result;
			}
			return entriesByKey.get(child);
		}
		return result;
	}
}
