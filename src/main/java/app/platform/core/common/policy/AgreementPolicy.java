package app.platform.core.common.policy;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.config.ConfigStore;
import com.dornenix.WebViewActivity;

import app.common.core.util.strings.StringDecoder2;

// The agreement's flag and its policy pages, opened in the app's web page screen.
public final class AgreementPolicy {
    private static final AgreementPolicy INSTANCE = new AgreementPolicy();

    public static AgreementPolicy getInstance() {
        return INSTANCE;
    }

    // The agreement flag of the bundled config, -1 when it sets none.
    public int readFlag() {
        String flag = ConfigStore.getConfigValue("agreement_flag");
        return TextUtils.isEmpty(flag) ? -1 : Integer.parseInt(flag);
    }

    public void openUserAgreement(Activity activity, int companyIndex) {
        open(activity, "agreement_user_url", companyIndex);
    }

    public void openPrivacyPolicy(Activity activity, int companyIndex) {
        open(activity, "agreement_privacy_url", companyIndex);
    }

    public void openChildPolicy(Activity activity, int companyIndex) {
        open(activity, "agreement_child_url", companyIndex);
    }

    private static void open(Activity activity, String key, int companyIndex) {
        String url = ConfigStore.getConfigValue(key);
        if (companyIndex > 0 && !TextUtils.isEmpty(ConfigStore.getConfigValue(key + "_" + companyIndex))) {
            url = ConfigStore.getConfigValue(key + "_" + companyIndex);
        }
        // The page screen reads its URL under this hidden extra name.
        activity.startActivity(new Intent(activity, WebViewActivity.class).putExtra(StringDecoder2.decode(new byte[]{}, 253), url));
    }
}
