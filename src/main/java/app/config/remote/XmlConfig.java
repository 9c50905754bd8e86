/*
 * Parses an XML string into a flat map from each direct child element of the root to the value of
 * that element's first child node. parse wraps load and returns null when the input is empty or
 * parsing fails. get reads the map with a fallback value.
 */
package app.config.remote;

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

public class XmlConfig {
    /**
     * Filled by load; a repeated element name keeps the value of the last one, and repeated load
     * calls add to the same map.
     */
    public final HashMap<String, String> values = new HashMap<String, String>();

    public static XmlConfig parse(String xml) {
        if (TextUtils.isEmpty(xml)) {
            return null;
        }
        XmlConfig config = new XmlConfig();
        if (config.load(xml)) {
            return config;
        }
        return null;
    }

    public String get(String key, String defaultValue) {
        // Uses containsKey, so a key stored with a null value yields null rather than the default.
        return values.containsKey(key) ? values.get(key) : defaultValue;
    }

    public final boolean load(String xml) {
        DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
        // Do not resolve external entities from the parsed text.
        try {
            builderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException ignored) {
            // The parser does not support these features.
        }
        try {
            DocumentBuilder builder = builderFactory.newDocumentBuilder();
            // The string is turned into bytes with the platform default charset before parsing.
            Document document = builder.parse(new ByteArrayInputStream(xml.getBytes()));
            Element root = document.getDocumentElement();
            if (root != null) {
                NodeList childs = root.getChildNodes();
                for (int i = 0; i < childs.getLength(); i++) {
                    Node child = childs.item(i);
                    if (child != null && child.getNodeType() == Node.ELEMENT_NODE) {
                        Element element = (Element) child;
                        // Elements with no children are skipped; for <a>1</a> the first child is
                        // the text node, so key a maps to 1.
                        if (element.getFirstChild() != null) {
                            values.put(element.getNodeName(), element.getFirstChild().getNodeValue());
                        }
                    }
                }
            }
            return true;
        } catch (ParserConfigurationException | SAXException | IOException e) {
            e.printStackTrace();
        }
        return false;
    }
}
