/*
 * Bridges the app's lifecycle callback to Umeng analytics. trackEventWithParams copies the
 * caller's parameters, adds device identifiers, picks an event type from the event key, and passes
 * the map through StatsReporter.buildEventParams before handing it to MobclickAgent. Purchase
 * reports go unchanged to UMGameAgent.pay, and the activity hooks do nothing.
 */
package com.talmetec;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.device.info.DeviceInfo;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;

import java.util.HashMap;
import java.util.Iterator;

import app.analytics.report.StatsReporter;
import app.core.util.text.codec.EmptyMarker;
import app.sdk.base.log.debug.Logger;
import app.lifecycle.LifecycleCallback;
import app.core.util.text.codec.StringDecoder;

public class StatsAdapter extends LifecycleCallback {

   private static final String defaultKey = null;

   /**
    * Calls StatsReporter.init with the given context on every call and always returns true, so any
    * caller that checks enablement first has also initialised StatsReporter.
    */
   @Override
   public boolean isEnabled(Context context) {
      Logger.logDebugMessage(EmptyMarker.decode(new byte[]{}, 72), EmptyMarker.decode(new byte[]{}, 138));
      StatsReporter.init(context);
      return true;
   }

   @Override
   public void init(Context context, String s) {
   }

   @Override
   public void trackEvent(Context context, String event, String label) {
   }

   /**
    * Both key and params must be non-null, since key.equals and params.keySet are called on them
    * without checks.
    */
   @Override
   public void trackEventWithParams(Context context, String key, HashMap<String, String> params) {
      Logger.logDebugMessage(EmptyMarker.decode(new byte[]{}, 213), StringDecoder.decode(new byte[]{}, 224) + key);

      HashMap originalParams = new HashMap();
      // eventType stays empty when key matches none of the six constants, which sends the event
      // under the raw key at the final else branch.
      String eventType = "";
      if(key.equals(EmptyMarker.decode(new byte[]{}, 55))) {
         eventType = EmptyMarker.decode(new byte[]{}, 193);
      } else if(key.equals(StringDecoder.decode(new byte[]{}, 111))) {
         eventType = EmptyMarker.decode(new byte[]{}, 211);
      } else if(key.equals(StringDecoder.decode(new byte[]{}, 36))) {
         eventType = StringDecoder.decode(new byte[]{}, 152);
      } else if(key.equals(StringDecoder.decode(new byte[]{}, 210))) {
         eventType = EmptyMarker.decode(new byte[]{}, 152);
      } else if(key.equals(StringDecoder.decode(new byte[]{}, 160))) {
         eventType = StringDecoder.decode(new byte[]{}, 145);
      } else if(key.equals(EmptyMarker.decode(new byte[]{}, 129))) {
         eventType = EmptyMarker.decode(new byte[]{}, 156);
      }

      Iterator<String> keyIterator = params.keySet().iterator();

      while(keyIterator.hasNext()) {
         String paramKey = keyIterator.next();
         // This one parameter key is left out of the copied map, though it is still read from
         // params when event names are built below.
         if(StringDecoder.decode(new byte[]{}, 102).equals(paramKey)) {
            continue;
         }

         String paramValue = params.get(paramKey);
         // Numeric-looking values for matching keys are reported as integers
         if(paramKey.contains(StringDecoder.decode(new byte[]{}, 111)) && !TextUtils.isEmpty(paramValue)) {
            try {
               // A value such as "42" is stored as Integer 42, while "12.5" or a number beyond int
               // range throws and is kept as the original string by the catch.
               int number = Integer.valueOf(paramValue).intValue();
               originalParams.put(paramKey, Integer.valueOf(number));
            } catch (Exception ex) {
               originalParams.put(paramKey, paramValue);
            }
         } else {
            originalParams.put(paramKey, paramValue);
         }
      }

      // The identifiers are added after the caller's parameters, so a caller key with the same
      // name is overwritten.
      originalParams.put(StringDecoder.decode(new byte[]{}, 66), DeviceInfo.getHardwareId());
      originalParams.put(StringDecoder.decode(new byte[]{}, 135), DeviceInfo.getAndroidId());
      originalParams.put(StringDecoder.decode(new byte[]{}, 143), DeviceInfo.getHashedDeviceId());
      // Each advertising ID is added only when non-empty, and its getter is called once for the
      // check and again for the value.
      if(!TextUtils.isEmpty(DeviceInfo.getStoredAdId2())) {
         originalParams.put(StringDecoder.decode(new byte[]{}, 238), DeviceInfo.getStoredAdId2());
      }

      if(!TextUtils.isEmpty(DeviceInfo.getStoredAdId())) {
         originalParams.put(EmptyMarker.decode(new byte[]{}, 119), DeviceInfo.getStoredAdId());
      }

      Logger.logDebugMessage(StringDecoder.decode(new byte[]{}, 24), EmptyMarker.decode(new byte[]{}, 198) + key + StringDecoder.decode(new byte[]{}, 93) + eventType + StringDecoder.decode(new byte[]{}, 30) + originalParams.toString());
      // The map sent to MobclickAgent is the result of buildEventParams, not originalParams
      // itself.
      HashMap eventParams = StatsReporter.buildEventParams(originalParams);
      if(eventType.length() > 0) {
         // Events with these three keys also send a second event first, so they produce two
         // onEventObject calls. If the looked-up parameter is absent, concatenation writes "null"
         // into the event name.
         if(key.equals(StringDecoder.decode(new byte[]{}, 121)) || key.equals(StringDecoder.decode(new byte[]{}, 135)) || key.equals(StringDecoder.decode(new byte[]{}, 70))) {
            MobclickAgent.onEventObject(context, StringDecoder.decode(new byte[]{}, 86) + params.get(StringDecoder.decode(new byte[]{}, 204)) + EmptyMarker.decode(new byte[]{}, 16) + eventType, eventParams);
         }

         String tag = params.get(StringDecoder.decode(new byte[]{}, 44));
         // When eventType contains this substring, the fixed value replaces the tag taken from
         // params.
         if(eventType.contains(StringDecoder.decode(new byte[]{}, 58))) {
            tag = StringDecoder.decode(new byte[]{}, 96);
         }

         MobclickAgent.onEventObject(context, StringDecoder.decode(new byte[]{}, 235) + params.get(EmptyMarker.decode(new byte[]{}, 102)) + StringDecoder.decode(new byte[]{}, 96) + tag + StringDecoder.decode(new byte[]{}, 171) + eventType, eventParams);
      } else {
         // Keys without an event type are sent under their own name.
         MobclickAgent.onEventObject(context, key, eventParams);
      }

   }

   @Override
   public void reportLocation(double money, double coin, int source) {
      // The three values are forwarded unchanged to UMGameAgent.pay.
      UMGameAgent.pay(money, coin, source);
   }


   @Override
   public void reportSale(double money, String item, int number, double price, int source) {
      // Uses the five-argument pay overload with item, quantity and unit price.
      UMGameAgent.pay(money, item, number, price, source);
   }

   /**
    * This hook and the other activity hooks below have empty bodies, so lifecycle events reach no
    * analytics call.
    */
   @Override
   public void onActivityCreate(Activity activity) {
   }

   @Override
   public void onActivityStart(Activity activity) {
   }

   @Override
   public void onActivityResume(Activity activity) {
   }

   @Override
   public void onActivityPause(Activity activity) {
   }

   @Override
   public void onActivityResult(Activity activity, int i, int i1, Intent intent) {
   }

}
