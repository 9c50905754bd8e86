package app.book.meta;

import com.cg.ads.PayChannel;

// A pay result as the payment base and its channels read it; app.book.meta.data.PayResult holds it.
public interface BookMetadata {
    String getName();

    String getOrderId();

    int getOffset();

    int getStatus();

    int getCount();

    void setStatus(int status);

    void setStatusText(String statusText);

    void readRange(PayChannel range);
}
