/*
 * Fills in the injected fields of ViewTrendPictureFragment. onCreate sets the application and
 * service provider before the parent's onCreate runs. onCreateView keeps whatever view the parent
 * returns, and onViewCreated then looks up the pager, root and progress bar inside that stored
 * view. findViewById searches only the stored view, so every lookup made before onCreateView, or
 * after the parent returned null, yields null.
 */
package net.dalravo.mobile.ui.protal.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.mode.JazzyViewPager;
import net.dalravo.mobile.ui.MyServiceProvider_;

/**
 * Sets up the application, service provider and view fields of ViewTrendPictureFragment. The
 * pager is bound in onViewCreated, before onResume starts the first load.
 */
public final class ViewTrendPictureFragment_
    extends ViewTrendPictureFragment
{

    private View contentView_;

    /**
     * getActivity() must be non-null here, which holds because init_ is only called from onCreate,
     * when the fragment is attached.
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
        mJazzyViewPager = ((JazzyViewPager) findViewById(R.id.view_picture_viewpager));
        root = findViewById(R.id.root);
        progressBar = ((ProgressBar) findViewById(R.id.pb_loading));
        ((MyServiceProvider_) serviceProvider).afterSetContentView_();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No layout is inflated here, so a null from the parent leaves contentView_ null and all
        // bindings in afterSetContentView_ null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Bindings happen after super.onViewCreated, so the parent's onViewCreated still sees the
        // unbound fields.
        afterSetContentView_();
    }

    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

}
