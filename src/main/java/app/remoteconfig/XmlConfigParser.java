/*
 * Parses an XML configuration string with an Android pull parser, walking tag events once in
 * document order and sending each recognised tag name to its own branch. Tags nested in a values
 * section go into childValues by name, one tag's text is split into tokens, and another tag's
 * attribute is added to ids. Tag names and the input encoding come from decoded constants.
 */
package app.remoteconfig;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlConfigParser {
    /**
     * Text of each tag nested in the values section, keyed by tag name; null until such a section
     * starts, and a repeated name keeps the last text.
     */
    public HashMap<String, String> childValues;
    /**
     * Set even when parsing failed, so calling parse again with an identical string, valid or not,
     * returns at once and leaves all state as it is.
     */
    public String lastXml;

    /**
     * Tokens and ids grow across parses because parse never clears them, so different documents
     * add to the same lists.
     */
    public final ArrayList<String> tokens = new ArrayList<>();
    public final ArrayList<String> ids = new ArrayList<>();

    public void parse(String xml) {
        // Skip parsing when the same document was already parsed.
        if (this.lastXml == null || !this.lastXml.equals(xml)) {
            // Cleared first so a document without a values section leaves childValues null rather
            // than holding the previous result.
            this.childValues = null;
            XmlPullParser newPullParser = Xml.newPullParser();
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(xml.getBytes());
            ArrayList<ElementAttributes> arrayList = null;
            ElementAttributes elementAttrs = null;
            try {
                newPullParser.setInput(byteArrayInputStream, StringDecoder.decode(new byte[]{}, 64));
                int eventType = newPullParser.getEventType();
                boolean inValues = false;
                // Event codes follow XmlPullParser: 1 ends the document, 2 starts a tag, 3 ends
                // one.
                while (eventType != 1) {
                    if (eventType == 2) {
                        String name = newPullParser.getName();
                        if (StringDecoder.decode(new byte[]{}, 115).equals(name)) {
                            arrayList = new ArrayList<>();
                        } else if (StringDecoder.decode(new byte[]{}, 202).equals(name)) {
                            arrayList = new ArrayList<>();
                        } else if (StringDecoder.decode(new byte[]{}, 32).equals(name)) {
                            arrayList = new ArrayList<>();
                        } else if (StringDecoder.decode(new byte[]{}, 180).equals(name)) {
                            arrayList = new ArrayList<>();
                        } else if (StringDecoder.decode(new byte[]{}, 132).equals(name)) {
                            arrayList = new ArrayList<>();
                        } else if (StringDecoder2.decode(new byte[]{}, 237).equals(name)) {
                            HashMap<String, String> hashMap = new HashMap<>();
                            for (int i = 0; i < newPullParser.getAttributeCount(); i++) {
                                hashMap.put(newPullParser.getAttributeName(i), newPullParser.getAttributeValue(i));
                            }
                            elementAttrs = new ElementAttributes(hashMap);
                        } else if (StringDecoder2.decode(new byte[]{}, 186).equals(name)) {
                            this.childValues = new HashMap<>();
                            inValues = true;
                        } else if (inValues) {
                            this.childValues.put(name, newPullParser.nextText());
                        } else if (StringDecoder2.decode(new byte[]{}, 98).equals(name)) {
                            String nextText = newPullParser.nextText();
                            if (nextText.length() > 0) {
                                // Empty text is skipped; otherwise each piece between separators
                                // is appended, so one separator between two values adds two
                                // tokens.
                                String[] parts = nextText.split(StringDecoder2.decode(new byte[]{}, 199));
                                if (parts.length > 0) {
                                    Collections.addAll(tokens, parts);
                                }
                            }
                        } else if (StringDecoder2.decode(new byte[]{}, 139).equals(name)) {
                            // Only this attribute is read, with no namespace; a tag without it
                            // adds nothing to ids.
                            String attributeValue = newPullParser.getAttributeValue(null, StringDecoder.decode(new byte[]{}, 135));
                            if (attributeValue != null) {
                                ids.add(attributeValue);
                            }
                        }
                    } else if (eventType == 3) {
                        String name2 = newPullParser.getName();
                        if (StringDecoder2.decode(new byte[]{}, 147).equals(name2)) {
                            if (!(arrayList == null)) {
                                // Adds the latest attribute set to the current list, but only once
                                // one of the list-starting tags has been seen.
                                arrayList.add(elementAttrs);
                            }
                        } else if (StringDecoder.decode(new byte[]{}, 142).equals(name2)) {
                            inValues = false;
                        }
                    }
                    eventType = newPullParser.next();
                }
            } catch (XmlPullParserException | IOException e) {
                // Errors are only printed; whatever was collected before the error stays in the
                // fields.
                e.printStackTrace();
            }
            this.lastXml = xml;
        }
    }
}
