/*
 * Keeps one item's descriptive fields twice: as public fields and as entries in a string-keyed map
 * whose keys come from StringDecoder and StringDecoder2 calls. The first constructor takes the
 * fields and fills the map from them. The second takes such a map and reads the fields back out of
 * it. Both constructors end by calling buildDisplayText, which sets displayText only for level-0
 * records and always writes it into the map. toString serialises the map, not the fields, to JSON.
 */
package app.cdkey.ui;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import ad.nativead.AdItem;
import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

public class ItemRecord {
    public String name;
    public String url;
    public String author;
    public int version;
    public String title;
    public String type;
    public int level;
    public int size;
    public int mode;
    public String category;
    /**
     * Stays null for records whose level is not 0 unless setDisplayText assigns it, because
     * buildDisplayText only computes it at level 0.
     */
    public String displayText;
    /**
     * The default of 1 never survives construction: the field constructor stores the inverted
     * flag, and the map constructor stores the int read from the map.
     */
    public int enabled = 1;
    /**
     * Source for toString. The map constructor replaces this HashMap with the caller's map, so
     * later puts in buildDisplayText write into that caller-owned map.
     */
    public Map<String, Object> values = new HashMap<>();

    public ItemRecord(String name, int version, String title, String author, String url,
                      String type, int level, int size, int mode, String category, boolean enabled) {
        this.name = name;
        this.version = version;
        this.title = title;
        this.author = author;
        this.url = url;
        this.type = type;
        this.level = level;
        this.size = size;
        this.mode = mode;
        this.category = category;
        // stored inverted: 1 when the flag is false
        this.enabled = !enabled ? 1 : 0;

        // Each field goes into the map under a decoded key; version, level, size, mode and enabled
        // are autoboxed to Integer.
        values.put(StringDecoder2.decodeString(new byte[]{}, 175), name);
        values.put(StringDecoder.decodeString(new byte[]{}, 46), version);
        values.put(StringDecoder2.decodeString(new byte[]{}, 30), title);
        values.put(StringDecoder.decodeString(new byte[]{}, 195), author);
        values.put(StringDecoder2.decodeString(new byte[]{}, 67), url);

        values.put(StringDecoder.decodeString(new byte[]{}, 131), this.type);
        values.put(StringDecoder.decodeString(new byte[]{}, 217), this.level);
        values.put(StringDecoder.decodeString(new byte[]{}, 156), this.size);
        values.put(StringDecoder.decodeString(new byte[]{}, 6), this.mode);
        values.put(StringDecoder2.decodeString(new byte[]{}, 63), this.category);
        values.put(StringDecoder2.decodeString(new byte[]{}, 249), this.enabled);

        // Must come after the fields are set and the map is filled, since buildDisplayText reads
        // level, mode and type and then adds its own map entry.
        buildDisplayText();
    }

    public ItemRecord(Map<String, Object> values) {
        this.values = values;
        // Each lookup is cast directly. A missing key gives null, which throws
        // NullPointerException when unboxed into the int fields, and a value of another type
        // throws ClassCastException.
        this.name = (String) values.get(StringDecoder.decodeString(new byte[]{}, 95));
        this.version = (int) values.get(StringDecoder.decodeString(new byte[]{}, 81));
        this.title = (String) values.get(StringDecoder.decodeString(new byte[]{}, 1));
        this.author = (String) values.get(StringDecoder.decodeString(new byte[]{}, 109));
        this.url = (String) values.get(StringDecoder2.decodeString(new byte[]{}, 180));

        this.type = (String) values.get(StringDecoder2.decodeString(new byte[]{}, 103));
        this.level = (int) values.get(StringDecoder2.decodeString(new byte[]{}, 171));
        this.size = (int) values.get(StringDecoder.decodeString(new byte[]{}, 180));
        this.mode = (int) values.get(StringDecoder2.decodeString(new byte[]{}, 93));
        this.category = (String) values.get(StringDecoder.decodeString(new byte[]{}, 82));
        this.enabled = (int) values.get(StringDecoder2.decodeString(new byte[]{}, 223));

        // The display text is recomputed rather than read from the map; at a non-zero level
        // displayText is still null here, so the map's display entry is set to null.
        buildDisplayText();
    }

    public int getLevel() {
        return level;
    }

    public String getDisplayText() {
        return displayText;
    }

