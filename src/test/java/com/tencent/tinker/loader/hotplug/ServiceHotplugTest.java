/*
 * Tests the hot-plug path that lets a patch run a service the manifest does not declare. Before
 * each test, AddedService is registered with IncrementComponentManager. Starting it through the
 * process-wide IActivityManager rewrites the intent so it names a stub class and keeps the
 * original component in an extra. When a create message for that stub is dispatched on
 * ActivityThread's mH handler, the real class is built in the stub's place. Further tests cover
 * implicit intents, stopService, exceptions passing through the proxy handler, and
 * ServiceManager's creation cache.
 */
package com.tencent.tinker.loader.hotplug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;
import android.app.ActivityThread;
import android.app.Application;
import android.app.IActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.res.CompatibilityInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Singleton;

import com.tencent.tinker.loader.hotplug.handler.MHMessageHandlerForService;
import com.tencent.tinker.loader.hotplug.interceptor.FakeIBinder;
import com.tencent.tinker.loader.hotplug.interceptor.HookAMSForServicePlugin;
import com.tencent.tinker.loader.hotplug.service.ServiceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ServiceHotplugTest {
    // The service that a patch adds: the manifest does not declare it.
    public static class AddedService extends Service {
        /**
         * Counts onCreate calls across all instances. It is static so the checks can read it
         * without holding the service object, and it is reset to 0 before each test.
         */
        static int created;

        @Override
        public void onCreate() {
            created++;
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }

    private Application app;

    /**
     * Registers the added service with a filter for the "added.START" action, so both explicit and
     * implicit intents can resolve to it.
     */
    @Before
    public void addService() {
        app = RuntimeEnvironment.getApplication();
        ResolveInfo resolveInfo = new ResolveInfo();
        resolveInfo.serviceInfo = new ServiceInfo();
        resolveInfo.serviceInfo.name = AddedService.class.getName();
        resolveInfo.serviceInfo.packageName = app.getPackageName();
        resolveInfo.filter = new IntentFilter("added.START");
        IncrementComponentManager.addService(resolveInfo);
        // Reset after registration so each test counts creations from zero; otherwise the static
        // counter would carry over from earlier tests.
        AddedService.created = 0;
    }

    @SuppressWarnings("unchecked")
    private static IActivityManager activityManager() throws Exception {
        // Reads the process-wide IActivityManager from ActivityManager's static singleton field.
        // The assertions that follow rely on this object being the hook's proxy.
        Field field = ActivityManager.class.getDeclaredField("IActivityManagerSingleton");
        field.setAccessible(true);
        return ((Singleton<IActivityManager>) field.get(null)).get();
    }

    private Intent startThroughHook(Intent intent) throws Exception {
        // The hook edits the passed intent in place, which is why the same Intent object is
        // returned and inspected instead of any result of startService.
        activityManager().startService(null, intent, null, false, app.getPackageName(), null, 0);
        return intent;
    }

    /**
     * Builds an ActivityThread$CreateServiceData by reflection, because its constructor and fields
     * are not public. It fills token, info, intent and compatInfo so a handler can read the
     * service name and the intent.
     */
    private static Object createServiceData(String name, Intent intent) throws Exception {
        Class<?> type = Class.forName("android.app.ActivityThread$CreateServiceData");
        java.lang.reflect.Constructor<?> constructor = type.getDeclaredConstructor();
        constructor.setAccessible(true);
        Object data = constructor.newInstance();
        ServiceInfo info = new ServiceInfo();
        info.name = name;
        info.packageName = RuntimeEnvironment.getApplication().getPackageName();
        info.applicationInfo = RuntimeEnvironment.getApplication().getApplicationInfo();
        // Each pair holds a field name and the value to set on that field.
        for (Object[] pair : new Object[][]{{"token", new FakeIBinder()}, {"info", info}, {"intent", intent},
                {"compatInfo", CompatibilityInfo.DEFAULT_COMPATIBILITY_INFO}}) {
            Field field = type.getDeclaredField((String) pair[0]);
            field.setAccessible(true);
            field.set(data, pair[1]);
        }
        return data;
    }

    @Test
    public void startingAnAddedServiceRunsTheRealClassInItsStubsPlace() throws Exception {
        Intent intent = startThroughHook(new Intent().setClassName(app, AddedService.class.getName()));

        String stub = intent.getComponent().getClassName();
        // Stub names are nested classes of ServiceStubs whose simple names start with "Stub".
        assertTrue(stub.startsWith(ServiceStubs.class.getName() + "$Stub"));
        // The original component is kept in this extra so the real class can be recovered when the
        // stub is created.
        assertEquals(new ComponentName(app, AddedService.class), intent.getParcelableExtra("tinker_iek_old_component"));

        // The system creates the stub that the intent names; the installed handler rewrites that.
        ActivityThread thread = ActivityThread.currentActivityThread();
        Field mH = ActivityThread.class.getDeclaredField("mH");
        mH.setAccessible(true);
        Handler handler = (Handler) mH.get(thread);
        // dispatchMessage runs the handler's callback and handleMessage on this thread at once, so
        // creation has already happened by the next line without idling the looper.
        handler.dispatchMessage(Message.obtain(handler, 114, createServiceData(stub, intent)));

        // Exactly one onCreate shows the real class was instantiated in place of the stub, and
        // only once.
        assertEquals(1, AddedService.created);
        Field services = ActivityThread.class.getDeclaredField("mServices");
        services.setAccessible(true);
        boolean found = false;
        // mServices maps tokens to running Service objects. An AddedService among the values means
        // the thread registered the real instance.
        for (Object service : ((Map<?, ?>) services.get(thread)).values()) {
            found |= service instanceof AddedService;
        }
        assertTrue(found);
    }

    @Test
    public void implicitIntentResolvesThroughTheAddedFiltersAndOtherServicesPassUntouched() throws Exception {
        Intent implicit = startThroughHook(new Intent("added.START"));
        // assignStub must return the same stub the hook chose for this class, so the mapping from
        // class to stub holds across calls.
        assertEquals(ServiceStubManager.assignStub(AddedService.class.getName()), implicit.getComponent().getClassName());

        Intent declared = startThroughHook(new Intent().setClassName(app, "some.DeclaredService"));
        assertEquals("some.DeclaredService", declared.getComponent().getClassName());
        // A component that is not an added service keeps its class name and gets no extra.
        assertFalse(declared.hasExtra("tinker_iek_old_component"));
    }

    @Test
    public void stoppingAnAddedServiceNamesItsStubAndTheSystemsErrorsPassThroughUnwrapped() throws Exception {
        Intent started = startThroughHook(new Intent().setClassName(app, AddedService.class.getName()));
        Intent stop = new Intent().setClassName(app, AddedService.class.getName());
        // stopService rewrites its intent too, to the same stub component the start chose.
        activityManager().stopService(null, stop, null, 0);
        assertEquals(started.getComponent(), stop.getComponent());

        // An IActivityManager proxy on which every call throws SecurityException; the hook's
        // handler is wrapped around it below.
        IActivityManager denying = (IActivityManager) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{IActivityManager.class}, (proxy, method, args) -> {
                    throw new SecurityException("denied");
                });
        IActivityManager hooked = (IActivityManager) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{IActivityManager.class}, new HookAMSForServicePlugin.IActivityManagerHandler(denying, app));
        // Both a hooked method and an unhooked one must surface the SecurityException itself, not
        // a reflection wrapper such as UndeclaredThrowableException.
        assertThrows(SecurityException.class, () -> hooked.startService(null, new Intent(), null, false, "p", null, 0));
        assertThrows(SecurityException.class, () -> hooked.getCurrentUserId());
    }

    @Test
    public void createMessageForAStubOfNoAddedServiceIsLeftAlone() throws Exception {
        Object data = createServiceData("some.OtherStub", null);
        // handleMessage answers false when the stub belongs to no added service, which leaves the
        // message to the handler's own path. The info name must stay unchanged.
        assertFalse(new MHMessageHandlerForService(app).handleMessage(Message.obtain(null, 114, data)));
        Field info = data.getClass().getDeclaredField("info");
        info.setAccessible(true);
        assertEquals("some.OtherStub", ((ServiceInfo) info.get(data)).name);
    }

    @Test
    public void serviceManagerCreatesFromTheHooksIntentAndCachesIt() throws Exception {
        Intent intent = startThroughHook(new Intent().setClassName(app, AddedService.class.getName()));
        ServiceManager manager = ServiceManager.getInstance();

        // createService reads the original component from the hook's extra. A second call with the
        // same intent returns the cached instance, so onCreate runs only once.
        Service first = manager.createService(intent);
        assertTrue(first instanceof AddedService);
        assertSame(first, manager.createService(intent));
        assertSame(first, manager.getServiceFromMap(AddedService.class.getName()));
        assertEquals(1, AddedService.created);

        // An intent that never went through the hook lacks the extra and yields null.
        assertNull(manager.createService(new Intent().setClassName(app, AddedService.class.getName())));
        // A name with no cached service answers null.
        assertNull(manager.getServiceFromMap(" "));
    }

    @Test
    public void attachServiceBindsANewInstanceToTheApplication() {
        // attachService makes a new instance and attaches the application as both its application
        // and base context, without calling onCreate, as created staying 0 shows.
        Service service = ServiceManager.getInstance().attachService(AddedService.class.getName(), app);

        assertNotNull(service);
        assertSame(app, service.getApplication());
        assertSame(app, service.getBaseContext());
        assertEquals(0, AddedService.created);
    }
}
