/*
 * Checks under Robolectric how the game starts up. The application built from the manifest wires
 * the activity provider, preferences, run timer, app key and lifecycle hub. Launcher and deep-link
 * activities carry link data into the AppSession's deeplink params and on to the launcher. The
 * registry and the module slots in ConfigChangeListener hold the expected implementations, and the
 * hub replays or drops activity hooks depending on whether its config has arrived. Tests that put
 * a RecordingModule into a static slot set it back to null in finally, so the recorder does not
 * stay in the shared slot after the test.
 */
package com.ex.wtdr.mi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.lifecycle.Lifecycle;

import com.launcher.LauncherActivity;
import com.pelvono.DeepLinkActivity;
import com.weltano.mlmsry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;

import app.ad.splash.ActivityProvider;
import app.asset.loader.MmkvStore;
import app.base.core.text.codec.StringDecoder;
import app.asset.loader.RunTimer;
import app.asset.loader.SpUtils;
import app.analytics.AnalyticsServiceImpl;
import app.core.base.common.module.service.LifecycleService;
import app.core.base.common.service.report.EventReporter;
import app.core.messaging.marker.api.sync.SyncMarker;
import app.core.sdk.ad.splash.AppLifecycleDispatcher;
import app.core.sdk.ad.splash.SdkConfig;
import app.core.sdk.base.config.AppKeyManager;
import app.core.sdk.base.registry.ConfigChangeListener;
import app.core.sdk.base.registry.SdkEnvironment;
import app.core.sdk.base.registry.LifecycleModule;
import app.core.sdk.base.registry.ReporterModule;
import app.core.sdk.base.registry.SdkModule;
import app.core.service.impl.SyncMarkerImpl;
import app.launch.gate.AppSession;
import app.lifecycle.LifecycleDispatcherImpl;
import framework.platform.impl.CoreServiceImpl;
import framework.platform.module.util.provider.service.CoreService;
import framework.platform.module.util.provider.service.PluginService;
import framework.platform.plugin.PluginServiceImpl;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    // Records the hooks the hub hands to a module slot.
    static class RecordingModule extends SdkModule {
        /**
         * Each hook appends one "kind detail" entry in call order, so a test can compare
         * calls.toString() with a literal such as "[create LauncherActivity, resume
         * LauncherActivity]".
         */
        final ArrayList<String> calls = new ArrayList<>();

        @Override
        public void onCreate(Activity activity) {
            // The simple class name keeps entries short, for example "create LauncherActivity".
            calls.add("create " + activity.getClass().getSimpleName());
        }

        @Override
        public void onResume(Activity activity) {
            calls.add("resume " + activity.getClass().getSimpleName());
        }

        @Override
        public void onNewIntent(Intent intent) {
            // The data Uri is appended through string concatenation, so an intent without data
            // records "newIntent null".
            calls.add("newIntent " + intent.getData());
        }

        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            // Only the request code is kept, for example "result 7"; the result code and data are
            // dropped.
            calls.add("result " + requestCode);
        }
    }

    @Test
    public void startsTheApplicationNamedInTheManifest() {
        // The application comes from the manifest, and the instanceof check also holds for a
        // subclass of GameApplication.
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof GameApplication);
        // The provider must hold this very instance, not just an equal one, which shows the app's
        // startup handed itself over.
        assertSame(app, ActivityProvider.getInstance().getApplication());
        // Preferences, the start time and the app key are set only once the startup code has run,
        // so together these checks confirm a full start.
        assertNotNull(SpUtils.preferences);
        assertTrue(RunTimer.sharedInstance().startTime > 0);
        assertEquals(GameApplication.APP_KEY, AppKeyManager.getInstance().getAppKey());
        // The hub is initialised during startup; later tests set this flag back to false to act as
        // if the config had not arrived yet.
        assertTrue(AppLifecycleDispatcher.initialized);
    }

    @Test
    public void launcherBecomesTheCurrentActivity() {
        // setup() drives create, start, resume and visible, so the launcher has passed through
        // every hook the provider listens to.
        ActivityController<LauncherActivity> controller = Robolectric.buildActivity(LauncherActivity.class).setup();
        assertSame(controller.get(), ActivityProvider.getInstance().getCurrentActivity());
        // The static getActivity() and the instance getter must agree on the same activity.
        assertSame(controller.get(), ActivityProvider.getActivity());
        // After destroy the provider must drop its reference, so a finished activity is not handed
        // out as current.
        controller.pause().stop().destroy();
        assertNull(ActivityProvider.getInstance().getCurrentActivity());
    }

    @Test
    public void theGameScreenTakesTheLinkItIsOpenedWithIntoTheSession() {
        // The stage comes from the link's query and from comes from an extra; both must end up as
        // strings in the session's params.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LauncherActivity.class)
                .setData(Uri.parse("wtdr://open/level?stage=3")).putExtra("from", "push");
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class, intent).setup().get();

        // The launcher must reach RESUMED with link data, so handling the link must not stop the
        // normal lifecycle.
        assertEquals(Lifecycle.State.RESUMED, activity.getLifecycle().getCurrentState());
        assertEquals(4, app.launch.core.sdk.splash.LaunchState.state);
        HashMap<String, String> params = AppSession.getInstance().getDeeplinkParams();
        assertEquals("3", params.get("stage"));
        assertEquals("push", params.get("from"));
    }

    @Test
    public void aLinkForAnotherScreenIsLeftAloneAndNewIntentsReachTheHub() {
        RecordingModule network = new RecordingModule();
        // Putting the recorder in the network slot makes visible which hooks the hub passes on to
        // that module.
        ConfigChangeListener.networkTracker = network;
        try {
            LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
            // Clearing the params first means that an empty map afterwards proves handleDeepLink
            // wrote nothing for this intent.
            AppSession.getInstance().setDeeplinkParams(new HashMap<>());
            // This intent targets DeepLinkActivity instead of the launcher and has no data, so the
            // launcher's tracker must ignore it.
            activity.tracker.handleDeepLink(new Intent(activity, DeepLinkActivity.class).putExtra("from", "mail"));
            assertTrue(AppSession.getInstance().getDeeplinkParams().isEmpty());

            Intent next = new Intent(activity, LauncherActivity.class).setData(Uri.parse("wtdr://open?stage=4")).putExtra("from", "mail");
            // A new intent for the launcher must update the session, stage 4 here, and must reach
            // the network module exactly once with its Uri.
            activity.tracker.onNewIntent(activity, next);
            assertEquals("4", AppSession.getInstance().getDeeplinkParams().get("stage"));
            assertEquals("[newIntent wtdr://open?stage=4]", network.calls.toString());
        } finally {
            // Runs even if an assertion fails, so the slot is emptied for the tests that follow.
            ConfigChangeListener.networkTracker = null;
        }
    }

    @Test
    public void deepLinkPutsItsExtrasInTheSessionAndOpensTheGame() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("wtdr://open/level?stage=3"));
        // Setting the class explicitly makes Robolectric build DeepLinkActivity with this very
        // intent.
        intent.setClass(RuntimeEnvironment.getApplication(), DeepLinkActivity.class);
        // count is put as an int, and the test expects it in the params as the string "2", so
        // non-string extras are turned into strings.
        intent.putExtra("from", "push").putExtra("count", 2);
        DeepLinkActivity activity = Robolectric.buildActivity(DeepLinkActivity.class, intent).setup().get();

        HashMap<String, String> params = AppSession.getInstance().getDeeplinkParams();
        assertEquals("push", params.get("from"));
        assertEquals("2", params.get("count"));
        // Nothing is started during setup: the launch of the game is posted for later.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Moving the main looper on by 500 ms runs the posted start, so the delay is at most 500
        // ms.
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), started.getComponent().getClassName());
        // The forwarded intent keeps the original data and extras, and the deep-link screen
        // finishes itself once it has handed them on.
        assertEquals(intent.getData(), started.getData());
        assertEquals("push", started.getStringExtra("from"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aLinkOfTheDeepLinkSchemeResolvesToTheDeepLinkScreen() {
        // Builds a VIEW link whose scheme is whatever StringDecoder returns for these arguments.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(StringDecoder.decode(new byte[]{}, 65) + "://host/level?stage=3"));
        // Robolectric resolves the link against the intent filters it parsed from the manifest, so
        // exactly one activity, the deep-link screen, must declare that scheme.
        java.util.List<android.content.pm.ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(link, 0);
        assertEquals(1, found.size());
        assertEquals(DeepLinkActivity.class.getName(), found.get(0).activityInfo.name);
    }

    @Test
    public void deepLinkToARunningTaskHandsTheIntentToTheHubAndCloses() {
        RecordingModule network = new RecordingModule();
        ConfigChangeListener.networkTracker = network;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("wtdr://open"));
            intent.setClass(RuntimeEnvironment.getApplication(), DeepLinkActivity.class);
            // This flag makes the intent look like a link to a task that is already running, and
            // only create() is run.
            intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            DeepLinkActivity activity = Robolectric.buildActivity(DeepLinkActivity.class, intent).create().get();

            // The activity finishes inside onCreate and passes the intent to the network module as
            // a new intent.
            assertTrue(activity.isFinishing());
            assertEquals("[newIntent wtdr://open]", network.calls.toString());
            ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
            // Even after 500 ms no launcher is started, unlike the cold-start case above.
            assertNull(shadowOf(activity).getNextStartedActivity());
        } finally {
            ConfigChangeListener.networkTracker = null;
        }
    }

    @Test
    public void aDeniedPermissionIsRecorded() {
        DeepLinkActivity activity = Robolectric.buildActivity(DeepLinkActivity.class).create().get();
        // The preference key is the string StringDecoder returns for these arguments.
        String key = StringDecoder.decode(new byte[]{}, 196);
        // A denial with request code 2 must leave the stored value at the default 0.
        activity.onRequestPermissionsResult(2, new String[]{"android.permission.CAMERA"}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(0, MmkvStore.getLong(key, 0));
        // Only a denial with request code 1 stores a positive value under that key.
        activity.onRequestPermissionsResult(1, new String[]{"android.permission.CAMERA"}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(MmkvStore.getLong(key, 0) > 0);
    }

    @Test
    public void aRegistryAnswersTheRealServiceForEachType() {
        // The registry maps an interface class to its implementation.
        SdkEnvironment env = SdkEnvironment.instance;
        assertTrue(env.getService(CoreService.class) instanceof CoreServiceImpl);
        assertTrue(env.getService(PluginService.class) instanceof PluginServiceImpl);
        assertTrue(env.getService(SyncMarker.class) instanceof SyncMarkerImpl);
        assertTrue(env.getService(EventReporter.class) instanceof AnalyticsServiceImpl);
        assertTrue(env.getService(LifecycleService.class) instanceof LifecycleDispatcherImpl);
        // A type that was never registered gives null rather than an exception.
        assertNull(env.getService(Runnable.class));
        // assertSame checks that the modules in the activity and ad slots hold the very objects
        // the registry hands out, not separate copies.
        assertSame(env.getService(LifecycleService.class), ((LifecycleModule) ConfigChangeListener.activityTracker).runner);
        assertSame(env.getService(EventReporter.class), ((ReporterModule) ConfigChangeListener.adTracker).reporter);
    }

    @Test
    public void hubHandsActivityHooksToItsModulesAndSkipsFilteredActivities() {
        Context context = RuntimeEnvironment.getApplication();
        // Loads the hub's remote config before the hooks below are sent.
        AppLifecycleDispatcher.loadRemoteConfig(context);
        RecordingModule session = new RecordingModule();
        ConfigChangeListener.sessionTracker = session;
        try {
            // get() only constructs the activity, without running its lifecycle; the hooks are
            // then sent straight to the hub's static methods.
            Activity launcher = Robolectric.buildActivity(LauncherActivity.class).get();
            AppLifecycleDispatcher.handleActivityCreated(launcher);
            AppLifecycleDispatcher.handleActivityResumed(launcher);
            AppLifecycleDispatcher.dispatchActivityResult(launcher, 7, Activity.RESULT_OK, null);
            Activity deepLink = Robolectric.buildActivity(DeepLinkActivity.class).get();
            // The deep-link screen is filtered out, so its resume adds nothing, and the recorder
            // holds only the launcher's three hooks in order.
            AppLifecycleDispatcher.handleActivityResumed(deepLink);

            assertFalse(AppLifecycleDispatcher.shouldHandleActivity(deepLink.getLocalClassName()));
            assertEquals("[create LauncherActivity, resume LauncherActivity, result 7]", session.calls.toString());
        } finally {
            ConfigChangeListener.sessionTracker = null;
        }
    }

    @Test
    public void anActivityResumedBeforeTheConfigIsReplayedOnceItArrives() {
        // Acting as if the config had not arrived yet makes the hub hold the resumed activity
        // instead of passing its hooks on.
        AppLifecycleDispatcher.initialized = false;
        RecordingModule session = new RecordingModule();
        ConfigChangeListener.sessionTracker = session;
        try {
            Activity launcher = Robolectric.buildActivity(LauncherActivity.class).get();
            AppLifecycleDispatcher.handleActivityResumed(launcher);
            // Nothing reaches the module while the hub has no config.
            assertTrue(session.calls.isEmpty());

            // Once the config arrives, the held activity is replayed as create then resume, the
            // key "key2" becomes the app key, and the held reference is cleared.
            AppLifecycleDispatcher.initWithConfig(launcher, new SdkConfig("key2", true));
            assertEquals("[create LauncherActivity, resume LauncherActivity]", session.calls.toString());
            assertEquals("key2", AppKeyManager.getInstance().getAppKey());
            assertNull(AppLifecycleDispatcher.currentActivity);
        } finally {
            ConfigChangeListener.sessionTracker = null;
        }
    }

    @Test
    public void anActivityDestroyedBeforeTheConfigIsNotReplayed() {
        AppLifecycleDispatcher.initialized = false;
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).get();
        AppLifecycleDispatcher.handleActivityResumed(launcher);
        // A destroy before the config arrives clears the held activity, so there is nothing left
        // to replay.
        AppLifecycleDispatcher.handleActivityDestroyed(launcher);
        assertNull(AppLifecycleDispatcher.currentActivity);
    }

    @Test
    public void nativeLogRelayReachesTheCallback() {
        ArrayList<String> lines = new ArrayList<>();
        // The callback joins level, tag and message with spaces, so level 4 with "engine" and
        // "ready" gives "4 engine ready".
        mlmsry.setLogCallback((level, tag, message) -> lines.add(level + " " + tag + " " + message));
        mlmsry.SQlXjFoSoUqLv(4, "engine", "ready");
        assertEquals("[4 engine ready]", lines.toString());
        // Removes the callback so that log lines from later tests do not reach this list.
        mlmsry.setLogCallback(null);
    }
}
