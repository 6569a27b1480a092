package com.vivo.advv.vaf.virtualview.loader;

/**
 * Stand-in for the ad SDK's template engine (com.vivo.advv, a virtual-view engine that no registry serves under
 * these names): only the members the project calls, doing the plain work. Attribute names to ids: a name's id is its String hash code, as the engine's built-in
 * attribute ids are.
 */
public class StringLoader {

    public int getStringId(String name, boolean create) {
        return name == null ? 0 : name.hashCode();
    }
}