    public int getVersion() {
        return version;
    }

    public String getType() {
        return type;
    }

    public int getSize() {
        return size;
    }

    // Builds the display text for level 0 from the mode and type, then stores it in the values map
    public void buildDisplayText() {
        if (level == 0) {
            // mode picks the base text: one decoded string when it equals AdItem.TYPE_NATIVE,
            // another for any other mode.
            if (mode == AdItem.TYPE_NATIVE) {
                displayText = StringDecoder2.decodeString(new byte[]{}, 33);
            } else {
                displayText = StringDecoder2.decodeString(new byte[]{}, 95);
            }

            // type is matched against eleven decoded values in order, and the first match wraps
            // the base text in a decoded prefix and suffix. If none match, the base text stays
            // unwrapped. A null type throws NullPointerException here.
            if (type.equals(StringDecoder.decodeString(new byte[]{}, 215))) {
                displayText = StringDecoder.decodeString(new byte[]{}, 65) + displayText + StringDecoder2.decodeString(new byte[]{}, 124);
            } else if (type.equals(StringDecoder.decodeString(new byte[]{}, 2))) {
                displayText = StringDecoder.decodeString(new byte[]{}, 46) + displayText + StringDecoder.decodeString(new byte[]{}, 236);
            } else if (type.equals(StringDecoder2.decodeString(new byte[]{}, 148))) {
                displayText = StringDecoder2.decodeString(new byte[]{}, 187) + displayText + StringDecoder.decodeString(new byte[]{}, 108);
            } else if (type.equals(StringDecoder2.decodeString(new byte[]{}, 145))) {
                displayText = StringDecoder2.decodeString(new byte[]{}, 245) + displayText + StringDecoder2.decodeString(new byte[]{}, 32);
            } else if (type.equals(StringDecoder2.decodeString(new byte[]{}, 212))) {
                displayText = StringDecoder2.decodeString(new byte[]{}, 218) + displayText + StringDecoder.decodeString(new byte[]{}, 146);
            } else if (type.equals(StringDecoder2.decodeString(new byte[]{}, 68))) {
                displayText = StringDecoder2.decodeString(new byte[]{}, 177) + displayText + StringDecoder.decodeString(new byte[]{}, 136);
            } else if (type.equals(StringDecoder.decodeString(new byte[]{}, 68))) {
                displayText = StringDecoder2.decodeString(new byte[]{}, 200) + displayText + StringDecoder.decodeString(new byte[]{}, 197);
            } else if (type.equals(StringDecoder2.decodeString(new byte[]{}, 138))) {
                displayText = StringDecoder2.decodeString(new byte[]{}, 147) + displayText + StringDecoder.decodeString(new byte[]{}, 171);
            } else if (type.equals(StringDecoder.decodeString(new byte[]{}, 145))) {
                displayText = StringDecoder.decodeString(new byte[]{}, 54) + displayText + StringDecoder.decodeString(new byte[]{}, 1);
            } else if (type.equals(StringDecoder2.decodeString(new byte[]{}, 88))) {
                displayText = StringDecoder.decodeString(new byte[]{}, 242) + displayText + StringDecoder2.decodeString(new byte[]{}, 43);
            } else if (type.equals(StringDecoder2.decodeString(new byte[]{}, 179))) {
                displayText = StringDecoder.decodeString(new byte[]{}, 149) + displayText + StringDecoder2.decodeString(new byte[]{}, 43);
            }
        }
        // Runs at every level, so at a non-zero level it stores whatever displayText already
        // holds, null unless setDisplayText ran first.
        values.put(StringDecoder.decodeString(new byte[]{}, 255), displayText);
    }

    public String getName() {
        return name;
    }

    public String getAuthor() {
        return author;
    }

    /**
     * Changes only the field. The map, and so toString, keeps the old display entry until
     * buildDisplayText runs again, and at level 0 that call replaces this text.
     */
    public void setDisplayText(String text) {
        this.displayText = text;
    }

    public String getCategory() {
        return category;
    }

    /**
     * Returns the stored int form, not the boolean given to the field constructor.
     */
    public int getEnabled() {
        return enabled;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        // The JSON reflects the map's entries, so field changes made after construction, such as
        // setDisplayText, do not appear in it.
        JSONObject object = new JSONObject(values);
        return object.toString();
    }
}
