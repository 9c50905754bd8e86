/*
 * Holds one process-wide Profile: attach replaces it, and getProfile returns the last one
 * attached, or null before any attach.
 */
package app.config.profile;

// Keeps the profile of the signed-in player.
public class ProfileManager {
    private static final ProfileManager INSTANCE = new ProfileManager();
    /**
     * volatile, so a profile attached on one thread is seen by getProfile on another.
     */
    private volatile Profile profile;

    public static ProfileManager getInstance() {
        return INSTANCE;
    }

    public void attach(Profile profile) {
        this.profile = profile;
    }

    public Profile getProfile() {
        return profile;
    }
}
