/*
 * A host activity for short centered toasts. It holds three ready-made Runnables: two show fixed
 * decoded texts, and the third shows whatever the message field holds when it runs. Each toast
 * goes through showToast, which posts to a Handler that is created in onCreate. Calls made before
 * onCreate therefore find a null handler.
 */
package app.notice;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.widget.Toast;

import app.util.codec.StringDecoder;

public class ToastActivity extends Activity {
    /**
     * Static, so one callback is shared by every instance of this activity.
     */
    public static MessageCallback callback;
    public Runnable firstToast;
    /**
     * Read when thirdToast runs rather than when it is built, so a value set before posting is the
     * one shown.
     */
    public String message;
    public ProgressDialog progressDialog;
    public Runnable secondToast;
    public Handler handler;
    public Runnable thirdToast;

    public interface MessageCallback {
        void onMessage(String str);
    }

    public ToastActivity() {
        this.message = "";
        this.firstToast = new Runnable() {
            @Override
            public void run() {
                showToast(StringDecoder.decode(new byte[]{}, 5));
            }
        };
        this.secondToast = new Runnable() {
            @Override
            public void run() {
                showToast(StringDecoder.decode(new byte[]{}, 116));
            }
        };
        this.thirdToast = new Runnable() {
            @Override
            public void run() {
                showToast(message);
            }
        };
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The no-argument Handler binds to the looper of the thread running onCreate, which is the
        // main thread.
        this.handler = new Handler();
    }

    public void showToast(final String str) {
        // Posting queues the toast on the handler's thread, so showToast can be called from other
        // threads.
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                Toast makeText = Toast.makeText(ToastActivity.this, str, Toast.LENGTH_SHORT);
                makeText.setGravity(Gravity.CENTER, 0, 0);
                makeText.show();
            }
        });
    }
}
