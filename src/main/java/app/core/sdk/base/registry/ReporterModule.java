/*
 * Adapts an EventReporter to the SdkModule hooks: attach, app create, start, load and activity
 * create, resume and pause each call their counterpart, with onStart running prepare and onLoad
 * running initialize. Destroy, new intent and activity result keep SdkModule's empty bodies. The
 * two report methods are never reached through this module.
 */
package app.core.sdk.base.registry;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import app.core.base.common.service.report.EventReporter;

// The ad-tracker slot (its hooks are those of the analytics service) filled with that service: each hub hook hands on to it.
public final class ReporterModule extends SdkModule {
    /**
     * Must not be null: each hook calls through it without a check, and SdkEnvironment passes
     * whatever getService found.
     */
    public final EventReporter reporter;

    public ReporterModule(EventReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public void onAttach(Application application, Context context) {
        reporter.onAttachBaseContext(application, context);
    }

    @Override
    public void onAppCreate(Application application) {
        reporter.onApplicationCreate(application);
    }

    @Override
    public void onStart() {
        reporter.prepare();
    }

    @Override
    public void onLoad(Context context) {
        reporter.initialize(context);
    }

    @Override
    public void onCreate(Activity activity) {
        reporter.onActivityCreate(activity);
    }

    @Override
    public void onResume(Activity activity) {
        reporter.onActivityResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        reporter.onActivityPause(activity);
    }
}
