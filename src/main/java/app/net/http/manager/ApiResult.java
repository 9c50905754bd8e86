package app.net.http.manager;

// The answer of a request: its HTTP status and its body text.
public class ApiResult {
    public final int statusCode;
    public final String body;

    public ApiResult(int statusCode, String body) {
        this.statusCode = statusCode;
        this.body = body;
    }

    public int getStatusCode() {
        return statusCode;
    }

    // The body text (for an ad fetch, the ad's address).
    public String getBody() {
        return body;
    }
}
