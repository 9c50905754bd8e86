/*
 * Passes each lifecycle callback of the main screen, after the platform's super call, to its
 * LifecycleTracker and then to the SocialManager singleton. The tracker also backs getLifecycle,
 * so LifecycleOwner observers see the state the tracker derives from these calls. onRestart,
 * onSaveInstanceState and onConfigurationChanged reach only the social side, and onLowMemory only
 * the tracker.
 */
package com.launcher;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.x.social.SocialManager;

import app.launch.gate.LifecycleTracker;

// The game's main screen. Its engine is not part of this project: this is the activity that the rest
// of the code starts, and it hands its lifecycle, new intents and results to its LifecycleTracker
// and to the social sign-in.
public class LauncherActivity extends Activity implements LifecycleOwner {
    /**
     * Built with the activity object, so getLifecycle has a tracker from the first call after
     * construction.
     */
    public final LifecycleTracker tracker = new LifecycleTracker(this);

    @Override
    public Lifecycle getLifecycle() {
        return tracker.getLifecycle();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tracker before SocialManager is the order in every callback that reaches both.
        tracker.onActivityCreated(savedInstanceState, this);
        SocialManager.getInstance().activityOnCreate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        tracker.onActivityStarted();
        SocialManager.getInstance().activityonStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SocialManager.getInstance().activityOnRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        tracker.onActivityResumed(this);
        SocialManager.getInstance().activityOnResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        tracker.onActivityPaused(this);
        SocialManager.getInstance().activityOnPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        tracker.onActivityStopped();
        SocialManager.getInstance().activityOnStop(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // outState is passed after super has saved the view state, so whatever the social side
        // puts in it is saved in the same bundle.
        SocialManager.getInstance().activityOnSaveInstanceState(this, outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SocialManager.getInstance().activityOnConfigurationChanged(this, newConfig);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        tracker.onActivityDestroyed();
        SocialManager.getInstance().activityOnDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Under a singleTop or singleTask launch the new intent arrives here; getIntent still
        // returns the old one, as setIntent is not called.
        tracker.onNewIntent(this, intent);
        SocialManager.getInstance().activityOnNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the tracker and SocialManager see every result, whatever the request code.
        tracker.onActivityResult(this, requestCode, resultCode, data);
        SocialManager.getInstance().activityOnActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        tracker.onLowMemory();
    }
}
