package app.net.http.manager;

// The answer of a request: its HTTP status and its body text.
public class ApiResult {
    public final int statusCode;
    public final String url;

    public ApiResult(int statusCode, String url) {
        this.statusCode = statusCode;
        this.url = url;
    }

    public int getStatusCode() {
        return statusCode;
    }

    // The body text (for an ad fetch, the ad's address).
    public String getUrl() {
        return url;
    }
}
