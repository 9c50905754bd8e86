package app.core.sdk.base.registry;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

// A module slot of the SDK lifecycle hub: the hooks it calls on an optional module.
public abstract class SdkModule {
    public void onAttach(Application application, Context context) {
    }

    public void onAppCreate(Application application) {
    }

    public void onStart() {
    }

    public void onLoad(Context context) {
    }

    public void onCreate(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
