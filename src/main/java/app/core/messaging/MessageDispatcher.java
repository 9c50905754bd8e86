/*
 * Handler tied to the main looper that fans each incoming Message out to every registered
 * MessageListener on the main thread, last-registered first. A single shared dispatcher comes from
 * the nested holder class, so it is created the first time getInstance is called. Listeners are
 * added straight to the public Vector, because the class has no method that registers them.
 */
package app.core.messaging;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.Vector;

import app.res.text.codec.strings.StringDecoder;

public class MessageDispatcher extends Handler {
    public static final String TAG = MessageDispatcher.class.getSimpleName();
    public Vector<MessageListener> listeners = new Vector<>();

    public static MessageDispatcher getInstance() {
        return InstanceHolder.getInstance();
    }

    public MessageDispatcher() {
        // Binding to the main looper makes handleMessage run on the UI thread, whichever thread
        // sent the message.
        super(Looper.getMainLooper());
        Log.e(TAG, StringDecoder.decode(new byte[]{}, 164));
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);

        // With no listeners, the message is only logged and then dropped.
        if (getListenerCount() > 0) {
            notifyListeners(message);
        } else {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, 17));
        }
    }

    public synchronized int getListenerCount() {
        return listeners.size();
    }

    public final void notifyListeners(Message msg) {
        // Iterating over a snapshot means a listener that adds or removes listeners during its
        // callback does not change the current pass.
        Object[] listenerArray = listeners.toArray();
        //notify listeners in reverse order
        for (int i = listenerArray.length - 1; i >= 0; i--) {
            ((MessageDispatcher.MessageListener) listenerArray[i]).onMessage(msg);
        }
    }

    public static class InstanceHolder {
        /**
         * The holder idiom defers construction until InstanceHolder is first touched, and the
         * JVM's class initialization runs it only once.
         */
        public static final MessageDispatcher INSTANCE = new MessageDispatcher();
        public static MessageDispatcher getInstance() {
            return INSTANCE;
        }
    }


    public interface MessageListener {
        void onMessage(Message message);
    }



}
