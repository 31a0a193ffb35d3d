/*
 * Hosts a WebView page described by a WebParams JSON string in the launching intent's "gson"
 * extra. onCreate parses the params and two extra flags, then initWebView finds the views,
 * configures settings and clients, sets up the title bar for the page type, and loads the url. The
 * chrome client drives the progress bar and title. The web client routes each link through
 * dialIfTel, then interceptUrl, and otherwise loads it in place, recording a title per url for
 * back navigation. Subclasses customise behaviour through the overridable hooks onPageLoaded,
 * onRightAction, onProgress, interceptUrl and shouldUpdateTitle.
 */
package com.selravan.kids.base;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bbtree.watch.selravan.R;
import com.selravan.kids.bean.WebParams;
import com.google.gson.Gson;

import java.lang.reflect.Method;
import java.util.HashMap;

import net.torritra.utils.AppUtils;

public abstract class BaseWebActivity extends net.torritra.utils.base.BaseActivity {

	/**
	 * Set in onCreate to the most recently created page, and cleared when that page is destroyed.
	 */
	public static BaseWebActivity instance;

	public WebView webView;
	
	/**
	 * Set by onBackPressed and cleared whenever a link is loaded; while true, onProgressChanged
	 * leaves the progress bar alone.
	 */
	protected boolean goingBack = false;

	@Override
	public int getLayoutId() {
		return R.layout.act_web_show;
	}

	protected Gson gson;
	private ProgressBar progressBar;
	protected WebParams webParams;
	protected boolean noRightShow;
	protected String rightText;
	/**
	 * Maps each url loaded through shouldOverrideUrlLoading to the title the WebView reported at
	 * that moment; onBackPressed looks titles up here by url.
	 */
	protected HashMap<String, String> titles = new HashMap<String, String>();

