/*
 * Checks how DeviceUtil reads the advertising id through a bound service and how it reports
 * storage. The test's binder answers code 2 with a limited-tracking int and code 1 with the id
 * string, and it logs each code. The order and count of those calls show whether the id was read,
 * skipped, or served from a cache that resetGaid clears. Storage figures come from the StatFs
 * numbers registered with Robolectric for external storage.
 */
package com.xiaomi.onetrack.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Binder;
import android.os.Environment;
import android.os.Parcel;

import com.xiaomi.onetrack.OneTrack;
import com.xiaomi.onetrack.util.oaid.OaidManagerTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.util.ArrayList;
import java.util.List;

import protect.text.text.codec.codec.EmptyMarker;
import protect.text.text.codec.codec.StringDecoder2;

// Device facts. The advertising id's bound service is this test's own binder, which answers by
// transaction code (the action, package and descriptors are hidden; it uses the stand-ins' names).
@RunWith(RobolectricTestRunner.class)
public class DeviceUtilTest {
    private Application app;
    /**
     * Holds the codes of every AdBinder call in order; JUnit builds a fresh instance, and so a
     * fresh list, for each test.
     */
    private final List<Integer> codes = new ArrayList<>();

    private class AdBinder extends Binder {
        private final String id;
        private final int limited;

        AdBinder(String id, int limited) {
            this.id = id;
            this.limited = limited;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            codes.add(code);
            // An empty exception header comes first, which is the reply layout that
            // Parcel.readException expects.
            reply.writeNoException();
            // Code 1 gets the id; any other code gets the limited flag.
            if (code == 1) {
                reply.writeString(id);
            } else {
                reply.writeInt(limited);
            }
            return true;
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        assertNotNull(OneTrack.getInstance());
        // Clears any id cached by an earlier test.
        DeviceUtil.resetGaid();
    }

    /**
     * Installs the package the code looks for and routes both service intents to the same binder.
     */
    private void serve(AdBinder binder) {
        PackageInfo info = new PackageInfo();
        info.packageName = StringDecoder2.limit(new byte[]{}, 60);
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
        Intent read = new Intent(EmptyMarker.decode(new byte[]{}, 196)).setPackage(EmptyMarker.decode(new byte[]{}, 58));
        Intent limit = new Intent(EmptyMarker.decode(new byte[]{}, 50)).setPackage(StringDecoder2.limit(new byte[]{}, 186));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(read, new ComponentName(read.getPackage(), "ads"), binder);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(limit, new ComponentName(limit.getPackage(), "ads"), binder);
    }

    /** The binder waits block, so the read runs off the main thread while the main looper connects. */
    private String gaidOffMainThread() throws Exception {
        return OaidManagerTest.offMainThread(() -> DeviceUtil.getGaid(app));
    }

    @Test
    public void gaidIsReadAfterTheTrackingFlagAndKeptUntilReset() throws Exception {
        // With nothing served yet, the read gives an empty string.
        assertEquals("", DeviceUtil.getGaid(app));
        serve(new AdBinder("gaid-1", 0));
        assertEquals("gaid-1", gaidOffMainThread());
        assertEquals("gaid-1", gaidOffMainThread());
        // The flag is asked for before the id, and the second read made no calls, so the id is
        // cached.
        assertEquals(List.of(2, 1), codes);
        DeviceUtil.resetGaid();
        assertEquals("gaid-1", gaidOffMainThread());
        // After resetGaid the full two-call read runs again.
        assertEquals(List.of(2, 1, 2, 1), codes);
    }

    @Test
    public void storageFactsComeFromTheExternalStorageStats() {
        // 4096-byte blocks: 2^20 of them are 4 GiB, 250000 available ones 1.024e9 bytes, scaled thrice by 1000
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 250000, 250000);
        assertEquals(4, DeviceUtil.getTotalStorageGb());
        assertEquals(1, DeviceUtil.getAvailableStorage());
    }

    @Test
    public void limitedAdTrackingGivesNoGaid() throws Exception {
        serve(new AdBinder("gaid-1", 1));
        assertEquals("", gaidOffMainThread());
        // A limited reply of 1 stops the read after code 2, so the id is never asked for.
        assertEquals(List.of(2), codes);
    }
}
