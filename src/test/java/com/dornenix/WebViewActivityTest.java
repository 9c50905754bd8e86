/*
 * Tests WebViewActivity with a page URL from MockWebServer passed in the launching intent. Through
 * ShadowWebView the test calls the activity's WebViewClient, WebChromeClient, JavaScript bridge
 * and download listener directly. It then checks the activity's fields, its result code and
 * intent, and the activities and dialogs it starts. The cases cover progress and title, the error
 * view and retry, bridge results and their origin check, file and mixed-content settings,
 * subresource errors, the file chooser, downloads and outside links.
 */
package com.dornenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.ex.wtdr.mi.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Proxy;

import app.common.core.util.strings.StringDecoder;
import app.common.core.util.strings.StringDecoder2;
import app.sdk.core.util.download.DownloadManager;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    private final MockWebServer server = new MockWebServer();
    private String pageUrl;
    private WebViewActivity activity;
    private ShadowWebView web;

    @Before
    public void setUp() throws Exception {
        server.enqueue(new MockResponse().setBody("<html><title>Event</title></html>"));
        server.start();
        // The server gives the page a real http URL, which the activity reads from the intent
        // extra under the key from StringDecoder2.
        pageUrl = server.url("/event.html").toString();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra(StringDecoder2.decode(new byte[]{}, 253), pageUrl);
        activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // Through this shadow the test reaches the clients, bridge and download listener the
        // activity registered, and calls them as WebView would.
        web = shadowOf(activity.m_webview);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void loadsTheUrlOfItsIntentAndShowsProgressAndTitle() {
        assertEquals(pageUrl, web.getLastLoadedUrl());
        web.getWebChromeClient().onProgressChanged(activity.m_webview, 60);
        assertEquals(60, activity.m_progress);
        web.getWebChromeClient().onReceivedTitle(activity.m_webview, "Event");
        assertEquals("Event", ((TextView) activity.findViewById(R.id.pr3)).getText().toString());
    }

    @Test
    public void aLoadErrorShowsTheErrorViewAndTryAgainReloads() {
        web.getWebViewClient().onReceivedError(activity.m_webview, -2, "host lookup", pageUrl);
        // An error on the page itself shows layout_Error with m_errorState set to 1. tvTryAgain
        // hides it, sets the state back to 0 and loads the same URL again.
        assertEquals(View.VISIBLE, activity.layout_Error.getVisibility());
        assertEquals(1, activity.m_errorState);

        activity.tvTryAgain.performClick();
        assertEquals(View.GONE, activity.layout_Error.getVisibility());
        assertEquals(0, activity.m_errorState);
        assertEquals(pageUrl, web.getLastLoadedUrl());
    }

    @Test
    public void theJavaScriptBridgeSetsTheResultsAndGoesBack() {
        WebViewActivity.JsBridge bridge = (WebViewActivity.JsBridge) web.getJavascriptInterface(StringDecoder2.decode(new byte[]{}, 26));
        bridge.jumpTo("https://example.org/next");
        // jumpTo sets result code 3 with the URL in the result intent, giveReward sets 2, and
        // goback finishes the activity.
        assertEquals(3, shadowOf(activity).getResultCode());
        assertEquals("https://example.org/next", shadowOf(activity).getResultIntent().getStringExtra(StringDecoder2.decode(new byte[]{}, 66)));
        bridge.giveReward("coins:5");
        assertEquals(2, shadowOf(activity).getResultCode());
        bridge.goback();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFilePageReadsNoOtherFile() {
        assertFalse(activity.m_webview.getSettings().getAllowFileAccessFromFileURLs());
    }

    @Test
    public void aSecurePageLoadsNothingOverPlainHttp() {
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, activity.m_webview.getSettings().getMixedContentMode());
    }

    @Test
    public void theBridgeSetsNoResultForAPageOfAnotherOrigin() {
        // A page start on an origin other than the served one makes the bridge ignore giveReward,
        // so the result stays RESULT_CANCELED.
        web.getWebViewClient().onPageStarted(activity.m_webview, "https://example.org/other.html", null);
        ((WebViewActivity.JsBridge) web.getJavascriptInterface(StringDecoder2.decode(new byte[]{}, 26))).giveReward("coins:5");
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void aFailedImageKeepsThePage() {
        // The proxy answers false to every method, so isForMainFrame() is false and the error is
        // not the main frame's. The error view stays hidden and nothing reloads.
        WebResourceRequest image = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> false);
        web.getWebViewClient().onReceivedError(activity.m_webview, image, null);
        assertEquals(View.GONE, activity.layout_Error.getVisibility());
        assertEquals(pageUrl, web.getLastLoadedUrl());
    }

    @Test
    public void theFileChooserHandsItsPickBackToThePage() {
        Uri[][] picked = new Uri[1][];
        ValueCallback<Uri[]> callback = value -> picked[0] = value;
        web.getWebChromeClient().onShowFileChooser(activity.m_webview, callback, null);
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());

        Uri photo = Uri.parse("content://media/photo/1");
        // Answering the chooser's request 36865 with a picked URI passes that URI to the page's
        // callback and clears fileCallback.
        activity.onActivityResult(36865, Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals(photo, picked[0][0]);
        assertNull(activity.fileCallback);
    }

    @Test
    public void aDownloadAsksFirstThenGoesToTheDownloadManager() {
        Application app = RuntimeEnvironment.getApplication();
        try {
            // getInstance throws IllegalStateException when WorkManager is not set up, and only
            // then is it initialized here.
            WorkManager.getInstance(app);
        } catch (IllegalStateException e) {
            WorkManager.initialize(app, new Configuration.Builder().build());
        }
        DownloadManager downloads = DownloadManager.getInstance(app);
        // lastTaskId changes when a download is queued. An unchanged id therefore shows that the
        // dialog alone starts nothing until its positive button is pressed.
        long before = downloads.lastTaskId;
        web.getDownloadListener().onDownloadStart(pageUrl, "agent", "", "application/zip", 10);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(before, downloads.lastTaskId);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(downloads.lastTaskId != before);
        // Cancelling all work keeps the queued download from running after the test.
        WorkManager.getInstance(app).cancelAllWork();
    }

    @Test
    public void aDownloadDialogClosedWithBackLetsTheNextOneShow() {
        web.getDownloadListener().onDownloadStart(pageUrl, "agent", "", "application/zip", 10);
        AlertDialog first = (AlertDialog) ShadowDialog.getLatestDialog();
        first.onBackPressed();
        // After back and an idle looper, a second download start must build a new dialog instead
        // of leaving the first as the latest.
        ShadowLooper.idleMainLooper();
        web.getDownloadListener().onDownloadStart(pageUrl, "agent", "", "application/zip", 10);
        assertNotSame(first, ShadowDialog.getLatestDialog());
    }

    @Test
    public void closeAndBackFinishAndOtherLinksOpenOutside() {
        // A market: link is not loaded in the WebView. The client answers true and starts an
        // outside activity with that URI as its data.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(activity.m_webview, "market://details?id=wtdr"));
        Intent external = shadowOf(activity).getNextStartedActivity();
        assertNotNull(external);
        assertEquals(Uri.parse("market://details?id=wtdr"), external.getData());
        // onFreegetButtonClick sets result code 2 and finishes the activity.
        activity.onFreegetButtonClick(null);
        assertEquals(2, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
