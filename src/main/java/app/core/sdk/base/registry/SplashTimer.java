package app.core.sdk.base.registry;

import android.app.Application;
import android.content.Context;

import app.core.sdk.base.registry.callback.OnFinishListener;

// The splash-timer slot of the SDK lifecycle hub; the SDK launch waits for its finish callback.
public interface SplashTimer {
    void onAppCreate(Application application);

    void setFinishCallback(OnFinishListener listener);

    void onLoad(Context context);
}
