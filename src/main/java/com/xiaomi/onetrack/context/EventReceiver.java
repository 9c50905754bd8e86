/*
 * Listens for broadcasts and only logs them. When the action matches either of two accepted
 * values, it chooses one of two messages, depending on whether the action equals a further
 * constant, and logs it at info level. Any other action is ignored.
 */
package com.xiaomi.onetrack.context;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.xiaomi.onetrack.util.Logger;

import u6b1au8975u8070u8975u8070.u6b1au8975u7e92u77d8.u6b1au8975u7e92u77d8.u8975u8070u7e92u6b1au6b1a.u8975u8070u7e92u6b1au6b1a.u6b1au8975u7e92u77d8_2;
import u6b1au8975u8070u8975u8070.u6b1au8975u7e92u77d8.u6b1au8975u7e92u77d8.u8975u8070u7e92u6b1au6b1a.u8975u8070u7e92u6b1au6b1a.u8975u8070u7e92u6b1au6b1a;

public final class EventReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The action is compared with equals() directly, so an intent that carries no action
        // throws NullPointerException here.
        String action = intent.getAction();
        if (action.equals(u6b1au8975u7e92u77d8_2.襵聰纒欚欚(new byte[]{}, 37))
                || action.equals(u8975u8070u7e92u6b1au6b1a.襵聰纒欚欚(new byte[]{}, 212))) {

            // Only the comparison with this third constant picks the message; the two accepted
            // actions above only gate the logging.
            String message = action.equals(u8975u8070u7e92u6b1au6b1a.襵聰纒欚欚(new byte[]{}, 114)) ? u8975u8070u7e92u6b1au6b1a.襵聰纒欚欚(new byte[]{}, 125) : u6b1au8975u7e92u77d8_2.襵聰纒欚欚(new byte[]{}, 15);
            Logger.info(u6b1au8975u7e92u77d8_2.襵聰纒欚欚(new byte[]{}, 144), message);
        }
    }
}
