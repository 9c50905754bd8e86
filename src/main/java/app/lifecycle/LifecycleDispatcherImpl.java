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
        AdController.getInstance();
    }

    @Override
    public void init(Context context){

        AdController.getInstance().init();


    }



    @Override
    public void attachBaseContext(Application application, Context base) {
        AdController.getInstance().applicationAttachBaseContext(application,base);

    }

    @Override
    public void onApplicationCreate(Application application) {
        AdController.getInstance().applicationOnCreate(application);
    }

    @Override
    public void onActivityCreate(Activity activity) {
        AdController.getInstance().activityOnCreate(activity);
    }

    @Override
    public void onActivityResume(Activity activity) {
        AdController.getInstance().activityOnResume(activity);
    }

    @Override
    public void onActivityPause(Activity activity) {
        AdController.getInstance().activityOnPause(activity);
    }

    @Override
    public void onActivityDestroy(Activity activity) {
        AdController.getInstance().activityOnDestroy(activity);
    }
}
