/*
 * Subclass that wires the fragment's fields by hand. onCreate sets the application field before
 * the parent runs, and onCreateView keeps the inflated root. onViewCreated then looks up the web
 * view, the root and the progress bar in that root before calling afterViews. Because of this
 * order, afterViews runs only after every field it uses has been assigned.
 */
package net.dalravo.mobile.find;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.MyApplication;

/**
 * Sets up the application and view fields of PreschoolEducationLifeFragment; afterViews runs once they are bound.
 */
public final class PreschoolEducationLifeFragment_
    extends PreschoolEducationLifeFragment
{

    /**
     * The root returned by the parent's onCreateView; findViewById returns null until it is set.
     */
    private View contentView_;

    private void init_(Bundle savedInstanceState) {
        // getActivity() must be non-null here, which holds in onCreate once the fragment is
        // attached.
        application = ((MyApplication) getActivity().getApplication());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void afterSetContentView_() {
        mWebView = ((WebView) findViewById(R.id.wv));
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
        // Runs after the view exists, so the lookups in afterSetContentView_ find their views.
        afterSetContentView_();
    }

    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

}
