/*
 * Holds one ad configuration. The constructor sets key, value, extra and tag, and update later
 * fills name, label, ext and weight. toJson writes all eight fields into one JSON object, taking
 * each key from a decoder call instead of a string literal.
 */
package ad.mediation.base;

import ad.core.util.text.codec.StringDecoder;
import ad.core.util.text.codec.StringDecoder2;
import org.json.JSONException;
import org.json.JSONObject;

public class AdConfig {
    public int weight;
    public String name;
    public String label;
    public String ext;
    public String key;
    public String value;
    public String extra;
    public String tag;

    public AdConfig(String key, String value, String extra, String tag) {
        this.key = key;
        this.value = value;
        this.extra = extra;
        this.tag = tag;
    }

    public String toJson() {
        JSONObject jsonobject = new JSONObject();

        try {
            jsonobject.put(StringDecoder.decode(new byte[]{}, 180), this.weight);
            jsonobject.put(StringDecoder.decode(new byte[]{}, 103), this.name);
            jsonobject.put(StringDecoder.decode(new byte[]{}, 151), this.label);
            jsonobject.put(StringDecoder.decode(new byte[]{}, 28), this.ext);
            jsonobject.put(StringDecoder2.decode(new byte[]{}, 141), this.key);
            jsonobject.put(StringDecoder.decode(new byte[]{}, 182), this.value);
            jsonobject.put(StringDecoder.decode(new byte[]{}, 23), this.extra);
            jsonobject.put(StringDecoder2.decode(new byte[]{}, 255), this.tag);
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }

        return jsonobject.toString();
    }

    /**
     * Until this runs, weight is 0 and name, label and ext are null.
     */
    public void update(String name, String label, String ext, int weight) {
        this.name = name;
        this.label = label;
        this.ext = ext;
        this.weight = weight;
    }

    public String getValue() {
        return this.value;
    }
}
