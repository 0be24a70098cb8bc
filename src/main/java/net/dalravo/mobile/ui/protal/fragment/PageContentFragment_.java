/*
 * Fills in by hand the application and view fields of PageContentFragment. init_ sets the
 * application inside onCreate, before the parent's onCreate. onCreateView keeps the layout in
 * contentView_, and afterSetContentView_ looks up the title, web view, root and progress bar in it
 * from onViewCreated. That happens before the parent's onActivityCreated binds the arguments to
 * those views.
 */
package net.dalravo.mobile.ui.protal.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.MyApplication;

/**
 * Sets up the application and view fields of PageContentFragment.
 */
public final class PageContentFragment_
    extends PageContentFragment
{

    /**
     * Root view stored by onCreateView; findViewById searches within it.
     */
    private View contentView_;

    private void init_(Bundle savedInstanceState) {
        // Set before super.onCreate so the parent can use application from then on.
        application = ((MyApplication) getActivity().getApplication());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void afterSetContentView_() {
        // Runs from onViewCreated, once contentView_ holds the inflated layout.
        mTitleText = ((TextView) findViewById(R.id.page_content_title));
        mWebView = ((WebView) findViewById(R.id.webView1));
        // root and progressBar belong to BaseFragment and come from the same layout.
        root = findViewById(R.id.root);
        progressBar = ((ProgressBar) findViewById(R.id.pb_loading));
    }

    /**
     * page_content is inflated only when the parent returns null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.page_content, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding here comes after super.onViewCreated and before the parent's onActivityCreated
        // reads the views.
        afterSetContentView_();
    }

    /**
     * Returns null until onCreateView has stored a view.
     */
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

}
