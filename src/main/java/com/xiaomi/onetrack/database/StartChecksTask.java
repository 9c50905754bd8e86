package com.xiaomi.onetrack.database;

import com.xiaomi.onetrack.crypto.SecretKeyManager;
import com.xiaomi.onetrack.util.Logger;

/**
 * Makes sure the upload keys are there (fetching them when missing) so that uploads can run.
 */
public class StartChecksTask implements Runnable {
    public final RetryHandler retryHandler;

    public StartChecksTask(RetryHandler retryHandler) {
        this.retryHandler = retryHandler;
    }

    @Override
    public void run() {
        if (!RetryHandler.getRunning(retryHandler).compareAndSet(false, true)) {
            return;
        }
        try {
            SecretKeyManager.getInstance().getKeys();
        } catch (Exception e) {
            Logger.warn("StartChecksTask", "key check failed", e);
        } finally {
            RetryHandler.getRunning(retryHandler).set(false);
        }
    }
}
