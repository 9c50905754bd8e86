/*
 * Holds a content and title pair, and its toString wraps both values between decoded labels and
 * quote marks.
 */
package app.model.info;

import app.common.util.text.codec.StringDecoder;

public class AppInfo {
    public String content;
    public String title;

    @Override
    public String toString() {
        // Null fields print as "null" through string concatenation.
        return StringDecoder.limit(new byte[]{}, 37) + this.content + "'" + StringDecoder.limit(new byte[]{}, 225) + this.title + "'}";
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return this.title;
    }
}
