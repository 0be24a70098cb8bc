/*
 * Binds PhotoAlbumFragment to its lifecycle. Before the superclass's onCreate it stores the
 * application. After onCreateView it keeps the inflated view. After onViewCreated it fills the
 * inherited widget fields by looking up ids inside that view. Lookups return null until a view
 * exists. FragmentBuilder_ creates instances whose arguments are an empty Bundle.
 */
package net.dalravo.mobile.ui.protal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.MyApplication;

public final class PhotoAlbumFragment_
    extends PhotoAlbumFragment
{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Called first so the superclass's onCreate can already use application.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void init_(Bundle savedInstanceState) {
    	// getActivity() is only non-null once the fragment is attached, and the cast needs the
    	// application class to be MyApplication.
    	application = ((MyApplication) getActivity().getApplication());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored before returning so later lookups stay inside this fragment's view hierarchy.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated, so the superclass's onViewCreated runs before this class
        // assigns the fields below.
        afterSetContentView_();
    }

    private void afterSetContentView_() {
    	// Each id has to exist in the superclass's layout with this widget type; a missing id
    	// gives null and a different type throws ClassCastException.
    	viewText = ((TextView) findViewById(R.id.photo_album_view_text));
    	mPhotoAlbumAllLinela = ((LinearLayout) findViewById(R.id.photo_album_all_linela));
    	mPhotoAlbumGridview = ((GridView) findViewById(R.id.photo_album_gridview));
    	mPhotoAlbumNoPicLinela = ((LinearLayout) findViewById(R.id.photo_album_no_pic_linela));
    	mPhotoAlbumViewLinela = ((LinearLayout) findViewById(R.id.photo_album_view_linela));
    	photoAlbumName = ((TextView) findViewById(R.id.photo_album_all_text));
    	mPhotoAlbumBottom = ((RelativeLayout) findViewById(R.id.photo_album_bottom_linela));

    	root = findViewById(R.id.root);
    	progressBar = ((ProgressBar) findViewById(R.id.pb_loading));

    }

    /**
     * Searches contentView_ instead of the activity; before onCreateView it returns null for any
     * id.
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

        private Bundle args_;

        /**
         * Private, so instances come only from builder().
         */
        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        /**
         * args_ is never filled, so the fragment built has an empty Bundle as its arguments.
         */
        public PhotoAlbumFragment build() {
            PhotoAlbumFragment_ fragment_ = new PhotoAlbumFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }

    }

    /**
     * Stays null until onCreateView, and findViewById returns null for as long as it is.
     */
    private View contentView_;

}
