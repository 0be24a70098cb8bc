/*
 * Subclass of NoticeReadFragment that injects the application and MyServiceProvider_ in onCreate
 * and keeps the view from onCreateView. After the parent's onViewCreated it binds the loading,
 * content, list, empty and retry views from that stored view. NoticeReadFragment first touches
 * these views in onActivityCreated, which the fragment lifecycle runs after onViewCreated, so they
 * are bound by then.
 */
package net.dalravo.mobile.ui.protal.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.ui.MyServiceProvider_;

/**
 * Sets up the application, service provider and view fields of NoticeReadFragment.
 */
public final class NoticeReadFragment_
    extends NoticeReadFragment
{

    /**
     * Set by onCreateView and read by findViewById; a layout without one of the ids below leaves
     * that field null.
     */
    private View contentView_;

    /**
     * Runs before super.onCreate, so application and serviceProvider are set when the parent's
     * onCreate runs.
     */
    private void init_(Bundle savedInstanceState) {
        application = ((MyApplication) getActivity().getApplication());
        serviceProvider = MyServiceProvider_.getInstance_(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void afterSetContentView_() {
        // Each id matches the @ViewById annotation on the parent field of the same name.
        mLoadLayout = ((LinearLayout) findViewById(R.id.notice_unread_load_layout));
        mContentLayout = ((LinearLayout) findViewById(R.id.notice_unread_content_layout));
        mExpandableListView = ((ExpandableListView) findViewById(R.id.notice_unread_expandlistview));
        mNoContentLayout = ((LinearLayout) findViewById(R.id.notice_unread_no_content_layout));
        mNoContentText = ((TextView) findViewById(R.id.notice_unread_no_content_text));
        mRefreshLayout = ((LinearLayout) findViewById(R.id.notice_unread__refresh_layout));
        mRefreshImageview = ((ImageView) findViewById(R.id.notice_unread__refresh_imageview));
        // root and progressBar are not declared in NoticeReadFragment and come from its
        // superclasses.
        root = findViewById(R.id.root);
        progressBar = ((ProgressBar) findViewById(R.id.pb_loading));
        ((MyServiceProvider_) serviceProvider).afterSetContentView_();
    }

    /**
     * notice_read is inflated only when the parent returns null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A non-null view returned by the parent is kept, and that view is the one findViewById
        // searches.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.notice_read, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The parent's onViewCreated runs before the view fields are bound, so it still sees them
        // null.
        super.onViewCreated(view, savedInstanceState);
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
