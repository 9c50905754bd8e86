/*
 * Entry activity that turns a launching intent into a string map of its extras and, when the URI
 * scheme and host match decoded values, its query parameters, then stores that map in AppSession.
 * After storing it, an intent flagged as brought-to-front is forwarded to AppLifecycleBridge and
 * the activity finishes at once. Any other intent notifies LaunchManager, keeps a copy of the
 * extras and the data URI, and hands both to LaunchManager.handleIntent after a 500 ms delay. For
 * permission request code 1 it records the time of any denial, reports an event and notifies
 * LaunchManager.
 */
package com.pelvono;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import app.base.core.text.codec.StringDecoder;
import app.base.core.text.codec.EmptyMarker;
import app.config.ExternalStorageConfig;
import app.ad.splash.AppLifecycleBridge;
import app.asset.loader.MainHandler;
import app.asset.loader.MmkvStore;
import app.sdk.core.support.util.Logger;
import app.launch.gate.AppSession;
import app.launch.gate.LaunchManager;
import app.ad.splash.StatsReporter;

public class DeepLinkActivity extends Activity {

	private final String TAG = EmptyMarker.decode(new byte[]{}, 200);
	private final String TASK_DATA = EmptyMarker.decode(new byte[]{}, 219);
	
	/**
	 * Set in onCreate only when the intent has a data string, so it stays null for intents without
	 * data and is passed as null to handleIntent.
	 */
	private Uri intentData;
	/**
	 * A new Bundle built from the launching extras in onCreate; it stays null when the intent has
	 * no extras.
	 */
	private Bundle intentBundle;

	/**
	 * Returns null only for a null intent; otherwise it returns a map, possibly empty. Query
	 * parameters are read only when there is an action, there is a URI, and the scheme and host
	 * prefix match.
	 */
	private HashMap<String, String> parseIntentParams(Intent intent){
		if(null == intent){
			return null;
		}

		HashMap<String, String> map = new HashMap<String, String>();
		String action = intent.getAction();
		Logger.logDebugTagged(StringDecoder.decode(new byte[]{}, 201), StringDecoder.decode(new byte[]{}, 187) + intent);

		Bundle bundle = intent.getExtras();
		if(bundle != null){
			Iterator<String> iterator = bundle.keySet().iterator();
			while(iterator.hasNext()){
				String key = iterator.next();
				Logger.logDebugTagged(StringDecoder.decode(new byte[]{}, 142), StringDecoder.decode(new byte[]{}, 188) + key
						+ StringDecoder.decode(new byte[]{}, 152) + bundle.get(key));

				// Extras whose value is null are skipped, so such keys never reach the map. Other
				// values become strings, e.g. a Long 42 gives "42".
				Object value = bundle.get(key);
				if (value != null) {
					if (value instanceof String){
						map.put(key, bundle.getString(key));
					}else if (value instanceof Long){
						map.put(key, String.valueOf(bundle.getLong(key)));
					}else if (value instanceof Integer){
						map.put(key, String.valueOf(bundle.getInt(key)));
					}else if (value instanceof Boolean){
						map.put(key, String.valueOf(bundle.getBoolean(key)));
					}else {
						map.put(key, String.valueOf(bundle.get(key)));
					}
				}
			}
		}else{
			Logger.logDebugTagged(EmptyMarker.decode(new byte[]{}, 147), EmptyMarker.decode(new byte[]{}, 192));
		}

		Uri uri = intent.getData();
		Logger.logDebugTagged(StringDecoder.decode(new byte[]{}, 72), EmptyMarker.decode(new byte[]{}, 186) + uri);

		// With no action or no URI, the map holding only the extras is returned.
		if(TextUtils.isEmpty(action) || uri == null){
			return map;
		}

		String host = uri.getHost();
		String schema = uri.getScheme();
		Logger.logDebugTagged(EmptyMarker.decode(new byte[]{}, 71), StringDecoder.decode(new byte[]{}, 106) + host + StringDecoder.decode(new byte[]{}, 154) + schema);
		// The scheme must equal the decoded string exactly, since TextUtils.equals is
		// case-sensitive. The host must start with the decoded prefix, and a null host fails this
		// check.
		if(TextUtils.equals(StringDecoder.decode(new byte[]{}, 65), schema) && host != null && host.startsWith(EmptyMarker.decode(new byte[]{}, 231))){
			Set<String> names = uri.getQueryParameterNames();
			for(String name : names){
				// For a repeated name, getQueryParameter gives only its first value. map.put
				// replaces an extra with the same key, so the query parameter wins.
				String value = uri.getQueryParameter(name);
				map.put(name, value);
				Logger.logDebugTagged(StringDecoder.decode(new byte[]{}, 192), StringDecoder.decode(new byte[]{}, 159) + name + StringDecoder.decode(new byte[]{}, 146) + value);
			}
		}

		return map;
	}

