/*
 * Puts a scripted subclass in place as the shared MiCommplatform for tests. Each miLogin and
 * miUniPay call counts itself and takes the next code from its own queue. With a code, it posts
 * the listener's answer instead of calling the real method; with an empty queue, it falls back to
 * super. Exit works the same way but uses the single exitCode field.
 */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.ArrayDeque;
import java.util.Queue;

// Test-only game-center answers: the pay and login codes a test scripts (paid among them), and
// the number of login and pay calls.
public class ScriptedPlatform extends MiCommplatform {
    public final Queue<Integer> payCodes = new ArrayDeque<>();
    public final Queue<Integer> loginCodes = new ArrayDeque<>();
    public int logins;
    public int pays;
    public MiBuyInfo lastBuy;
    public Integer exitCode;

    public static ScriptedPlatform install() {
        ScriptedPlatform platform = new ScriptedPlatform();
        // Sets the shared instance, so code that looks up the platform gets this object until
        // reset clears it.
        instance = platform;
        return platform;
    }

    public static void reset() {
        instance = null;
    }

    @Override
    public void miLogin(Activity activity, final OnLoginProcessListener listener) {
        logins++;
        // poll returns null on an empty queue, which selects the real login path.
        final Integer code = loginCodes.poll();
        if (code == null) {
            super.miLogin(activity, listener);
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                // Code 0 comes with an account; any other code comes with null.
                listener.finishLoginProcess(code, code == 0 ? new MiAccountInfo("u1", "n1", "s1") : null);
            }
        });
    }

    @Override
    public void miAppExit(Activity activity, final OnExitListner listener) {
        if (exitCode == null) {
            super.miAppExit(activity, listener);
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onExit(exitCode);
            }
        });
    }

    @Override
    public void miUniPay(Activity activity, MiBuyInfo buyInfo, final OnPayProcessListener listener) {
        pays++;
        // Recorded before the fallback check, so lastBuy is set even when the real pay runs.
        lastBuy = buyInfo;
        final Integer code = payCodes.poll();
        if (code == null) {
            super.miUniPay(activity, buyInfo, listener);
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.finishPayProcess(code);
            }
        });
    }
}
