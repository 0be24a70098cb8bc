package net.dalravo.mobile.ui.protal;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ProgressBar;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.MyApplication;

/**
 * Injects the fields of FindSecretActivity and sets its layout webview_page. afterViews runs once
 * the views are bound.
 */
public final class FindSecretActivity_
    extends FindSecretActivity
{

    private void init_(Bundle savedInstanceState) {
        application = ((MyApplication) getApplication());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate, the views and afterViews after it.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_page);
    }

    private void afterSetContentView_() {
        mWebView = ((WebView) findViewById(R.id.wv));
        mProgressBar = ((ProgressBar) findViewById(R.id.pb_loading));
        afterViews();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        afterSetContentView_();
    }

}
