/*
 * Tests parsers and models that read config, update, payment and ad-slot data through keys
 * produced by decoder classes. The section parser and the properties loader are checked on inputs
 * they do not keep. UpdateInfo and ConfigItem are built from maps under decoded keys and throw
 * when given an empty map. PayResult keeps unmatched keys as extras and writes them back through
 * toMap. ConfigItem builds its result string from decoded parts chosen by its type and ad type,
 * and serialises itself as JSON.
 */
package app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.config.boot.text.codec.EmptyMarker;
import app.config.boot.text.codec.StringDecoder;
import ad.mediation.base.AdInfo;
import app.book.meta.data.PayResult;
import app.config.remote.XmlSectionParser;
import app.core.util.text.codec.TextDecoder;
import app.launch.gate.ConfigItem;
import app.update.dialog.UpdateInfo;

@RunWith(RobolectricTestRunner.class)
public class ParsingTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void sectionParserStopsAtTheHiddenInputEncodingAndSkipsARepeat() {
        XmlSectionParser parser = new XmlSectionParser();
        String tag = app.util.text.codec.strings.StringDecoder2.decode(new byte[]{}, 35);
        String xml = "<" + tag + ">a,b</" + tag + ">";
        // A tag named by the decoder yields no names and no current values, yet the input is still
        // recorded as lastXml.
        parser.parse(xml);
        assertTrue(parser.names.isEmpty());
        assertNull(parser.currentValues);
        assertEquals(xml, parser.lastXml);
    }

    @Test
    public void propertiesLoaderKeepsOnlyLinesOfTheHiddenPatterns() throws Exception {
        File ini = tmp.newFile("a.ini");
        String section = app.util.text.codec.strings.StringDecoder2.decode(new byte[]{}, 157);
        // Three lines: a [main] header, a key=value line, and the decoded section line.
        Files.write(ini.toPath(), Arrays.asList("[main]", "key=value", section));
        PropertiesLoader.load(ini);
        // Only the decoded line becomes a section, and it has no entries; [main] and its key are
        // not kept, so getValue answers null under both names.
        assertEquals(1, PropertiesLoader.sections.size());
        assertTrue(PropertiesLoader.sections.get(section).isEmpty());
        assertNull(PropertiesLoader.getValue("key", "main"));
        assertNull(PropertiesLoader.getValue("key", section));
    }

    @Test
    public void updateInfoReadsItsKeysAndNeedsTheNumbers() {
        HashMap<String, String> map = new HashMap<>();
        map.put(EmptyMarker.decode(new byte[]{}, 255), "game");
        map.put(EmptyMarker.decode(new byte[]{}, 5), "http://127.0.0.1/a.apk");
        map.put(StringDecoder.decode(new byte[]{}, 236), "2");
        map.put(EmptyMarker.decode(new byte[]{}, 130), "3");
        map.put(EmptyMarker.decode(new byte[]{}, 248), "9");
        map.put(StringDecoder.decode(new byte[]{}, 49), "1");
        UpdateInfo info = new UpdateInfo(map);
        assertEquals("game", info.name);
        assertEquals("http://127.0.0.1/a.apk", info.getUrl());
        // path is not in the map and comes back as "".
        assertEquals("", info.path);
        // The numeric entries are parsed from their string values.
        assertEquals(3, info.minVersion);
        assertEquals(9, info.getMaxVersion());
        assertEquals(1, info.priority);

        // An empty map throws NumberFormatException, so the numeric entries cannot be left out.
        assertThrows(NumberFormatException.class, () -> new UpdateInfo(new HashMap<>()));
    }

    @Test
    public void legacyResultMatchesKeysByTheirHiddenNamesAndKeepsTheRestAsExtras() {
        HashMap<String, String> map = new HashMap<>();
        map.put(app.core.util.text.codec.StringDecoder.decode(new byte[]{}, 74), "summary");
        map.put("coins", "5");
        PayResult result = new PayResult(map);
        assertEquals("", result.getSummary()); // fields are matched on the hash codes of the real names
        // The value whose key did not match any field is kept in extras under that same key.
        assertEquals("summary", result.getExtras().get(app.core.util.text.codec.StringDecoder.decode(new byte[]{}, 74)));
        HashMap<String, String> back = PayResult.toMap(result);
        assertEquals("5", back.get("coins"));
        // toMap returns the extras and also writes a "1" under a decoded key that the input map
        // never had.
        assertEquals("1", back.get(app.core.util.text.codec.StringDecoder.decode(new byte[]{}, 150)));

        result.setStatus(-2);
        // Status -2 maps to this decoded text.
        assertEquals(app.core.util.text.codec.StringDecoder.decode(new byte[]{}, 113), result.getStatusText());
        result.setStatus(4);
        assertEquals(4, result.getStatus());
        // Status 4 is kept as a number but gets the same text as -2.
        assertEquals(app.core.util.text.codec.StringDecoder.decode(new byte[]{}, 113), result.getStatusText());
    }

    /**
     * Shorthand for one decoder's answer for a key, called with an empty byte array.
     */
    private static String sd(int key) {
        return app.core.util.text.codec.StringDecoder.decode(new byte[]{}, key);
    }

    /**
     * Shorthand for TextDecoder's answer for a key, called with an empty byte array.
     */
    private static String td(int key) {
        return TextDecoder.decode(new byte[]{}, key);
    }

    @Test
    public void configItemBuildsItsResultByTypeAndWritesItselfAsJson() throws Exception {
        ConfigItem item = new ConfigItem("n", 2, "t", "d", "s", td(231), 0, 5, AdInfo.TYPE_DEFAULT, "p", true);
        // With type td(231) and ad type TYPE_DEFAULT, result is three decoded parts joined in
        // order.
        assertEquals(td(41) + sd(200) + td(108), item.result);
        JSONObject json = new JSONObject(item.toString());
        // toString produces JSON whose decoded keys carry the name, the 0 passed in and the
        // result.
        assertEquals("n", json.getString(sd(167)));
        assertEquals(0, json.getInt(sd(99)));
        assertEquals(item.result, json.getString(td(132)));

        ConfigItem other = new ConfigItem("n", 2, "t", "d", "s", sd(133), 0, 5, AdInfo.TYPE_DEFAULT + 1, "p", false);
        // A different type and ad type choose different parts for the result.
        assertEquals(sd(148) + sd(32) + sd(107), other.result);
        // With the seventh argument 1 and ad type 0, no result is built.
        assertNull(new ConfigItem("n", 2, "t", "d", "s", sd(133), 1, 5, 0, "p", false).result);
    }

    @Test
    public void configItemReadsAMapUnderItsOwnKeysAndNeedsTheNumbers() {
        Map<String, Object> map = new HashMap<>();
        map.put(sd(17), "from-map");
        map.put(td(113), td(97));
        map.put(td(27), AdInfo.TYPE_DEFAULT);
        // Four numeric entries under decoded keys, all 0.
        for (int key : new int[]{178, 254, 255, 36}) {
            map.put(td(key), 0);
        }
        ConfigItem item = new ConfigItem(map);
        assertEquals("from-map", item.getName());
        assertEquals(sd(239) + sd(200) + td(189), item.result);
        // Building from a map also writes the result back into that map, under the same key the
        // JSON uses.
        assertEquals(item.result, map.get(td(132)));

        // An empty map throws NullPointerException.
        assertThrows(NullPointerException.class, () -> new ConfigItem(new HashMap<>()));
    }
}
