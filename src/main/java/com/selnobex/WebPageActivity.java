package com.selnobex;

import app.analytics.AppSdk;
import app.page.launch.PageData;
import app.cache.util.AppLogger;
import app.cache.util.AssetLoader;
import app.cache.util.IpCityDatabase;
import app.cache.util.TextCodec;
import app.download.worker.CacheManager;
import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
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

import com.yx.wdxxjy.vivo.R;

import java.math.BigDecimal;
import java.util.List;

public class WebPageActivity extends Activity {
	public RelativeLayout loadingLayout;
	public TextView titleView;

	public WebView webView;
	public View loadingView = null;

	public int progress;
	public ValueCallback<Uri[]> fileCallback;

	public int pageState = 0; //0 loading, 1 error

	public String htmlContent = "";

	public final void openFileChooser() {
		Intent intent = new Intent(StringDecoder.decodeString(new byte[]{}, 61));
		intent.addCategory(StringDecoder.decodeString(new byte[]{}, 192));
		intent.setType(StringDecoder2.decodeString(new byte[]{}, 172));

		startActivityForResult(Intent.createChooser(intent, StringDecoder.decodeString(new byte[]{}, 0)), 0x9001);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		AppLogger.logDebugMessage(StringDecoder.decodeString(new byte[]{}, 106), StringDecoder2.decodeString(new byte[]{}, 50) + requestCode + StringDecoder.decodeString(new byte[]{}, 141));
		if (resultCode == RESULT_OK) {
			if (requestCode != 0x9001 || fileCallback == null) {
				return;
			}
			Uri uri = data == null ? null : data.getData();
			fileCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
		} else {
			if (resultCode != RESULT_CANCELED) {
				return;
			}
			if (fileCallback == null) {
				return;
			}
			fileCallback.onReceiveValue(null);
		}
		fileCallback = null;
	}

