/*
 * Defines the contract for an analytics back end: abstract hooks for application and activity
 * lifecycle, custom events, player sign-in, levels, payments and item flows, plus a few optional
 * hooks. Those optional ones have empty default bodies, so a subclass overrides only what it
 * supports. The application hooks take the Application itself, and the activity hooks take the
 * Activity they concern.
 */
package sdk.platform.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

public abstract class AnalyticsPlugin {

    /**
     * Sets the back end up with a context and reports the outcome as a boolean.
     */
    public abstract boolean init(Context context);

    public abstract void onCreate(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onDestroy(Activity activity);

    /**
     * Page tracking is optional; the defaults do nothing.
     */
    public void onPageStart(String page) {
    }

    public void onPageEnd(String page) {
    }

    /**
     * Hands over the GL10 context of the game's rendering.
     */
    public abstract void setOpenGLContext(GL10 gl);

    public abstract void setDebugMode(boolean debug);

    public abstract void event(Context context, String eventId);

    public abstract void event(Context context, String eventId, String label);

    /**
     * Event overloads go from an id alone, to an id with one label, to an id with a map of string
     * parameters; eventValue adds an int value on top.
     */
    public abstract void event(Context context, String eventId, HashMap<String, String> params);

    public abstract void eventValue(Context context, String eventId, HashMap<String, String> params, int value);

    public abstract void profileSignIn(String userId);

    /**
     * The two-argument form names the account provider as well as the user id.
     */
    public abstract void profileSignIn(String provider, String userId);

    public abstract void profileSignOff();

    public void setAccountId(String accountId) {}

    public abstract void setPlayerLevel(int level);

    public abstract void startLevel(String level);

    public abstract void finishLevel(String level, String info);

    public abstract void failLevel(String level, String info);

    /**
     * One pay overload records an amount and the coins it buys; the other records an amount spent
     * on a number of items at a unit price; both carry a source code.
     */
    public abstract void pay(double amount, double coins, int source);

    public abstract void pay(double amount, String item, int count, double price, int source);

    public abstract void buy(String item, int count, double price);

    public abstract void use(String item, int count, double price);

    /**
     * Bonus overloads grant either coins or a number of items, with an int code for what triggered
     * it.
     */
    public abstract void bonus(double coins, int trigger);

    public abstract void bonus(String item, int count, double price, int trigger);

    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    public void trackCustomParameter(String parameter){};

    public abstract void applicationAttachBaseContext(Application application);

    public abstract void applicationOnCreate(Application application);

    /**
     * Optional hooks with empty defaults, so back ends without these features need not implement
     * them.
     */
    public void trackCommonParameter(Map<String, Object> parameters) {};

    public void crashUpload(String event, HashMap<String, Object> params){}

    public void realTimeUpload(String event,HashMap<String, Object> params){};

    public void setFirstLaunchEvent(Context context,List<String> events){}
}
