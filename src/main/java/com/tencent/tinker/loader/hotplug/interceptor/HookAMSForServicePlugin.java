/*
 * Routes the app's service calls through a dynamic proxy so that services added by a patch can be
 * reached through stub services declared in the manifest. hookActivityManager swaps the cached
 * IActivityManager inside the platform Singleton for a proxy whose handler sees every call. For
 * startService, stopService, bindService and bindServiceInstance, the handler rewrites the first
 * Intent argument. It resolves the real component, has ServiceStubManager assign a stub, saves the
 * real target into extras that ServiceManager.createService reads, and switches the component to
 * the stub. Every call is then forwarded to the original object.
 */
package com.tencent.tinker.loader.hotplug.interceptor;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.tinker.loader.hotplug.IncrementComponentManager;
import com.tencent.tinker.loader.hotplug.ServiceStubManager;
import com.tencent.tinker.loader.hotplug.service.ServiceManager;
import com.tencent.tinker.loader.shareutil.ShareIntentUtil;
import com.tencent.tinker.loader.shareutil.ShareTinkerLog;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

@SuppressLint("PrivateApi")
public class HookAMSForServicePlugin {
    private static final String TAG = "HookAMSForServicePlugin";

    public static final String EXTRA_TARGET_INTENT = ServiceManager.EXTRA_TARGET_INTENT;

    /**
     * The IActivityManager is held in a static Singleton field whose class and name depend on the
     * API level: ActivityManager.IActivityManagerSingleton from API 26, and
     * ActivityManagerNative.gDefault before that. Only mInstance is replaced, so the Singleton
     * object stays in place and later lookups through it get the proxy. Calling this twice wraps
     * the first proxy in a second one.
     */
    public static void hookActivityManager(Context context) throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException {
        Field singleton;
        if (Build.VERSION.SDK_INT >= 26) {
            Class<?> activityManagerClass = Class.forName("android.app.ActivityManager");
            singleton = activityManagerClass.getDeclaredField("IActivityManagerSingleton");
        } else {
            Class<?> activityManagerClass = Class.forName("android.app.ActivityManagerNative");
            singleton = activityManagerClass.getDeclaredField("gDefault");
        }
        singleton.setAccessible(true);
        final Object singletonIns = singleton.get(null);

        Class<?> singletonClass = Class.forName("android.util.Singleton");
        Field mInstance = singletonClass.getDeclaredField("mInstance");
        mInstance.setAccessible(true);
        final Object iActivityManager = mInstance.get(singletonIns);
        Class<?> iActivityManagerClass = Class.forName("android.app.IActivityManager");
        // The proxy implements only IActivityManager and is defined in the current thread's
        // context class loader. The handler keeps the unwrapped instance so it has something to
        // forward to.
        Object proxyInstance = Proxy.newProxyInstance(Thread.currentThread().getContextClassLoader(),
                new Class[]{iActivityManagerClass}, new IActivityManagerHandler(iActivityManager, context));
        mInstance.set(singletonIns, proxyInstance);
    }

    public static class IActivityManagerHandler implements InvocationHandler {
        private final Object mIActivityManagerBase;
        private final Context mContext;

