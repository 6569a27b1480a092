/*
 * Value type that XmlConfigParser creates from one element's attribute name-to-value map.
 */
package app.remoteconfig;

import java.util.HashMap;

public class ElementAttributes {

    public ElementAttributes(HashMap<String, String> attributes) {
    }
}
