/*
 * Runnable that saves a list of event configs into a given EventConfigStore by handing both to the
 * static saveConfigsOf, logging the list first when debug logging is on.
 */
package com.xiaomi.onetrack.config;

import com.xiaomi.onetrack.util.Logger;

import java.util.ArrayList;

import u6b1au8975u8070u8975u8070.u6b1au8975u7e92u77d8.u6b1au8975u7e92u77d8.u8975u8070u7e92u6b1au6b1a.u8975u8070u7e92u6b1au6b1a.u6b1au8975u7e92u77d8_2;

public class BatchInsertTask implements Runnable
{
    public final EventConfigStore store;
    public final ArrayList events;

    public BatchInsertTask(EventConfigStore store, ArrayList events)
    {
        this.store = store;
        this.events = events;
    }

    @Override
    public void run()
    {
        // The guard keeps the list's string concatenation off the path when debug logging is off.
        if (Logger.debugEnabled)
        {
            Logger.debug(u6b1au8975u7e92u77d8_2.襵聰纒欚欚(new byte[]{}, 197), u6b1au8975u7e92u77d8_2.襵聰纒欚欚(new byte[]{}, 43) + events);
        }

        EventConfigStore.saveConfigsOf(store, events);
    }
}
