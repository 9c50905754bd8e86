/*
 * Turns the pay result code from OnPayProcessListener into a status and status text on the
 * BookMetadata, then reports that metadata through controller.notifyPayResult. The constructor
 * keeps everything needed to restart the purchase, because one result code starts a new sign-in
 * through SdkController.loginWithCallback. PayRetryListener then calls SdkController.startPay
 * again with the same activity, metadata and buyInfo, passing false in its last argument.
 */
package com.app.pay;

import android.app.Activity;

import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import framework.common.base.util.text.StringDecoder;
import framework.common.base.util.text.TextDecoder;
import app.asset.loader.LogUtils;
import app.book.meta.BookMetadata;

public class PayProcessAdapter implements OnPayProcessListener {
    public final SdkController controller;
    public final BookMetadata metadata;
    /**
     * When false, code -102 falls straight to break, so no status is set and notifyPayResult is
     * never called for that result.
     */
    public final boolean retry;
    public final Activity activity;
    public final MiBuyInfo buyInfo;

    public PayProcessAdapter(SdkController controller, BookMetadata metadata, boolean retry, Activity activity, MiBuyInfo buyInfo) {
        this.controller = controller;
        this.metadata = metadata;
        this.retry = retry;
        this.activity = activity;
        this.buyInfo = buyInfo;
    }

    @Override
    public void finishPayProcess(int code) {
        LogUtils.logDebugTagged(TextDecoder.decode(new byte[]{}, 242), TextDecoder.decode(new byte[]{}, 223) + code);
        // Only code 0 gives status 0, and only code 0 calls reportPayment. Codes -18004 and -12
        // both give status 2, and any unlisted code gives status 1.
        switch (code) {
            case 0:
                metadata.setStatusText(StringDecoder.decode(new byte[]{}, 93));
                metadata.setStatus(0);
                controller.notifyPayResult(metadata);
                SdkController.reportPayment(controller, metadata.getOrderId(), TextDecoder.decode(new byte[]{}, 4), true);
                break;
            case -18004:
                metadata.setStatusText(StringDecoder.decode(new byte[]{}, 251));
                metadata.setStatus(2);
                controller.notifyPayResult(metadata);
                break;
            case -102:
                // Retry after signing in again, only when allowed
                if (retry) {
                    SdkController.loginWithCallback(controller, activity, new PayRetryListener(this));
                }
                break;
            case -12:
                metadata.setStatusText(StringDecoder.decode(new byte[]{}, 251));
                metadata.setStatus(2);
                controller.notifyPayResult(metadata);
                break;
            default:
                metadata.setStatusText(StringDecoder.decode(new byte[]{}, 44));
                metadata.setStatus(1);
                controller.notifyPayResult(metadata);
                break;
        }
    }
}
