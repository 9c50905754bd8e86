/*
 * Checks DeviceInfo's singleton: after collectDeviceInfo, its fields hold the running app's
 * package name, the Build model and a non-empty random UUID. getCountryCode answers the default
 * locale's country until a code is stored under "_182", and after that it answers the stored code.
 */
package app.core.analytics.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

import app.asset.loader.MmkvStore;

// "_182" is the string stand-in's answer for the hidden country-code key.
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {
    @Test
    public void collectsDeviceFactsOfTheStartedApp() {
        DeviceInfo info = DeviceInfo.getInstance();
        info.collectDeviceInfo();

        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), info.appPackage);
        assertEquals(Build.MODEL, info.model);
        assertFalse(info.randomUuid.isEmpty());
    }

    @Test
    public void countryCodeIsTheStoredOneElseTheLocales() {
        // Nothing has been stored under the key yet in this test, so the answer comes from the
        // locale.
        assertEquals(Locale.getDefault().getCountry(), DeviceInfo.getInstance().getCountryCode());
        MmkvStore.putString("_182", "FR");
        assertEquals("FR", DeviceInfo.getInstance().getCountryCode());
    }
}
