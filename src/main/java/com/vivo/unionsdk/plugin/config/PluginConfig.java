/*
 * Describes one plugin with name, version, download location, id, type and enabled flag, and
 * converts it to and from JSON. toJson returns an empty string on any exception, and fromJson
 * returns null on any exception, including a missing key, since JSONObject's typed getters throw
 * for absent fields. compareTo orders configs by version alone.
 */
package com.vivo.unionsdk.plugin.config;

import O0O0OO.O0O0OO.O0O0OO.Oo0Ooo.Oo0Ooo.O0O0OO_2;
import O0O0OO.O0O0OO.O0O0OO.Oo0Ooo.Oo0Ooo.Oo0Ooo_2;

import org.json.JSONObject;

public class PluginConfig implements Comparable<PluginConfig> {
    public String name;
    public int version;
    public int minVersion;
    public String downloadUrl;
    public String pluginId;
    public int type;
    public boolean enabled;

    /**
     * A null config throws inside the try when its fields are read, so it also yields an empty
     * string.
     */
    public static String toJson(PluginConfig config){
        String json="";
        try {
            JSONObject object=new JSONObject();
            object.put(Oo0Ooo_2.Oo0Ooo(new byte[]{}, 224), config.name);
            object.put(Oo0Ooo_2.Oo0Ooo(new byte[]{}, 96), config.version);
            object.put(O0O0OO_2.Oo0Ooo(new byte[]{}, 149), config.minVersion);
            object.put(O0O0OO_2.Oo0Ooo(new byte[]{}, 166), config.downloadUrl);
            object.put(O0O0OO_2.Oo0Ooo(new byte[]{}, 72), config.pluginId);
            object.put(Oo0Ooo_2.Oo0Ooo(new byte[]{}, 219), config.type);
            object.put(Oo0Ooo_2.Oo0Ooo(new byte[]{}, 173), config.enabled);
            json = object.toString();
        }catch (Exception e){
            return "";
        }
        return json;
    }

    @Override
    public int compareTo(PluginConfig oth) {
        // A non-null config always ranks above null.
        if(oth==null){
            return 1;
        }
        // Example: version 7 against version 3 gives 4, a positive result, so the first config
        // sorts after the second.
        return this.version - oth.version;
    }

    @Override
    public String toString() {
        // Wraps the toJson output between two fixed strings, so a config that fails to serialise
        // still prints both wrappers.
        return O0O0OO_2.Oo0Ooo(new byte[]{}, 63)+ toJson(this) +
                Oo0Ooo_2.Oo0Ooo(new byte[]{}, 226);
    }

    /**
     * Every field is read with a throwing getter, so one missing or mistyped key makes the whole
     * result null, never a partly filled config.
     */
    public static PluginConfig fromJson(String json){
        try {
            PluginConfig config=new PluginConfig();
            JSONObject object=new JSONObject(json);
            config.name=object.getString(Oo0Ooo_2.Oo0Ooo(new byte[]{}, 27));
            config.version=object.getInt(Oo0Ooo_2.Oo0Ooo(new byte[]{}, 131));
            config.minVersion=object.getInt(O0O0OO_2.Oo0Ooo(new byte[]{}, 190));
            config.downloadUrl=object.getString(O0O0OO_2.Oo0Ooo(new byte[]{}, 97));
            config.pluginId=object.getString(Oo0Ooo_2.Oo0Ooo(new byte[]{}, 234));
            config.type=object.getInt(Oo0Ooo_2.Oo0Ooo(new byte[]{}, 27));
            config.enabled=object.getBoolean(Oo0Ooo_2.Oo0Ooo(new byte[]{}, 148));
            return config;
        }catch (Exception e){
                return null;
        }
    }
}
