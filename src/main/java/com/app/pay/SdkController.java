/*
 * Connects the PayChannel framework to the MiCommplatform game SDK for login, payment, the exit
 * dialog and an ad overlay. isAvailable reads appId and appKey, wires the exit runnable and
 * activity-state listener, and schedules stateTask every 200 ms with the StateCallback from
 * initPlatform, which either hides the overlay or checks the activity and starts loginSdk. A
 * successful login stores userId and sessionId, sets loggedIn and starts initTracking, which posts
 * a signed request and sends an EventTracker event. show pays directly once loggedIn is set or
 * logs in first, then createOrderAndPay and startPayment hand a MiBuyInfo to miUniPay.
 */
package com.app.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cg.ads.PayChannel;
import com.channel.ChannelUtil;
import com.device.ChannelInfo;
import com.fensadex.analytics.EventTracker;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.xiaomi.gamecenter.sdk.entry.MiReportOrder;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import app.base.util.text.codec.StringDecoder;
import app.base.util.text.codec.StringDecoder2;
import app.sdk.ads.layout.AdPoolManager;
import app.sdk.channel.Callback;
import app.sdk.channel.RequestSigner;
import app.sdk.channel.StateCallback;
import app.util.core.TopActivityWatcher;
import app.config.profile.Profile;
import app.config.profile.ProfileManager;
import app.sdk.channel.order.ChannelRuntime;
import app.sdk.channel.order.ExitCallbackRegistry;
import app.book.meta.BookMetadata;
import app.book.meta.data.PayResult;
import app.sdk.common.context.config.LaunchConfig;
import app.sdk.common.context.tracker.ActivityTracker;
import app.core.messaging.MessageDispatcher;
import app.sdk.common.core.log.Logger;
import app.sdk.common.core.log.UiHandler;
import game.core.base.graphics.AssetDrawable;
import game.core.base.lifecycle.GameLifecycle;

public class SdkController extends PayChannel {

    /**
     * Returned by getRequestCode as this channel's request code.
     */
    public static final int CHANNEL_ID = 0x6a;
    /**
     * Endpoint that initTracking posts the signed login parameters to; unlike the other constants
     * it is not final, so other code can reassign it at run time.
     */
    public static String BASE_URL = StringDecoder2.limit(new byte[]{}, 0xe8);
    public static final String CHANNEL_KEY = StringDecoder2.limit(new byte[]{}, 0x9a);
    public static final String CHANNEL_LABEL = StringDecoder.limit(new byte[]{}, 0x36);
    /**
     * appId and appKey come from ChannelRuntime properties in isAvailable, each with a configured
     * substring removed; appKey is only used as the signing key in initTracking.
     */
    public String appId = null;
    public String appKey = null;
    /**
     * Set while a delayed login-error callback is pending, so failed login results that arrive
     * within that second produce a single onError.
     */
    public boolean retryScheduled = false;

    /**
     * userId and sessionId are filled from the account info on a successful login and sent by
     * initTracking; loggedIn switches show from the login path to direct payment and lets the exit
     * runnable open the SDK exit dialog.
     */
    public String userId = null;
    public String sessionId = null;
    public boolean loggedIn = false;
    /**
     * Gate for showAd; cleared when the state listener finds the game inactive or when the current
     * activity is neither the main nor the launcher activity.
     */
    public boolean adsEnabled = true;
    /**
     * Runs stateTask every 200 ms; the heartbeat has its own executor, so stopHeartbeat can shut
     * that one down without stopping stateTask.
     */
    public ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
    public ScheduledExecutorService heartbeatSchedulerService = Executors.newScheduledThreadPool(1);
    /**
     * Holds the StateCallback attached in initPlatform and the future from scheduleWithFixedDelay;
     * loginListener sets it finished.
     */
    public Callback stateTask = new Callback();
    /**
     * Created lazily by startHeartbeat, so only one watcher is ever scheduled however many times
     * login runs.
     */
    public TopActivityWatcher heartbeatTask;
    /**
     * Ad container fetched from AdPoolManager on the first successful showAd; clearAdView empties
     * and hides it.
     */
    public FrameLayout containerLayout;
    /**
     * Registered with ActivityTracker in isAvailable; whatever resultCode it receives, it only
     * marks stateTask finished.
     */
    public ActivityTracker.StateListener loginListener = new ActivityTracker.StateListener() {
        @Override
        public void onComplete(int resultCode) {
            Logger.logDebugTagged(StringDecoder.limit(new byte[]{}, 0xfb), StringDecoder.limit(new byte[]{}, 0xd7));
            SdkController.this.stateTask.setFinished(true);
        }
    };
    /**
     * Returned by getAdType.
     */
    public static final int PLATFORM_ID = 3;

