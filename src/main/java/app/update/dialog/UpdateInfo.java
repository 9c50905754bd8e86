/*
 * Holds the description of one update, filled from a string map. Each field is looked up by key
 * through getMapValue, with a fallback used only when the key is absent. The version and priority
 * values are parsed as integers. The completed and forceUpdate fields never come from the map and
 * change only through their setters.
 */
package app.update.dialog;

import java.util.HashMap;

public class UpdateInfo {
    public String name;
    public String path;
    public String url;
    public boolean completed;
    public String description;
    public int maxVersion;
    public int minVersion;
    public String type;
    public int priority;
    public boolean forceUpdate;

    /**
     * A null map leaves every field at its Java default: null strings, zero integers and false
     * booleans.
     */
    public UpdateInfo(HashMap<String, String> map) {
        if (map != null) {
            name = this.getMapValue(map, app.config.boot.text.codec.EmptyMarker.decode(new byte[]{}, 255), "");
            path = this.getMapValue(map, app.config.boot.text.codec.EmptyMarker.decode(new byte[]{}, 131), "");
            description = this.getMapValue(map, app.config.boot.text.codec.StringDecoder.decode(new byte[]{}, 240), "");
            type = this.getMapValue(map, app.config.boot.text.codec.StringDecoder.decode(new byte[]{}, 236), "");
            url = this.getMapValue(map, app.config.boot.text.codec.EmptyMarker.decode(new byte[]{}, 5), "");
            // parseInt throws NumberFormatException if the stored value or the fallback isn't a
            // valid integer, which aborts construction.
            minVersion = Integer.parseInt(this.getMapValue(map, app.config.boot.text.codec.EmptyMarker.decode(new byte[]{}, 130), app.config.boot.text.codec.StringDecoder.decode(new byte[]{}, 253)));
            maxVersion = Integer.parseInt(this.getMapValue(map, app.config.boot.text.codec.EmptyMarker.decode(new byte[]{}, 248), app.config.boot.text.codec.EmptyMarker.decode(new byte[]{}, 41)));
            priority = Integer.parseInt(this.getMapValue(map, app.config.boot.text.codec.StringDecoder.decode(new byte[]{}, 49), app.config.boot.text.codec.EmptyMarker.decode(new byte[]{}, 219)));
        }

    }

    public boolean isCompleted() {
        return this.completed;
    }

    /**
     * Set by UpdateDialogTask according to whether the previously stored file path still exists.
     */
    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public String getUrl() {
        return this.url;
    }

    public int getMinVersion() {
        return this.minVersion;
    }

    public int getPriority() {
        return this.priority;
    }

    public String getPath() {
        return this.path;
    }

    public void setDelay(long delay) {
    }

    /**
     * The constructor never sets this flag, so it stays false until this setter is called.
     */
    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public boolean isForceUpdate() {
        return this.forceUpdate;
    }

    public String getType() {
        return this.type;
    }

    public String getDescription() {
        return this.description;
    }

    public String getName() {
        return this.name;
    }

    /**
     * The check uses containsKey rather than a null test. A key present with a null value
     * therefore returns null instead of the default.
     */
    public final String getMapValue(HashMap<String, String> map, String key, String defaultValue) {
        return map.containsKey(key) ? map.get(key) : defaultValue;
    }

    public int getMaxVersion() {
        return this.maxVersion;
    }
}
