/*
 * Resumes a purchase after the sign-in started by PayProcessAdapter. On success it restarts
 * payment with the adapter's saved state. On failure it sets status 1 on the metadata and reports
 * it.
 */
package com.app.pay;

import framework.common.base.util.text.StringDecoder;
import app.book.meta.BookMetadata;

public class PayRetryListener implements SdkController.ResultCallback {
    public final PayProcessAdapter adapter;

    public PayRetryListener(PayProcessAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onSuccess(String result) {
        SdkController.startPay(adapter.controller, adapter.activity, adapter.metadata, adapter.buyInfo, false);
    }

    @Override
    public void onError(int code, String message) {
        BookMetadata metadata = adapter.metadata;
        metadata.setStatusText(StringDecoder.decode(new byte[]{}, 100));
        adapter.metadata.setStatus(1);
        adapter.controller.notifyPayResult(adapter.metadata);
    }
}
