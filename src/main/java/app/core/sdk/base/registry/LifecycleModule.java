/*
 * Adapts a LifecycleService to the SdkModule hooks: each hook calls its one counterpart, so
 * onStart runs warmUp, onLoad runs init and onAttach runs attachBaseContext. onNewIntent and
 * onActivityResult keep SdkModule's empty bodies. SdkEnvironment builds this module from the first
 * registered LifecycleService.
 */
package app.core.sdk.base.registry;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import app.core.base.common.module.service.LifecycleService;

// The activity-tracker slot filled with the lifecycle service: each hub hook hands on to it.
public final class LifecycleModule extends SdkModule {
    /**
     * Must not be null: every hook calls through it without a check, and SdkEnvironment passes
     * whatever getService found, null included.
     */
    public final LifecycleService runner;

    public LifecycleModule(LifecycleService runner) {
        this.runner = runner;
    }

    @Override
    public void onAttach(Application application, Context context) {
        runner.attachBaseContext(application, context);
    }

    @Override
    public void onAppCreate(Application application) {
        runner.onApplicationCreate(application);
    }

    @Override
    public void onStart() {
        runner.warmUp();
    }

    @Override
    public void onLoad(Context context) {
        runner.init(context);
    }

    @Override
    public void onCreate(Activity activity) {
        runner.onActivityCreate(activity);
    }

    @Override
    public void onResume(Activity activity) {
        runner.onActivityResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        runner.onActivityPause(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        runner.onActivityDestroy(activity);
    }
}