        public IActivityManagerHandler(Object iActivityManager, Context context) {
            mIActivityManagerBase = iActivityManager;
            mContext = context;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            // Dispatch is by method name only, so overloads with the same name take the same path.
            // The service calls that carry an Intent return from handleServiceCall. unbindService
            // and serviceDoneExecuting are only logged and fall through to the plain forward
            // below.
            final String name = method.getName();
            ShareTinkerLog.e(TAG, "IActivityManagerHandler  invoke  -- method:" + name);
            // 通过判断调用的方法名进行相应的处理
            if ("startService".equals(name)) {
                Log.d(TAG, "invoke: 1 ");
                return handleServiceCall(mIActivityManagerBase, method, args, "startService");
            } else if ("stopService".equals(name)) {
                Log.d(TAG, "invoke: 2 ");
                return handleServiceCall(mIActivityManagerBase, method, args, "stopService");
            } else if ("bindService".equals(name) || "bindServiceInstance".equals(name)) {
                Log.d(TAG, "invoke: 3 ");
                return handleServiceCall(mIActivityManagerBase, method, args, "bindService");
            } else if ("unbindService".equals(name)) {
                Log.d(TAG, "invoke: 4 ");
            } else if ("serviceDoneExecuting".equals(name)) {
                Log.d(TAG, "invoke: 5 ");
                if (args != null) {
                    for (Object arg : args) {
                        Log.d(TAG, "invoke: args " + arg);
                    }
                }
            }

            // 方法的反射调用
            try {
                // Unwrapping InvocationTargetException rethrows the exception the real object
                // threw, rather than the reflection wrapper around it.
                return method.invoke(mIActivityManagerBase, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        }

        /**
         * Only the first Intent in the argument list is rewritten, and it is changed in place, so
         * the caller's Intent object also ends up pointing at the stub. When no Intent is present,
         * the call is forwarded unchanged.
         */
        private Object handleServiceCall(Object activityManager, Method method, Object[] args, String methodName) throws Throwable {
            // 遍历找到Service的intent，请注意：Android上的四大组件通过intent传递信息
            int intentIndex = -1;
            for (int i = 0; i < args.length; i++) {
                if (args[i] instanceof Intent) {
                    ShareTinkerLog.d(TAG, methodName + "  handleBindService method args intent = " + args[i]);
                    intentIndex = i;
                    break;
                }
            }

            // 找到Intent时替换为占坑组件
            if (intentIndex != -1) {
                Intent intent = (Intent) args[intentIndex];

                processServiceIntent(intent);
                // 重新构造新的参数放进调用方法中
                args[intentIndex] = intent;
                Log.v(TAG, "hook method startService | bindService success: " + intent);
            }

            // 执行原来的方法调用
            try {
                return method.invoke(activityManager, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        }

        private void processServiceIntent(Intent intent) {
            String origPackageName = null;
            // An explicit component, when present, gives the real target directly. Otherwise the
            // package manager is asked first, then IncrementComponentManager, which can resolve
            // services declared only by the patch. If the match carries no usable serviceInfo
            // names, the activityInfo names are used instead.
            ComponentName componentName = intent.getComponent();
            String className = null;
            if (componentName != null) {
                origPackageName = intent.getComponent().getPackageName();
                className = intent.getComponent().getClassName();
            } else {
                ResolveInfo resolveInfo = mContext.getPackageManager().resolveService(intent, 0);
                if (resolveInfo == null) {
                    resolveInfo = IncrementComponentManager.resolveIntent(intent);
                }
                if (resolveInfo != null) {
                    if (resolveInfo.serviceInfo != null) {
                        origPackageName = resolveInfo.serviceInfo.packageName;
                        className = resolveInfo.serviceInfo.name;
                    }
                    if (TextUtils.isEmpty(className) || TextUtils.isEmpty(origPackageName)) {
                        if (resolveInfo.activityInfo != null) {
                            origPackageName = resolveInfo.activityInfo.packageName;
                            className = resolveInfo.activityInfo.name;
                        }
                    }
                }
            }
            ShareTinkerLog.d(TAG, "processServiceIntent origPackageName = " + origPackageName + "  origClassName = " + className);

            // Only services that IncrementComponentManager reports as added by the patch are
            // redirected; an intent for any other service keeps its component.
            if (IncrementComponentManager.isIncrementService(className)) {
                // 通过ServiceStubManager分配占坑Service
                String serviceStubName = ServiceStubManager.assignStub(className);

                storeAndReplaceOriginalComponentName(intent, origPackageName, className, serviceStubName);
                ShareTinkerLog.d(TAG, "processServiceIntent  使用占坑 service = " + intent);
            }
        }

        /**
         * The real component is saved under "tinker_iek_old_component", and the original intent,
         * package and ServiceInfo under the extras that ServiceManager.createService reads, before
         * the component is switched to the stub. The stub stays in the same package as the original.
         */
        private void storeAndReplaceOriginalComponentName(Intent intent, String origPackageName, String origClassName, String stubClassName) {
            ComponentName origComponentName = new ComponentName(origPackageName, origClassName);
            ShareIntentUtil.fixIntentClassLoader(intent, mContext.getClassLoader());
            intent.putExtra("tinker_iek_old_component", origComponentName);
            // The copy is taken after the saved-component extra was added and is given the real
            // component. It keeps the caller's action, data and extras, while the outer intent is
            // later pointed at the stub. For example, pkg/.NewService assigned stub S leaves the
            // outer intent at pkg/S and this extra at pkg/.NewService.
            intent.putExtra(EXTRA_TARGET_INTENT, new Intent(intent).setComponent(origComponentName));
            intent.putExtra(ServiceManager.EXTRA_TARGET_PACKAGE, origPackageName);
            intent.putExtra(ServiceManager.EXTRA_TARGET_SERVICE_INFO, IncrementComponentManager.queryServiceInfo(origClassName));

            ComponentName stubComponentName = new ComponentName(origPackageName, stubClassName);
            ShareTinkerLog.d(TAG, "启动代理服务" + "：origComponentName=" + origComponentName + " stubComponentName=" + stubComponentName);
            intent.setComponent(stubComponentName);
        }
    }
}
