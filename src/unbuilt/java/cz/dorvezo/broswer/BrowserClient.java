/*
 * WebView client that routes link clicks, shows a loading dialog, swaps failed main-page loads for
 * a themed error page and injects an asset script after each page. create picks Api23 on Android M
 * and later, which handles the newer per-request error callback, and Api21 otherwise; both share
 * the handling in Api21. Visibility is a static flag shared by every instance, so setting it
 * affects all clients. Callers plug in behaviour through the URL callback, SSL handler and
 * page-change listener setters, each of which may stay null.
 */
package cz.dorvezo.broswer;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.annotation.NonNull;

import cz.dorvezo.ali.Log;
import cz.dorvezo.gui.R;
import cz.dorvezo.theme.Theme;
import cz.dorvezo.util.Conversions;
import cz.dorvezo.util.Util;

import java.io.File;
import java.io.IOException;

public class BrowserClient extends WebViewClient {
	public static final File PATH_ERROR_LOCAL = new File("html");
	public static final String LOCAL_ERROR_FILENAME = "browser_tab_web_error";
	public static final String[] ERROR_LOCAL_FORMATS = new String[] {"htm", "html"};

	public static final String URL_ERROR_LOCAL_SSL = "file:///android_asset/defaults/sslErrorPage.html";

	private static final Log LOG = new Log(BrowserClient.class);
	/**
	 * Static, so one setter call changes the dialog behaviour of every client; both setters below
	 * write this same field.
	 */
	private static boolean mIsBrowserVisibile;

	public static final String ERROR_PAGE_STARTS_WITH = "data:text/html;";
	public static final String ERROR_CUSTOM_MESSAGE = "%@";

	public static void setBrowserVisibile(boolean isVisible) {
		mIsBrowserVisibile = isVisible;
	}

