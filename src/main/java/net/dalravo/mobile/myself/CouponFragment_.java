/*
 * Subclass of CouponFragment that fills in its injected fields. onCreate sets the application and
 * service provider before the superclass runs, and onViewCreated looks up each annotated view
 * inside the inflated layout. findViewById searches only the view kept from onCreateView, so it
 * returns null until that view exists. builder() makes instances that carry an empty argument
 * bundle.
 */
package net.dalravo.mobile.myself;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshScrollView;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.ui.MyServiceProvider_;
import net.dalravo.mobile.widget.xml.MyListView;

public final class CouponFragment_ extends CouponFragment {
    private View contentView_;

    private void init_(Bundle savedInstanceState) {
        this.application = ((MyApplication) getActivity().getApplication());
        this.serviceProvider = MyServiceProvider_.getInstance_(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Fields are set before super.onCreate, so superclass code there already sees them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void afterSetContentView_() {
        this.mListView = ((MyListView) findViewById(R.id.coupon_listview));
        this.refreshImageview = ((ImageView) findViewById(R.id.coupon_refresh_imageview));
        this.refreshTextView = ((TextView) findViewById(R.id.coupon_refresh_error));
        this.mRefreshView = ((PullToRefreshScrollView) findViewById(R.id.coupon_listview_refreshview));
        this.progressBar = ((ProgressBar) findViewById(R.id.coupon_pb_loading));
        this.loadLayout = ((LinearLayout) findViewById(R.id.coupon_load_linela));
        this.refreshLayout = ((LinearLayout) findViewById(R.id.coupon_refresh_layout));
        this.root = findViewById(R.id.root);
        this.progressBar = ((ProgressBar) findViewById(R.id.pb_loading));
        ((MyServiceProvider_) serviceProvider).afterSetContentView_();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept so findViewById can search the fragment's own layout.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs before onActivityCreated, so mRefreshView and the other views are set when the
        // superclass uses them there.
        afterSetContentView_();
    }

    public View findViewById(int id) {
        return (contentView_ == null) ? null : contentView_.findViewById(id);
    }

    public static CouponFragment_.FragmentBuilder_ builder() {
        return new CouponFragment_.FragmentBuilder_();
    }

    public static class FragmentBuilder_ {
        private Bundle args_;

        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        public CouponFragment build() {
            CouponFragment_ fragment_ = new CouponFragment_();
            // Each build makes a new fragment given the builder's bundle.
            fragment_.setArguments(args_);
            return fragment_;
        }
    }
}
