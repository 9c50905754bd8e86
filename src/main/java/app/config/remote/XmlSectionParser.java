/*
 * Walks an XML string with a pull parser and collects three results: names split out of one
 * element's text, values of one attribute, and a map of tag names to text for elements nested in a
 * value section. parse clears these fields before each new input and does nothing when given the
 * same string as last time. Each tag is matched against names produced by the string decoders.
 */
package app.config.remote;

import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import app.util.text.codec.strings.StringDecoder;
import app.util.text.codec.strings.StringDecoder2;

public class XmlSectionParser {
    public final ArrayList<String> names = new ArrayList<>();
    public final ArrayList<String> attrValues = new ArrayList<>();
    public HashMap<String, String> currentValues;
    /**
     * Input of the last parse call, set even when parsing stopped on an error, so that same input
     * is not parsed again.
     */
    public String lastXml;

    public void parse(String xml) {
        if (lastXml != null && lastXml.equals(xml)) {
            return;
        }
        // Results from the previous input are cleared only here, after the repeat check.
        currentValues = null;
        names.clear();
        attrValues.clear();
        XmlPullParser xmlPullParser = Xml.newPullParser(); //由android.util.Xml创建一个XmlPullParser实例
        InputStream in = new ByteArrayInputStream(xml.getBytes());

        ArrayList<XmlItem> items = null;
        XmlItem item = null;
        // True between the start tag that creates currentValues and the end tag that clears it.
        boolean inValueSection = false;
        try {
            xmlPullParser.setInput(in, StringDecoder.decode(new byte[]{}, 172));    //设置输入流 并指明编码方式

            int eventType = xmlPullParser.getEventType();
            String nodeName, text;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;

                    case XmlPullParser.START_TAG:
                        nodeName = xmlPullParser.getName();
                        if (StringDecoder.decode(new byte[]{}, 233).equals(nodeName)) {
                            items = new ArrayList<>();
                        } else if (StringDecoder2.decode(new byte[]{}, 250).equals(nodeName)) {
                            items = new ArrayList<>();
                        } else if (StringDecoder.decode(new byte[]{}, 5).equals(nodeName)) {
                            items = new ArrayList<>();
                        } else if (StringDecoder.decode(new byte[]{}, 40).equals(nodeName)) {
                            items = new ArrayList<>();
                        } else if (StringDecoder2.decode(new byte[]{}, 105).equals(nodeName)) {
                            items = new ArrayList<>();
                        } else if (StringDecoder.decode(new byte[]{}, 202).equals(nodeName)) {
                            // Every attribute of this tag is copied into the map handed to the new
                            // XmlItem.
                            HashMap<String, String> params = new HashMap<>();
                            for (int i = 0, count = xmlPullParser.getAttributeCount(); i < count; i++) {
                                params.put(xmlPullParser.getAttributeName(i), xmlPullParser.getAttributeValue(i));
                            }
                            item = new XmlItem(params);
                        } else if (StringDecoder2.decode(new byte[]{}, 18).equals(nodeName)) {
                            currentValues = new HashMap<>();
                            inValueSection = true;
                        } else if (inValueSection) {
                            String value = xmlPullParser.nextText();
                            currentValues.put(nodeName, value);
                        } else if (StringDecoder2.decode(new byte[]{}, 35).equals(nodeName)) {
                            text = xmlPullParser.nextText();
                            if (text.length() > 0) {
                                String[] parts = text.split(StringDecoder.decode(new byte[]{}, 14));
                                // split can return an empty array when the text holds only
                                // separators, so nothing is added then.
                                if (parts.length > 0) {
                                    Collections.addAll(names, parts);
                                }
                            }
                        } else if (StringDecoder2.decode(new byte[]{}, 183).equals(nodeName)) {
                            // The attribute is looked up with no namespace; tags without it add
                            // nothing.
                            text = xmlPullParser.getAttributeValue(null, StringDecoder2.decode(new byte[]{}, 191));
                            if (text != null) {
                                attrValues.add(text);
                            }
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        nodeName = xmlPullParser.getName();
                        if (StringDecoder.decode(new byte[]{}, 175).equals(nodeName)) {
                            if (items != null) {
                                // The list is replaced at each of the five list tags, so items go
                                // only into the list opened last.
                                items.add(item);
                            }
                        } else if (StringDecoder2.decode(new byte[]{}, 177).equals(nodeName)) {
                            inValueSection = false;
                        }
                        break;
                }
                eventType = xmlPullParser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
        }
        lastXml = xml;
    }
}
