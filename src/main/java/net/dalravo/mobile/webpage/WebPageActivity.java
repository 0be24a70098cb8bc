/*
 * Shows the page named by the intent's URL extra in a WebView, with the TITLE extra in the action
 * bar. The action bar's back action walks the WebView history first and leaves the screen only
 * when there is no history. Without a URL, a fixed title is set and an error dialog is shown
 * instead of loading anything. Page start and end are reported to Umeng analytics from onResume
 * and onPause.
 */
package net.dalravo.mobile.webpage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.markupartist.android.widget.ActionBar;

import net.obdevex.gardenschool.R;
import net.dalravo.umeng.UmengAnalytics;

public class WebPageActivity extends Activity {
	private ActionBar mActionBar;
	private WebView wv;

	/**
	 * Page name sent to analytics; the start and end calls use the same string so that they pair
	 * up.
	 */
	private static final String UmengPage = "网页： WebPageActivity";
	private String WebPageActivity_2 = "WebPageActivity " ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_layout);
		mActionBar = (ActionBar) findViewById(R.id.action_bar);
		mActionBar.setHomeLeftBackAction(new ActionBar.IntentAction(WebPageActivity.this) {
			@Override
			public void performAction(View v) {
				if (wv.canGoBack()) {
					wv.goBack();
				} else {
					onBackPressed();
				}
			}
		});

		Intent intent = this.getIntent();
		String actionBarTitle = intent.getStringExtra("TITLE");
		String url = intent.getStringExtra("URL");

		
		// The TITLE extra is used only when a URL is present.
		if (url != null) {
			mActionBar.setTitle(actionBarTitle);
		} else {
			mActionBar.setTitle("正文");
		}

		wv = (WebView) findViewById(R.id.wv);
		 
		if (url != null) {
			WebSettings settings = wv.getSettings();
			settings.setJavaScriptEnabled(true);
			// fit the page to the WebView width
			settings.setUseWideViewPort(true);
			settings.setLoadWithOverviewMode(true);
			
			// enable zooming
			settings.setBuiltInZoomControls(true);
			

			wv.loadUrl(url);
			
			addJSmethod();
		} else {
			// The dialog's button has no listener and only closes the dialog; the activity stays
			// open with an empty WebView.
			new AlertDialog.Builder(this).setTitle("错误")
					.setMessage("网址解析出错").setNegativeButton("返回", null)
					.show();
		}
	}
	
	@SuppressLint("JavascriptInterface")
	public void addJSmethod() {
		// Below API 17 no interface is added. From API 17, JavaScript can reach only the
		// activity's public methods marked @JavascriptInterface.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			wv.addJavascriptInterface(this, "external3");
		}
	}


	@Override
	protected void onResume() {
		super.onResume();
		UmengAnalytics.onPageStart(UmengPage);
		UmengAnalytics.onResume(WebPageActivity.this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		UmengAnalytics.onPageEnd(UmengPage);
		UmengAnalytics.onPause(WebPageActivity.this);
	}
}
