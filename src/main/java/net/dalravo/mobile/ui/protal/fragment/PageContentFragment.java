/*
 * Shows an article whose title and HTML body arrive as the "title" and "content" arguments. Both
 * are bound in onActivityCreated, after the generated subclass has looked up the views.
 */
package net.dalravo.mobile.ui.protal.fragment;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.ui.BaseFragment;

/**
 * 期刊文章：标题和 HTML 正文（参数 title、content）
 */
@EFragment(R.layout.page_content)
public class PageContentFragment extends BaseFragment {

	@ViewById(R.id.page_content_title) protected TextView mTitleText;
	@ViewById(R.id.webView1) protected WebView mWebView;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle bundle = getArguments();
		mTitleText.setText(bundle.getString("title"));
		String content = bundle.getString("content");
		// A missing body is loaded as an empty string. The base and history URLs are null.
		mWebView.loadDataWithBaseURL(null, content == null ? "" : content, "text/html", "utf-8", null);
	}
}
