/*
 * Exercises Dispatch's handler table in the started app. Each handler is found by its class, run
 * through Dispatch.dispatch by its index, and its answer compared with what the Application
 * reports. Further tests cover values read from and cleared in MmkvStore, the event ReportSender
 * sends, and AssetCopier's return codes.
 */
package app.signature.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.umeng.analytics.MobclickAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import app.asset.loader.MmkvStore;

// The native library's calls, made as it makes them: a handler of Dispatch's table by its number,
// in the started app. The bridge's strings are hidden ("_16777217" from the string stand-in).
@RunWith(RobolectricTestRunner.class)
public class DispatchTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * dispatch selects by number, so the handler's index is found by exact class match and passed
     * with 0, 0, the text and null. A class that is not in HANDLERS fails the test.
     */
    private Object call(Class<?> handler, String text) throws Throwable {
        for (int i = 0; i < Dispatch.HANDLERS.length; i++) {
            if (Dispatch.HANDLERS[i].getClass() == handler) {
                return Dispatch.dispatch(i, 0, 0, text, null);
            }
        }
        throw new AssertionError(handler);
    }

    @Test
    public void handlersAnswerTheAppsFacts() throws Throwable {
        assertEquals(app.getPackageName(), call(PackageNameGetter.class, ""));
        // versionCode is an int, so the handler's answer is compared as its decimal string.
        assertEquals(String.valueOf(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode),
                call(VersionCodeGetter.class, ""));
        assertEquals(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName,
                call(VersionNameGetter.class, ""));
        assertEquals(Boolean.FALSE, call(DebuggableChecker.class, ""));
        String id = (String) call(DeviceIdGetter.class, "");
        assertFalse(id.isEmpty());
        // Two calls must agree on the same non-empty id.
        assertEquals(id, call(DeviceIdGetter.class, ""));
        // the reflected class's name is hidden: the handler answers its failure value
        assertEquals("0", call(ReflectiveValueGetter.class, ""));
    }

    @Test
    public void storedInfoIsReadClearedAndStatusReported() throws Throwable {
        MmkvStore.putString(ExtraInfo.KEY, "extra");
        // The status is stored as an int, yet the handler answers it as the string "3".
        MmkvStore.putInt(StatusManager.KEY, 3);
        assertEquals("extra", call(ExtraInfoGetter.class, ""));
        assertEquals("3", call(StatusGetter.class, ""));

        // The clearer answers null, and afterwards the getter gives an empty string rather than
        // null.
        assertNull(call(ExtraInfoClearer.class, ""));
        assertEquals("", call(ExtraInfoGetter.class, ""));

        MobclickAgent.calls.clear();
        call(ReportSender.class, "tampered");
        boolean reported = false;
        for (Object[] c : MobclickAgent.calls) {
            // Any recorded call whose second element is the text counts, whatever the method name.
            reported |= "tampered".equals(c[1]);
        }
        assertTrue(reported);
    }

    @Test
    public void assetCopyAnswersMissingAssetAndOldCopy() throws Exception {
        // With the old file absent the copy returns 255; once that file exists it returns 2 and
        // deletes it.
        assertEquals(255, AssetCopier.copyAssetFile(app));
        File old = new File(app.getFilesDir().getAbsolutePath() + "_16777217" + AssetCopier.assetFileName);
        assertTrue(old.createNewFile());
        assertEquals(2, AssetCopier.copyAssetFile(app));
        assertFalse(old.exists());

        assertNull(new ContentProviderReader(app).queryString());
        assertNull(new ReflectiveInvoker(app).invokeMethod());
    }
}
