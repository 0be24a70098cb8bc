/*
 * Subclass of HomePage that injects the application and MyServiceProvider_ in onCreate, before
 * HomePage's own onCreate runs. After HomePage's onViewCreated it binds the list, loading and
 * empty layouts, root and progress bar from the stored view. HomePage first uses these fields in
 * onActivityCreated, which the fragment lifecycle runs after onViewCreated, so they are bound by
 * then.
 */
package net.dalravo.mobile.ui.protal.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.ui.MyServiceProvider_;

/**
 * Sets up the application, service provider and view fields of HomePage.
 */
public final class HomePage_
    extends HomePage
{

    /**
     * Set by onCreateView and searched by findViewById for every view field.
     */
    private View contentView_;

    /**
     * Runs in onCreate, when the fragment is already attached, so getActivity is non-null.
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
        mListView = ((ListView) findViewById(R.id.listview));
        mLoadLayout = ((LinearLayout) findViewById(R.id.page_subject_load_layout));
        mNoContentLayout = ((LinearLayout) findViewById(R.id.page_subject_no_content_layout));
        // root and progressBar are not declared in HomePage, so they come from its superclasses; a
        // layout without these ids leaves them null.
        root = findViewById(R.id.root);
        progressBar = ((ProgressBar) findViewById(R.id.pb_loading));
        ((MyServiceProvider_) serviceProvider).afterSetContentView_();
    }

    /**
     * page_subject is inflated only when the parent returns null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.page_subject, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Fields are bound only after the parent's onViewCreated returns, so that method still
        // sees them null.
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
