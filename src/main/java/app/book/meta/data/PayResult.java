/*
 * Carries one payment result between the pay channels and the game: an order name, a product
 * title, a status code and text, counts and display values, and a map for keys that match no
 * field. The map constructor matches each key to a field and parses numbers where the field is
 * numeric. toMap writes the fields and extras back into a string map. readRange fills offset and
 * limit from a PayChannel, and setStatus rewrites the status text for codes -1, -2 and -3.
 */
package app.book.meta.data;

import com.cg.ads.PayChannel;

import app.book.meta.BookMetadata;

import java.util.HashMap;
import java.util.Map;

/**
 * Getters and setters are plain field access except setStatus, which also sets the status text,
 * and the setters for name, status text and subtitle, which turn null into "".
 */
public class PayResult implements BookMetadata {
    public int level = 1;
    public int offset = 0;
    /**
     * limit and index start at -1 and status at -4. Only readRange changes limit, and getLimit
     * reads it.
     */
    public int limit = -1;
    public int index = -1;
    public int count = 0;
    public String title = "";
    public String author = "";
    /**
     * -4 is none of the three codes that setStatus maps to a text, so a fresh result keeps an
     * empty status text.
     */
    public int status = -4;
    public String name = "";
    public String statusText = "";
    public String subtitle = "";
    public int width = 0;
    public float ratio = 0f;
    public float scale = 1f;
    public String note = "";
    public String summary = "";
    /**
     * Holds string pairs that matched no field name, so that toMap can write them back.
     */
    public HashMap<String, String> extras = new HashMap<>();

    public PayResult() {}

