/*
 * Implements LifecycleService by handing each application and activity lifecycle call to the
 * LifecycleRelay singleton. The arguments pass through unchanged, except that init drops its
 * context.
 */
package app.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.razerdp.annotations.modules.ServiceImpl;

import app.core.base.common.module.service.LifecycleService;

@ServiceImpl
public class LifecycleDispatcherImpl implements LifecycleService {
    @Override
    public void warmUp() {
        // Calls getInstance only so the relay is created before the later lifecycle calls arrive.
        LifecycleRelay.getInstance();
    }

    @Override
    public void init(Context context){

        LifecycleRelay.getInstance().init();


    }



    @Override
    public void attachBaseContext(Application application, Context base) {
        LifecycleRelay.getInstance().applicationAttachBaseContext(application,base);

    }

    @Override
    public void onApplicationCreate(Application application) {
        LifecycleRelay.getInstance().applicationOnCreate(application);
    }

    @Override
    public void onActivityCreate(Activity activity) {
        LifecycleRelay.getInstance().activityOnCreate(activity);
    }

    @Override
    public void onActivityResume(Activity activity) {
        LifecycleRelay.getInstance().activityOnResume(activity);
    }

    @Override
    public void onActivityPause(Activity activity) {
        LifecycleRelay.getInstance().activityOnPause(activity);
    }

    @Override
    public void onActivityDestroy(Activity activity) {
        // LifecycleCallback has no destroy hook; it declares only create, start, resume, pause and
        // result hooks.
        LifecycleRelay.getInstance().activityOnDestroy(activity);
    }
}
