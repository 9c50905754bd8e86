/*
 * Tests SocialManager as LauncherActivity's start-up sets it up, with GuestAgent loaded as the
 * default agent. Login and logout answers arrive through the main looper, so each test idles it
 * before reading what the shared listener collected. A null answer stands for an unknown agent id.
 */
package com.x.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.launcher.LauncherActivity;
import com.social.agent.GuestAgent;
import com.social.agent.SocialAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import app.core.settings.SettingsListener;
import app.sdk.social.SettingsResult;

@RunWith(RobolectricTestRunner.class)
public class SocialManagerTest {
    /**
     * Collects every result handed to the listener, in order; index 0 is the first answer a test
     * receives.
     */
    private final List<SettingsResult> answers = new ArrayList<>();
    private final SettingsListener listener = new SettingsListener() {
        @Override
        public void onSettingsReady(SettingsResult result) {
            answers.add(result);
        }
    };
    private SocialManager manager;

    @Before
    public void setUp() {
        // The launcher hands its creation to the manager, which loads its agents from the bundled config.
        Robolectric.buildActivity(LauncherActivity.class).setup();
        // getInstance returns the manager that the launcher's start-up just set up.
        manager = SocialManager.getInstance();
    }

    private void idle() {
        // Runs every task queued on the main looper, which is where the agents' answers are
        // delivered.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void agentFromTheBundledConfigSignsInAndOut() {
        assertTrue(manager.getDefaultAgent() instanceof GuestAgent);
        assertTrue(manager.isInited(GuestAgent.AGENT_ID));
        manager.login(GuestAgent.AGENT_ID, listener);
        idle();
        assertEquals("ok", answers.get(0).getLabel());
        // fillValues returns the given map holding the result's values, so openid comes back as
        // "guest".
        assertEquals("guest", answers.get(0).fillValues(new HashMap<String, String>()).get("openid"));
        assertTrue(manager.isLogined(GuestAgent.AGENT_ID));
        assertEquals("guest", manager.getLoginResult(GuestAgent.AGENT_ID).get("openid"));
        manager.getAgent(GuestAgent.AGENT_ID).setUserInfo(new HashMap<>(java.util.Collections.singletonMap("name", "Ann")));
        assertEquals("Ann", manager.getUserInfo(GuestAgent.AGENT_ID).get("name"));
        manager.logout(GuestAgent.AGENT_ID);
        idle();
        assertFalse(manager.isLogined(GuestAgent.AGENT_ID));
    }

    @Test
    public void theLauncherHandsItsStartAndStopToTheAgents() {
        final List<String> calls = new ArrayList<>();
        // The agents list is read by reflection so a recording agent can be appended. The launcher
        // forwards its start and stop to every agent in this list.
        List<SocialAgent> agents = ReflectionHelpers.getField(manager, "agents");
        agents.add(new SocialAgent() {
            @Override
            public void onActivityStart(android.app.Activity activity) {
                calls.add("start");
            }

            @Override
            public void onActivityStop(android.app.Activity activity) {
                calls.add("stop");
            }
        });
        // setup() reaches onStart, then pause().stop() reaches onStop, which gives exactly one
        // call of each, in that order.
        Robolectric.buildActivity(LauncherActivity.class).setup().pause().stop();
        assertEquals("[start, stop]", calls.toString());
    }

    @Test
    public void unknownAgentAnswersNothing() {
        // No agent has id 9, so the listener receives null and no login is recorded.
        manager.login(9, listener);
        idle();
        assertNull(answers.get(0));
        assertFalse(manager.isLogined(9));
    }

    @Test
    public void loginWithoutCallbackSignsInThenStopsAtTheEngineHandOff() {
        // Logs out first, so the login below starts from a signed-out guest.
        manager.logout(GuestAgent.AGENT_ID);
        idle();
        manager.login(GuestAgent.AGENT_ID);
        // Without a callback, the queued work throws a NullPointerException when the looper runs,
        // yet the sign-in has already been recorded.
        assertThrows(NullPointerException.class, this::idle);
        assertTrue(manager.isLogined(GuestAgent.AGENT_ID));
    }
}
