package app.core.settings;

import app.sdk.social.SettingsResult;

// Answer of a social agent's request; the result is null when no agent could answer.
public interface SettingsListener {
    void onSettingsReady(SettingsResult result);
}