    @Override
    public int getRequestCode() {
        return CHANNEL_ID;
    }

    @Override
    public int getAdType() {
        return PLATFORM_ID;
    }

    /**
     * Posts a process kill through ChannelRuntime and then calls its stopAll; used when the player
     * leaves without a login or when the exit dialog returns -18006.
     */
    public void exitApp() {

        ChannelRuntime.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
        ChannelRuntime.getInstance().stopAll();
    }

    @Override
    public String getUnitId() {
        return StringDecoder2.limit(new byte[]{}, 0x87);
    }

    /**
     * Returns true at once when already initialized. Otherwise every call repeats the whole setup
     * below, including another 200 ms schedule of stateTask, and the result then depends only on
     * isSdkReady.
     */
    @Override
    public boolean isAvailable(Context context) {

        if (this.isInitialized()) {
            return true;
        }

        this.appId = ChannelRuntime.getInstance().getProperty(StringDecoder2.limit(new byte[]{}, 0x21));
        this.appKey = ChannelRuntime.getInstance().getProperty(StringDecoder.limit(new byte[]{}, 0x90));

        // Null or empty values are left as they are; only non-empty values have the configured
        // marker text stripped.
        if (this.appId != null && this.appId.length() > 0) {
            this.appId = this.appId.replace(StringDecoder2.limit(new byte[]{}, 0x1c), "");
        }

        if (this.appKey != null && this.appKey.length() > 0) {
            this.appKey = this.appKey.replace(StringDecoder.limit(new byte[]{}, 0xb3), "");
        }

        MiCommplatform platform = MiCommplatform.getInstance();
        ActivityTracker tracker = ActivityTracker.getInstance();
        Activity topActivity = tracker.getTopActivity();
        // The SDK is told of user agreement before the exit callback and state listener are wired
        // and before stateTask starts, so any login triggered by the state listener comes after
        // it.
        platform.onUserAgreed(topActivity);
        ExitCallbackRegistry.getInstance().setOpenExitGameCallback(this.exitRunnable);
        tracker.setStateListener(this.loginListener);
        // initPlatform attaches the StateCallback here, before the task is scheduled with zero
        // initial delay on the next line.
        this.initPlatform();

        // Zero initial delay, then 200 ms between the end of one run and the start of the next;
        // the future is handed to the task through setTask.
        ScheduledFuture future = this.scheduler.scheduleWithFixedDelay(this.stateTask, 0L, 200L, TimeUnit.MILLISECONDS);
        this.stateTask.setTask(future);

        // The overlay is queued to appear 2 s later; if adsEnabled has become false by then,
        // showAd returns without drawing.
        this.scheduleDelayedShowAd();

        if (this.isSdkReady(context)) {
            this.notifyInitSuccess();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Posts showAd through MessageDispatcher with a 2000 ms delay rather than calling it directly.
     */
    public final void scheduleDelayedShowAd() {
        MessageDispatcher.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                SdkController.this.showAd();
            }
        }, 2000L);
    }

    // Shows the Xiaomi exit dialog when logged in, otherwise exits directly.
    public Runnable exitRunnable = new Runnable() {
        @Override
        public void run() {
            Logger.logDebugTagged(StringDecoder.limit(new byte[]{}, 0xa2), StringDecoder.limit(new byte[]{}, 0x9e) + SdkController.this.exitDialogShowing);
            // exitDialogShowing blocks a second exit request while a dialog is open; it is reset
            // in onExit and in onPause.
            if (!SdkController.this.exitDialogShowing) {
                // When no login has finished, the dialog is skipped and exitApp ends the process
                // directly.
                if (SdkController.this.loggedIn) {
                    SdkController.this.exitDialogShowing = true;
                    MiCommplatform platform = MiCommplatform.getInstance();
                    ActivityTracker tracker = ActivityTracker.getInstance();
                    Activity topActivity = tracker.getTopActivity();
                    platform.miAppExit(topActivity, new OnExitListner() {
                        @Override
                        public void onExit(int code) {
                            Logger.logDebugTagged(StringDecoder.limit(new byte[]{}, 0x02), StringDecoder2.limit(new byte[]{}, 0xef) + code + StringDecoder.limit(new byte[]{}, 0xee) + SdkController.this.loggedIn);
                            SdkController.this.exitDialogShowing = false;
                            // 10001 confirms the exit: the heartbeat executor is shut down before
                            // GameLifecycle.exitApp runs on the top activity. -18006 goes through
                            // this class's exitApp instead; any other code only resets the flag
                            // and the game keeps running.
                            if (code == 10001) {
                                Logger.logDebugTagged(StringDecoder.limit(new byte[]{}, 0xe0), StringDecoder2.limit(new byte[]{}, 0xc3));
                                SdkController.this.stopHeartbeat();
                                ActivityTracker exitTracker = ActivityTracker.getInstance();
                                Activity exitActivity = exitTracker.getTopActivity();
                                GameLifecycle.exitApp(exitActivity);
                            } else if (code == -18006) {
                                SdkController.this.exitApp();
                            }

                        }
                    });
                } else {
                    SdkController.this.exitApp();
                }
            }
        }
    };

    /**
     * True from the moment miAppExit is called until its onExit callback or the next onPause;
     * onCreate sets it false.
     */
    public boolean exitDialogShowing;

    @Override
    public void show(final Activity activity, final PayResult result) {
        if (!this.isInitialized()) {
            Logger.logDebugTagged(StringDecoder2.limit(new byte[]{}, 0xff), StringDecoder.limit(new byte[]{}, 0xaf));
            result.setStatus(-2);
            this.notifyFailure(result);
            return;
        }
        boolean isLoggedIn = this.loggedIn;
        if (isLoggedIn) {
            Logger.logDebugTagged(StringDecoder.limit(new byte[]{}, 0xf5), StringDecoder2.limit(new byte[]{}, 0xdc));
            this.createOrderAndPay(activity, result, true);
        } else if (!isLoggedIn) {
            Logger.logDebugTagged(StringDecoder2.limit(new byte[]{}, 0xb4), StringDecoder2.limit(new byte[]{}, 0x78));
            // onSuccess arrives on the UI thread because loginSdk wraps it in runOnUiThread;
            // onError arrives through UiHandler one second after the failed result.
            this.loginSdk(activity, new ResultCallback() {
                @Override
                public void onSuccess(String token) {
                    SdkController.this.createOrderAndPay(activity, result, true);
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    result.setMessage(StringDecoder2.limit(new byte[]{}, 0xc6));
                    result.setStatus(1);
                    SdkController.this.notifyFailure(result);
                }
            });
        }
    }

    /**
     * True when the config value is null or empty, or equals one fixed value;
     * verifyPackageAndLogin uses it to decide whether a failed login is tried again.
     */
    public final boolean isValidChannel() {
        String channelValue = ChannelUtil.getConfigValue(StringDecoder.limit(new byte[]{}, 0x0f));
        Logger.logDebugMessage(StringDecoder2.limit(new byte[]{}, 0xac), StringDecoder2.limit(new byte[]{}, 0x8f) + channelValue);
        return TextUtils.isEmpty(channelValue) || channelValue.equals(StringDecoder2.limit(new byte[]{}, 0xbe));
    }

    /**
     * Starts the heartbeat, logs an analytics event and opens the SDK login; the listener treats
     * -18006 as no result, 0 as success, and any other code as one delayed onError.
     */
    public final void loginSdk(final Activity activity, final ResultCallback callback) {
        Logger.logDebugTagged(StringDecoder.limit(new byte[]{}, 0xbb), StringDecoder.limit(new byte[]{}, 0x1e));
        // Because startHeartbeat checks heartbeatTask for null, calling it on every login attempt
        // schedules only one watcher.
        this.startHeartbeat();
        Logger.logDebugTagged(StringDecoder.limit(new byte[]{}, 0x32), StringDecoder2.limit(new byte[]{}, 0xe2));
        EventTracker eventTracker = EventTracker.getInstance();
        ActivityTracker tracker = ActivityTracker.getInstance();
        eventTracker.event(tracker.getCurrentActivity(), StringDecoder2.limit(new byte[]{}, 0x30));
        MiCommplatform platform = MiCommplatform.getInstance();
        OnLoginProcessListener loginProcessListener = new OnLoginProcessListener() {
            @Override
            public void finishLoginProcess(final int code, MiAccountInfo miAccountInfo) {
                Logger.logDebugTagged(StringDecoder2.limit(new byte[]{}, 0x42), StringDecoder.limit(new byte[]{}, 0xfd) + code);
                // -18006 produces no callback at all, so a caller waiting on this login receives
                // neither onSuccess nor onError.
                if (code != -18006) {
                    if (code == 0) {
                        Logger.logDebugTagged(StringDecoder2.limit(new byte[]{}, 0x8e), StringDecoder.limit(new byte[]{}, 0x7e));
                        // The profile is attached only when a non-empty uid is present; its name,
                        // email and phone fields carry the uid, nickname and session id.
                        if (miAccountInfo != null && !TextUtils.isEmpty(miAccountInfo.getUid())) {
                            Profile profile = new Profile();
                            profile.setName(miAccountInfo.getUid());
                            profile.setEmail(miAccountInfo.getNikename());
                            profile.setPhone(miAccountInfo.getSessionId());
                            Logger.logDebugTagged(StringDecoder.limit(new byte[]{}, 0x6c), StringDecoder.limit(new byte[]{}, 0x96) + miAccountInfo.getUid());
                            ProfileManager profileManager = ProfileManager.getInstance();
                            profileManager.attach(profile);
                        }

                        // A successful login removes the ad overlay before the state fields are
                        // set.
                        SdkController.this.clearAdView();
                        Logger.logDebugTagged(StringDecoder.limit(new byte[]{}, 0xed), StringDecoder2.limit(new byte[]{}, 0x00));
                        EventTracker loginTracker = EventTracker.getInstance();
                        ActivityTracker activityTracker = ActivityTracker.getInstance();
                        loginTracker.event(activityTracker.getCurrentActivity(), StringDecoder.limit(new byte[]{}, 0xe5));
                        SdkController.this.userId = miAccountInfo.getUid();
                        SdkController.this.sessionId = miAccountInfo.getSessionId();
                        SdkController.this.loggedIn = true;
                        // The callback runs on the activity's UI thread while initTracking below
                        // starts its own thread, so the two may run in either order.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onSuccess("");
                                }

                            }
                        });
                        SdkController.this.initTracking();
                    } else if (callback != null && !SdkController.this.retryScheduled) {
                        SdkController.this.retryScheduled = true;
                        // Delayed by 1000 ms; retryScheduled is cleared just before onError, so a
                        // new login started from onError, as verifyPackageAndLogin does, can
                        // report its own failure.
                        UiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                SdkController.this.retryScheduled = false;
                                callback.onError(code, StringDecoder2.limit(new byte[]{}, 0x0f) + code);
                            }
                        }, 1000L);
                    }
                }

            }
        };
        platform.miLogin(activity, loginProcessListener);
    }

    /**
     * The first call creates the watcher and schedules it after 8 s, then with 1 s between runs;
     * later calls do nothing because heartbeatTask stays set, even after stopHeartbeat.
     */
    public final void startHeartbeat() {
        if (this.heartbeatTask == null) {
            this.heartbeatTask = new TopActivityWatcher();

            ScheduledExecutorService service = this.heartbeatSchedulerService;
            TopActivityWatcher watcher = this.heartbeatTask;
            ScheduledFuture future = service.scheduleWithFixedDelay(watcher, 8L, 1L, TimeUnit.SECONDS);
            this.heartbeatTask.setTask(future);
        }
    }

    /**
     * Stops the watcher, then calls shutdownNow on its executor; a shut-down executor cannot
     * accept new tasks, and startHeartbeat does not replace it.
     */
    public final void stopHeartbeat() {
        Logger.logDebugTagged(StringDecoder2.limit(new byte[]{}, 0xd7), StringDecoder2.limit(new byte[]{}, 0xdc));
        if (this.heartbeatSchedulerService != null && !this.heartbeatSchedulerService.isShutdown()) {
            Logger.logDebugTagged(StringDecoder2.limit(new byte[]{}, 0x78), StringDecoder.limit(new byte[]{}, 0x60));
            if (this.heartbeatTask != null) {
                this.heartbeatTask.stop(true);
            }

            this.heartbeatSchedulerService.shutdownNow();
        }
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
    }

    /**
     * Result of a login attempt; loginSdk passes an empty string as the token on success.
     */
    public interface ResultCallback {
        void onSuccess(String token);

        void onError(int errorCode, String errorMessage);
    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        // A new activity starts with no exit dialog shown.
        this.exitDialogShowing = false;

    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        // Leaving the activity clears the flag, so the exit dialog can be requested again after
        // resume even if onExit was never delivered.
        if (this.exitDialogShowing) {
            this.exitDialogShowing = false;
        }
    }

    /**
     * Sends params as the request body and returns the reply lines joined with a fixed separator;
     * a non-200 status or any exception yields what was appended so far, normally an empty string,
     * which initTracking treats as no answer.
     */
    public final String httpPost(String urlStr, String params) {
        HttpURLConnection conn = null;
        BufferedReader reader = null;
        StringBuilder response = new StringBuilder();
        InputStreamReader isr = null;

        try {
            URL url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod(StringDecoder.limit(new byte[]{}, 0x4d));
            conn.setRequestProperty(StringDecoder.limit(new byte[]{}, 0x35), StringDecoder2.limit(new byte[]{}, 0x46));
            conn.setRequestProperty(StringDecoder.limit(new byte[]{}, 0x27), StringDecoder.limit(new byte[]{}, 0x22));
            conn.setRequestProperty(StringDecoder2.limit(new byte[]{}, 0xa7), StringDecoder.limit(new byte[]{}, 0x82));
            conn.setUseCaches(false);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            // 10 s each for connecting and reading; a timeout lands in the catch block like any
            // other failure.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.connect();

            DataOutputStream os = new DataOutputStream(conn.getOutputStream());
            // writeBytes keeps only the low byte of each char, so any non-ASCII character in
            // params is sent altered.
            os.writeBytes(params);
            os.flush();
            os.close();

            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                isr = new InputStreamReader(conn.getInputStream(), StringDecoder2.limit(new byte[]{}, 0xd9));
                reader = new BufferedReader(isr);
                String line;
                while ((line = reader.readLine()) != null) {
                    response.append(line).append(StringDecoder2.limit(new byte[]{}, 0x0d));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) conn.disconnect();
        }

        return response.toString();
    }

    /**
     * Returns the class name of the first activity the package manager resolves for a fixed action
     * and category inside this package, or null when the package is unknown or nothing resolves;
     * every match is logged first.
     */
    public final String findLauncherActivity(Context context, String packageName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (packageInfo == null) {
            return null;
        }

        Intent intent = new Intent(StringDecoder2.limit(new byte[]{}, 0x54), null);
        intent.addCategory(StringDecoder.limit(new byte[]{}, 0x79));
        intent.setPackage(packageInfo.packageName);

        List<ResolveInfo> resolveInfoList = context.getPackageManager().queryIntentActivities(intent, 0);

        for (ResolveInfo resolveInfo : resolveInfoList) {
            Logger.logDebugTagged(StringDecoder2.limit(new byte[]{}, 0x89), StringDecoder.limit(new byte[]{}, 0xcf) + resolveInfo);
        }
        Iterator<ResolveInfo> iterator = resolveInfoList.iterator();
        // Only the first match is used, in the order queryIntentActivities returns them.
        ResolveInfo resolveInfo = iterator.hasNext() ? iterator.next() : null;
        if (resolveInfo != null) {
            String packageStr = resolveInfo.activityInfo.packageName;
            return resolveInfo.activityInfo.name;
        }
        return null;
    }

    /**
     * Does network I/O on a new thread: signs appId, userId and sessionId with appKey, posts them
     * to BASE_URL, and sends an EventTracker event whose values depend on the reply.
     */
    public final void initTracking() {
        (new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> paramsMap = new HashMap<>();
                paramsMap.put(StringDecoder.limit(new byte[]{}, 0x61), SdkController.this.appId);
                paramsMap.put(StringDecoder2.limit(new byte[]{}, 0x99), SdkController.this.userId);
                paramsMap.put(StringDecoder2.limit(new byte[]{}, 0x38), SdkController.this.sessionId);

                // The request body is the map's query string, a fixed separator, then the
                // signature computed over the same map.
                String prefix = RequestSigner.queryString(paramsMap);
                try {
                    String secondPart = RequestSigner.sign(paramsMap, SdkController.this.appKey);
                    String fullParams = prefix + StringDecoder2.limit(new byte[]{}, 0x59) + secondPart;
                    String response = SdkController.this.httpPost(SdkController.BASE_URL, fullParams);
                    Logger.logDebugTagged(StringDecoder2.limit(new byte[]{}, 0x7e), StringDecoder.limit(new byte[]{}, 0x30) + response);

                    // An empty reply ends here without an event; a reply that is not JSON throws
                    // and is only printed.
                    if (TextUtils.isEmpty(response)) return;

                    JSONObject jsonResponse = new JSONObject(response);
                    String pricePoint = StringDecoder2.limit(new byte[]{}, 0x2b);
                    String currency = StringDecoder.limit(new byte[]{}, 0xbc);

                    // A missing code reads as -1 and a missing price as 0, which keeps the price
                    // entry out of the event.
                    int code = jsonResponse.optInt(StringDecoder2.limit(new byte[]{}, 0x95), -1);
                    int priceInCents = jsonResponse.optInt(StringDecoder2.limit(new byte[]{}, 0xd2));
                    Logger.logDebugTagged(StringDecoder2.limit(new byte[]{}, 0x55), StringDecoder2.limit(new byte[]{}, 0x36) + priceInCents);

                    // Only with code 200 does a second field choose the values: 407, 408 and 409
                    // each replace both defaults, while any other value, including a missing one
                    // read as -1, keeps the defaults set above.
                    if (200 == code) {
                        int priceCode = jsonResponse.optInt(StringDecoder.limit(new byte[]{}, 0x19), -1);
                        switch (priceCode) {
                            case 407:
                                pricePoint = StringDecoder.limit(new byte[]{}, 0x32);
                                currency = StringDecoder2.limit(new byte[]{}, 0x10);
                                break;
                            case 408:
                                pricePoint = StringDecoder2.limit(new byte[]{}, 0xba);
                                currency = StringDecoder.limit(new byte[]{}, 0xc6);
                                break;
                            case 409:
                                pricePoint = StringDecoder2.limit(new byte[]{}, 0x70);
                                currency = StringDecoder2.limit(new byte[]{}, 0x1c);
                                break;
                            default:
                                break;
                        }
                    }

                    HashMap<String, String> analyticsParams = new HashMap<>();
                    analyticsParams.put(StringDecoder2.limit(new byte[]{}, 0x10), pricePoint);
                    analyticsParams.put(StringDecoder2.limit(new byte[]{}, 0x1d), currency);
                    analyticsParams.put(StringDecoder.limit(new byte[]{}, 0x3b), StringDecoder.limit(new byte[]{}, 0x3a));

                    // Example: a reply price of 600 adds the entry "600"; 0 or a negative price
                    // adds nothing.
                    if (priceInCents > 0) {
                        analyticsParams.put(StringDecoder2.limit(new byte[]{}, 0x51), String.valueOf(priceInCents));
                    }

                    Logger.logDebugTagged(StringDecoder.limit(new byte[]{}, 0x9a), StringDecoder2.limit(new byte[]{}, 0xd4));
                    EventTracker.getInstance().event(ActivityTracker.getInstance().getCurrentActivity(), StringDecoder2.limit(new byte[]{}, 0x7a), analyticsParams);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        })
        ).start();
    }

    /**
     * Fails with status -3 when the product code is null; otherwise builds a MiBuyInfo for one
     * unit carrying the order id and passes it to startPayment with true.
     */
    public final void createOrderAndPay(Activity activity, PayResult result, boolean isPendingReturn) {
        Logger.logDebugTagged(StringDecoder.limit(new byte[]{}, 0xcf), StringDecoder2.limit(new byte[]{}, 0xfe) + result);

        String goodsCode = result.getProductCode();
        if (goodsCode == null) {
            result.setStatus(-3);
            this.notifyFailure(result);
            return;
        }

        // Custom user info is the Android id, a separator, the cached id, a separator, then the
        // result's user info, in that order.
        StringBuilder sb = new StringBuilder();
        sb.append(ChannelInfo.getAndroidId());
        sb.append(StringDecoder2.limit(new byte[]{}, 0x25));
        sb.append(ChannelInfo.resolveCachedId());
        sb.append(StringDecoder2.limit(new byte[]{}, 0xb8));
        sb.append(result.getUserInfo());

        MiBuyInfo buyInfo = new MiBuyInfo();
        buyInfo.setCpOrderId(result.getOrderId());
        buyInfo.setProductCode(goodsCode);
        buyInfo.setCount(1);
        buyInfo.setCpUserInfo(sb.toString());

        Logger.logDebugTagged(StringDecoder2.limit(new byte[]{}, 0x55), StringDecoder2.limit(new byte[]{}, 0xb5) + result.getOrderId());
        Logger.logDebugTagged(StringDecoder.limit(new byte[]{}, 0xdc), StringDecoder2.limit(new byte[]{}, 0x8d) + sb.toString());

        startPayment(activity, result, buyInfo, true);
    }

    /**
     * Payment outcomes are handled by PayProcessAdapter, built with this controller, the result,
     * the flag, the activity and the buyInfo.
     */
    public final void startPayment(Activity activity, PayResult result, MiBuyInfo buyInfo, boolean isPendingReturn) {
        MiCommplatform miCommplatform = MiCommplatform.getInstance();

        miCommplatform.miUniPay(activity, buyInfo, new PayProcessAdapter(this, result, isPendingReturn, activity, buyInfo));
    }

    /**
     * Static entry points to the instance methods; startPay casts metadata to PayResult, so
     * passing any other BookMetadata throws ClassCastException.
     */
    public static void startPay(SdkController controller, Activity activity, BookMetadata metadata, MiBuyInfo buyInfo, boolean retry) {
        controller.startPayment(activity, (PayResult) metadata, buyInfo, retry);
    }

    public static void reportPayment(SdkController controller, String orderId, String errorMessage, boolean delivered) {
        controller.reportOrder(orderId, errorMessage, delivered);
    }

    public static void loginWithCallback(SdkController controller, Activity activity, ResultCallback callback) {
        controller.loginSdk(activity, callback);
    }

    /**
     * Tells the SDK whether the order with this id was delivered, with the given error message.
     */
    public final void reportOrder(String orderId, String errorMessage, boolean delivered) {
        MiReportOrder reportOrder = new MiReportOrder();
        reportOrder.setCpOrderId(orderId);
        reportOrder.setDelivery(delivered);
        reportOrder.setErrMsg(errorMessage);
        MiCommplatform.getInstance().miReportOrder(reportOrder);
    }

    /**
     * Attaches the listener to stateTask: if the game is active, ads stay enabled and the top
     * activity goes through verifyPackageAndLogin; if not, ads are disabled and the overlay
     * removed.
     */
    public final void initPlatform() {
        Callback task = this.stateTask;
        StateCallback stateCallback = new StateCallback() {
            @Override
            public void onComplete() {
                boolean enabled = GameLifecycle.isActive();
                Logger.logDebugTagged(StringDecoder2.limit(new byte[]{}, 0x30), StringDecoder.limit(new byte[]{}, 0x9a) + enabled);
                if (enabled) {
                    SdkController.this.adsEnabled = true;
                    ActivityTracker tracker = ActivityTracker.getInstance();
                    Activity topActivity = tracker.getTopActivity();
                    SdkController.this.verifyPackageAndLogin(topActivity);
                } else {
                    SdkController.this.adsEnabled = false;
                    SdkController.this.clearAdView();
                }

            }
        };
        task.setListener(stateCallback);
    }

    /**
     * 清除当前显示的广告View
     */
    public final void clearAdView() {
        // Both the null check and the view changes happen inside the posted task, so they see
        // containerLayout as it is when the task runs, not when clearAdView was called.
        Logger.logDebugTagged(StringDecoder2.limit(new byte[]{}, 0x26), StringDecoder.limit(new byte[]{}, 0x73) + this.adsEnabled + StringDecoder2.limit(new byte[]{}, 0x42) + containerLayout);
        MessageDispatcher.getInstance().post(new Runnable() {
            @Override
            public void run() {


                if (SdkController.this.containerLayout == null) {
                    return;
                }

                Logger.logDebugTagged(StringDecoder.limit(new byte[]{}, 0xbc), StringDecoder.limit(new byte[]{}, 0xe3));
                FrameLayout layout = SdkController.this.containerLayout;
                layout.removeAllViews();
                // The container is hidden as well as emptied; showAd only adds a new image and
                // does not change visibility.
                SdkController.this.containerLayout.setVisibility(View.GONE);

            }
        });

    }

    /**
     * A null or finishing activity is skipped. If the activity is neither the configured main
     * activity nor the launcher activity, ads are disabled and no login starts; otherwise login
     * runs, and each failed login starts another check and login while isValidChannel holds.
     */
    public final void verifyPackageAndLogin(final Activity activity) {
        if (null == activity || activity.isFinishing()) {
            Logger.logDebugTagged(StringDecoder2.limit(new byte[]{}, 0x40), StringDecoder2.limit(new byte[]{}, 0x48));
            return;
        }

        String mainActivityStr = LaunchConfig.getInstance().getMainActivityName();
        String curActivityStr = activity.getClass().getName();
        String launchActivityStr = this.findLauncherActivity(activity, activity.getPackageName());
        Logger.logDebugTagged(StringDecoder2.limit(new byte[]{}, 0x68),
                StringDecoder2.limit(new byte[]{}, 0xdd) + mainActivityStr + StringDecoder2.limit(new byte[]{}, 0x1f) + curActivityStr + StringDecoder.limit(new byte[]{}, 0xd1) + launchActivityStr);
        if (!TextUtils.equals(mainActivityStr, curActivityStr) && !TextUtils.equals(launchActivityStr, curActivityStr)) {
            Logger.logDebugTagged(StringDecoder2.limit(new byte[]{}, 0xf4), StringDecoder2.limit(new byte[]{}, 0x2e));
            this.adsEnabled = false;
            this.clearAdView();
        } else {

            this.loginSdk(activity, new ResultCallback() {
                @Override
                public void onSuccess(String token) {
                    Logger.logDebugTagged(StringDecoder2.limit(new byte[]{}, 0x38),
                            StringDecoder2.limit(new byte[]{}, 0xcc) + token);
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    Logger.logDebugTagged(StringDecoder2.limit(new byte[]{}, 0xe5), StringDecoder2.limit(new byte[]{}, 0x93));
                    if (SdkController.this.isValidChannel()) {
                        SdkController.this.verifyPackageAndLogin(activity);
                    }
                }
            });
        }

    }

    /**
     * Does nothing while adsEnabled is false. The container is fetched once from AdPoolManager and
     * kept; if that lookup returns null, the next call tries again.
     */
    public final void showAd() {
        Logger.logDebugTagged(StringDecoder.limit(new byte[]{}, 0xa6), StringDecoder2.limit(new byte[]{}, 0x85) + this.adsEnabled);
        if (!this.adsEnabled) {
            return;
        }

        if (this.containerLayout == null) {
            AdPoolManager poolManager = AdPoolManager.getInstance();
            String layoutKey = StringDecoder.limit(new byte[]{}, 0x73);
            this.containerLayout = poolManager.getAdLayout(layoutKey);
        }

        if (this.containerLayout == null) {
            Logger.logDebugTagged(StringDecoder2.limit(new byte[]{}, 0x1b), StringDecoder2.limit(new byte[]{}, 0xc4));
            return;
        }


        // Clearing first means repeated calls leave a single image in the container.
        this.containerLayout.removeAllViews();

        ActivityTracker tracker = ActivityTracker.getInstance();
        // The view is built with the current activity while its drawable uses the top activity;
        // these come from two different ActivityTracker getters.
        ImageView imageView = new ImageView(tracker.getCurrentActivity());
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(layoutParam);

        // Clicks on the overlay are only logged.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.logDebugTagged(StringDecoder.limit(new byte[]{}, 0x9b), StringDecoder2.limit(new byte[]{}, 0xf6));
            }
        });

        ActivityTracker tracker2 = ActivityTracker.getInstance();
        Activity topActivity = tracker2.getTopActivity();

        String asset = StringDecoder.limit(new byte[]{}, 0xda);
        imageView.setImageDrawable(new AssetDrawable(topActivity, asset));

        Logger.logDebugTagged(StringDecoder.limit(new byte[]{}, 0x74), StringDecoder2.limit(new byte[]{}, 0xb9));
        this.containerLayout.addView(imageView);
    }
}
