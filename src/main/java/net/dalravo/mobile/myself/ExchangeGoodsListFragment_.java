/*
 * Subclass that fills in the annotated fields of ExchangeGoodsListFragment in code. init_ sets the
 * application and service provider in onCreate before the parent's onCreate runs.
 * afterSetContentView_ binds every @ViewById field from the inflated view in onViewCreated, which
 * the fragment lifecycle calls before onActivityCreated, so the parent's setup finds its views
 * ready. findViewById searches only the view saved in onCreateView, and builder() creates
 * instances with an empty argument bundle.
 */
package net.dalravo.mobile.myself;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshScrollView;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.ui.MyServiceProvider_;
import net.dalravo.mobile.widget.xml.MyListView;

public final class ExchangeGoodsListFragment_
        extends ExchangeGoodsListFragment {

    private View contentView_;

    private void init_(Bundle savedInstanceState_) {
        application = ((MyApplication) getActivity().getApplication());
        application = ((MyApplication) getActivity().getApplication());
        serviceProvider = MyServiceProvider_.getInstance_(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the injected fields exist before any parent lifecycle code
        // can use them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    /**
     * Binds each view field by id from contentView_. Any id missing from the layout leaves its
     * field null, and the service provider then gets its own view hook.
     */
    private void afterSetContentView_() {
        mListView = ((MyListView) findViewById(R.id.point_listview));
        mProgressBar = ((ProgressBar) findViewById(R.id.point_pb_loading));
        mClassIdIsNullLayout = ((LinearLayout) findViewById(R.id.point_no_class_layout));
        mRefreshView = ((PullToRefreshScrollView) findViewById(R.id.point_listview_refreshview));
        mNoContentRefreshImageView = ((ImageView) findViewById(R.id.point_refresh_imageview));
        mNoContentRefershLayout = ((LinearLayout) findViewById(R.id.point_refresh_layout));
        mOnContentLinela = ((LinearLayout) findViewById(R.id.point_nocontent_linela));
        mProgressBarLinela = ((LinearLayout) findViewById(R.id.point_load_linela));
        root = findViewById(R.id.root);
        progressBar = (ProgressBar) findViewById(R.id.pb_loading);
        ((MyServiceProvider_) serviceProvider).afterSetContentView_();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater_,
            ViewGroup container,
            Bundle savedInstanceState_) {
        // Keeps the parent's inflated view; inflating here only happens if the parent returned
        // null.
        contentView_ = super.onCreateView(inflater_, container, savedInstanceState_);
        if (contentView_ == null) {
            contentView_ = inflater_.inflate(R.layout.point_exchangelist, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        afterSetContentView_();
    }

    /**
     * Returns null until onCreateView has stored the content view, so afterSetContentView_ must
     * run after that point.
     */
    public View findViewById(int id) {
        return (contentView_ == null) ? null : contentView_.findViewById(id);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        /**
         * Builds this subclass, not the parent, so that the injection and view binding above take
         * place, and attaches the builder's argument bundle.
         */
        public ExchangeGoodsListFragment build() {
            ExchangeGoodsListFragment_ fragment_ = new ExchangeGoodsListFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }

    }

}
