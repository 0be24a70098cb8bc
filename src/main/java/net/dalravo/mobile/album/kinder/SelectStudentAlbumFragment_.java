/*
 * Wires SelectStudentAlbumFragment for the framework. onCreate sets the application field before
 * the parent runs, and onCreateView keeps the parent's root view. onViewCreated then looks up the
 * progress bars, list, loading and refresh views and root inside that root. findViewById searches
 * only the kept root, so it returns null until onCreateView has run.
 */
package net.dalravo.mobile.album.kinder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.ui.BaseFragment;

/**
 * Injects the fields of SelectStudentAlbumFragment and binds its views once its view is created.
 */
public final class SelectStudentAlbumFragment_
    extends SelectStudentAlbumFragment
{

    private View contentView_;

    private void init_(Bundle savedInstanceState) {
        // Needs the fragment attached, since getActivity() must return the host activity at this
        // point.
        application = ((MyApplication) getActivity().getApplication());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the parent's onCreate already sees the injected fields.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void afterSetContentView_() {
        // This progressBar is the subclass's field. The cast at the end assigns BaseFragment's
        // field of the same name from pb_loading.
        progressBar = ((ProgressBar) findViewById(R.id.select_student_album_pb_loading));
        mListView = ((ListView) findViewById(R.id.select_student_album_lv));
        loadLayout = ((LinearLayout) findViewById(R.id.select_student_album_load_linela));
        refreshTextView = ((TextView) findViewById(R.id.select_student_album_refresh_error));
        refreshImageview = ((ImageView) findViewById(R.id.select_student_album_refresh_imageview));
        refreshLayout = ((LinearLayout) findViewById(R.id.select_student_album_refresh_layout));
        root = findViewById(R.id.root);
        ((BaseFragment) this).progressBar = ((ProgressBar) findViewById(R.id.pb_loading));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are bound after the parent's onViewCreated, so they are still null inside that
        // parent method.
        afterSetContentView_();
    }

    public View findViewById(int id) {
        // With no root yet, lookups return null rather than throw.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

}
