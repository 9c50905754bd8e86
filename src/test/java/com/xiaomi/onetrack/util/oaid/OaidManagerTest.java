/*
 * Checks the order in which OaidManager tries its id channels: the provider action, then the OAID
 * service, then the device-id service. Each channel is bound to a test binder that logs every call
 * it gets. The call log shows which channel answered, that a found id is kept on the manager, and
 * that reads stop after three empty attempts. DeviceUtilTest also uses offMainThread to run its
 * blocking binder reads.
 */
package com.xiaomi.onetrack.util.oaid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.Looper;
import android.os.Parcel;

import com.xiaomi.onetrack.OneTrack;
import com.xiaomi.onetrack.util.oaid.helpers.ProviderOaidHelper;
import com.xiaomi.onetrack.util.oaid.helpers.ServiceOaidHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

// OAID through the id channels in their order; the bound services are this test's own binders,
// which answer by transaction code (their descriptors are hidden, so they check none).
@RunWith(RobolectricTestRunner.class)
public class OaidManagerTest {
    private Application app;
    /**
     * Each entry is the binder name plus the code, followed by ':' and the string argument when
     * one was sent, for example service4: followed by the package name.
     */
    private final List<String> calls = new ArrayList<>();

    /** Answers each code with the reply that the test gives for it. */
    private class IdBinder extends Binder {
        private final String name;
        private final Object[] replies;

        IdBinder(String name, Object... replies) {
            this.name = name;
            this.replies = replies;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            // Skips the int and string at the head of each request; a further string is read only
            // when bytes remain.
            data.readInt();
            data.readString();
            String arg = data.dataAvail() > 0 ? data.readString() : null;
            calls.add(name + code + (arg == null ? "" : ":" + arg));
            reply.writeNoException();
            // The reply is picked by code: with replies null, x, x, 1, oaid-s, code 3 gets the int
            // 1 and code 4 gets the string.
            Object answer = replies[code];
            if (answer instanceof Integer) {
                reply.writeInt((Integer) answer);
            } else {
                reply.writeString((String) answer);
            }
            return true;
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        assertNotNull(OneTrack.getInstance());
    }

    /**
     * Binds the action, aimed at the OAID package, to the given binder; the action also serves as
     * the class name.
     */
    private void serve(String action, Binder binder) {
        Intent intent = new Intent(action).setPackage(ProviderOaidHelper.OAID_PACKAGE);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(ProviderOaidHelper.OAID_PACKAGE, action), binder);
    }

    /** The OAID reads must run off the main thread; the main looper delivers the connections. */
    private String oaidOffMainThread(OaidManager manager) throws Exception {
        return offMainThread(() -> manager.getOaid(app));
    }

    /** Runs a read that waits on a binder off the main thread while the main looper connects it. */
    public static String offMainThread(Callable<String> read) throws Exception {
        // The read blocks on its own thread while this thread idles the main looper every 5 ms, so
        // the service connections it waits for get delivered; get rethrows any failure.
        FutureTask<String> task = new FutureTask<>(read);
        new Thread(task).start();
        while (!task.isDone()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return task.get();
    }

    @Test
    public void providerChannelComesFirst() throws Exception {
        serve(ProviderOaidHelper.ACTION_OAID_PROVIDER, new IdBinder("provider", null, null, null, "oaid-p"));
        serve(ServiceOaidHelper.ACTION_OAID_SERVICE, new IdBinder("service", null, "x", "x", 1, "x"));
        OaidManager manager = new OaidManager();
        assertEquals("oaid-p", oaidOffMainThread(manager));
        assertEquals("oaid-p", oaidOffMainThread(manager));
        // Two reads make only one provider call, so the manager keeps the first id and never
        // reaches the service.
        assertEquals(List.of("provider3"), calls);
    }

    @Test
    public void serviceChannelSendsThePackageName() throws Exception {
        // An empty provider reply moves on to the service, which answers code 3 with 1 and then
        // code 4 with the caller's package.
        serve(ProviderOaidHelper.ACTION_OAID_PROVIDER, new IdBinder("provider", null, null, null, ""));
        serve(ServiceOaidHelper.ACTION_OAID_SERVICE, new IdBinder("service", null, "x", "x", 1, "oaid-s"));
        assertEquals("oaid-s", oaidOffMainThread(new OaidManager()));
        assertEquals(List.of("provider3", "service3", "service4:" + app.getPackageName()), calls);
    }

    @Test
    public void deviceIdServiceAsksEnabledThenOaidUnderTwoCodes() throws Exception {
        // Here the service answers code 3 with 0, so code 4 is never sent and the device-id
        // service is tried next.
        serve(ServiceOaidHelper.ACTION_OAID_SERVICE, new IdBinder("service", null, "x", "x", 0, "x"));
        // the code reads a 0 reply as "enabled"
        serve(ServiceOaidHelper.ACTION_DEVICE_ID_SERVICE, new IdBinder("deviceId", null, "oaid-d", 0));
        assertEquals("oaid-d", oaidOffMainThread(new OaidManager()));
        assertEquals(List.of("service3", "deviceId2", "deviceId1"), calls);
    }

    @Test
    public void givesUpAfterThreeAttemptsAndNeverOnTheMainThread() throws Exception {
        serve(ProviderOaidHelper.ACTION_OAID_PROVIDER, new IdBinder("provider", null, null, null, ""));
        OaidManager manager = new OaidManager();
        // On the main thread the read returns an empty string and makes no binder call.
        assertEquals("", manager.getOaid(app));
        for (int i = 0; i < 4; i++) {
            assertEquals("", oaidOffMainThread(manager));
        }
        // Four reads after the main-thread one make only three provider calls, so the fourth read
        // gives up without trying.
        assertEquals(List.of("provider3", "provider3", "provider3"), calls);
    }
}
