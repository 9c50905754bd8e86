package app.asset.loader;

import android.content.Context;
import android.content.res.Resources;

/**
 * Code to localized text: the running app's string resources for the current locale, looked up by
 * name. A group is a string-array resource of "keyword=value" items.
 */
public class LocaleStrings {
    private static LocaleStrings instance;
    private final Context context;

    private LocaleStrings(Context context) {
        this.context = context;
    }

    public static synchronized LocaleStrings getInstance(Context context) {
        if (instance == null) {
            instance = new LocaleStrings(context.getApplicationContext());
        }
        return instance;
    }

    private int find(String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /** The text of the code, or "" when the app has none. */
    public String translate(String code) {
        int id = find(code, "string");
        return id == 0 ? "" : context.getString(id);
    }

    /** With split, the code holds several codes separated by commas; their texts are joined the same way. */
    public String resolve(String code, boolean split) {
        if (!split) {
            return translate(code);
        }
        StringBuilder text = new StringBuilder();
        for (String part : code.split(",")) {
            text.append(text.length() > 0 ? "," : "").append(translate(part.trim()));
        }
        return text.toString();
    }

    /** The value that the group named key gives to keyword, or "". */
    public String getGroupValue(String key, String keyword) {
        int id = find(key, "array");
        if (id != 0) {
            Resources res = context.getResources();
            for (String item : res.getStringArray(id)) {
                int eq = item.indexOf('=');
                if (eq > 0 && item.substring(0, eq).equals(keyword)) {
                    return item.substring(eq + 1);
                }
            }
        }
        return "";
    }
}
