package app.mail.envelope;

// An order record: sender is the order id, bcc the amount, cc the index, folder the channel,
// recipient the buyer.
public class Account {
    private final String sender;
    private final String recipient;
    private final String cc;
    private final String bcc;
    private final String folder;

    public Account(String sender, String recipient, String cc, String bcc, String folder) {
        this.sender = sender;
        this.recipient = recipient;
        this.cc = cc;
        this.bcc = bcc;
        this.folder = folder;
    }

    public String getSender() {
        return sender;
    }

    public String getRecipient() {
        return recipient;
    }

    public String getCc() {
        return cc;
    }

    public String getBcc() {
        return bcc;
    }

    public String getFolder() {
        return folder;
    }
}
