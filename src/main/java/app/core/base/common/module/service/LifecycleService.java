/*
 * Lists the hooks a lifecycle service takes from the app: a warm-up, an init with a context, the
 * application's attach and create, and activity create, resume, pause and destroy. LifecycleModule
 * calls each one from the hub's matching hook.
 */
package app.core.base.common.module.service;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

// The lifecycle service: application and activity hooks.
public interface LifecycleService {
    void warmUp();

    void init(Context context);

    void attachBaseContext(Application application, Context base);

    void onApplicationCreate(Application application);

    void onActivityCreate(Activity activity);

    void onActivityResume(Activity activity);

    void onActivityPause(Activity activity);

    void onActivityDestroy(Activity activity);
}
