/*
 * Fills in the injected fields of ClassNotifyDetailFragment. onCreate sets the application before
 * the parent's onCreate. onCreateView keeps the parent's view or falls back to
 * class_notify_detail. onViewCreated binds the avatar, the four text views, root and progress bar
 * from that view. findViewById searches only the stored view, so every binding depends on
 * onCreateView having run first.
 */
package net.dalravo.mobile.ui.school.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.MyApplication;

/**
 * Sets up the application and view fields of ClassNotifyDetailFragment.
 */
public final class ClassNotifyDetailFragment_
    extends ClassNotifyDetailFragment
{

    private View contentView_;

    private void init_(Bundle savedInstanceState) {
        // Only the application is injected here. getActivity() is non-null because this runs from
        // onCreate.
        application = ((MyApplication) getActivity().getApplication());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void afterSetContentView_() {
        mAvatar = ((ImageView) findViewById(R.id.class_notify_avatar));
        mSendName = ((TextView) findViewById(R.id.class_notify_send_name));
        mClassName = ((TextView) findViewById(R.id.notify_detail_class_name));
        mSendTime = ((TextView) findViewById(R.id.class_notify_sendtime));
        mContent = ((TextView) findViewById(R.id.class_notify_content));
        // root and progressBar are inherited fields bound from the same layout. If the layout has
        // no such ids, they stay null.
        root = findViewById(R.id.root);
        progressBar = ((ProgressBar) findViewById(R.id.pb_loading));
    }

    /**
     * class_notify_detail is inflated only when the parent returns null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // The container is passed with attachToRoot false, so the fragment manager attaches
            // the view itself.
            contentView_ = inflater.inflate(R.layout.class_notify_detail, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fields are set only after super.onViewCreated returns, and before onActivityCreated
        // fills them with data.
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
