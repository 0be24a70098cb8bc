/*
 * The application field is set in onCreate, before the superclass onCreate runs. Views are looked
 * up in onViewCreated from the view the superclass inflated, including root and progressBar, which
 * the base fragment's hide uses.
 */
package net.dalravo.mobile.ui.protal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.MyApplication;

/**
 * Sets up the application and view fields of CheckNewVersionFragment; afterViews runs once they
 * are bound.
 */
public final class CheckNewVersionFragment_
    extends CheckNewVersionFragment
{

    /**
     * Set by onCreateView; until then findViewById returns null.
     */
    private View contentView_;

    private void init_(Bundle savedInstanceState) {
        application = ((MyApplication) getActivity().getApplication());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void afterSetContentView_() {
        mVersionText = ((TextView) findViewById(R.id.update_text));
        mNewVersionTip = ((TextView) findViewById(R.id.new_version_tip));
        mUpdateBtn = ((Button) findViewById(R.id.update));
        root = findViewById(R.id.root);
        progressBar = ((ProgressBar) findViewById(R.id.pb_loading));
        afterViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding and afterViews happen here, once the view exists, so afterViews can use every
        // bound field.
        afterSetContentView_();
    }

    /**
     * Searches only this fragment's inflated view, not the activity's views.
     */
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

}
