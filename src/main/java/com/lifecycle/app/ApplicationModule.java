package com.lifecycle.app;

import android.app.Application;
import android.content.Context;

// A part of the app that the Application runs at attach and at create, in priority order.
public abstract class ApplicationModule {
    public abstract void onAppCreate(Application app);

    public abstract void onAppAttach(Application base, Context context);

    public abstract int getPriority();
}
