/*
 * Shows a web page inside a fragment. The fragment inflates webview_fragment, and once the views
 * are bound afterViews enables JavaScript, sets the web clients and loads
 * Constants.PreschoolEducationLife. hide(true) is called before the load starts and hide(false)
 * once progress reaches 100.
 */
package net.dalravo.mobile.find;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.SampleWebViewClient;
import net.dalravo.mobile.api.Constants;
import net.dalravo.mobile.ui.BaseFragment;

/**
 * 幼教生活：在 WebView 中打开 Constants.PreschoolEducationLife
 */
@EFragment(R.layout.webview_fragment)
public class PreschoolEducationLifeFragment extends BaseFragment {

	@ViewById(R.id.wv)
	protected WebView mWebView;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// Passing false leaves attaching the view to the container up to the fragment manager.
		return inflater.inflate(R.layout.webview_fragment, container, false);
	}

	@AfterViews
	public void afterViews() {
		hide(true);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// SampleWebViewClient handles page navigation, and the chrome client below only watches
		// progress.
		mWebView.setWebViewClient(new SampleWebViewClient());
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// 加载完成后显示页面
				if (newProgress == 100) {
					hide(false);
				}
			}
		});
		mWebView.loadUrl(Constants.PreschoolEducationLife);
	}
}