	public class WebChromeHandler extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView webView, int newProgress) {
			super.onProgressChanged(webView, newProgress);
			AppLogger.logDebugMessage(StringDecoder2.decodeString(new byte[]{}, 190), StringDecoder.decodeString(new byte[]{}, 66) + newProgress);
			progress = newProgress;
		}

		@Override
		public boolean onJsAlert(WebView webView, String url, String message, final JsResult result) {
			AppLogger.logDebugMessage(StringDecoder.decodeString(new byte[]{}, 37), StringDecoder2.decodeString(new byte[]{}, 168) + message);

			AlertDialog.Builder builder = new AlertDialog.Builder(webView.getContext());
			String titleString = StringDecoder2.decodeString(new byte[]{}, 166);
			String btnString = StringDecoder.decodeString(new byte[]{}, 36);
			if (!getResources().getConfiguration().locale.getLanguage().equalsIgnoreCase(StringDecoder.decodeString(new byte[]{}, 213))) {
				titleString = StringDecoder2.decodeString(new byte[]{}, 165);
				btnString = StringDecoder.decodeString(new byte[]{}, 102);
			}
			builder.setTitle(titleString).setMessage(message).setPositiveButton(btnString, null);

			builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					AppLogger.logVerbose(StringDecoder2.decodeString(new byte[]{}, 204), StringDecoder2.decodeString(new byte[]{}, 41) + keyCode + StringDecoder2.decodeString(new byte[]{}, 137) + event);
					return true;
				}
			});
			builder.setCancelable(false);
			builder.create().show();
			result.confirm();
			return true;
		}

		// For Android >= 5.0
		@Override
		public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
			AppLogger.logDebugMessage(StringDecoder2.decodeString(new byte[]{}, 92), StringDecoder2.decodeString(new byte[]{}, 185));
			WebPageActivity.this.fileCallback = filePathCallback;
			WebPageActivity.this.openFileChooser();
			return true;
		}

		@Override
		public void onReceivedTitle(WebView webView, String title) {
			super.onReceivedTitle(webView, title);
			AppLogger.logDebugMessage(StringDecoder2.decodeString(new byte[]{}, 90), StringDecoder2.decodeString(new byte[]{}, 90) + title);

			String titleString = getIntent().getStringExtra(StringDecoder2.decodeString(new byte[]{}, 252));
			TextView tvTitle = (TextView) findViewById(R.id.hk);
			if (titleString == null || titleString.length() == 0) {
				tvTitle.setText(title);
			}
		}
	}

	public class PageClient extends WebViewClient {
		public PageClient() {
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			AppLogger.logDebugMessage(StringDecoder2.decodeString(new byte[]{}, 71), StringDecoder.decodeString(new byte[]{}, 222));

			loadingLayout.setVisibility(View.GONE);
			if (url.startsWith(StringDecoder.decodeString(new byte[]{}, 79))) {
				return false;
			} else if (url.startsWith(StringDecoder.decodeString(new byte[]{}, 29))) {
				return false;
			} else {
				try {
					Uri uri = Uri.parse(url);
					Intent intent;
					intent = new Intent(StringDecoder2.decodeString(new byte[]{}, 226), uri);
					startActivity(intent); //打开相应的Activity
				} catch (Exception e) {
					return false;
				}
			}
			return true;
		}

		@Override
		public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
			AppLogger.logDebugMessage(StringDecoder2.decodeString(new byte[]{}, 1), StringDecoder2.decodeString(new byte[]{}, 41) + description);

			pageState = 1; //error
			if (loadingView != null) {
				loadingView.setVisibility(View.GONE);
			}

			if (webView != null) {
				webView.loadUrl(StringDecoder.decodeString(new byte[]{}, 168));
				WebPageActivity.this.webView.loadUrl(StringDecoder2.decodeString(new byte[]{}, 51) + StringDecoder.decodeString(new byte[]{}, 33));
			}
			if (loadingLayout != null) {
				loadingLayout.setVisibility(View.VISIBLE);
			}
		}

		@TargetApi(Build.VERSION_CODES.M)
		@Override
		public void onReceivedError(WebView webView, WebResourceRequest warequest, WebResourceError error) {
			AppLogger.logDebugMessage(StringDecoder2.decodeString(new byte[]{}, 153), StringDecoder2.decodeString(new byte[]{}, 115) + error);
			if (!warequest.isForMainFrame()) {
				return;
			}

			pageState = 1; //error
			if (loadingView != null) {
				loadingView.setVisibility(View.GONE);
			}
			if (webView != null) {
				webView.loadUrl(StringDecoder2.decodeString(new byte[]{}, 172));
				WebPageActivity.this.webView.loadUrl(StringDecoder2.decodeString(new byte[]{}, 147) + StringDecoder.decodeString(new byte[]{}, 89));
			}
			if (loadingLayout != null) {
				loadingLayout.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			AppLogger.logDebugMessage(StringDecoder2.decodeString(new byte[]{}, 89), StringDecoder2.decodeString(new byte[]{}, 238));

			loadingLayout.setVisibility(View.GONE);
			if (loadingView != null) {
				loadingView.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			AppLogger.logDebugMessage(StringDecoder2.decodeString(new byte[]{}, 245), StringDecoder2.decodeString(new byte[]{}, 122));
			if (loadingView != null) {
				loadingView.setVisibility(View.GONE);

			}
			if (pageState == 1) { //页面加载出错时
				if (loadingLayout != null) {
					loadingLayout.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	public class DownloadHandler implements DownloadListener {
		public String pendingUrl;

		public Dialog dialog;
		@Override
		public void onDownloadStart(final String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
			showDownloadDialog(url);
		}

		public final void showDownloadDialog(String url) {
			pendingUrl = url;
			if (dialog == null){
				String titleStr = StringDecoder2.decodeString(new byte[]{}, 154);
				String contentStr = StringDecoder.decodeString(new byte[]{}, 116);
				String positiveStr = StringDecoder2.decodeString(new byte[]{}, 37);
				String negativeStr = StringDecoder2.decodeString(new byte[]{}, 51);
				if (!getResources().getConfiguration().locale.getLanguage().equalsIgnoreCase(StringDecoder2.decodeString(new byte[]{}, 240))) {
					titleStr = StringDecoder2.decodeString(new byte[]{}, 151);
					contentStr = StringDecoder.decodeString(new byte[]{}, 218);
					positiveStr = StringDecoder.decodeString(new byte[]{}, 67);
					negativeStr = StringDecoder2.decodeString(new byte[]{}, 6);
				}

			dialog =	new AlertDialog.Builder(WebPageActivity.this).setTitle(titleStr).setMessage(contentStr).setPositiveButton(positiveStr, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						startDownload(pendingUrl);
							DownloadHandler.this.dialog = null;
					}
				})
				.setNegativeButton(negativeStr, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						/* User clicked Cancel */
							DownloadHandler.this.dialog = null;
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
							DownloadHandler.this.dialog = null;
					}
				}) .show();
				dialog.setCanceledOnTouchOutside(false);
			}

		}

		public final void startDownload(String url) {
			PageData info = new PageData();
			info.size = 0;
			info.position = 0;
			info.step = 1;
			info.summary = getResources().getConfiguration().locale.getLanguage().equalsIgnoreCase(StringDecoder2.decodeString(new byte[]{}, 70)) ? StringDecoder.decodeString(new byte[]{}, 116) : StringDecoder.decodeString(new byte[]{}, 196);
			info.url = url;
			info.priority = 0;

			CacheManager manager;
			manager = CacheManager.getInstance(WebPageActivity.this);
			app.download.worker.CacheManager.TaskInfo tinfo = new app.download.worker.CacheManager.TaskInfo(info.url);
			tinfo.setSummary(info.summary);
			tinfo.setKey(StringDecoder.decodeString(new byte[]{}, 78) + System.currentTimeMillis());
			manager.startDownload(tinfo);
		}
	}

	public final class JsBridge {
		@JavascriptInterface
		public void goback() {
			WebPageActivity.this.onBackPressed();
		}

		@JavascriptInterface
		public void giveReward(String suuid) {
			//给积分
			Intent intent  = new Intent();
			intent.putExtra(StringDecoder2.decodeString(new byte[]{}, 161), suuid);
			WebPageActivity.this.setResult(2, intent);
		}

		@JavascriptInterface
		public void jumpTo(String url) {
			Intent intent  = new Intent();
			intent.putExtra(StringDecoder2.decodeString(new byte[]{}, 31), url);
			WebPageActivity.this.setResult(3, intent);
		}
	}



	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackPressed();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getPackageName();

		setContentView(R.layout.cvx);

		loadingView = findViewById(R.id.gqr);
		loadingLayout = findViewById(R.id.pyi);
		titleView = findViewById(R.id.hm3);

		loadingLayout.setVisibility(View.GONE);

		TextView tipsTextView = (TextView) findViewById(R.id.loading_text_id);
		if (tipsTextView != null) {
			if (!getResources().getConfiguration().locale.getLanguage().equalsIgnoreCase(StringDecoder.decodeString(new byte[]{}, 133))) {
				tipsTextView.setText(StringDecoder.decodeString(new byte[]{}, 14));
			}
		}

		webView = (WebView) findViewById(R.id.r);

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);//启用javascript,才能与android应用交互
		webSettings.setDomStorageEnabled(true);
		webSettings.setAllowContentAccess(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setAllowFileAccessFromFileURLs(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setDisplayZoomControls(false);
		//允许https网页加载http资源
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			webSettings.setSafeBrowsingEnabled(true);
		}

		Intent intent = getIntent();

		final String url = intent.getStringExtra(StringDecoder.decodeString(new byte[]{}, 1));
		String option = intent.getStringExtra(StringDecoder2.decodeString(new byte[]{}, 127));
		String text = intent.getStringExtra(StringDecoder.decodeString(new byte[]{}, 91));

		if (option != null && option.equals(StringDecoder.decodeString(new byte[]{}, 209))) {
			try {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} catch (Exception e) {
			}
		}

		if (!TextUtils.isEmpty(text)) {
			if (text.equals(StringDecoder2.decodeString(new byte[]{}, 159))) {
				webSettings.setBuiltInZoomControls(true);
			} else if (text.equals(StringDecoder.decodeString(new byte[]{}, 87))) {
				webSettings.setBuiltInZoomControls(true);
			} else {
				webSettings.setBuiltInZoomControls(false);
			}
		} else {
			webSettings.setBuiltInZoomControls(false);
		}

		//------------ 竖屏时按屏幕宽度设置文字缩放比例 ----------------
		int orientation = getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (!TextUtils.isEmpty(text)) {
				if (text.equals(StringDecoder.decodeString(new byte[]{}, 245))) {
					DisplayMetrics dm = getResources().getDisplayMetrics();
					int w_screen = dm.widthPixels;
					BigDecimal widthRatio = new BigDecimal((float) w_screen/(float) 860);
					BigDecimal roundedRatio = widthRatio.setScale(2, BigDecimal.ROUND_HALF_UP);
					double textZoomRatio = Math.min(roundedRatio.doubleValue(), 1);
					webSettings.setTextZoom((int) (230 * textZoomRatio));
				}
			}
		}

		htmlContent = "";

		try {
			String ip = "";
			if (TextUtils.equals(StringDecoder.decodeString(new byte[]{}, 67), option)) {
				ip = StringDecoder2.decodeString(new byte[]{}, 228);
			} else if (TextUtils.equals(StringDecoder.decodeString(new byte[]{}, 228), option)) {
				ip = StringDecoder2.decodeString(new byte[]{}, 196);
			}
			AppLogger.logDebugTag(StringDecoder.decodeString(new byte[]{}, 202), StringDecoder.decodeString(new byte[]{}, 189) + ip);

			if (!TextUtils.isEmpty(ip)) {
				String city = IpCityDatabase.getInstance(this).lookupCity(ip);
				AppLogger.logDebugTag(StringDecoder2.decodeString(new byte[]{}, 219), StringDecoder.decodeString(new byte[]{}, 145) + city);

				List<String> htmlList = AssetLoader.findEntries(AppSdk.shared().getContext(), "", city);
				if (htmlList != null) {
					if (htmlList.size() > 0) {
						htmlContent = htmlList.get(0);
						if (AssetLoader.getLoadMode() != 3) {
							String htmlContent0 = TextCodec.decode(htmlList.get(0));
							htmlContent = TextCodec.decode(htmlContent0);
						}
					}
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

		AppLogger.logDebugTag(StringDecoder.decodeString(new byte[]{}, 204), StringDecoder.decodeString(new byte[]{}, 220) + htmlContent.length());
		if (!TextUtils.isEmpty(htmlContent)) {
			if (loadingView != null) {
				loadingView.setVisibility(View.GONE);
			}

			webView.loadDataWithBaseURL("", htmlContent, StringDecoder.decodeString(new byte[]{}, 250), StringDecoder.decodeString(new byte[]{}, 98), null);
		} else {
			if (url != null) {
				webView.loadUrl(url);
			} else {
				String tips = "";
				if (getResources().getConfiguration().locale.getLanguage().equalsIgnoreCase(StringDecoder2.decodeString(new byte[]{}, 72))) {
					tips = StringDecoder.decodeString(new byte[]{}, 109);
				} else {
					tips = StringDecoder.decodeString(new byte[]{}, 89);
				}
				Toast.makeText(WebPageActivity.this, tips, Toast.LENGTH_SHORT).show();
				WebPageActivity.this.finish();
			}
		}


		AppLogger.logDebug(StringDecoder.decodeString(new byte[]{}, 9), StringDecoder2.decodeString(new byte[]{}, 133) + url);

		titleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f);
				animator.setDuration(300);
				animator.start();

				if (webView != null) {
					loadingLayout.setVisibility(View.GONE);

					if (!TextUtils.isEmpty(url)) {
						if (loadingView != null) {
							loadingView.setVisibility(View.VISIBLE);
						}
						pageState = 0;
						webView.loadUrl(url);
					}

				}
			}
		});


		if (TextUtils.isEmpty(htmlContent)) {
			webView.setWebViewClient(new PageClient());
			webView.setWebChromeClient(new WebChromeHandler());
			webView.setDownloadListener(new DownloadHandler());
			webView.addJavascriptInterface(new JsBridge(), StringDecoder.decodeString(new byte[]{}, 60));
		}

		if (text != null) {
			TextView tv = (TextView) findViewById(R.id.hk);
			tv.setText(text);
		}

		if (option != null) {
			ImageButton btn = (ImageButton)findViewById(R.id.kih);
			if (btn != null) {
				ViewGroup parent = (ViewGroup) btn.getParent();
				if (parent != null) {
					parent.removeView(btn);
				}

				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				layoutParams.addRule(RelativeLayout.BELOW, R.id.yuz);
				layoutParams.setMargins(0, 0, 0, 0);
				webView.setLayoutParams(layoutParams);
			}
		}
	}

	public void onCloseButtonClick(View v) {
		onBackPressed();
	}

	public void onFreegetButtonClick(View v) {
		setResult(0x2);
		finish();
	}
}
