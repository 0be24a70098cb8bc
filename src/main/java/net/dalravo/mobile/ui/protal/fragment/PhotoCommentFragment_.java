/*
 * Subclass of PhotoCommentFragment that fills the fields its parent relies on. onCreate sets
 * application and serviceProvider before the parent's onCreate runs, onCreateView keeps the root
 * view, and onViewCreated looks up every view field in that root. Because onViewCreated precedes
 * onActivityCreated, the parent can use mPicture, mListView and the rest when it binds the list
 * and starts loading.
 */
package net.dalravo.mobile.ui.protal.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.ui.MyServiceProvider_;

/**
 * Sets up the application, service provider and view fields of PhotoCommentFragment.
 */
public final class PhotoCommentFragment_
    extends PhotoCommentFragment
{

    private View contentView_;

    /**
     * Runs before super.onCreate so the parent code already sees a non-null application and
     * service provider.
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
        mPicture = ((ImageView) findViewById(R.id.picture));
        mListView = ((ListView) findViewById(R.id.listview));
        mContentEdit = ((EditText) findViewById(R.id.content));
        mSendBtn = ((Button) findViewById(R.id.send_btn));
        // root and progressBar are inherited fields; they stay null if photo_comment lacks these
        // ids.
        root = findViewById(R.id.root);
        progressBar = ((ProgressBar) findViewById(R.id.pb_loading));
        ((MyServiceProvider_) serviceProvider).afterSetContentView_();
    }

    /**
     * photo_comment is inflated only when the parent returns null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.photo_comment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Called after super, so the view fields are set only once the base class has handled the
        // new view.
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