    /**
     * Builds a result from string pairs. Fields not named in the map keep their defaults.
     */
    public PayResult(HashMap<String, String> values) {
        for (Map.Entry<String, String> entry : values.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();

            // Pairs with a null key or a null value are skipped, and their field keeps its
            // default.
            if (key == null || value == null) {
                continue;
            }

            // Keys are matched on their hash code first, then on equality.
            int field;
            // The key's hash code first narrows the choice to one field, and equals then confirms
            // it. A hash match whose text differs gives -1, and the pair falls to extras.
            switch (key.hashCode()) {
                case -1349088399:
                    field = key.equals(app.core.util.text.codec.StringDecoder.decode(new byte[]{}, 74)) ? 0 : -1;
                    break;
                case -1067372129:
                    field = key.equals(app.core.util.text.codec.StringDecoder2.decode(new byte[]{}, 29)) ? 1 : -1;
                    break;
                case -934964668:
                    field = key.equals(app.core.util.text.codec.StringDecoder2.decode(new byte[]{}, 43)) ? 2 : -1;
                    break;
                case -859355419:
                    field = key.equals(app.core.util.text.codec.StringDecoder.decode(new byte[]{}, 114)) ? 3 : -1;
                    break;
                case -787923275:
                    field = key.equals(app.core.util.text.codec.StringDecoder2.decode(new byte[]{}, 239)) ? 4 : -1;
                    break;
                case -787902631:
                    field = key.equals(app.core.util.text.codec.StringDecoder2.decode(new byte[]{}, 182)) ? 5 : -1;
                    break;
                case -787406846:
                    field = key.equals(app.core.util.text.codec.StringDecoder2.decode(new byte[]{}, 54)) ? 6 : -1;
                    break;
                case -619304987:
                    field = key.equals(app.core.util.text.codec.StringDecoder.decode(new byte[]{}, 135)) ? 7 : -1;
                    break;
                case -516318940:
                    field = key.equals(app.core.util.text.codec.StringDecoder.decode(new byte[]{}, 119)) ? 8 : -1;
                    break;
                case -266011147:
                    field = key.equals(app.core.util.text.codec.StringDecoder.decode(new byte[]{}, 77)) ? 9 : -1;
                    break;
                case 106442723:
                    field = key.equals(app.core.util.text.codec.StringDecoder2.decode(new byte[]{}, 29)) ? 10 : -1;
                    break;
                case 273184065:
                    field = key.equals(app.core.util.text.codec.StringDecoder2.decode(new byte[]{}, 137)) ? 11 : -1;
                    break;
                case 722137681:
                    field = key.equals(app.core.util.text.codec.StringDecoder2.decode(new byte[]{}, 253)) ? 12 : -1;
                    break;
                case 1356282241:
                    field = key.equals(app.core.util.text.codec.StringDecoder2.decode(new byte[]{}, 34)) ? 13 : -1;
                    break;
                case 1359712126:
                    field = key.equals(app.core.util.text.codec.StringDecoder.decode(new byte[]{}, 150)) ? 14 : -1;
                    break;
                default:
                    field = -1;
                    break;
            }

            // -1 is the default branch, which files the pair under its own key in extras.
            switch (field) {
                case 0:
                    this.setSummary(value);
                    break;
                case 1:
                    this.setName(value);
                    break;
                case 2:
                    this.setStatusText(value);
                    break;
                case 3:
                    // Numeric fields use parseInt or parseFloat, so a non-numeric value throws
                    // NumberFormatException out of the constructor, and pairs that HashMap order
                    // would visit later are never read.
                    this.setStatus(Integer.parseInt(value));
                    // Because setStatus rewrites the status text for -1 to -3, HashMap iteration
                    // order decides whether such a code or a status-text pair in the same map
                    // wins.
                    break;
                case 4:
                    this.setTitle(value);
                    break;
                case 5:
                    this.setAuthor(value);
                    break;
                case 6:
                    this.setOffset(Integer.parseInt(value));
                    break;
                case 7:
                    this.setWidth(Integer.parseInt(value));
                    break;
                case 8:
                    this.setRatio(Float.parseFloat(value));
                    break;
                case 9:
                    this.setNote(value);
                    break;
                case 10:
                    this.setIndex(Integer.parseInt(value));
                    break;
                case 11:
                    this.setScale(Float.parseFloat(value));
                    break;
                case 12:
                    this.setSubtitle(value);
                    break;
                case 13:
                    this.setCount(Integer.parseInt(value));
                    break;
                case 14:
                    this.setLevel(Integer.parseInt(value));
                    break;
                default:
                    // Unmatched keys are kept in extras.
                    this.putExtra(key, value);
                    break;
            }
        }
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    /**
     * offset takes the channel's request code and limit its ad type.
     */
    public void readRange(PayChannel range) {
        offset = range.getRequestCode();
        limit = range.getAdType();
    }

    public int getLimit() {
        return limit;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public int getStatus() {
        return status;
    }

    // Known error codes also replace the status text; other codes leave it as it is.
    public void setStatus(int status) {
        // A status of -2, for example, replaces whatever text was set before with the -2 text. Any
        // other code leaves the text unchanged.
        this.status = status;

        if (status == -1) {
            statusText = app.core.util.text.codec.StringDecoder.decode(new byte[]{}, 66);
        } else if (status == -2) {
            statusText = app.core.util.text.codec.StringDecoder.decode(new byte[]{}, 113);
        } else if (status == -3) {
            statusText = app.core.util.text.codec.StringDecoder.decode(new byte[]{}, 154);
        }
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        // Null becomes "", so getName and getOrderId never return null.
        this.name = name == null ? "" : name;
    }

    // The order as the pay channel reads it: name is the order id, title the product code,
    // note the game's own user info, the status text the message.
    public String getOrderId() {
        // The order id is the name field, so setName also changes the order id.
        return name;
    }

    public String getProductCode() {
        return title;
    }

    public String getUserInfo() {
        return note;
    }

    public void setMessage(String message) {
        // Goes through setStatusText, so a null message becomes "".
        setStatusText(message);
    }

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText == null ? "" : statusText;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle == null ? "" : subtitle;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public float getRatio() {
        return ratio;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        // Null is stored as given here and in setTitle, setAuthor and setSummary.
        this.note = note;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public HashMap<String, String> getExtras() {
        return extras;
    }

    public void putExtra(String key, String value) {
        extras.put(key, value);
    }

    /**
     * Writes the fixed fields into a new map, then copies the extras over them.
     */
    public static HashMap<String, String> toMap(PayResult result) {
        HashMap<String, String> values = new HashMap<String, String>(){
            {
                // Numbers and the title go through String.valueOf, so a null title becomes the
                // text "null". author, name, subtitle, note and summary are put as they are, and
                // author, note and summary can be null.
                put(app.core.util.text.codec.StringDecoder.decode(new byte[]{}, 150), String.valueOf(result.getLevel()));
                put(app.core.util.text.codec.StringDecoder2.decode(new byte[]{}, 42), String.valueOf(result.getOffset()));
                put(app.core.util.text.codec.StringDecoder2.decode(new byte[]{}, 54), String.valueOf(result.getLimit()));
                put(app.core.util.text.codec.StringDecoder2.decode(new byte[]{}, 173), String.valueOf(result.getIndex()));
                put(app.core.util.text.codec.StringDecoder2.decode(new byte[]{}, 37), String.valueOf(result.getCount()));
                put(app.core.util.text.codec.StringDecoder.decode(new byte[]{}, 53), String.valueOf(result.getTitle()));
                put(app.core.util.text.codec.StringDecoder.decode(new byte[]{}, 131), result.getAuthor());
                put(app.core.util.text.codec.StringDecoder2.decode(new byte[]{}, 106), String.valueOf(result.getStatus()));
                put(app.core.util.text.codec.StringDecoder2.decode(new byte[]{}, 127), result.getName());
                put(app.core.util.text.codec.StringDecoder.decode(new byte[]{}, 100), String.valueOf(result.getStatusText()));
                put(app.core.util.text.codec.StringDecoder.decode(new byte[]{}, 117), result.getSubtitle());
                put(app.core.util.text.codec.StringDecoder2.decode(new byte[]{}, 154), String.valueOf(result.getWidth()));
                put(app.core.util.text.codec.StringDecoder2.decode(new byte[]{}, 115), String.valueOf(result.getRatio()));
                put(app.core.util.text.codec.StringDecoder2.decode(new byte[]{}, 236), String.valueOf(result.getScale()));
                put(app.core.util.text.codec.StringDecoder2.decode(new byte[]{}, 254), result.getNote());
                put(app.core.util.text.codec.StringDecoder.decode(new byte[]{}, 19), result.getSummary());
            }
        };

        for (Map.Entry<String, String> entry : result.getExtras().entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();

            // Extras with a null or empty key or a null value are left out. The rest are put after
            // the fixed fields, so an extra whose key equals a field's key replaces that field's
            // value.
            if (key == null || key.equals("") || value == null) {
                continue;
            }

            values.put(key, value);
        }

        return values;
    }
}
