/*
 * Loads a fixed page in a WebView with JavaScript enabled and shows the progress bar while the
 * page loads. Back moves through the page history before leaving the screen.
 */
package net.dalravo.mobile.ui.protal;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.SampleWebViewClient;
import net.dalravo.mobile.api.Constants;
import net.dalravo.mobile.ui.BaseActivity;

/**
 * 找回密码：在 WebView 中打开找回密码页面
 */
@EActivity(R.layout.webview_page)
public class FindSecretActivity extends BaseActivity {

	@ViewById(R.id.wv)
	protected WebView mWebView;

	@ViewById(R.id.pb_loading)
	protected ProgressBar mProgressBar;

	@Override
	protected void afterViews() {
		addBackAction();
		getMyActionBar().setTitle("找回密码");
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new SampleWebViewClient());
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Example: at 40 percent the bar is shown and at 100 it is hidden. It reappears
				// when the next page starts loading.
				mProgressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
			}
		});
		mWebView.loadUrl(Constants.FindSecret);
	}

	@Override
	public void onBackPressed() {
		// 先在页面内后退
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
