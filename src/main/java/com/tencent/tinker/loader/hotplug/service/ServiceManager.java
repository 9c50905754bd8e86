/*
 * Builds and caches instances of patch-added services without the system starting them.
 * createService reads the target ServiceInfo and package that HookAMSForServicePlugin stored in
 * the stub intent's extras. It builds the service once per ServiceInfo.name through
 * proxyCreateService, which drives ActivityThread.handleCreateService with a hand-made
 * CreateServiceData. Later calls, and getServiceFromMap, return the cached instance. The two
 * attachService methods instead call the hidden Service.attach on an existing or newly constructed
 * service, passing the current ActivityThread, the application thread's binder and the
 * IActivityManager from the platform Singleton.
 */
package com.tencent.tinker.loader.hotplug.service;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.tencent.tinker.loader.hotplug.IncrementComponentManager;
import com.tencent.tinker.loader.hotplug.interceptor.FakeIBinder;
import com.tencent.tinker.loader.shareutil.ShareReflectUtil;
import com.tencent.tinker.loader.shareutil.ShareTinkerLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public final class ServiceManager {
    private static final String TAG = "Tinker.ServiceManager";

    public static final String EXTRA_TARGET_INTENT = "extra_target_intent";
    public static final String EXTRA_TARGET_PACKAGE = "extra_target_package";
    public static final String EXTRA_TARGET_SERVICE_INFO = "extra_target_serviceInfo";

    /**
     * Keyed by ServiceInfo.name, which is the real service class name. Entries are added by
     * createService, and nothing in this class removes them.
     */
    private Map<String, Service> mServiceMap = new HashMap<>();

    private static volatile ServiceManager sInstance;

    /**
     * Synchronizing the whole method means the lazy creation happens only once, even when several
     * threads ask at the same time.
     */
    public static synchronized ServiceManager getInstance() {
        if (sInstance == null) {
            sInstance = new ServiceManager();
        }
        return sInstance;
    }

    /**
     * Looks up the six-parameter attach through ShareReflectUtil. If it is found, calls it with a
     * null context and a null application, the ActivityThread read from sCurrentActivityThread,
     * the application thread's binder as the token, and the IActivityManager from the Singleton.
     * Any reflection failure is rethrown as a RuntimeException.
     */
    private void attachService(Service service, String serviceName) {
        try {
            Class<?> serviceClass = Class.forName("android.app.Service");
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Method attachM = ShareReflectUtil.findMethod(serviceClass, "attach",
                    new Class[]{Context.class, activityThreadClass, String.class, IBinder.class, Application.class, Object.class});
            Log.d(TAG, "attachService: attach = " + attachM);
            Method getApplicationThreadMethod = activityThreadClass.getDeclaredMethod("getApplicationThread");
            getApplicationThreadMethod.setAccessible(true);
            Field sCurrentActivityThreadField = activityThreadClass.getDeclaredField("sCurrentActivityThread");
            sCurrentActivityThreadField.setAccessible(true);
            // Reading a static field ignores the object argument, so passing the class here has
            // the same effect as passing null.
            Object currentActivityThread = sCurrentActivityThreadField.get(activityThreadClass);
            Object applicationThread = getApplicationThreadMethod.invoke(currentActivityThread);

            Method asBinderMethod = Class.forName("android.os.IInterface").getDeclaredMethod("asBinder");
            asBinderMethod.setAccessible(true);
            Object applicationThreadBinder = asBinderMethod.invoke(applicationThread);

            Field mInstance = Class.forName("android.util.Singleton").getDeclaredField("mInstance");
            mInstance.setAccessible(true);
            Object iActivityManager = mInstance.get(getActivityManagerSingleton());
            Log.d(TAG, "attachService: service = " + service + " sCurrentActivityThread = " + currentActivityThread
                    + " serviceName = " + serviceName + " token = " + applicationThreadBinder
                    + " application = " + IncrementComponentManager.getApplication()
                    + " iActivityManager = " + iActivityManager);
            if (attachM != null) {
                attachM.invoke(service, null, currentActivityThread, serviceName, applicationThreadBinder, null, iActivityManager);
            }
        } catch (ClassNotFoundException | NoSuchMethodException | InvocationTargetException
                | IllegalAccessException | NoSuchFieldException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the Singleton wrapper, not the IActivityManager itself; callers read its mInstance.
     * Once hookActivityManager has run, that mInstance is the proxy, so the service is attached
     * with the proxy.
     */
    private Object getActivityManagerSingleton() throws ClassNotFoundException, NoSuchFieldException, IllegalAccessException {
        Object activityManagerSingleton;
        if (Build.VERSION.SDK_INT >= 26) {
            Class<?> activityManagerClass = Class.forName("android.app.ActivityManager");
            Field singletonField = activityManagerClass.getDeclaredField("IActivityManagerSingleton");
            singletonField.setAccessible(true);
            activityManagerSingleton = singletonField.get(activityManagerClass);
        } else {
            Class<?> activityManagerNativeClass = Class.forName("android.app.ActivityManagerNative");
            Field gDefaultField = activityManagerNativeClass.getDeclaredField("gDefault");
            gDefaultField.setAccessible(true);
            activityManagerSingleton = gDefaultField.get(activityManagerNativeClass);
        }
        return activityManagerSingleton;
    }

    /**
     * Without the ServiceInfo extra nothing can be built, so null is returned. A second request
     * for the same ServiceInfo.name returns the instance built the first time. If
     * proxyCreateService throws, the error is logged and null is returned. If it returns null,
     * nothing is cached, and the next call tries again.
     */
    public Service createService(Intent intent) {
        Intent targetIntent = intent.getParcelableExtra(ServiceManager.EXTRA_TARGET_INTENT);
        String packageName = intent.getStringExtra(ServiceManager.EXTRA_TARGET_PACKAGE);
        ServiceInfo serviceInfo = intent.getParcelableExtra(ServiceManager.EXTRA_TARGET_SERVICE_INFO);
        Log.d(TAG, "createService: targetIntent = " + targetIntent +
                " packageName = " + packageName +
                " serviceInfo = " + serviceInfo);

        if (serviceInfo == null) {
            Log.w(TAG, "can not found service : " + (targetIntent != null ? targetIntent.getComponent() : null));
            return null;
        }
        Service service = null;
        try {
            if (!mServiceMap.containsKey(serviceInfo.name)) {
                service = proxyCreateService(serviceInfo, packageName);
                if (service == null) {
                    return null;
                }
                mServiceMap.put(serviceInfo.name, service);
            }
            service = mServiceMap.get(serviceInfo.name);
        } catch (Exception e) {
            Log.e(TAG, "onStart: 创建 Service 失败，" + e);
        }
        return service;
    }

    /**
     * Builds a CreateServiceData by hand, with a FakeIBinder as its token, and lets
     * ActivityThread.handleCreateService build the service. The instance is then taken back out of
     * mServices by that token. Afterwards ActivityThread no longer holds a service that the system
     * never started.
     */
    private Service proxyCreateService(ServiceInfo targetService, String pkgName) throws Exception {
        // A new token for each call keeps the key used below distinct from every token
        // ActivityThread already holds for real services.
        IBinder token = new FakeIBinder();

        Class<?> createServiceDataClass = Class.forName("android.app.ActivityThread$CreateServiceData");
        Constructor<?> constructor = createServiceDataClass.getDeclaredConstructor();
        constructor.setAccessible(true);
        Object createServiceData = constructor.newInstance();

        Field tokenF = createServiceDataClass.getDeclaredField("token");
        tokenF.setAccessible(true);
        tokenF.set(createServiceData, token);

        // This overwrites the package name inside the ServiceInfo passed in, so the caller's
        // object shows the new value afterwards.
        targetService.applicationInfo.packageName = pkgName;
        Field infoF = createServiceDataClass.getDeclaredField("info");
        infoF.setAccessible(true);
        infoF.set(createServiceData, targetService);

        Class<?> compatInfoClass = Class.forName("android.content.res.CompatibilityInfo");
        Field defaultCompatInfoField = compatInfoClass.getDeclaredField("DEFAULT_COMPATIBILITY_INFO");
        Object defaultCompatibilityInfo = defaultCompatInfoField.get(null);
        Field compatF = createServiceDataClass.getDeclaredField("compatInfo");
        compatF.setAccessible(true);
        compatF.set(createServiceData, defaultCompatibilityInfo);

        Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
        Method currentActivityThreadM = activityThreadClass.getDeclaredMethod("currentActivityThread");
        Object activityThread = currentActivityThreadM.invoke(null);

        // 反射调用handleCreateService方法
        Method createServiceM = activityThreadClass.getDeclaredMethod("handleCreateService", createServiceDataClass);
        createServiceM.setAccessible(true);
        // The instance is read back from mServices by the token, so this depends on
        // handleCreateService having stored the new service under that token. A failure inside it
        // arrives wrapped in InvocationTargetException and propagates to createService, which logs
        // it and returns null.
        createServiceM.invoke(activityThread, createServiceData);

        Field mServicesF = activityThreadClass.getDeclaredField("mServices");
        mServicesF.setAccessible(true);
        Map mServices = (Map) mServicesF.get(activityThread);
        // Removing the entry right after reading it leaves ActivityThread's map as it was before
        // the call. If nothing was stored under the token, null is returned and createService
        // caches nothing.
        Service service = (Service) mServices.get(token);
        mServices.remove(token);
        Log.d(TAG, "proxyCreateService: service = " + service);

        return service;
    }

    /**
     * Null, empty and whitespace-only names return null without a lookup. Any other name is looked
     * up as given, so it must match ServiceInfo.name exactly.
     */
    public Service getServiceFromMap(String serviceName) {
        if (serviceName == null) {
            return null;
        }
        if (serviceName.trim().length() == 0) {
            return null;
        }
        return mServiceMap.get(serviceName);
    }


    /**
     * Unlike the private overload, this constructs the service itself with its no-argument
     * constructor, loading the class through single-argument Class.forName. It passes the
     * application both as the context and as the application. Any failure, including a missing
     * class or a constructor that throws, is logged and returns null.
     */
    public Service attachService(String serviceClassName, Application application) {
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Method getApplicationThreadMethod = activityThreadClass.getDeclaredMethod("getApplicationThread");
            Field sCurrentActivityThreadField = activityThreadClass.getDeclaredField("sCurrentActivityThread");
            sCurrentActivityThreadField.setAccessible(true);
            Object currentActivityThread = sCurrentActivityThreadField.get(activityThreadClass);
            getApplicationThreadMethod.setAccessible(true);
            Object applicationThread = getApplicationThreadMethod.invoke(currentActivityThread);

            Class<?> iInterfaceClass = Class.forName("android.os.IInterface");
            Method asBinderMethod = iInterfaceClass.getDeclaredMethod("asBinder");
            asBinderMethod.setAccessible(true);
            Object applicationThreadBinder = asBinderMethod.invoke(applicationThread);

            Class<?> serviceClass = Class.forName("android.app.Service");
            // public final void attach(Context context,ActivityThread thread,String className,IBinder token,Application application,Object activityManager)
            Method attachM = serviceClass.getDeclaredMethod("attach", Context.class,
                    activityThreadClass, String.class, IBinder.class, Application.class, Object.class);
            attachM.setAccessible(true);
            Object activityManagerSingleton;
            // Same API-level split as getActivityManagerSingleton: the Singleton field is in
            // ActivityManager from API 26 and in ActivityManagerNative before that.
            if (Build.VERSION.SDK_INT >= 26) {
                Class<?> activityManagerClass = Class.forName("android.app.ActivityManager");
                Field singletonField = activityManagerClass.getDeclaredField("IActivityManagerSingleton");
                singletonField.setAccessible(true);
                activityManagerSingleton = singletonField.get(activityManagerClass);
            } else {
                Class<?> activityManagerNativeClass = Class.forName("android.app.ActivityManagerNative");
                Field gDefaultField = activityManagerNativeClass.getDeclaredField("gDefault");
                gDefaultField.setAccessible(true);
                activityManagerSingleton = gDefaultField.get(activityManagerNativeClass);
            }
            Class<?> singletonClass = Class.forName("android.util.Singleton");
            Field mInstance = singletonClass.getDeclaredField("mInstance");
            mInstance.setAccessible(true);
            Object iActivityManager = mInstance.get(activityManagerSingleton);

            Service service = (Service) Class.forName(serviceClassName).newInstance();
            attachM.invoke(service, application, currentActivityThread, serviceClassName, applicationThreadBinder, application, iActivityManager);
            return service;
        } catch (Exception e) {
            ShareTinkerLog.d(TAG, "attachService error : " + e);
            e.printStackTrace();
        }
        return null;
    }

}
