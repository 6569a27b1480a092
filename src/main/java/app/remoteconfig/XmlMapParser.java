/*
 * Parses an XML string with a DOM builder into a flat map from each direct child element of the
 * root to its first child node's value, then answers lookups from that map with a fallback
 * default.
 */
package app.remoteconfig;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class XmlMapParser {

    /**
     * Filled only by parseXml; a repeated element name keeps the last value.
     */
    public final HashMap<String, String> values;

    public XmlMapParser() {
        values = new HashMap<>();
    }

    public static XmlMapParser fromXml(String xml) {
        // Null or empty input and a failed parse both give null, not an empty parser.
        if (TextUtils.isEmpty(xml)) return null;
        XmlMapParser configParser = new XmlMapParser();
        return configParser.parseXml(xml) ? configParser : null;
    }

    public String getValue(String key, String defaultValue) {
        // Uses containsKey, so a key stored with a null value returns null rather than the
        // default.
        return values.containsKey(key) ? values.get(key) : defaultValue;
    }

    public final boolean parseXml(String xml) {
        Document parse;
        Element documentElement;
        NodeList childNodes;
        Node item;
        DocumentBuilder documentBuilder;
        DocumentBuilderFactory newInstance = DocumentBuilderFactory.newInstance();
        try {
            // Rejects any document that contains a DOCTYPE declaration.
            newInstance.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException ignored) {
            // The platform parser may not support this feature.
        }
        try {
            documentBuilder = newInstance.newDocumentBuilder();
            parse = documentBuilder.parse(new ByteArrayInputStream(xml.getBytes()));
            documentElement = parse.getDocumentElement();

        } catch (ParserConfigurationException | SAXException | IOException e) {
            e.printStackTrace();
            return false;
        }
        if (documentElement == null) return true;
        // Only direct children of the root are read; deeper elements and attributes are ignored.
        childNodes = documentElement.getChildNodes();
        for (int i = 0; i < childNodes.getLength(); i++) {
            item = childNodes.item(i);
            if (item != null && item.getNodeType() == Node.ELEMENT_NODE) {
                Element element = (Element) item;
                // Empty elements have no first child and are skipped; when the first child is an
                // element rather than text, its node value is null under DOM rules and null is
                // stored.
                if (element.getFirstChild() != null) {
                    values.put(element.getNodeName(), element.getFirstChild().getNodeValue());
                }
            }
        }
        return true;
    }
}
