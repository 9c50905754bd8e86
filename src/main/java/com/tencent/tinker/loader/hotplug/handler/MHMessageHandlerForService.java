/*
 * Rewrites service-creation messages so that a stub service declared in the manifest is created as
 * the real, newly added service class. handleMessage acts only on CREATE_SERVICE messages. It
 * reads the ServiceInfo from the message payload and maps the stub class name back to its origin
 * class through ServiceStubManager. If IncrementComponentManager knows that class, it points the
 * payload's intent and ServiceInfo at it. The payload is changed in place, and the method returns
 * false on every path.
 */
package com.tencent.tinker.loader.hotplug.handler;

import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Message;
import android.util.Log;

import com.tencent.tinker.loader.hotplug.IncrementComponentManager;
import com.tencent.tinker.loader.hotplug.ServiceStubManager;
import com.tencent.tinker.loader.hotplug.interceptor.HandlerMessageInterceptor;
import com.tencent.tinker.loader.shareutil.ShareReflectUtil;
import com.tencent.tinker.loader.shareutil.ShareTinkerLog;

import java.lang.reflect.Field;

public class MHMessageHandlerForService implements HandlerMessageInterceptor.MessageHandler {

    private static final String TAG = "Tinker.MHMessageHandlerForService";

    private final Context mContext;


    /**
     * Walks the ContextWrapper chain down to the innermost context and stops early when a wrapper
     * reports a null base. For example, an Application wrapping a non-wrapper context yields that
     * inner context, while a context that is not a wrapper is kept as it is.
     */
    public MHMessageHandlerForService(Context context) {
        // Unwrap to the innermost non-null base context
        Context baseContext = context;
        while (baseContext instanceof ContextWrapper) {
            Context innerContext = ((ContextWrapper) baseContext).getBaseContext();
            if (innerContext == null) {
                break;
            }
            baseContext = innerContext;
        }
        mContext = baseContext;
    }


    private static final int CREATE_SERVICE = 114;
    private static final int SERVICE_START = 115;
    private static final int BIND_SERVICE = 121;

    @Override
    public boolean handleMessage(Message msg) {
        int what = msg.what;
        ShareTinkerLog.d(TAG, "handleMessage MHMessageHandlerForService what=" + what + " msg=" + msg.obj);

        if (what == CREATE_SERVICE) {
            ShareTinkerLog.w(TAG, "handleMessage CREATE_SERVICE");
            try {
                Object createServiceData = msg.obj;
                if (createServiceData == null) {
                    ShareTinkerLog.w(TAG, "createServiceData is null");
                    return false;
                }
                // The payload is reached only through reflection on its 'info' and 'intent'
                // fields. A missing field lands in the catch below and is logged, and because both
                // lookups happen before any write, the message is left untouched.
                Field infoField = ShareReflectUtil.findField(createServiceData, "info");
                ServiceInfo serviceInfo = (ServiceInfo) infoField.get(createServiceData);

                if (serviceInfo == null) {
                    ShareTinkerLog.w(TAG, "serviceInfo is null");
                    return false;
                }
                String stubClassName = serviceInfo.name;
                String targetClassName = ServiceStubManager.getOriginClassName(stubClassName);
                Log.d(TAG, "handleMessage: "+"占坑 subClassName="+stubClassName+" 目标 targetClassName = "+targetClassName);
                // Only stubs whose origin class has a registered ServiceInfo are rewritten; any
                // other stub service is left to be created as declared.
                if (IncrementComponentManager.queryServiceInfo(targetClassName) == null) {
                    ShareTinkerLog.e(TAG, "不是新增组件，不做处理");
                    return false;
                }

                Field intentField = ShareReflectUtil.findField(createServiceData, "intent");
                Intent intent = (Intent) intentField.get(createServiceData);
                // Both branches give the intent the same component: the package from serviceInfo
                // with the origin class. A null intent is replaced by a fresh one, so the payload
                // always carries a component after this step.
                if (intent == null) {
                    intent = new Intent();
                    ComponentName realCN = new ComponentName(serviceInfo.packageName, targetClassName);
                    intent.setComponent(realCN);
                } else {
                    ComponentName realCN = new ComponentName(serviceInfo.packageName, targetClassName);
                    intent.setComponent(realCN);
                }
                ShareTinkerLog.d(TAG, "createServiceData befor = " + createServiceData);
                intentField.setAccessible(true);
                intentField.set(createServiceData, intent);
                ShareTinkerLog.d(TAG, "serviceInfo before = " + serviceInfo);
                // serviceInfo is the same object the payload holds, so renaming it here changes
                // which class the later creation step instantiates.
                serviceInfo.name = targetClassName;
                ShareTinkerLog.d(TAG, "serviceInfo after = " + serviceInfo);
                ShareTinkerLog.d(TAG, "createServiceData after = " + createServiceData);

            } catch (NoSuchFieldException | IllegalAccessException e) {
                ShareTinkerLog.e(TAG, "exception in handleMessage.", e);
            }
        }

        return false;
    }
}
