/*
 * Robolectric tests of what DeviceInfo and SystemUtils read from a set-up activity and from the
 * running application. Screen size and window rect are checked against the decor view's visible
 * display frame. The immersive flag is checked before and after SystemUtils.setImmersiveMode, the
 * screen-class label under an xlarge qualifier, and manifest meta-data read as text. The meta-data
 * test writes a Bundle into the shadow package manager's package info, so reads after that point
 * see it.
 */
package app.asset.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Rect;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

// Screen facts come from a started activity of the running app; labels such as "_53" are the
// string stand-ins' answers for hidden names.
@RunWith(RobolectricTestRunner.class)
public class DeviceFactsTest {
    @Test
    public void activityScreenSizeAndWindowRectFollowItsVisibleFrame() throws Exception {
        // setup() takes the activity through create, start and resume, so the decor view exists
        // and has a visible frame to measure.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);

        // The expected size is the visible frame's width and height, not the display's full
        // metrics.
        IntPair size = DeviceInfo.getScreenSize(activity);
        assertEquals(frame.width(), size.getFirst());
        assertEquals(frame.height(), size.getSecond());
        assertFalse(DeviceInfo.isActivityImmersive(activity));
        assertEquals(frame, DeviceInfo.getWindowRect(activity));

        SystemUtils.setImmersiveMode(activity);
        // The exact system UI visibility value is pinned, so any change to the flags that
        // setImmersiveMode sets breaks this assertion.
        assertEquals(5894, activity.getWindow().getDecorView().getSystemUiVisibility());
    }

    @Test
    @Config(qualifiers = "xlarge")
    public void largeScreenGetsItsOwnLabel() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("_53", DeviceInfo.getScreenClass(app));
    }

    @Test
    public void metaDataIsReadAsTextOrEmpty() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // With no meta-data bundle on the application, an absent key reads as the empty string.
        assertEquals("", SystemUtils.getMetaData(app, "UMENG_CHANNEL"));

        Bundle metaData = new Bundle();
        // The value is stored as an int, so the "7" below shows getMetaData turns non-string
        // values into text.
        metaData.putInt("UMENG_CHANNEL", 7);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = metaData;
        assertEquals("7", SystemUtils.getMetaData(app, "UMENG_CHANNEL"));
        assertEquals("", SystemUtils.getMetaData(app, "other"));
        // Without the xlarge qualifier, the same call yields a different label.
        assertEquals("_181", DeviceInfo.getScreenClass(app));
    }
}
