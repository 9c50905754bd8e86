/*
 * Defines the hooks a tracking implementation must supply, covering setup, enable checks, event
 * reports and activity lifecycle, plus one optional callback.
 */
package app.lifecycle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

public abstract class LifecycleCallback {

    /**
     * Takes the configuration as a single string, and each implementation decides how to read it.
     */
    public abstract void init(Context context, String keyString);

    public abstract boolean isEnabled(Context context);


    public abstract void trackEvent(Context context, String eventName, String eventValue);

    public abstract void trackEventWithParams(Context context, String eventName,HashMap<String, String> params);

    public abstract void onActivityResume(Activity activity);

    public abstract void onActivityCreate(Activity activity);

    public abstract void onActivityStart(Activity activity);



    public abstract void onActivityPause(Activity activity);

    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    public abstract void reportSale(double money,String item,int number,double price,int source);
    public abstract void reportLocation(double money,double coin,int source);

    /**
     * Does nothing by default, so a subclass overrides it only when it needs to hear about tracked
     * events and their params.
     */
    public void onEventTracked(Context context, String id, HashMap<String, String> params){

    }





}
