/*
 * Process-wide concurrent string map exposed as a single static field.
 */
package app.ad.image;

import java.util.concurrent.ConcurrentHashMap;

public class SharedStringMap {
    public static ConcurrentHashMap<String, String> entries = new ConcurrentHashMap<String, String>();
}