	/**
	 * Joins the short names of the base activities of at most 10 running tasks and saves the
	 * result to MmkvStore only when at least one name was added.
	 */
	public void getActivityList(){
		ActivityManager am = (ActivityManager)getSystemService(StringDecoder.decode(new byte[]{}, 73));
		List runningTaskInfos = am.getRunningTasks(10);
		if(null != runningTaskInfos){
			StringBuffer activityList = new StringBuffer();
			for(int i = 0;i < runningTaskInfos.size();i++){
				Log.d(StringDecoder.decode(new byte[]{}, 188),
						StringDecoder.decode(new byte[]{}, 71) + ((ActivityManager.RunningTaskInfo)runningTaskInfos.get(i)).baseActivity.toShortString() + StringDecoder.decode(new byte[]{}, 10) + ((ActivityManager.RunningTaskInfo)runningTaskInfos.get(i)).id);
				String activityName = ((ActivityManager.RunningTaskInfo)runningTaskInfos.get(i)).baseActivity.toShortString();
				if(!TextUtils.isEmpty(activityName)){
					// A separator follows every name except the one at the last index, so names A,
					// B and C give A, separator, B, separator, C.
					if(i == runningTaskInfos.size() - 1){
						activityList.append(activityName);
					}else{
						activityList.append(activityName + EmptyMarker.decode(new byte[]{}, 50));
					}
				}
			}
			if(activityList.length() > 0){
				MmkvStore.putString(StringDecoder.decode(new byte[]{}, 80), activityList.toString());
			}
		}
	}

	@RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Logger.logDebugTagged(EmptyMarker.decode(new byte[]{}, 135), EmptyMarker.decode(new byte[]{}, 39));
		ExternalStorageConfig.start();
		Intent intent =getIntent();
		HashMap<String, String> deeplinkParams = parseIntentParams(intent);
		// setDeeplinkParams is called only for a non-empty map, so an intent yielding no entries
		// leaves AppSession untouched.
		if(null != deeplinkParams && deeplinkParams.size() > 0){
			AppSession.getInstance().setDeeplinkParams(deeplinkParams);
		}

		// An existing task was brought to the front: forward the intent and close this activity.
		if (intent != null && (intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			// The params were stored before this check, so a forwarded intent's values still reach
			// AppSession.
			AppLifecycleBridge.dispatchNewIntent(null, intent);
			finish();
			return;
		}

		// LaunchManager receives this activity through onResume before the intent fields are
		// filled and before the delayed hand-off.
		LaunchManager.getInstance().onResume(DeepLinkActivity.this);

		StatsReporter.setMode(2);

		if(getIntent() != null){
			Bundle bundle = getIntent().getExtras();
			if(bundle != null) {
				intentBundle = new Bundle(bundle);
			}
			// getDataString is null exactly when getData is null, so this check decides whether
			// intentData is set.
			if(getIntent().getDataString() != null){
				intentData = getIntent().getData();
			}
		}
		// The Runnable reads intentData and intentBundle when it runs, about 500 ms after being
		// posted.
		MainHandler.postDelayed2(new Runnable() {
			@Override
			public void run() {
				LaunchManager.getInstance().handleIntent(DeepLinkActivity.this, intentData, intentBundle);
			}
		}, 500);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back and Home key events are consumed by returning true; all other keys fall through to
		// the default handling.
		if((keyCode == KeyEvent.KEYCODE_BACK||keyCode == KeyEvent.KEYCODE_HOME)){
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	/**
	 * 申请权限的回调
	 */
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		Logger.logDebug(StringDecoder.decode(new byte[]{}, 127), StringDecoder.decode(new byte[]{}, 154) + requestCode);
		// Only request code 1 is acted on; any other code is just logged above.
		switch (requestCode) {
			case 1:
				for (int i = 0; i < permissions.length; i++) {
					// Each denied permission writes the current time under the same key, so with
					// several denials the last write remains.
					if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
						// Permission Denied
						MmkvStore.putLong(StringDecoder.decode(new byte[]{}, 196), System.currentTimeMillis());
					}
					Logger.logDebug(StringDecoder.decode(new byte[]{}, 66), StringDecoder.decode(new byte[]{}, 136) + permissions[i] + EmptyMarker.decode(new byte[]{}, 135) + grantResults[i]);
				}

				// The event is reported only on KitKat or later, the same level onCreate requires.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					StatsReporter.trackEvent(StringDecoder.decode(new byte[]{}, 104));
				}

				// LaunchManager is notified after all results are recorded, whether the
				// permissions were granted or denied.
				LaunchManager.getInstance().onPermissionsResult(DeepLinkActivity.this);
				break;
			default:
				break;
		}
	}
}
