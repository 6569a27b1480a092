/*
 * Checks that XmlMapParser.fromXml maps each child of the root element to its text, and that it
 * returns null when the input cannot be read as XML.
 */
package app.remoteconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XmlMapParserTest {

    @Test
    public void readsTheRootsChildElementsAndRefusesWhatIsNoXml() {
        XmlMapParser config = XmlMapParser.fromXml("<config><pay>0</pay><splash>1</splash><empty/></config>");
        assertEquals("0", config.getValue("pay", "-"));
        assertEquals("1", config.getValue("splash", "-"));
        // An element with no text gives back the caller's default rather than an empty string.
        assertEquals("-", config.getValue("empty", "-"));

        assertNull(XmlMapParser.fromXml("not xml"));
        assertNull(XmlMapParser.fromXml(""));
    }
}
