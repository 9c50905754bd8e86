/*
 * Runnable that removes rows matching one key from a table through the store's helper, binding the
 * key as a selection argument rather than splicing it into the SQL.
 */
package com.xiaomi.onetrack.config;

import android.database.sqlite.SQLiteDatabase;

import u6b1au8975u8070u8975u8070.u6b1au8975u7e92u77d8.u6b1au8975u7e92u77d8.u8975u8070u7e92u6b1au6b1a.u8975u8070u7e92u6b1au6b1a.u8975u8070u7e92u6b1au6b1a;

public class DeleteTask 
implements Runnable
{
    public final String key;
    public final EventConfigStore store;

    public DeleteTask(EventConfigStore store, String key)
    {
        this.store = store;
        this.key = key;
    }

    @Override
    public void run()
    {
        try 
        {
            SQLiteDatabase db = EventConfigStore.getDbHelper(store).getWritableDatabase();

            String whereClause = u8975u8070u7e92u6b1au6b1a.襵聰纒欚欚(new byte[]{}, 79);

            db.delete(u8975u8070u7e92u6b1au6b1a.襵聰纒欚欚(new byte[]{}, 32), whereClause, new String[]{key});
        }
        catch(Exception e)
        {
            // Any failure, including opening the database, is printed and swallowed, so callers
            // get no signal.
            e.printStackTrace();
        }
    }
}
