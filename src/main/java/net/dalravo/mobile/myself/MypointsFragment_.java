/*
 * A MypointsFragment subclass that fills the parent's dependency and view fields during the
 * fragment lifecycle. onCreate first sets the application and service provider. onCreateView keeps
 * the parent's view or inflates layout_mypoints. onViewCreated then looks up each widget by id
 * into the parent's fields and tells the service provider that the views are set. builder()
 * creates an instance with an argument Bundle attached.
 */
package net.dalravo.mobile.myself;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshScrollView;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.ui.MyServiceProvider_;
import net.dalravo.mobile.widget.xml.MyListView;

public final class MypointsFragment_
    extends MypointsFragment
{

    private View contentView_;

    /**
     * Runs before super.onCreate so the parent's onCreate already sees application and
     * serviceProvider set. getActivity() must be non-null here, which holds once the fragment is
     * attached.
     */
    private void init_(Bundle savedInstanceState) {
        super.application = ((MyApplication) getActivity().getApplication());
        super.serviceProvider = MyServiceProvider_.getInstance_(getActivity());
    }

    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    /**
     * Must run after onCreateView has stored contentView_, because findViewById returns null
     * before that and every field would stay null. The cast of serviceProvider matches the type
     * that init_ assigned.
     */
    private void afterSetContentView_() {
        this.mProgressBarLinela = ((LinearLayout) findViewById(R.id.point_load_linela));
        this.mClassIdIsNullLayout = ((LinearLayout) findViewById(R.id.point_no_layout));
        this.point_num = ((TextView) findViewById(R.id.point_num));
        this.mOnContentLinela = ((LinearLayout) findViewById(R.id.point_nocontent_linela));
        this.mRefreshView = ((PullToRefreshScrollView) findViewById(R.id.point_listview_refreshview));
        this.mNoContentRefreshImageView = ((ImageView) findViewById(R.id.point_refresh_imageview));
        this.mProgressBar = ((ProgressBar) findViewById(R.id.point_loading));
        this.point_btn = ((Button) findViewById(R.id.point_btn));
        this.mNoContentRefershLayout = ((LinearLayout) findViewById(R.id.point_refresh_layout));
        this.mListView = ((MyListView) findViewById(R.id.mypoint_listview));
        this.root = findViewById(R.id.root);
        this.progressBar = ((ProgressBar) findViewById(R.id.pb_loading));
        ((MyServiceProvider_) serviceProvider).afterSetContentView_();
    }

    /**
     * A non-null view from the parent wins, and the layout is inflated only when the parent
     * returns null. attachToRoot is false because the fragment system adds the view to the
     * container itself.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.layout_mypoints, container, false);
        }
        return contentView_;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        afterSetContentView_();
    }

    /**
     * Searches only this fragment's own view tree, and returns null before onCreateView or for an
     * id not found in it.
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

        /**
         * Starts empty and nothing in the builder adds to it, so build() attaches an empty
         * argument Bundle.
         */
        private Bundle args_;

        /**
         * Private, so instances come only from builder().
         */
        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        public MypointsFragment build() {
            MypointsFragment_ fragment_ = new MypointsFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }
    }

}
