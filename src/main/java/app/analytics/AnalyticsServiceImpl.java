/*
 * Forwards each EventReporter lifecycle and reporting call, with its arguments unchanged, to the
 * matching method on the AnalyticsManager singleton. It keeps no state of its own, so any order
 * the calls must follow comes from that manager.
 */
package app.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.fensadex.analytics.AnalyticsManager;
import com.razerdp.annotations.modules.ServiceImpl;

import java.util.HashMap;

import app.core.base.common.service.report.EventReporter;

@ServiceImpl
public class AnalyticsServiceImpl implements EventReporter {

    // Only makes sure the analytics singleton exists.
    @Override
    public void prepare() {
        AnalyticsManager.getInstance();
    }


    @Override
    public void onAttachBaseContext(Application app, Context context) {
        AnalyticsManager.getInstance().applicationAttachBaseContext(app, context);
    }

    @Override
    public void initialize(Context context) {
        AnalyticsManager.getInstance().init(context);
    }

    @Override
    public void onActivityCreate(Activity activity) {
        AnalyticsManager.getInstance().activityOnCreate(activity);
    }

    @Override
    public void onActivityResume(Activity activity) {
        AnalyticsManager.getInstance().activityOnResume(activity);
    }

    @Override
    public void onActivityPause(Activity activity) {
        AnalyticsManager.getInstance().activityOnPause(activity);
    }

    @Override
    public void onApplicationCreate(Application app) {
        AnalyticsManager.getInstance().applicationOnCreate(app);
    }

    /**
     * Crash parameters take Object values, while reportEvent below only takes String values, and
     * both maps are passed on as given.
     */
    @Override
    public void reportCrash(String event, HashMap<String, Object> params) {
        AnalyticsManager.getInstance().crashUpload(event, params);
    }

    @Override
    public void reportEvent(Context context, String event, HashMap<String, String> params) {
        // The context is handed along with the event, so the manager has it when the event is
        // reported.
        AnalyticsManager.getInstance().event(context, event, params);
    }
}
