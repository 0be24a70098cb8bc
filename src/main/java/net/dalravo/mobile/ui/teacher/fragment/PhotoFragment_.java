/*
 * Subclass that supplies what PhotoFragment's annotations ask for. onCreate fills application and
 * serviceProvider before the parent's onCreate runs, and onViewCreated binds each view field by id
 * from the inflated content view. Its builder returns an instance whose arguments are an empty
 * bundle.
 */
package net.dalravo.mobile.ui.teacher.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.ui.MyServiceProvider_;
import net.dalravo.mobile.widget.xml.MyGridView;

public final class PhotoFragment_ extends PhotoFragment {

    private View contentView_;

    /**
     * Runs before super.onCreate so the service provider is set well before onActivityCreated
     * starts the first load.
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

    /**
     * Binds the fields onActivityCreated and the load callbacks use; progressBar and root are
     * fields the parent class inherits.
     */
    private void afterSetContentView_() {
        mNoContentLayout = ((LinearLayout) findViewById(R.id.album_load_empty_linela));
        mNoContentRefreshLayout = ((LinearLayout) findViewById(R.id.album_load__refresh_layout));
        mGridView = ((MyGridView) findViewById(R.id.grid_view));
        mNoContenTip = ((TextView) findViewById(R.id.album_load_nocontent));
        mNoContentRefreshImageview = ((ImageView) findViewById(R.id.album_load__refresh_imageview));
        mRoot = ((ScrollView) findViewById(R.id.root));
        progressBar = ((ProgressBar) findViewById(R.id.pb_loading));
        root = findViewById(R.id.root);
        ((MyServiceProvider_) serviceProvider).afterSetContentView_();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    /**
     * Binding happens here, after onCreateView has stored the content view and before
     * onActivityCreated starts the load.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        afterSetContentView_();
    }

    /**
     * Returns null until onCreateView has stored the content view, so lookups made earlier find
     * nothing.
     */
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    public static class FragmentBuilder_ {

        private Bundle args = new Bundle();

        private FragmentBuilder_() {
        }

        /**
         * PhotoFragment reads "data" and "type" from these arguments, so callers must add them
         * before the fragment is attached.
         */
        public PhotoFragment build() {
            PhotoFragment_ fragment_ = new PhotoFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
