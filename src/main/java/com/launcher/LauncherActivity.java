package com.launcher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import app.launch.gate.LifecycleTracker;

// The game's main screen. Its engine is not part of this slice: this is the activity that the rest
// of the code starts, and it hands its lifecycle, new intents and results to its LifecycleTracker.
public class LauncherActivity extends Activity implements LifecycleOwner {
    public final LifecycleTracker tracker = new LifecycleTracker(this);

    @Override
    public Lifecycle getLifecycle() {
        return tracker.getLifecycle();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tracker.onActivityCreated(savedInstanceState, this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        tracker.onActivityStarted();
    }

    @Override
    protected void onResume() {
        super.onResume();
        tracker.onActivityResumed(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        tracker.onActivityPaused(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        tracker.onActivityStopped();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        tracker.onActivityDestroyed();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        tracker.onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        tracker.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        tracker.onLowMemory();
    }
}
