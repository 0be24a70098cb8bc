/*
 * Keeps every link inside the same WebView by loading it there and reporting the load as handled.
 */
package net.dalravo.mobile;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 链接在当前 WebView 中打开，不跳到浏览器
 */
public class SampleWebViewClient extends WebViewClient {
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
