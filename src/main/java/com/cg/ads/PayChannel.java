/*
 * Base class for a channel module that the SDK hub loads. loadProvider reads the placement's
 * settings into a SettingsXmlLoader, makes an HttpClient and registers patchListener. start marks
 * the channel listening and ready and registers it with AdSlotManager. notifyPayResult and
 * notifyFailure both lead to onResponse, which passes each result to the client, AdSlotManager and
 * the listener, and calls scheduleFetch for status 0. Subclasses supply the unit id, ad type,
 * request code, availability check and show.
 */
package com.cg.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.core.ads.callback.EmptyMarker;
import app.core.ads.manager.ActivityTracker;
import app.core.ads.manager.AdSlotManager;
import app.book.meta.BookMetadata;
import app.book.meta.DeviceInfoUtils;
import app.core.ads.manager.HttpClient;
import app.core.sdk.base.registry.SdkModule;
import app.book.meta.data.PayResult;
import app.book.meta.SettingsXmlLoader;
import app.mail.envelope.Account;
import app.mail.envelope.Envelope;
import app.core.base.common.context.ContextProvider;
import app.asset.loader.LogUtils;
import app.asset.loader.MainHandler;
import app.asset.loader.ThreadRunner;
import app.core.messaging.toast.ToastHelper;
import app.security.crypto.text.decode.StringDecoder;
import app.security.crypto.text.decode.StringDecoder2;

public abstract class PayChannel extends SdkModule {
    /**
     * Optional, and onResponse skips it while it is null.
     */
    public LoadCallback listener;

    /**
     * Null until loadProvider runs. In that state hasItem and hasItemAt return false, while
     * getProviderName throws NullPointerException.
     */
    public SettingsXmlLoader provider = null;

    /**
     * Set only by start and read by isStarted. This class never resets it.
     */
    public boolean listening = false;

    /**
     * Also set only by start. isReady and isInitialized both return it.
     */
    public boolean ready = false;

    /**
     * Created by loadProvider, and onResponse skips it while it is null.
     */
    public HttpClient client = null;

    /**
     * Registered with ActivityTracker on every loadProvider call. It forwards each envelope and
     * account to AdSlotManager.
     */
    public volatile ActivityTracker.PatchInfo patchListener = new ActivityTracker.PatchInfo() {
        @Override
        public void onResult(Envelope mail, Account user) {
            AdSlotManager.getInstance().handle(mail, user);
        }
    };

    public interface LoadCallback {
        void onResult(BookMetadata metadata);
    }

    /**
     * Loads using the subclass's unit id, and returns false only when the context is null.
     */
    public boolean load(Context context) {
        return loadProvider(context, getUnitId());
    }

