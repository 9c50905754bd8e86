/*
 * Reads and writes values in one private SharedPreferences file opened by init, which must run
 * first because every accessor uses the static preferences field. Most scalar accessors join a key
 * and a name by plain concatenation in buildKey, so ("ab", "c") and ("a", "bc") reach the same
 * entry. Scalar writes use commit, which writes synchronously, while string sets and maps use
 * apply, which returns before the write reaches disk. Maps are stored as one JSON string, and
 * getNestedMap reads them back as two levels of string maps.
 */
package app.asset.loader;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import app.encoding.strings.common.decoder.StringDecoder2;

public class SpUtils {
    public static SharedPreferences preferences;

    public static void init(Context context) {
        // Only the first call opens the file; later calls keep that file.
        if (preferences == null) {
            preferences = context.getSharedPreferences(StringDecoder2.decode(new byte[]{}, 225), Context.MODE_PRIVATE);
        }
    }

    public static String getString(String key, String name, String defaultValue) {
        return preferences.getString(buildKey(key, name), defaultValue);
    }

    public static String buildKey(String key, String name) {
        return key + name;
    }

    public static void putString2(String key, String name, String value) {
        preferences.edit().putString(buildKey(key, name), value).commit();
    }

    public static boolean getBoolean(String key, String name, boolean defaultValue) {
        return preferences.getBoolean(buildKey(key, name), defaultValue);
    }

    public static void putBoolean2(String key, String name, boolean value) {
        preferences.edit().putBoolean(buildKey(key, name), value).commit();
    }

    public static int getInt(String key, String name, int defaultValue) {
        return preferences.getInt(buildKey(key, name), defaultValue);
    }

    public static void putInt2(String key, String name, int value) {
        preferences.edit().putInt(buildKey(key, name), value).commit();
    }

    public static boolean contains(String key, String name) {
        return preferences.contains(buildKey(key, name));
    }

    public static Set<String> getStringSet(String key, Set<String> defaultValue) {
        // The key is used unchanged here and is not passed through buildKey.
        return preferences.getStringSet(key, defaultValue);
    }

    public static void putStringSet2(String name, Set<String> values) {
        preferences.edit().putStringSet(name, values).apply();
    }

    public static long getLong(String key, String name, long defaultValue) {
        return preferences.getLong(buildKey(key, name), defaultValue);
    }

    public static void putLong2(String key, String name, long value) {
        preferences.edit().putLong(buildKey(key, name), value).commit();
    }

    public static <K, V> void putMap(String name, Map<K, V> map) {
        SharedPreferences.Editor editor = preferences.edit();

        try {
            // JSONObject turns a nested map into a nested JSON object, which is the shape
            // getNestedMap expects.
            editor.putString(name, new JSONObject(map).toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even after a failure, in which case the editor holds no change.
        editor.apply();
    }

    public static HashMap<String, String> parseJsonMap(String json){
        HashMap<String, String> map = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()){
                String key = keys.next();
                // getString gives the text of values that are not strings, so 5 becomes "5". If
                // parsing fails partway, the entries read so far are still returned.
                String value = jsonObject.getString(key);
                map.put(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return map;
    }

    /**
     * Map<String, Map<String,String>>
     */
    public static HashMap<String, HashMap<String, String>> getNestedMap(String name) {
        // A missing entry reads as "" and yields null. A stored but malformed string yields an
        // empty or partial map.
        String jsonStr = preferences.getString(name, "");
        if (jsonStr.length() > 0) {
            HashMap<String, HashMap<String, String>> map = new HashMap<>();
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);

                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // For a nested value, getString returns its JSON text, which parseJsonMap
                    // parses again. For example, {"a":{"x":"1"}} gives a mapped to {x=1}, and an
                    // inner value that is not JSON gives an empty map.
                    map.put(key, parseJsonMap(jsonObject.getString(key)));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return map;
        }
        return null;
    }

}
