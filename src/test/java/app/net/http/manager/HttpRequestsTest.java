/*
 * Sends requests from HttpHelper and HttpClientManager to a fresh MockWebServer in each test and
 * collects their asynchronous callbacks in a bounded queue. HttpHelper's listener queues the body
 * text on success or the status code on error, and answer waits up to 10 s for the next item. The
 * tests cover the methods and bodies sent, HttpHelper's error codes, HttpClientManager's
 * status-and-body result, and an IP lookup that sends nothing to this server.
 */
package app.net.http.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import app.asset.loader.NetConfigManager;
import app.io.copy.net.http.HttpHelper;
import okhttp3.Call;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

// Both HTTP helpers against a server of the test's own.
@RunWith(RobolectricTestRunner.class)
public class HttpRequestsTest {
    /**
     * Capacity 4: add throws if more than four answers are waiting unread.
     */
    private final BlockingQueue<Object> answers = new ArrayBlockingQueue<>(4);
    private final HttpHelper.ResponseListener listener = new HttpHelper.ResponseListener() {
        @Override
        public void onSuccess(Call call, byte[] result) {
            // Decodes with the platform charset; the bodies in these tests are ASCII.
            answers.add(new String(result));
        }

        @Override
        public void onError(Call call, int status, Exception e) {
            answers.add(status);
        }
    };
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * poll returns null on timeout, which is turned into an assertion failure so a missing
     * callback fails clearly.
     */
    private Object answer() throws InterruptedException {
        Object answer = answers.poll(10, TimeUnit.SECONDS);
        if (answer == null) {
            throw new AssertionError("no answer");
        }
        return answer;
    }

    @Test
    public void trackerPostsTextAndBytesAndGets() throws Exception {
        server.enqueue(new MockResponse().setBody("ok1"));
        server.enqueue(new MockResponse().setBody("ok2"));
        server.enqueue(new MockResponse().setBody("ok3"));
        String url = server.url("/t").toString();

        HttpHelper.getInstance().post(url, "hello", listener);
        assertEquals("ok1", answer());
        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        assertEquals("hello", request.getBody().readUtf8());

        // Byte bodies are sent unchanged: two bytes in, a body size of two on the server.
        HttpHelper.getInstance().post(url, new byte[]{1, 2}, listener);
        assertEquals("ok2", answer());
        assertEquals(2, server.takeRequest().getBodySize());

        HttpHelper.getInstance().get(url, listener);
        assertEquals("ok3", answer());
        assertEquals("GET", server.takeRequest().getMethod());
    }

    @Test
    public void trackerErrorCodes() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500).setBody("no"));
        server.enqueue(new MockResponse().setResponseCode(201).setBody("made"));
        server.enqueue(new MockResponse().setBody(""));
        String url = server.url("/t").toString();

        HttpHelper.getInstance().get(url, listener);
        // A 500 with a body is reported as 2001, a 201 as 2003 and a 200 with an empty body as
        // 2002.
        assertEquals(2001, answer());
        HttpHelper.getInstance().get(url, listener);
        assertEquals(2003, answer());
        HttpHelper.getInstance().get(url, listener);
        assertEquals(2002, answer());

        // The empty post and the get to the shut-down server produce a single answer, 2002,
        // between them; the final poll shows that no second answer arrives.
        HttpHelper.getInstance().post(url, "", listener);
        server.shutdown();
        HttpHelper.getInstance().get(url, listener);
        assertEquals(2002, answer());
        assertNull(answers.poll(200, TimeUnit.MILLISECONDS));
    }

    @Test
    public void clientManagerAnswersStatusAndBodyOrZero() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"city\":\"c\"}"));
        server.enqueue(new MockResponse().setResponseCode(404).setBody("missing"));
        String url = server.url("/ip").toString();
        HttpClient.Callback callback = new HttpClient.Callback() {
            @Override
            public void onResponse(ApiResult result) {
                answers.add(result.getStatusCode() + " " + result.getBody());
            }
        };

        // Parameters become a query string, so {k=v} turns the path into /ip?k=v.
        HttpClientManager.getInstance().getAsync(url, Collections.singletonMap("k", "v"), callback, "tag");
        assertEquals("200 {\"city\":\"c\"}", answer());
        assertEquals("/ip?k=v", server.takeRequest().getPath());
        HttpClientManager.getInstance().getAsync(url, null, callback, "tag");
        // A 404 still reaches onResponse, carrying its status and body.
        assertEquals("404 missing", answer());
        server.shutdown();
        HttpClientManager.getInstance().getAsync(url, null, callback, "tag");
        // With the server down, the result has status 0 and an empty body.
        assertEquals("0 ", answer());
    }

    @Test
    public void ipLookupStopsAtItsHiddenAddress() {
        // fetchConfig requests its own address, not this server's, so no city is cached and this
        // server sees no request.
        NetConfigManager.getInstance().fetchConfig();
        assertEquals("", NetConfigManager.getInstance().getCachedCity());
        assertEquals(0, server.getRequestCount());
    }
}