	/**
	 * Uses reflection because setPageCacheCapacity exists only on the WebSettingsClassic class;
	 * where that class or method is absent, the Throwable is printed and the page cache capacity
	 * of 5 is not applied.
	 */
	protected void enablePageCache(WebSettings webSettings){
		try {
			Class<?> clazz = Class.forName("android.webkit.WebSettingsClassic");
			Method method = clazz.getMethod("setPageCacheCapacity", Integer.TYPE);
			method.invoke(webSettings, 5);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called from onPageFinished with each finished url; empty by default.
	 */
	public void onPageLoaded(String url) {
	}

	/**
	 * Called when either right title-bar button is clicked; empty by default.
	 */
	public void onRightAction() {
	}

	/**
	 * Sets up a webView bound by a subclass layout and loads the page in it.
	 */
	protected void initViews() {
		if (webView != null) {
			initWebSettings();
			if (webParams != null && !TextUtils.isEmpty(webParams.url)) {
				webView.loadUrl(webParams.url);
			}
		}
	}

	/**
	 * Receives every progress value before the progress bar logic runs; empty by default.
	 */
	public void onProgress(int progress) {

	}

	@Override
	public boolean isTitleBarEnabled() {
		return true;
	}

	/**
	 * 电话链接则打开拨号界面
	 */
	@SuppressWarnings("deprecation")
	public boolean dialIfTel(String url){
		// The prefix test accepts any url whose first three characters are "tel", such as
		// "tel:123456", and hands the whole url to the dialer; the return value tells
		// shouldOverrideUrlLoading to stop there.
		boolean isTel = false;
		// 拨打电话链接
		if (url.indexOf("tel") == 0) {
			Intent call = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
			context.startActivity(call);
			isTel = true;
		}
		return isTel;
	}

	/**
	 * 拦截部分URL的跳转，不直接在WebView中打开
	 */
	public boolean interceptUrl(String url) {
		// Subclass hook: returning true keeps the url out of the WebView, false lets it load in
		// place.
		return false;
	}

	protected void initWebView() {
		webView = (WebView) findViewById(R.id.web_view_detail);
		progressBar = (ProgressBar) findViewById(R.id.pb_web_progressbar);
		initWebSettings();
		// Without params, for example when the intent had no extras, the title bar is left as is
		// and nothing is loaded.
		if (webParams != null) {
			// Pages whose url contains the community address are forced to type 2, the full-screen
			// mode.
			if(!TextUtils.isEmpty(webParams.url) && webParams.url.contains("http://s0.kidswatch.example/qaCommunity")){
				webParams.type = 2;
			}
			// Type 2 hides the title bar and also disables progress bar updates in
			// onProgressChanged.
			if (webParams.type == 2) {
				RelativeLayout titleBarly = (RelativeLayout) findViewById(R.id.title_bar);
				titleBarly.setVisibility(View.GONE) ;
			} else {
				// Set Title bar
				if(noRightShow){
					setTitleBar(webParams.title, R.drawable.icon_back, -1);
				}else{
					if (!TextUtils.isEmpty(rightText)) {
						setTitleBarWithButton(webParams.title, R.drawable.icon_back,rightText);
					}else{
						setTitleBar(webParams.title, R.drawable.icon_back,webParams.rightIcon == 0 ? R.drawable.icon_cancel : webParams.rightIcon );
					}
				}
			}

			if (!TextUtils.isEmpty(webParams.url)) {
				webView.loadUrl(webParams.url);
			}
		}
	}

	/**
	 * A missing key gives false; a present value goes through Boolean.parseBoolean, so only "true"
	 * in any letter case gives true.
	 */
	public boolean getBoolParam(String key) {
		boolean result = false;
		if (webParams != null && webParams.extras != null) {
			final WebParams.ExtraParams extras = webParams.extras;
			if (extras.values.containsKey(key)) {
				result = Boolean.parseBoolean(extras.values.get(key));
			}
		}
		return result;
	}
	
	/**
	 * A missing key or missing extras gives "" rather than null.
	 */
	public String getStringParam(String key) {
		String result = "";
		if (webParams != null && webParams.extras != null) {
			WebParams.ExtraParams extras = webParams.extras;
			if (extras.values.containsKey(key)) {
				result = extras.values.get(key);
			}
		}
		return result;
	}

	@SuppressWarnings("deprecation")
	public void initWebSettings() {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setUseWideViewPort(true);
		appendUserAgent();
		enablePageCache(webView.getSettings());
		webView.setWebChromeClient(new WebChromeClient() {
			
			// Returning true marks each console message as handled, so the default console logging
			// is skipped; messages go to the empty overload below.
			public boolean onConsoleMessage (ConsoleMessage consoleMessage){
				onConsoleMessage(consoleMessage.message(), consoleMessage.lineNumber(), consoleMessage.sourceId()) ;
				return true ;
			}
			
			@SuppressWarnings("unused")
			public void onConsoleMessage(String message, int lineNumber, String sourceID) {
			}

			// Shows the alert in a dialog that cannot be cancelled and whose key listener consumes
			// every key, including Back, so only the positive button closes it.
			public boolean onJsAlert(WebView view,String url, String message, JsResult result) {
				try {
					AlertDialog.Builder b = new AlertDialog.Builder(view.getContext());
					b.setMessage(message).setPositiveButton("确定", null);
					b.setOnKeyListener(new DialogInterface.OnKeyListener() {
						@Override
						public boolean onKey(DialogInterface dialog, int keyCode,
								KeyEvent event) {
							return true;
						}
					});
					b.setCancelable(false);
					AlertDialog ad = b.create();
					View t = LayoutInflater.from(context).inflate(R.layout.title, null);
					ad.setCustomTitle(t);
					ad.show();
					// Confirms right after showing the dialog, so the page's script continues
					// without waiting for the user to tap the button.
					result.confirm();
				} catch (Throwable e) {
					e.printStackTrace();
				}
				// Returning true, even after an exception, tells the WebView this alert was
				// handled and stops it from showing its own dialog.
				return true;
			}

			public void onProgressChanged(WebView view, int progress) {
				onProgress(progress);
				if (progressBar != null && webParams.type != 2) {
					if (!goingBack) {
						// Only values below 100 are drawn; onPageFinished hides the bar when
						// loading ends.
						if (progress < 100) {
							if (progressBar.getVisibility() == View.GONE) {
								progressBar.setVisibility(View.VISIBLE);
							}
							
							progressBar.setProgress(progress);
						}
					}
				}
			}

			public void onReceivedIcon(WebView view, Bitmap icon) {
				super.onReceivedIcon(view, icon);
			}

			public void onReceivedTitle(WebView view, String title) {
				// The shouldUpdateTitle hook lets subclasses keep a fixed title.
				if (shouldUpdateTitle()) {
					setTitleText(title);
				}
				super.onReceivedTitle(view, title);
			}

			public void onReceivedTouchIconUrl(WebView view, String url,boolean precomposed) {
				super.onReceivedTouchIconUrl(view, url, precomposed);
			}

			public boolean onShowFileChooser(WebView webView,ValueCallback<Uri[]> filePathCallback,WebChromeClient.FileChooserParams fileChooserParams) {
				return true;
			}
		});
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				// The subclass hook runs before the progress bar is hidden.
				onPageLoaded(url);
				super.onPageFinished(view, url);
				if (progressBar != null
						&& progressBar.getVisibility() == View.VISIBLE) {
					progressBar.setVisibility(View.GONE);
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				Toast.makeText(context, "Oh no! " + description,
						Toast.LENGTH_SHORT).show();
			}

			/*
			 * 证书错误时不继续加载
			 */
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// An SSL error cancels the load rather than proceeding.
				handler.cancel();
			}

			@SuppressWarnings("deprecation")
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// Order matters: telephone links first, then the subclass interceptor, then an
				// in-place load.
				boolean handled = dialIfTel(url);
				if (!handled) {
					handled = interceptUrl(url);
				}
				if (!handled) {
					// A new forward navigation ends any back navigation, so progress is drawn
					// again.
					goingBack = false;
					webView.loadUrl(url);
					titles.put(url, webView.getTitle());
				}
				// Always true, because every url is either handled above or loaded explicitly by
				// loadUrl here.
				return true;
			}
		});
		// Downloads are not saved by the WebView; the url goes to a VIEW intent for another app,
		// and failures such as no matching app are printed and ignored.
		webView.setDownloadListener(new DownloadListener() {
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				try {
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					intent.addCategory("android.intent.category.DEFAULT");
					intent.setData(Uri.parse(url));
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// True from API 11 (Honeycomb) onward, the first level where setLayerType exists.
		boolean supportHardwareAccelerate = Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ? false : true;
		// Only Samsung devices on API 18 (Jelly Bean MR2) get software rendering for this view.
		if (isSamsungJellyBean() && supportHardwareAccelerate && webView != null) {
			try {
				webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static boolean isSamsungJellyBean() {
		boolean isSamsung = (Build.MANUFACTURER != null && Build.MANUFACTURER.equals("samsung"));
		boolean isJelly = (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2);
		return isSamsung && isJelly;
	}

	public boolean shouldUpdateTitle() {
		return true;
	}

	protected void appendUserAgent() {
		if(webView != null) {
			String agent = webView.getSettings().getUserAgentString();
			String versionName = AppUtils.getVersionName(context);
			// Keeps the text after the last underscore: "2.3.1_456" gives "456" and the agent ends
			// with " watchapp_P/456"; with no underscore, lastIndexOf returns -1, so the whole
			// version name is used.
			String agentVersion = versionName.substring(versionName.lastIndexOf("_") + 1, versionName.length());
			agent+=" watchapp_P/"+agentVersion;
			webView.getSettings().setUserAgentString(agent);
		}

	}

	@Override
	public void onBackPressed() {
		// Back first walks the WebView history; the activity finishes with RESULT_OK only when
		// there is no page to go back to.
		if (webView.canGoBack()) {
			goingBack = true;
			webView.goBack();
			if (shouldUpdateTitle()) {
				// Looks up the title saved for the url the WebView reports right after goBack; a
				// url not in the map gives null.
				setTitleText(titles.get(webView.getUrl()));
			}
		} else {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
	  if(v.getId()==R.id.btn_left){
		  onBackPressed();
	  } else if (v.getId() == R.id.btn_right || v.getId() == R.id.btn_right_btn) {
		  onRightAction();
	  }
	  // The superclass still receives every click after the left and right buttons are handled
	  // here.
	  super.onClick(v);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Overwritten by each newer page; onDestroy clears it only if it still points to this
		// page.
		instance = this;
		Bundle args = getIntent().getExtras();
		gson = new Gson();
		if (args != null) {
			String json = args.getString("gson");
			// Gson returns null for a null json string, which leaves webParams null and skips
			// loading in initWebView.
			webParams = gson.fromJson(json, WebParams.class);
			noRightShow =getBoolParam("noRightShow");
			rightText = getStringParam("rightStr");
		}
		// Runs after webParams and the flags are set, because the title bar choice and the url
		// depend on them.
		initWebView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaching the WebView from its root before destroy keeps a destroyed view out of the
		// layout; any failure during teardown is printed and ignored.
		if (instance == this) instance = null;
		try {
			LinearLayout container = (LinearLayout) findViewById(R.id.ll_webview_root);
			if(webView != null && container != null) {
				container.removeView(webView);
				webView.removeAllViews();
				webView.destroy();
			}
		}catch (Throwable t) {
			t.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		// Forwards pause and resume to the WebView so the page's timers and media follow the
		// activity lifecycle.
		webView.onPause();
		if(webView!=null){
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		webView.onResume();
		super.onResume();
	}

}
