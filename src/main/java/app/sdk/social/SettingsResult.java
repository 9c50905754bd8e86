package app.sdk.social;

import java.util.HashMap;

// A social agent's answer: a label (the outcome) and its values.
public class SettingsResult {
    private final String label;
    private final HashMap<String, String> values;

    public SettingsResult(String label, HashMap<String, String> values) {
        this.label = label;
        this.values = values;
    }

    public String getLabel() {
        return label;
    }

    public HashMap<String, String> fillValues(HashMap<String, String> target) {
        target.putAll(values);
        return target;
    }
}
