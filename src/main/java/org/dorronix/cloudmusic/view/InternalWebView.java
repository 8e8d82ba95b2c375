/*
 * A WebView that configures itself on construction and reports page events to an optional
 * WebViewListener. PageClient routes navigation: the listener may claim a URL first, a URL equal
 * to backUrl steps back again, http URLs load in place, and other schemes go to handleUrl. File
 * uploads open a system chooser with request code 0, so the host activity must forward
 * onActivityResult here to answer the page. Downloads go to an external viewer.
 */
package org.dorronix.cloudmusic.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.dorronix.cloudmusic.config.UserAgentHelper;
import org.dorronix.cloudmusic.util.UrlRouter;
import org.dorronix.lib.http.NetworkUtils;
import org.dorronix.lib.utils.LoggerFactory;
import org.dorronix.lib.utils.Logger;

/**
 * 内置浏览器
 */
public class InternalWebView  extends WebView implements MenuItem.OnMenuItemClickListener,
		View.OnCreateContextMenuListener, DownloadListener {
	/**
	 * Single-Uri upload callback; answered by onActivityResult only when no array callback is
	 * pending.
	 */
	public ValueCallback<Uri> uploadMessage;
	/**
	 * Set by onShowFileChooser and set back to null once answered.
	 */
	public ValueCallback<Uri[]> uploadMessageArray;

	/**
	 * Must be an Activity for the file chooser to open.
	 */
	public Context activityContext;
	/**
	 * URL of the page left by the last goBackOrFinish; any http navigation clears it.
	 */
	private String backUrl;
	protected Logger logger = LoggerFactory.getLogger(getClass());
	private WebViewListener loadListener;

	public InternalWebView(Context context) {
		super(context);
		init(context);
	}

	public InternalWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public InternalWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void handleFileChooserResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == 0) {
			if (uploadMessageArray != null) {
				Uri[] uris = null;
				if (resultCode == Activity.RESULT_OK) {
					if (intent != null) {
						String dataString = intent.getDataString();
						ClipData clipData = intent.getClipData();

						// Each ClipData item becomes one Uri; a plain data string, when present,
						// replaces that array with a single Uri.
						if (clipData != null) {
							uris = new Uri[clipData.getItemCount()];
							for (int i = 0; i < clipData.getItemCount(); i++) {
								ClipData.Item item = clipData.getItemAt(i);
								uris[i] = item.getUri();
							}
						}

						if (dataString != null) {
							uris = new Uri[]{Uri.parse(dataString)};
						}
					}
				}
				// Answers with null when the chooser was cancelled or returned nothing, so the
				// page is not left waiting.
				uploadMessageArray.onReceiveValue(uris);
				uploadMessageArray = null;
			}
		}
	}
	public void destroyWebView() {
		try {
			// Detaches from the parent before destroying; teardown errors are ignored.
			ViewGroup parent = (ViewGroup) getParent();
			if (parent != null) {
				parent.removeView(this);
			}
			this.stopLoading();
			removeAllViews();
			destroy();
			freeMemory();
		} catch (Exception e) {
		}
		System.gc();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == 0) {
			Uri result = resultCode == Activity.RESULT_OK && intent != null ?
					intent.getData() : null;

			// The multi-file callback takes precedence; the single one gets getData() only for
			// RESULT_OK with an intent.
			if (uploadMessageArray != null) {
				handleFileChooserResult(requestCode, resultCode, intent);
			} else if (uploadMessage != null) {
				uploadMessage.onReceiveValue(result);
				uploadMessage = null;
			}
		}
	}

	protected void init(Context context) {
		setWebSetting(context);
		activityContext = context;
	}

	/**
	 * A missing handler or bad URL is ignored.
	 */
	protected void openExternal(String url) {
		try {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			getContext().startActivity(intent);
		} catch (Exception e) {
		}
	}

	public void goBackOrFinish() {
		if (canGoBack()) {
			// Remembering the page being left lets shouldOverrideUrlLoading step past a page that
			// immediately navigates back to it.
			backUrl = getCurrentUrl();
			goBack();
		} else {
			// With no history, finishes the host only when the context is an Activity.
			Context context = getContext();
			if (context instanceof Activity) {
				((Activity) context).finish();
			}
		}
	}

	/**
	 * Returns true in every case, so the WebView never loads these URLs itself; other schemes, a
	 * null url and launch failures are dropped.
	 */
	public boolean handleUrl(String url) {
		try {
			if (url.startsWith("tel")) {
				Intent intent = new Intent("android.intent.action.DIAL", Uri.parse(url));
				getContext().startActivity(intent);
			} else if (url.startsWith("dorronix")) {
				UrlRouter.route(getContext(), url);
			}
		} catch (Exception e) {}
		return true;
	}

	/**
	 * Expects at least one history entry; with none, getCurrentItem is null and this throws.
	 */
	public String getCurrentUrl() {
		WebBackForwardList list = copyBackForwardList();
		WebHistoryItem item = list.getCurrentItem();
		return item.getUrl();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		WebView.HitTestResult result = ((WebView) v).getHitTestResult();
		if (null == result)
			return;
		int type = result.getType();
		// Only image hits get a menu: item id 1, whose intent carries the image URL from getExtra
		// under "extra" for onMenuItemClick.
		switch (type) {
			case WebView.HitTestResult.IMAGE_TYPE:
			case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
				// 设置context menu的title
				menu.setHeaderTitle("图片");
				MenuItem saveImageItem = menu.add(Menu.NONE, 1, Menu.NONE, "保存到手机");
				Logger.debug("XuebaWebView", result.getExtra());
				Intent intent = new Intent();
				intent.putExtra("extra", result.getExtra());
				saveImageItem.setIntent(intent);
				saveImageItem.setOnMenuItemClickListener(this);
				break;
		}
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition,
								String mimetype, long contentLength) {
		openExternal(url);
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		switch (item.getItemId()) {
			// Shows a toast and logs the stored image URL; returning true consumes the click.
			case 1:
				LoggerFactory.showToast(getContext(), "保存图片");
				String url = item.getIntent().getStringExtra("extra");
				logger.error(url);
				break;
			default:
				break;
		}
		return true;
	}

	/**
	 * 暂停webivew
	 */
	@Override
	public void onPause() {
		// WebView.onPause is public only from API 11, so older devices skip it; onResume uses the
		// same guard.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			try {
				super.onPause();
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onResume() {
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			try {
				super.onResume();
			} catch (Exception e) {
			}
		}
	}

	public void setOnLoadListener(WebViewListener listener) {
		loadListener = listener;
	}

	public void setWebSetting(Context context) {
		WebSettings webSettings = getSettings();
		
		// Chosen once from connectivity at construction: normal caching online, cached copies
		// preferred offline.
		if (NetworkUtils.isNetworkAvailable(context)){
			webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		}else{
			webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}
		
		webSettings.setNeedInitialFocus(false);
		webSettings.setSaveFormData(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		// 提高渲染的优先级
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

		webSettings.setSavePassword(true);

		// 设置是否支持缩放
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);

		webSettings.setPluginState(WebSettings.PluginState.ON);
		// 开启DOM缓存
		webSettings.setDomStorageEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		String userAgent = UserAgentHelper.getWebUserAgent(context);
		// The default user agent stays when the helper returns null or empty.
		if (!TextUtils.isEmpty(userAgent)) {
			webSettings.setUserAgentString(userAgent);
		}
		// setDisplayZoomControls exists from API 11; it hides the zoom buttons while pinch zoom
		// stays on.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			try {
				webSettings.setDisplayZoomControls(false);
			} catch (Exception e) {
			}
		}
		setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		// Installed here so every constructor wires navigation, progress and downloads; calling
		// this again replaces them.
		setWebViewClient(new PageClient());
		setWebChromeClient(new ChromeClient());
		setDownloadListener(this);
	}

	/**
	 * shouldOverrideUrl returning true stops PageClient from handling that URL.
	 */
	public interface WebViewListener {
		void onProgress(int progress);

		boolean shouldOverrideUrl(WebView view, String url);

		void onPageStarted(String url);

		void onPageFinished(String url);
		
		void onTitleReceived(String title);
	}
	
	private class PageClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if(url != null)
				logger.info("======onPageFinished======" + url);
			if (loadListener != null) {
				loadListener.onPageFinished(url);
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			if(url != null)
				logger.info("======onPageStarted======" + url);
			if (loadListener != null) {
				loadListener.onPageStarted(url);
			}
			
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (null != loadListener && loadListener.shouldOverrideUrl(view, url)) {
				return true;
			}
			logger.info("========shouldOverrideUrlLoading=========" + url);
			// true means the WebView does not load the URL itself; the http prefix also matches
			// https.
			boolean result = true;
			if (url != null) {
				if (url.equals(backUrl)) {
					goBackOrFinish();
				} else if (url.startsWith("http")) {
					backUrl = null;
					result = super.shouldOverrideUrlLoading(view, url);
				} else {
					result = handleUrl(url);
				}
			} else {
				result = super.shouldOverrideUrlLoading(view, url);
			}
			return result;
		}
	}

	private class ChromeClient extends WebChromeClient {
		/**
		 * Request code 0 must match onActivityResult; an activityContext that is not an Activity
		 * ends in the catch.
		 */
		public void openFileChooser() {
			try {
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("*/*");
				((Activity) activityContext).startActivityForResult(
						Intent.createChooser(i, null),
						0);
			} catch (Exception e) {
				e.printStackTrace();
				// No chooser: the page's request is answered with no file.
				if (uploadMessageArray != null) {
					uploadMessageArray.onReceiveValue(null);
					uploadMessageArray = null;
				}
			}
		}

		@Override
		public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
										 FileChooserParams fileChooserParams) {
			// Returning true tells the WebView this request is taken and will be answered through
			// the callback.
			uploadMessageArray = filePathCallback;
			openFileChooser();
			return true;
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			if (loadListener != null) {
				loadListener.onProgress(newProgress);
			}
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			if (loadListener != null) {
				loadListener.onTitleReceived(title);
			}
		}
	}
}
