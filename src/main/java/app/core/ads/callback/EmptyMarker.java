package app.core.ads.callback;

import app.mail.envelope.Account;
import app.mail.envelope.Envelope;

// Answer of an order look-up: the order's envelope and its account record.
public interface EmptyMarker {
    void onResult(Envelope mail, Account user);
}