    // The SDK hub's load of its modules starts the channel.
    @Override
    public void onLoad(Context context) {
        // The result of isAvailable is discarded, so any loading has to start inside the
        // subclass's isAvailable.
        isAvailable(context);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public boolean isStarted() {
        return listening;
    }

    public void onNewIntent(Intent intent) {
    }

    public void onResume(Activity activity) {
    }

    public boolean hasItem(int id) {
        SettingsXmlLoader loader = this.provider;
        if (loader == null) {
            return false;
        }
        return loader.findAllById(id) != null;
    }

    public void onPause(Activity activity) {
    }

    public abstract String getUnitId();

    public void onDestroy(Activity activity) {
    }

    public String getProviderName() {
        // Throws NullPointerException if loadProvider has not run.
        return provider.getContent();
    }

    public String getExtra() {
        return "";
    }

    /**
     * Reached directly or through notifyInitSuccess. Registering with AdSlotManager happens after
     * both flags are set.
     */
    public void start() {
        listening = true;
        ready = true;
        AdSlotManager.getInstance().register(this);
    }

    public void track(String categoryAnAdsType, String action, int v, String label, String event, String from, int height, int width, String at) {
    }

    public boolean isReady() {
        return ready;
    }

    public boolean isInitialized() {
        return isReady();
    }

    public boolean isSdkReady(Context context) {
        // Runs a full load on each call, which replaces the provider and client and registers
        // patchListener again.
        return load(context);
    }

    public void notifyInitSuccess() {
        start();
    }

    public void notifyFailure(BookMetadata metadata) {
        // Failures take the same path as any other result.
        notifyPayResult(metadata);
    }

    public void notifyPayResult(BookMetadata metadata) {
        // readRange is given this channel before onResponse handles the result.
        metadata.readRange(this);
        onResponse(metadata);
    }

    public abstract void show(Activity activity, PayResult metadata);

    public void onResponse(BookMetadata metadata) {
        HttpClient httpClient = this.client;
        if (httpClient != null) {
            httpClient.handle(metadata);
        }
        String name = metadata.getName();
        int status = metadata.getOffset();
        // Logs the result's offset value.
        LogUtils.logDebugTagged(StringDecoder2.decode(new byte[]{}, 103), StringDecoder2.decode(new byte[]{}, 189) + status);
        // Only status 0 leads to scheduleFetch. The result's name is passed as the placement id
        // and its offset as the ad type.
        if (metadata.getStatus() == 0) {
            scheduleFetch(name, status);
        }
        // Every result is recorded with AdSlotManager, whatever its status.
        AdSlotManager.getInstance().record(metadata);
        LoadCallback loadCallback = this.listener;
        if (loadCallback != null) {
            loadCallback.onResult(metadata);
        }
    }

    public void setListener(LoadCallback listener) {
        this.listener = listener;
    }

    public void onStart(Activity activity) {
    }

    public abstract boolean isAvailable(Context context);

    public LoadCallback getListener() {
        return this.listener;
    }

    public abstract int getAdType();

    public final void scheduleFetch(final String placementId, int adType) {
        // When the tracker is disabled, nothing is logged or fetched.
        if (ActivityTracker.getInstance().isDisabled()) {
            return;
        }
        // Types 10 and 11 log one event, while 104, 106 and 107 log another. Other types log
        // nothing but still go on to the checks below.
        if (adType == 10 || adType == 11) {
            ActivityTracker.getInstance().log(StringDecoder2.decode(new byte[]{}, 119), placementId);
        } else if (adType == 104 || adType == 106 || adType == 107) {
            ActivityTracker.getInstance().log(StringDecoder.decode(new byte[]{}, 95), placementId);
        }
        // A blocked placement is scheduled at once without a fetch. When the placement is not
        // blocked and DeviceInfoUtils.isDefaultValue is false, nothing more happens.
        if (ActivityTracker.getInstance().isBlocked(StringDecoder2.decode(new byte[]{}, 26), placementId)) {
            ActivityTracker.getInstance().schedule(StringDecoder.decode(new byte[]{}, 101), placementId);
        } else if (!DeviceInfoUtils.isDefaultValue()) {
        } else {
            // Fetch after a short delay
            MainHandler.postDelayed2(new Runnable() {
                @Override
                public void run() {
                    // Runs on the main thread 2000 ms after scheduleFetch.
                    ActivityTracker.getInstance().fetch(placementId, new EmptyMarker() {
                        @Override
                        public void onResult(Envelope mail, Account user) {
                            // A missing envelope, or one that is not urgent, ends the chain with
                            // no schedule and no check.
                            if (mail == null || !mail.isUrgent()) {
                                return;
                            }
                            // An urgent envelope is scheduled first, and its body is then checked
                            // for the same placement.
                            ActivityTracker.getInstance().schedule(StringDecoder.decode(new byte[]{}, 194), placementId);
                            ActivityTracker.getInstance().check(mail.getBody(), placementId);
                        }
                    });
                }
            }, 2000L);
        }
    }

    public boolean isPersistent() {
        return false;
    }

    public boolean loadProvider(Context context, String placementId) {
        if (context == null) {
            return false;
        }
        // Registers patchListener again on every call.
        ActivityTracker.getInstance().register(this.patchListener);
        // Replaces any earlier provider and client, so hasItem and hasItemAt read the latest load.
        this.provider = new SettingsXmlLoader();
        this.provider.load(context, placementId);
        this.provider.count();
        app.book.meta.HttpClient cap = new app.book.meta.HttpClient();
        cap.init(placementId);
        this.client = cap;
        return true;
    }

    public abstract int getRequestCode();

    /**
     * Shows the text as a toast through ThreadRunner.post, using ContextProvider's context instead
     * of an activity.
     */
    public void runOnMain(final String str) {
        ThreadRunner.post(new Runnable() {
            @Override
            public void run() {
                ToastHelper.showToast(ContextProvider.getInstance().getContext(), str);
            }
        });
    }

    public boolean hasItemAt(int type, int networkType) {
        SettingsXmlLoader loader = this.provider;
        if (loader == null) {
            return false;
        }
        // Matches on both the id and the network type, where hasItem matches on the id alone.
        return loader.findByIdAndType(type, networkType) != null;
    }

    public SettingsXmlLoader getProvider() {
        return this.provider;
    }

    public void onCreate(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }
}
