/*
 * Lists the hooks an analytics service takes, plus two reports: crash parameters hold objects, and
 * event parameters hold strings and go with a context. ReporterModule calls the lifecycle hooks
 * from the hub, and there is no destroy hook.
 */
package app.core.base.common.service.report;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.util.HashMap;

// The analytics service: lifecycle hooks and event and crash reports.
public interface EventReporter {
    void prepare();

    void onAttachBaseContext(Application app, Context context);

    void initialize(Context context);

    void onApplicationCreate(Application app);

    void onActivityCreate(Activity activity);

    void onActivityResume(Activity activity);

    void onActivityPause(Activity activity);

    void reportCrash(String event, HashMap<String, Object> params);

    void reportEvent(Context context, String event, HashMap<String, String> params);
}
