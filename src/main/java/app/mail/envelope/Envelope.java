package app.mail.envelope;

// An order's delivery notice: urgent when the order still waits to be delivered.
public class Envelope {
    private final boolean urgent;
    private final String body;

    public Envelope(boolean urgent, String body) {
        this.urgent = urgent;
        this.body = body;
    }

    public boolean isUrgent() {
        return urgent;
    }

    public String getBody() {
        return body;
    }
}