	@NonNull
	public static Api21 create(@NonNull Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) return new Api23(context);
		else return new Api21(context);
	}

	public static void setIsBrowserVisibile(boolean isVisibile) {
		mIsBrowserVisibile = isVisibile;
	}

	/**
	 * Private, so the only subclasses are the nested ones; instances come from create or the
	 * nested constructors.
	 */
	private BrowserClient() {
	}

	public interface UrlLoadingCallback {
		/**
		 * Notify about what address is WebView going to load.
		 * @param url target address
		 * @return true if the callback have taken over loading the URL hence WebView should not load it
		 */
		boolean shouldOverrideUrlLoading(@NonNull String url);
	}

	public static class Api21 extends BrowserClient {
		@NonNull
		protected final Context mContext;
		protected ProgressDialog mLoading;
		private Handler mErrorDelay;
		private boolean mIsPageLoadedSuccessfully;
		private final String mJavascript;
		private SSLErrorHandler mSslErrorHandler;
		UrlLoadingCallback mUrlLoadingCallback;
		private OnPageChangeListener mOnPageChangeListener;

		/**
		 * Reads browser.js once; if reading fails the error is logged and mJavascript stays null,
		 * which turns off injection in onPageFinished.
		 */
		public Api21(@NonNull Context context) {
			mContext = context;
			String javascript = null;
			try {
				javascript = Conversions.toString(mContext.getAssets().open("browser.js"));
			} catch (IOException e) {
				LOG.fail("Failed to read browser JavaScript: %s", e);
			}
			mJavascript = javascript;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// The callback gets the first chance; if it takes over, this method does nothing more.
			if (mUrlLoadingCallback != null && mUrlLoadingCallback.shouldOverrideUrlLoading(url))
				return true;

			if (url.startsWith("http") || url.startsWith("https"))
				view.loadUrl(url);
			else if (url.startsWith("newtab"))
				Util.openUrl(mContext, url.substring(7));
			else
				Util.openUrl(mContext, url);

			return true;
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// With no handler set, or when the handler declines, the default WebViewClient
			// handling runs.
			if (mSslErrorHandler == null || !mSslErrorHandler.onSslErrorReceived(handler, error))
				super.onReceivedSslError(view, handler, error);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			if (shouldIgnorePageError(view, description))
				LOG.warning("Ignoring error \"%s\" while loading %s", description, failingUrl);
			else
				loadErrorPage(view);
		}

		/**
		 * Only a cache miss while the cache mode is LOAD_DEFAULT counts as ignorable; an empty
		 * description or a null view never does.
		 */
		protected boolean shouldIgnorePageError(WebView view, String description) {
			if (TextUtils.isEmpty(description)) return false;

			return description.equals("net::ERR_CACHE_MISS")
					&& view != null
					&& view.getSettings().getCacheMode() == WebSettings.LOAD_DEFAULT;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// The mLoading null check keeps repeated page starts from stacking dialogs; the dialog
			// is cancelable by the user.
			if (mOnPageChangeListener != null) mOnPageChangeListener.onPageStarted();
			// Show the loading dialog only while the browser is visible.
			if (mLoading == null && mIsBrowserVisibile)
				mLoading = ProgressDialog.show(mContext, null,
						Util.getFontSpannableString(mContext.getString(R.string
								.loading)), true,
						true);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// The flag still describes the previous page here, so the first page after
			// construction or after an error page clears the back history.
			if(!mIsPageLoadedSuccessfully) {
				view.clearHistory();
			}

			// Error pages are loaded as data URLs, so a finished URL containing that prefix marks
			// the load as failed for the next call.
			mIsPageLoadedSuccessfully = !url.contains(ERROR_PAGE_STARTS_WITH);

			if (mOnPageChangeListener != null) mOnPageChangeListener.onPageFinished();

			// Dismissing can throw; the exception is printed and the rest of the page handling
			// still runs.
			try {
				if (mLoading != null && mLoading.isShowing()) {
					mLoading.dismiss();
					mLoading = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (mJavascript != null)
				view.evaluateJavascript(mJavascript, null);
			// Writes cookies held in memory to persistent storage after every finished page.
			CookieManager.getInstance().flush();
		}

		/**
		 * Stops the failing load, then loads the themed template with %@ replaced by a themed
		 * message; if no template is found nothing is loaded, but the flag and toast still apply.
		 */
		protected void loadErrorPage(WebView view) {
			view.stopLoading();
			String injectError = Conversions.toString(Theme.instance().open(PATH_ERROR_LOCAL, LOCAL_ERROR_FILENAME, ERROR_LOCAL_FORMATS));
			if (injectError != null) {
				if (injectError.contains(ERROR_CUSTOM_MESSAGE)) {
					injectError = injectError.replace(ERROR_CUSTOM_MESSAGE, Theme.getString("@login_registration_error_message"));
				}
				view.loadData(injectError, "text/html; charset=utf-8", "UTF-8");
			}
			mIsPageLoadedSuccessfully = false;

			Toast.makeText(mContext, mContext.getString(R.string
							.error_loading_page),
					Toast.LENGTH_SHORT).show();
		}

		public void setSslErrorHandler(SSLErrorHandler sslErrorHandler) {
			mSslErrorHandler = sslErrorHandler;
		}

		public void setOnPageChangeListener(OnPageChangeListener onPageChangeListener) {
			mOnPageChangeListener = onPageChangeListener;
		}

		public void setUrlLoadingCallback(UrlLoadingCallback callback) {
			mUrlLoadingCallback = callback;
		}
	}

	@TargetApi(Build.VERSION_CODES.M)
	public static class Api23 extends Api21 {
		public Api23(@NonNull Context context) {
			super(context);
		}

		@Override
		public void onReceivedError(WebView view, WebResourceRequest request,
									WebResourceError error) {
			super.onReceivedError(view, request, error);
			CharSequence descriptionSequence = error.getDescription();
			String description = descriptionSequence != null ? descriptionSequence.toString() : null;
			// Only main-frame failures get the error page; subresource errors and ignorable cache
			// misses are only logged.
			if (request.isForMainFrame() && (TextUtils.isEmpty(description) || !shouldIgnorePageError(view, description))) {
				loadErrorPage(view);
			} else
				LOG.warning("Ignoring error \"%s\" while loading %s", description, request.getUrl());
		}
	}

	/**
	 * Returns true when it has dealt with the SSL error itself; false leaves it to the default
	 * handling.
	 */
	interface SSLErrorHandler {
		boolean onSslErrorReceived(SslErrorHandler handler, SslError error);
	}

	public interface OnPageChangeListener {
		void onPageStarted();

		void onPageFinished();
	}
}
