/*
 * Checks UnityParams, a map of serializable values that prints as JSON text and parses back from
 * it. The tests cover value types after a round trip, the all-string Bundle view, and the empty
 * results given for missing keys or unreadable text.
 */
package com.cyretro.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UnityParamsTest {

    @Test
    public void survivesARoundTripThroughJsonText() {
        Map<String, Serializable> values = new HashMap<>();
        values.put("item", "gem");
        values.put("price", 2.5);
        values.put("count", 3);
        UnityParams params = new UnityParams(values);
        // The empty string is kept as a key, but below it does not count for hasString.
        params.put("note", "");

        UnityParams copy = UnityParams.parse(params.toString());

        assertEquals("gem", copy.getString("item"));
        assertEquals(2.5, copy.getDouble("price"), 0.0);
        // The integer 3 comes back readable as the double 3.0.
        assertEquals(3.0, copy.getDouble("count"), 0.0);
        assertTrue(copy.hasString("item"));
        assertFalse(copy.hasString("note"));
        Bundle strings = copy.getStringParams();
        assertEquals("2.5", strings.getString("price"));
        // All four keys appear in the string bundle, note included, and numbers are turned into
        // their text.
        assertEquals(4, strings.size());
    }

    @Test
    public void givesEmptyValuesForWhatTheJsonLacks() {
        // Malformed JSON gives null rather than an empty object.
        assertNull(UnityParams.parse("{not json"));

        UnityParams params = UnityParams.parse("{\"reward\":{\"gold\":7},\"name\":null}");
        assertEquals(7.0, params.getParamsObject("reward").getDouble("gold"), 0.0);
        // A JSON null counts as absent: no nested object comes back, and has returns false.
        assertNull(params.getParamsObject("name"));
        assertFalse(params.has("name"));
        // A missing key gives an empty string and 0.0 rather than null or an exception.
        assertEquals("", params.getString("missing"));
        assertEquals(0.0, params.getDouble("missing"), 0.0);
    }
}
