/*
 * A process-wide singleton that copies agreement keys from ConfigStore into fields when init runs
 * and then serves them through plain getters, while getAgreementText reads its key fresh on every
 * call. Missing or empty store values fall back to defaults. Before init runs, the getters return
 * an empty company name, null texts, age group 0 and the unspecified orientation.
 */
package app.platform.core.common.config;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;

import com.config.ConfigStore;

// The agreement screen's settings from the bundled config: company, age group, hint texts, orientation.
public final class RemoteConfig {
    private static final RemoteConfig INSTANCE = new RemoteConfig();
    private String companyName = "";
    private String[] texts;
    private int ageGroup;
    private int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

    public static RemoteConfig getRemoteConfig() {
        return INSTANCE;
    }

    /**
     * Must run before the getters are relied on; the context is unused. A non-numeric age group or
     * orientation value makes parseInt throw NumberFormatException after companyName and texts
     * have already been updated.
     */
    public void init(Context context) {
        companyName = value("agreement_company");
        String hints = value("agreement_hints");
        // Empty hints give null rather than an empty array, and "a,b" gives two entries.
        texts = TextUtils.isEmpty(hints) ? null : hints.split(",");
        ageGroup = Integer.parseInt(value("agreement_age_group", "0"));
        orientation = Integer.parseInt(value("agreement_orientation", String.valueOf(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)));
    }

    private static String value(String key) {
        return value(key, "");
    }

    /**
     * A null or empty store value returns the default, so an absent "agreement_age_group" yields
     * "0".
     */
    private static String value(String key, String defaultValue) {
        String value = ConfigStore.getConfigValue(key);
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String[] getTexts() {
        return texts;
    }

    public int getAgeGroup() {
        return ageGroup;
    }

    public int getOrientation() {
        return orientation;
    }

    // The age-tips text of the level.
    public String getAgreementText(Context context, int level) {
        return value("agreement_age_text_" + level);
    }

    /**
     * The single OK button only dismisses the dialog.
     */
    public void showAgreementText(Context context, String text) {
        new AlertDialog.Builder(context).setMessage(text).setPositiveButton(android.R.string.ok, null).show();
    }
}
