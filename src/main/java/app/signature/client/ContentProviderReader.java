/*
 * Reads one string from a content provider whose URI and column name are supplied by Bridge.call,
 * returning null when no cursor comes back, it has no rows or reading throws.
 */
package app.signature.client;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class ContentProviderReader {

    public final Context context;

    public ContentProviderReader(Context context) {
        this.context = context;
    }

    public String queryString() {
        Uri contentUri = Uri.parse((String) Bridge.call(0x1000001, 0, 0, "", new byte[]{}));
        Cursor cursor = context.getContentResolver().query(contentUri, null, null, null, null);

        String value = null;
        if (cursor != null) {
            // Errors while reading are caught, so the cursor is still closed and null is returned.
            try {
                // Only the first row is read.
                if (cursor.moveToNext()) {
                    int columnIndex = cursor.getColumnIndex((String) Bridge.call(0x1000001, 0, 0, "", new byte[]{}));
                    value = cursor.getString(columnIndex);
                }
            } catch (Throwable e) {
                String note = (String) Bridge.call(0x1000001, 0, 0, "", new byte[]{});
            } finally {
                try {
                    cursor.close();
                } catch (Throwable e) {
                }
            }
        }
        return value;
    }
}
