/*
 * Fills in by hand the fields that NoticeReceiverSelecterFragment declares. init_ assigns the
 * application and service provider during onCreate, before the parent's onCreate runs.
 * onCreateView stores the layout in contentView_, and afterSetContentView_ looks the view fields
 * up in it from onViewCreated. That happens before the parent's onActivityCreated uses the views.
 */
package net.dalravo.mobile.ui.protal.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.ui.MyServiceProvider_;

/**
 * Sets up the application, service provider and view fields of NoticeReceiverSelecterFragment.
 */
public final class NoticeReceiverSelecterFragment_
    extends NoticeReceiverSelecterFragment
{

    /**
     * Root view stored by onCreateView; findViewById searches inside it.
     */
    private View contentView_;

    private void init_(Bundle savedInstanceState) {
        // Runs before super.onCreate so that application and serviceProvider are already set for
        // the parent's code.
        application = ((MyApplication) getActivity().getApplication());
        serviceProvider = MyServiceProvider_.getInstance_(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void afterSetContentView_() {
        // Called only from onViewCreated, after contentView_ has been stored, so these lookups
        // find the inflated views.
        mExpandableListView = ((ExpandableListView) findViewById(R.id.notice_receiver_expandlistview));
        mNoContentLayout = ((LinearLayout) findViewById(R.id.notice_receiver_no_content_layout));
        // root and progressBar are fields of BaseFragment and are looked up in the same layout.
        root = findViewById(R.id.root);
        progressBar = ((ProgressBar) findViewById(R.id.pb_loading));
        ((MyServiceProvider_) serviceProvider).afterSetContentView_();
    }

    /**
     * notice_receiver_select is inflated only when the parent returns null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.notice_receiver_select, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fields are bound after super.onViewCreated returns, and before onActivityCreated
        // adapts and fills the list.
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
