/*
 * Shows a full-screen WebView for an address passed in the launching Intent, with a loading view,
 * an error overlay with a retry button, and a title bar. PageClient tracks page starts, finishes
 * and main-frame errors through m_pageUrl and m_errorState, and shows or hides the progress view
 * and overlay to match. ChromeClient turns script alerts into dialogs and records progress and
 * titles; file picking runs from onShowFileChooser through openFileChooser to onActivityResult via
 * the shared fileCallback. DownloadHandler asks the user before queuing a download with
 * DownloadManager. JsBridge lets pages whose scheme and authority match the opened address set the
 * activity result.
 */
package com.dornenix;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ex.wtdr.mi.R;

import java.math.BigDecimal;

import app.common.core.util.strings.StringDecoder;
import app.common.core.util.strings.StringDecoder2;
import app.sdk.core.data.model.DownloadInfo;
import app.sdk.core.util.download.DownloadManager;
import app.asset.loader.LogUtils;

public class WebViewActivity extends Activity {
	/**
	 * Found in the layout by onCreate, so it is null until onCreate has run; every client and the
	 * bridge act on this view.
	 */
	public WebView m_webview;
	// 加载进度条
	public View view_LoadingProgress = null;
	/**
	 * Error overlay: shown after a main-frame error, and hidden on page start, on retry and on
	 * each intercepted navigation.
	 */
	public RelativeLayout layout_Error;
	/**
	 * Last progress value (0 to 100) reported by ChromeClient.onProgressChanged.
	 */
	public int m_progress;
	/**
	 * 1 after a main-frame load error, 0 otherwise; only the retry click resets it, and
	 * onPageFinished shows the overlay again while it is 1.
	 */
	public int m_errorState = 0;
	// 正在显示的页面（页面开始加载时记下），JS 桥只回应与打开地址同源的页面
	public volatile String m_pageUrl;
	public TextView tvTryAgain;

	// Static accessors used by the inner classes
	public static void launchFileChooser(WebViewActivity activity) {
		activity.openFileChooser();
	}

	/**
	 * Stores the callback that onActivityResult answers later, and returns that same callback.
	 */
	public static ValueCallback setFileCallback(WebViewActivity activity, ValueCallback callback) {
		activity.fileCallback = callback;
		return callback;
	}

	public static WebView getWebView(WebViewActivity activity) {
		return activity.m_webview;
	}

	public static int setLoadProgress(WebViewActivity activity, int progress) {
		activity.m_progress = progress;
		return progress;
	}

	public static RelativeLayout getOverlayLayout(WebViewActivity activity) {
		return activity.layout_Error;
	}

	public static int getErrorState(WebViewActivity activity) {
		return activity.m_errorState;
	}

	public static int setErrorState(WebViewActivity activity, int state) {
		activity.m_errorState = state;
		return state;
	}

	/**
	 * Builds a chooser over a typed content request; request code 36865 is the value
	 * onActivityResult checks before answering fileCallback.
	 */
	public final void openFileChooser() {
		Intent i = new Intent(StringDecoder2.decode(new byte[]{}, 34));
		i.addCategory(StringDecoder.decode(new byte[]{}, 159));
		i.setType(StringDecoder2.decode(new byte[]{}, 247));
		startActivityForResult(Intent.createChooser(i, StringDecoder2.decode(new byte[]{}, 123)), 36865);
	}

