// Stand-in for the game-center login and payment SDK, which can't be had here. Login answers a plain
// account, payment answers unpaid (the user cancelled) every time, the exit dialog answers as the user
// chooses, and reported orders are kept so that a run can read them back.
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.xiaomi.gamecenter.sdk.entry.MiReportOrder;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Each answer is posted to the main looper, so listeners hear back only after the call returns.
 * miLogin shows no screen and answers code 0 with a guest account and a new random session id.
 * miUniPay ignores its activity and order, unlike the SDK, which opens its own login and payment
 * screens.
 */
public class MiCommplatform {
    public static final int CODE_CANCELLED = -18004;
    public static final int CODE_EXIT = 10001;
    public static final int CODE_STAY = 10000;

    static MiCommplatform instance;

    public final List<MiReportOrder> reportedOrders = new ArrayList<>();
    public boolean userAgreed;

    public static synchronized MiCommplatform getInstance() {
        if (instance == null) {
            instance = new MiCommplatform();
        }
        return instance;
    }

    public void onUserAgreed(Activity activity) {
        userAgreed = true;
    }

    public void miLogin(Activity activity, final OnLoginProcessListener listener) {
        final MiAccountInfo account = new MiAccountInfo("guest", "Guest", UUID.randomUUID().toString());
        post(new Runnable() {
            @Override
            public void run() {
                listener.finishLoginProcess(0, account);
            }
        });
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, final OnPayProcessListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.finishPayProcess(CODE_CANCELLED);
            }
        });
    }

    public void miAppExit(final Activity activity, final OnExitListner listener) {
        post(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity)
                        .setMessage("Exit the game?")
                        .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                listener.onExit(CODE_EXIT);
                            }
                        })
                        .setNegativeButton("Stay", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                listener.onExit(CODE_STAY);
                            }
                        })
                        .show();
            }
        });
    }

    public void miReportOrder(MiReportOrder order) {
        reportedOrders.add(order);
    }

    protected static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
