/*
 * Wires SelectPhotoFragment to its layout. The shared application object is set before the
 * parent's onCreate runs. The view returned by the parent's onCreateView is kept, and once
 * onViewCreated fires, the parent's widget fields are filled by looking up ids inside that view.
 * Because findViewById searches only the kept view, those fields stay unset until onViewCreated
 * has run. A nested builder creates instances that carry an arguments Bundle.
 */
package net.dalravo.mobile.album.kinder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshScrollView;

import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.widget.xml.MyListView;

public final class SelectPhotoFragment_
    extends SelectPhotoFragment
{

    private View contentView_;

    /**
     * Called before super.onCreate so that the parent's onCreate can already use application. It
     * needs the fragment to be attached, since getActivity() is dereferenced.
     */
    private void init_(Bundle savedInstanceState) {
        application = ((MyApplication) getActivity().getApplication());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    /**
     * Runs from onViewCreated, after contentView_ has been stored; an id missing from the inflated
     * layout leaves its field null. progressBar is assigned twice, and the later pb_loading lookup
     * is the value that remains.
     */
    private void afterSetContentView_() {
        progressBar = ((ProgressBar) findViewById(net.obdevex.gardenschool.R.id.select_photo_album_pb_loading));
        mListView = ((MyListView) findViewById(net.obdevex.gardenschool.R.id.select_photo_album_listview));
        loadLayout = ((LinearLayout) findViewById(net.obdevex.gardenschool.R.id.select_photo_album_load_linela));
        refreshTextView = ((TextView) findViewById(net.obdevex.gardenschool.R.id.select_photo_album_refresh_error));
        refreshImageview = ((ImageView) findViewById(net.obdevex.gardenschool.R.id.select_photo_album_refresh_imageview));
        refreshLayout = ((LinearLayout) findViewById(net.obdevex.gardenschool.R.id.select_photo_album_refresh_layout));
        mRefreshView = ((PullToRefreshScrollView) findViewById(net.obdevex.gardenschool.R.id.select_photo_album_listview_refreshview));
        root = findViewById(net.obdevex.gardenschool.R.id.root);
        progressBar = ((ProgressBar) findViewById(net.obdevex.gardenschool.R.id.pb_loading));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept so that findViewById below has a view to search.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        afterSetContentView_();
    }

    /**
     * Returns null until onCreateView has stored a view, or when the parent's onCreateView
     * returned none.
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

    /**
     * Collects fragment arguments in args_ and hands them to each fragment it builds.
     */
    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        /**
         * Each call creates a new SelectPhotoFragment_ and attaches the builder's Bundle to it as
         * arguments.
         */
        public SelectPhotoFragment build() {
            SelectPhotoFragment_ fragment_ = new SelectPhotoFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }

    }

}
