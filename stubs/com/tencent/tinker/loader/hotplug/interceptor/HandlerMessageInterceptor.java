package com.tencent.tinker.loader.hotplug.interceptor;

import android.os.Handler;
import android.os.Message;

import com.tencent.tinker.loader.shareutil.ShareReflectUtil;

import java.lang.reflect.Field;

// Stand-in for the hot-patch loader's (Tinker) handler hook: becomes the target Handler's callback,
// lets its MessageHandler see each message first, then hands the message on to the callback that
// was there before and to the Handler itself.
public class HandlerMessageInterceptor implements Handler.Callback {
    public interface MessageHandler {
        boolean handleMessage(Message msg);
    }

    private final Handler mTarget;
    private final MessageHandler mMessageHandler;
    private Handler.Callback mOriginCallback;

    public HandlerMessageInterceptor(Handler target, MessageHandler messageHandler) {
        mTarget = target;
        mMessageHandler = messageHandler;
    }

    public void install() throws NoSuchFieldException, IllegalAccessException {
        Field callbackField = ShareReflectUtil.findField(mTarget, "mCallback");
        mOriginCallback = (Handler.Callback) callbackField.get(mTarget);
        callbackField.set(mTarget, this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (mMessageHandler.handleMessage(msg)) {
            return true;
        }
        return mOriginCallback != null && mOriginCallback.handleMessage(msg);
    }
}
