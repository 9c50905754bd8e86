/*
 * Checks three helpers: GroupLayer built from layer models, a device id lookup with its stored
 * copy, and FileUtils' write and read results. The layer test builds a group of three child models
 * and checks that one model becomes another layer's matte rather than a child. It also checks that
 * parents link, that progress is scaled by the group's time stretch, and that key paths match by
 * layer name.
 */
package com.xiaomi.ad.mediation.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;

import com.bytedance.adsdk.lottie.d.d.tg;
import com.bytedance.adsdk.lottie.v;
import com.xiaomi.ad.common.device.c;
import com.xiaomi.ad.common.io.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import runtime.support.strings.decode.core.StringDecoder;

@RunWith(RobolectricTestRunner.class)
public class CopiedSdkHelpersTest {
    /**
     * Names each model "layer" plus its id, so key paths can match layers by name.
     */
    private static tg layer(long id, long parent, tg.MatteType matte, Composition composition) {
        tg model = new tg();
        model.id = id;
        model.parentId = parent;
        model.name = "layer" + id;
        model.matteType = matte;
        model.composition = composition;
        return model;
    }

    @Test
    public void groupLayerPairsMattesLinksParentsAndStretchesProgress() {
        Composition composition = new Composition();
        tg group = layer(1, -1, tg.MatteType.NONE, composition);
        group.width = 100;
        group.height = 50;
        group.timeStretch = 2f;
        tg masked = layer(2, -1, tg.MatteType.NONE, composition);
        tg matte = layer(3, -1, tg.MatteType.ADD, composition);
        tg child = layer(4, 3, tg.MatteType.NONE, composition);
        group.layers.add(masked);
        group.layers.add(matte);
        group.layers.add(child);
        composition.layers.add(group);

        GroupLayer layer = new GroupLayer(new v(composition, false), group, group.layers, composition);
        // Three models give two children: the BaseLayer for layer 3 comes first and holds layer 2
        // as its matteLayer, and layer 2 is not added as a child in its own right.
        assertEquals(2, layer.childLayers.size());
        BaseLayer matteLayer = layer.childLayers.get(0);
        assertSame(masked, matteLayer.matteLayer.getLayerModel());
        // Layer 4 names 3 as its parent, so its parentLayer is the BaseLayer built for layer 3.
        assertSame(matteLayer, layer.childLayers.get(1).parentLayer);

        layer.setProgress(0.5f);
        // Progress 0.5 divided by the group's timeStretch of 2 gives 0.25 at the child.
        assertEquals(0.25f, layer.childLayers.get(1).progress, 0.0001f);

        List<KeyPath> found = new ArrayList<>();
        // Matching starts at depth 0 with layer1 and descends to layer4; the single match carries
        // both keys.
        layer.collectKeyPaths(new KeyPath("layer1", "layer4"), 0, found, new KeyPath());
        assertEquals(1, found.size());
        assertEquals("[layer1, layer4]", found.get(0).keys.toString());

        RectF bounds = new RectF();
        layer.getBounds(bounds, new Matrix(), true);
        assertTrue(bounds.isEmpty());
    }

    @Test
    public void deviceIdFallsBackWhenTheVendorClassIsMissingAndIsCached() {
        Context context = RuntimeEnvironment.getApplication();
        String id = new c().a(context);
        // The expected id, the preference file name and the key all come from the same
        // StringDecoder.limit calls, so the check holds whatever strings those calls return.
        assertEquals(StringDecoder.limit(new byte[]{}, 153), id);
        // The id is also written to shared preferences, where a later lookup can read it back.
        assertEquals(id, context.getSharedPreferences(StringDecoder.limit(new byte[]{}, 192), Context.MODE_PRIVATE)
                .getString(StringDecoder.limit(new byte[]{}, 172), null));
    }

    @Test
    public void filesAreWrittenReadAndNotLeftHalfWritten() throws Exception {
        File file = File.createTempFile("adfile", ".txt");
        // writeBytesToFile answers true on success.
        assertTrue(FileUtils.writeBytesToFile("plain".getBytes(), file));
        assertTrue(FileUtils.fileExists(file.getPath()));
        assertEquals("plain", FileUtils.readFileToString(file));

        File inMissingDir = new File(file.getParentFile(), "missing-dir/ad.txt");
        // The parent directory does not exist and is not created, so the write answers false and
        // leaves no file behind.
        assertFalse(FileUtils.writeBytesToFile("x".getBytes(), inMissingDir));
        assertFalse(FileUtils.fileExists(inMissingDir.getPath()));
        // A null string is refused with false rather than an exception.
        assertFalse(FileUtils.writeStringToFile(null, file));
        // Reading a missing file answers null.
        assertNull(FileUtils.readFileToString(inMissingDir));
    }
}