	// 设置返回键的操作
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key and closes the activity, so the WebView's own history is never
		// walked back here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			WebViewActivity.this.onBackPressed();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		// Finishes without calling setResult, so any result set earlier by JsBridge or
		// onFreegetButtonClick is the one returned.
		WebViewActivity.this.finish();
		return;
	}

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getPackageName();
		setContentView(R.layout.g6m);
		view_LoadingProgress = findViewById(R.id.t7v);
		layout_Error = findViewById(R.id.pom);
		tvTryAgain = findViewById(R.id.l5i);
		// The overlay starts hidden and appears only after a load error.
		layout_Error.setVisibility(View.GONE);
		TextView awardTip = findViewById(R.id.s60);
		if (awardTip != null) {
			String country = getResources().getConfiguration().locale.getLanguage();
			// The default tip text is replaced unless the device language matches the decoded
			// code.
			if (!country.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, 152))) {
				awardTip.setText(StringDecoder2.decode(new byte[]{}, 39));
			}
		}
		m_webview = findViewById(R.id.n7v);
		WebSettings settings = m_webview.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);

		settings.setAllowContentAccess(true);
		settings.setAllowFileAccess(true);
		// File access stays on for the WebView while scripts in file URLs may not read other file
		// URLs.
		settings.setAllowFileAccessFromFileURLs(false);

		settings.setUseWideViewPort(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setLoadWithOverviewMode(true);
		settings.setDisplayZoomControls(false);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// Mixed content is blocked, so a secure page cannot load insecure subresources.
			settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			settings.setSafeBrowsingEnabled(true);
		}

		Intent intent = getIntent();
		// The address extra is read again by JsBridge.fromOpenedOrigin with the same key, so both
		// must stay in step.
		String url = intent.getStringExtra(StringDecoder2.decode(new byte[]{}, 253));
		String close_button = intent.getStringExtra(StringDecoder.decode(new byte[]{}, 113));
		String mode = intent.getStringExtra(StringDecoder2.decode(new byte[]{}, 6));
		// Built-in zoom is enabled only when mode equals one of two decoded values; a null or
		// empty mode disables it.
		if (!TextUtils.isEmpty(mode)
				&& (mode.equals(StringDecoder2.decode(new byte[]{}, 110)) || mode.equals(StringDecoder2.decode(new byte[]{}, 17)))) {
			settings.setBuiltInZoomControls(true);
		} else {
			settings.setBuiltInZoomControls(false);
		}
		int orientation = getResources().getConfiguration().orientation;
		if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
			if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				if (!TextUtils.isEmpty(mode) && mode.equals(StringDecoder2.decode(new byte[]{}, 229))) {
					DisplayMetrics dm = getResources().getDisplayMetrics();
					float widthPixels = dm.widthPixels;
					// Text zoom scales with screen width against 860 pixels, rounded to two places
					// and capped at 1. Example: 720 px gives 0.8372, rounded to 0.84, so the zoom
					// is (int) 193.2 = 193; 1080 px gives 1.26, capped to 1, so the zoom is 230.
					float widthScale = widthPixels / 860;
					BigDecimal exactScale = new BigDecimal(widthScale);
					double zoomScale = exactScale.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
					if (zoomScale > 1) zoomScale = 1;
					settings.setTextZoom((int) (230 * zoomScale));
				}
			}
		}

		if (url != null) {
			// Set before the first load so the bridge's origin check has a value before
			// onPageStarted fires.
			m_pageUrl = url;
			m_webview.loadUrl(url);
		} else {
			String country = getResources().getConfiguration().locale.getLanguage();
			String tip = StringDecoder.decode(new byte[]{}, 25);
			if (country.equalsIgnoreCase(StringDecoder2.decode(new byte[]{}, 7))) {
				tip = StringDecoder.decode(new byte[]{}, 180);
			}
			Toast.makeText(WebViewActivity.this, tip, Toast.LENGTH_SHORT).show();
			// finish() does not end onCreate, so the listeners and clients below are still set up
			// for a null address.
			WebViewActivity.this.finish();
		}
		LogUtils.logDebug(StringDecoder.decode(new byte[]{}, 78), StringDecoder.decode(new byte[]{}, 198) + url);

		// Retry reloads the address from the Intent, not the page that failed, and clears the
		// error state first so onPageFinished won't show the overlay again.
		tvTryAgain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f).setDuration(300).start();
				if (getWebView(WebViewActivity.this) == null) {
					return;
				}
				getOverlayLayout(WebViewActivity.this).setVisibility(View.GONE);
				// With no address, the overlay is hidden but nothing is loaded.
				if (TextUtils.isEmpty(url)) return;

				if (view_LoadingProgress != null)
					view_LoadingProgress.setVisibility(View.VISIBLE);
				setErrorState(WebViewActivity.this, 0);
				getWebView(WebViewActivity.this).loadUrl(url);
			}
		});
		m_webview.setWebViewClient(new PageClient());
		m_webview.setWebChromeClient(new ChromeClient());
		m_webview.setDownloadListener(new DownloadHandler());
		// The bridge's methods become callable from page scripts under the decoded name.
		m_webview.addJavascriptInterface(new JsBridge(), StringDecoder2.decode(new byte[]{}, 26));
		if (mode != null) {
			TextView title = findViewById(R.id.pr3);
			// The mode extra doubles as the title text; onReceivedTitle may replace it with the
			// page title.
			title.setText(mode);
		}
		// Any value of this extra removes the close button and stretches the WebView to fill the
		// parent below the header view, with no margins.
		if (close_button != null) {
			ImageButton btnClose = findViewById(R.id.ol1);
			if (btnClose != null) {
				ViewGroup parent = (ViewGroup) btnClose.getParent();
				if (parent != null)
					parent.removeView(btnClose);
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				layoutParams.addRule(RelativeLayout.BELOW, R.id.l7v);
				layoutParams.setMargins(0, 0, 0, 0);
				m_webview.setLayoutParams(layoutParams);
			}
		}
	}

	// 点击close按钮
	public void onCloseButtonClick(View view) {
		WebViewActivity.this.onBackPressed();
	}

	public void onFreegetButtonClick(View view) {
		// Result code 2 with no data; giveReward uses the same code but attaches its content.
		WebViewActivity.this.setResult(2);
		WebViewActivity.this.finish();
	}

	public class ChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			Log.d(StringDecoder2.decode(new byte[]{}, 67), StringDecoder.decode(new byte[]{}, 175) + message);
			AlertDialog.Builder alertBuilder = new AlertDialog.Builder(view.getContext());
			String title = StringDecoder2.decode(new byte[]{}, 107);
			String btnText = StringDecoder2.decode(new byte[]{}, 204);
			String countryCode = getResources().getConfiguration().locale.getLanguage();
			if (!countryCode.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, 45))) {
				title = StringDecoder.decode(new byte[]{}, 40);
				btnText = StringDecoder.decode(new byte[]{}, 4);
			}
			alertBuilder.setTitle(title).setMessage(message).setPositiveButton(btnText, null);
			alertBuilder.setOnKeyListener(new Dialog.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					Log.v(StringDecoder2.decode(new byte[]{}, 122), StringDecoder.decode(new byte[]{}, 98) + keyCode + StringDecoder.decode(new byte[]{}, 119) + event);
					return true;
				}
			});
			alertBuilder.setCancelable(false);
			alertBuilder.create().show();
			result.confirm();
			return true;
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			Log.d(StringDecoder2.decode(new byte[]{}, 21), StringDecoder.decode(new byte[]{}, 127) + newProgress);
			// Stores the value in the activity field shared with setLoadProgress.
			m_progress = newProgress;
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			Log.d(StringDecoder2.decode(new byte[]{}, 92), StringDecoder.decode(new byte[]{}, 147) + title);
			Intent intent = WebViewActivity.this.getIntent();
			// The page title replaces the title bar only when this extra is null or empty.
			String str_Title = intent.getStringExtra(StringDecoder.decode(new byte[]{}, 19));
			TextView titleTxtv = findViewById(R.id.pr3);
			if (str_Title == null || str_Title.length() == 0)
				titleTxtv.setText(title);
		}

		@Override
		public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
			Log.d(StringDecoder2.decode(new byte[]{}, 105), StringDecoder.decode(new byte[]{}, 207));
			// Returning true promises the WebView an answer, which onActivityResult gives through
			// fileCallback.
			fileCallback = filePathCallback;
			launchFileChooser(WebViewActivity.this);
			return true;
		}
	}

	/**
	 * dlg is non-null while a confirm dialog is open; mTmpUrl holds the latest requested address.
	 * A second download during an open dialog only updates mTmpUrl, so confirming fetches the
	 * latest one.
	 */
	public class DownloadHandler implements DownloadListener {
		public Dialog dlg;
		public String mTmpUrl;

		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
			showDownloadDialog(url);
		}

		public void confirmDownload(String url) {
			startDownloadTask(url);
		}

		public final void showDownloadDialog(String url) {
			mTmpUrl = url;
			if (dlg == null) {
				String title = StringDecoder2.decode(new byte[]{}, 116);
				String message = StringDecoder.decode(new byte[]{}, 4);
				String positiveText = StringDecoder.decode(new byte[]{}, 86);
				String negativeText = StringDecoder2.decode(new byte[]{}, 98);
				String countryCode = getResources().getConfiguration().locale.getLanguage();
				if (!countryCode.equalsIgnoreCase(StringDecoder2.decode(new byte[]{}, 155))) {
					title = StringDecoder2.decode(new byte[]{}, 12);
					message = StringDecoder.decode(new byte[]{}, 243);
					positiveText = StringDecoder2.decode(new byte[]{}, 201);
					negativeText = StringDecoder2.decode(new byte[]{}, 251);
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(WebViewActivity.this)
						.setTitle(title)
						.setMessage(message)
						.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								confirmDownload(mTmpUrl);
								// Clearing dlg on every exit (confirm, decline, cancel) lets the
								// next download open a new dialog.
								dlg = null;
							}
						})
						.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dlg = null;
							}
						})
						.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								dlg = null;
							}
						});
				dlg = builder.show();
				// Taps outside the dialog don't dismiss it, so it closes only through its buttons
				// or back.
				dlg.setCanceledOnTouchOutside(false);
			}
		}

		public final void startDownloadTask(String url) {
			// Only the url and title of this DownloadInfo are passed on to the download request.
			DownloadInfo infoMdl = new DownloadInfo();
			infoMdl.mode = 0;
			infoMdl.state = 0;
			infoMdl.type = 1;

			String country = getResources().getConfiguration().locale.getLanguage();
			infoMdl.title = country.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, 221)) ? StringDecoder.decode(new byte[]{}, 147) : StringDecoder2.decode(new byte[]{}, 24);

			infoMdl.url = url;
			infoMdl.index = 0;

			DownloadManager dlM = DownloadManager.getInstance(WebViewActivity.this);
			DownloadManager.DownloadRequest downloadRequest = new DownloadManager.DownloadRequest(infoMdl.url);
			downloadRequest.setTitle(infoMdl.title);
			// The file name ends with the current time in milliseconds, so downloads started in
			// different milliseconds get distinct names.
			downloadRequest.setFileName(StringDecoder.decode(new byte[]{}, 114) + System.currentTimeMillis());
			dlM.enqueue(downloadRequest);
		}
	}

	public class PageClient extends WebViewClient {

		@TargetApi(23)
		@Override
		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
			Log.d(StringDecoder2.decode(new byte[]{}, 60), StringDecoder.decode(new byte[]{}, 193) + error);
			// 图片、脚本等子资源出错不换掉整页
			if (!request.isForMainFrame()) {
				return;
			}

			m_errorState = 1;
			if (view_LoadingProgress != null)
				view_LoadingProgress.setVisibility(View.GONE);
			if (view != null) {
				// These loads start new pages whose onPageStarted hides the overlay;
				// onPageFinished shows it again because m_errorState is still 1.
				view.loadUrl(StringDecoder2.decode(new byte[]{}, 207));
				getWebView(WebViewActivity.this).loadUrl(StringDecoder2.decode(new byte[]{}, 48) + StringDecoder2.decode(new byte[]{}, 120));
			}
			if (getOverlayLayout(WebViewActivity.this) != null)
				getOverlayLayout(WebViewActivity.this).setVisibility(View.VISIBLE);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			Log.d(StringDecoder2.decode(new byte[]{}, 135), StringDecoder2.decode(new byte[]{}, 66) + description);
			m_errorState = 1;
			if (view_LoadingProgress != null)
				view_LoadingProgress.setVisibility(View.GONE);
			if (view != null) {
				view.loadUrl(StringDecoder.decode(new byte[]{}, 216));
				getWebView(WebViewActivity.this).loadUrl(StringDecoder2.decode(new byte[]{}, 127) + StringDecoder2.decode(new byte[]{}, 32));
			}
			if (getOverlayLayout(WebViewActivity.this) != null)
				getOverlayLayout(WebViewActivity.this).setVisibility(View.VISIBLE);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.d(StringDecoder.decode(new byte[]{}, 199), StringDecoder2.decode(new byte[]{}, 206));
			getOverlayLayout(WebViewActivity.this).setVisibility(View.GONE);
			if (url.startsWith(StringDecoder.decode(new byte[]{}, 88)) || url.startsWith(StringDecoder.decode(new byte[]{}, 32))) {
				return false;
			}
			try {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(StringDecoder.decode(new byte[]{}, 101), uri);
				WebViewActivity.this.startActivity(intent);
				return true;
			} catch (Exception e) {
				return false;
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			Log.d(StringDecoder2.decode(new byte[]{}, 3), StringDecoder.decode(new byte[]{}, 146));
			// Records the page now shown, which JsBridge compares with the opened address.
			m_pageUrl = url;
			getOverlayLayout(WebViewActivity.this).setVisibility(View.GONE);
			if (view_LoadingProgress != null)
				view_LoadingProgress.setVisibility(View.VISIBLE);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			Log.d(StringDecoder.decode(new byte[]{}, 206), StringDecoder.decode(new byte[]{}, 77));
			if (view_LoadingProgress != null)
				view_LoadingProgress.setVisibility(View.GONE);
			// Shows the overlay again when the error state is still set, undoing the hide done by
			// onPageStarted for the error loads.
			if (getErrorState(WebViewActivity.this) == 1) {
				if (getOverlayLayout(WebViewActivity.this) != null)
					getOverlayLayout(WebViewActivity.this).setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Bridge methods are called on a WebView background thread, which is why m_pageUrl is
	 * volatile.
	 */
	public final class JsBridge {
		// 只有与打开地址同源（协议、主机、端口相同）的页面可以设置结果
		private boolean fromOpenedOrigin() {
			Uri opened = Uri.parse(getIntent().getStringExtra(StringDecoder2.decode(new byte[]{}, 253)));
			Uri shown = Uri.parse(m_pageUrl);
			// Compares scheme and encoded authority as strings, so a host written with an explicit
			// port does not match the same host without one.
			return TextUtils.equals(opened.getScheme(), shown.getScheme()) && TextUtils.equals(opened.getEncodedAuthority(), shown.getEncodedAuthority());
		}

		@JavascriptInterface
		public void jumpTo(String url) {
			if (!fromOpenedOrigin()) return;
			Intent data = new Intent();
			data.putExtra(StringDecoder2.decode(new byte[]{}, 66), url);
			WebViewActivity.this.setResult(3, data);
		}

		@JavascriptInterface
		public void giveReward(String content) {
			if (!fromOpenedOrigin()) return;
			Intent data = new Intent();
			data.putExtra(StringDecoder2.decode(new byte[]{}, 47), content);
			WebViewActivity.this.setResult(2, data);
		}

		@JavascriptInterface
		public void goback() {
			WebViewActivity.this.onBackPressed();
		}
	}

	/**
	 * Pending file-chooser callback, set by onShowFileChooser and cleared once answered.
	 */
	public ValueCallback<Uri[]> fileCallback;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		Log.d(StringDecoder2.decode(new byte[]{}, 113), StringDecoder.decode(new byte[]{}, 36) + requestCode + StringDecoder2.decode(new byte[]{}, 172));
		// RESULT_OK answers only for request 36865, with a one-element array whose entry is null
		// when no data came back. RESULT_CANCELED answers null for any request code. Other result
		// codes, and RESULT_OK for other requests, leave the callback pending.
		switch (resultCode) {
			case RESULT_OK:
				if (requestCode != 36865 || this.fileCallback == null)
					return;
				Uri result = intent == null ? null : intent.getData();
				this.fileCallback.onReceiveValue(new Uri[]{result});
				break;
			case RESULT_CANCELED:
				if (fileCallback == null)
					return;
				this.fileCallback.onReceiveValue(null);
				break;
			default:
				return;
		}
		// Cleared after answering, so the callback is never answered twice.
		this.fileCallback = null;
	}
}
