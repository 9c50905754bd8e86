/*
 * Checks that XmlConfig.parse maps each child of the root element to its text, and that it returns
 * null for empty or malformed XML.
 */
package app.config.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XmlConfigTest {
    @Test
    public void parsesTheRootsChildrenIntoAMap() {
        XmlConfig config = XmlConfig.parse("<config><appId>42</appId><channel>mi</channel><empty/></config>");

        assertEquals("42", config.get("appId", null));
        assertEquals("mi", config.get("channel", null));
        // For an element with no text, get falls back to the default it is given.
        assertEquals("none", config.get("empty", "none"));
    }

    @Test
    public void answersNullForEmptyOrBrokenXml() {
        assertNull(XmlConfig.parse(""));
        // The appId element is never closed, so the input is malformed.
        assertNull(XmlConfig.parse("<config><appId>42</config>"));
    }
}
