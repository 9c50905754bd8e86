/*
 * Robolectric tests for the agreement screen and the acceptance flag behind it. Building the
 * activity is expected to fail with Color.parseColor's "Unknown color" message. Acceptance
 * recorded by dismissDialog is read back through a fresh getInstance call and then cleared by
 * clearState.
 */
package com.ralmevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.agreement.AgreementManager;

@RunWith(RobolectricTestRunner.class)
public class AgreementActivityTest {
    @Test
    public void theScreenStopsAtItsHiddenLinkColours() {
        try {
            // setup() drives the activity through its start-up callbacks, so the expected
            // exception must come out of them; otherwise fail() marks the test broken.
            Robolectric.buildActivity(AgreementActivity.class).setup();
            fail();
        } catch (IllegalArgumentException e) {
            // Color.parseColor of a hidden colour name: the agreement text's spans can't be built here.
            assertEquals("Unknown color", e.getMessage());
        }
    }

    @Test
    public void acceptanceIsKeptAcrossStartsAndClearedOnRefusal() {
        AgreementManager manager = AgreementManager.getInstance(RuntimeEnvironment.getApplication());
        assertFalse(manager.isAccepted());
        manager.dismissDialog();
        // A second getInstance call must see the acceptance, so dismissDialog stores it where
        // later lookups read it.
        assertTrue(AgreementManager.getInstance(RuntimeEnvironment.getApplication()).isAccepted());
        manager.clearState();
        assertFalse(manager.isAccepted());
    }
}
