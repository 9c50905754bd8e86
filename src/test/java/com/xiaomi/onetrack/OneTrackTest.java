package com.xiaomi.onetrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.xiaomi.onetrack.context.ContextHolder;
import com.xiaomi.onetrack.crypto.AesUtils;
import com.xiaomi.onetrack.crypto.SecretKeyManager;
import com.xiaomi.onetrack.network.HttpUtils;
import com.xiaomi.onetrack.network.NetworkUtils;
import com.xiaomi.onetrack.util.ServerUrls;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

// The tracking SDK as the app's start creates it. Its SQL, URLs' keys, cipher, digest, charset and
// HTTP method names are hidden (the stand-ins answer "_" + number), so each job is followed up to
// the point where the hidden text ends it; the servers are this test's own.
@RunWith(RobolectricTestRunner.class)
public class OneTrackTest {
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        ServerUrls.getInstance().setBaseUrl(server.url("/").toString().replaceAll("/$", ""));
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void startCreatesTheSdk() {
        Application app = RuntimeEnvironment.getApplication();
        assertNotNull(OneTrack.getInstance());
        assertEquals(app, ContextHolder.getContext());
        assertEquals(OneTrack.getInstance().getConfiguration().getAppId(), ContextHolder.getAppId());
        assertEquals(app.getPackageName(), ContextHolder.getPackageName());
    }

    @Test
    public void getReachesTheServerAndEndsOnTheHiddenCharset() throws Exception {
        server.enqueue(new MockResponse().setBody("{}"));
        assertNull(HttpUtils.get(ServerUrls.getInstance().getConfigUrl()));
        RecordedRequest request = server.takeRequest(2, TimeUnit.SECONDS);
        assertNotNull(request);
        assertEquals("/config", request.getPath());
    }

    @Test
    public void signedPostReachesTheServerWithoutItsHiddenForm() throws Exception {
        server.enqueue(new MockResponse().setBody("{}"));
        java.util.Map<String, String> params = new java.util.HashMap<>();
        params.put("a", "1");
        // The form's charset and method names are hidden: a bare request goes out, the answer's
        // charset ends the read.
        assertNull(HttpUtils.post(ServerUrls.getInstance().getConfigUrl(), params, true));
        RecordedRequest request = server.takeRequest(2, TimeUnit.SECONDS);
        assertEquals("/config", request.getPath());
        assertEquals(0, request.getBodySize());
        // The key exchange stops at the hidden key-generator name: no key pair, nothing sent.
        String[] keys = SecretKeyManager.getInstance().getKeys();
        assertEquals("", keys[0]);
        assertEquals("", keys[1]);
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void reachabilityAndConnectivityAnswerAsTheCodeLets() {
        assertTrue(HttpUtils.isReachable(""));
        // The ping's method name is hidden: the ProtocolException counts as unreachable.
        assertFalse(HttpUtils.isReachable(server.url("/ping").toString()));
        // The connectivity service's name is hidden.
        assertFalse(NetworkUtils.isNetworkConnected());
        assertEquals(OneTrack.NetType.UNKNOWN, NetworkUtils.getNetworkType(ContextHolder.getContext()));
    }

    @Test
    public void failedTextDecryptAnswersNull() {
        assertNull(AesUtils.decryptFromBase64("AAAA", "0123456789abcdef"));
        assertNull(AesUtils.decryptFromHex("00ff", "0123456789abcdef"));
        assertNull(AesUtils.encrypt(new byte[]{1}, new byte[16]));
    }

    @Test
    public void failedEncryptToBase64AnswersNull() {
        // a 9-byte key is no AES key size, so encrypt answers null
        assertNull(AesUtils.encryptToBase64("text", "short key"));
    }
}
