/*
 * Subclass that sets TopicFinishFragment's application and jacksons fields in onCreate, then, once
 * onCreateView has produced contentView_, looks up the refresh view, topic list, status layouts,
 * root and progress bar by id in onViewCreated. Every lookup goes through the local findViewById,
 * which searches only contentView_. The bindings therefore depend on onCreateView having run
 * first, and the fragment lifecycle calls them in that order.
 */
package net.dalravo.mobile.ui.protal.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshScrollView;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.api.Jacksons_;

/**
 * Injects the fields of TopicFinishFragment and binds its views once its view is created. The
 * parent's view wins; view_pulltorefresh is inflated only when it returns null.
 */
public final class TopicFinishFragment_
    extends TopicFinishFragment
{

    /**
     * The view that onCreateView returns; findViewById searches only this view, and it stays null
     * until onCreateView has run.
     */
    private View contentView_;

    /**
     * Needs the fragment to be attached, because it calls getActivity() and casts its application
     * to MyApplication; savedInstanceState is not read.
     */
    private void init_(Bundle savedInstanceState) {
        application = ((MyApplication) getActivity().getApplication());
        jacksons = Jacksons_.getInstance_(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the parent's onCreate already sees the injected fields.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    /**
     * Runs after the parent's onViewCreated, so the parent code in that callback sees these fields
     * before they are assigned; an id missing from the layout leaves its field null.
     */
    private void afterSetContentView_() {
        mRefreshView = ((PullToRefreshScrollView) findViewById(R.id.tab_refreshview));
        topicListView = ((ListView) findViewById(R.id.view_topic_listview));
        errorLayout = ((LinearLayout) findViewById(R.id.network_error_layout));
        nocontentLayout = ((LinearLayout) findViewById(R.id.no_content_layout));
        loadLayout = ((LinearLayout) findViewById(R.id.load_layout));
        root = findViewById(R.id.root);
        progressBar = ((ProgressBar) findViewById(R.id.pb_loading));
        ((Jacksons_) jacksons).afterSetContentView_();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.view_pulltorefresh, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        afterSetContentView_();
    }

    /**
     * Returns null instead of throwing before onCreateView has run, and never looks outside this
     * fragment's own content view.
     */
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

}
