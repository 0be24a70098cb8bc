/*
 * Fills StudentAttendFragment's injected fields in onCreate, before the parent's own onCreate
 * runs. The application is also written through a BaseFragment cast, so the inherited field holds
 * the same value. onCreateView stores the chosen view in contentView_, and this class's
 * findViewById searches only that view. After the parent's onViewCreated, the list, empty-state
 * views, root and progress bar are bound, and the service provider is told the content is set.
 */
package net.dalravo.mobile.ui.school.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ios.sinian.AddressBook.StickyListHeadersListView;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.ui.BaseFragment;
import net.dalravo.mobile.ui.MyServiceProvider_;

/**
 * Injects the fields of StudentAttendFragment and binds its views once its view is created. The
 * parent's view wins; garden_attend is inflated only when it returns null.
 */
public final class StudentAttendFragment_
    extends StudentAttendFragment
{

    /**
     * Holds the view returned by onCreateView; until then, findViewById returns null and no view
     * can be bound.
     */
    private View contentView_;

    private void init_(Bundle savedInstanceState) {
        // Casting the activity's Application to MyApplication needs an attached fragment; the cast
        // fails if the app uses another Application class.
        application = ((MyApplication) getActivity().getApplication());
        ((BaseFragment) this).application = application;
        // The provider comes from MyServiceProvider_.getInstance_ for the host activity, not from
        // a constructor.
        serviceProvider = MyServiceProvider_.getInstance_(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the parent's onCreate already sees the injected fields.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void afterSetContentView_() {
        // mRoot and root both come from R.id.root, so they point to one view: mRoot is typed as
        // LinearLayout and root as a plain View.
        mRoot = ((LinearLayout) findViewById(R.id.root));
        // The cast needs garden_attend_listview to be a StickyListHeadersListView in the layout;
        // another type throws ClassCastException.
        mListView = ((StickyListHeadersListView) findViewById(R.id.garden_attend_listview));
        mNoContentLinela = ((LinearLayout) findViewById(R.id.load_and_empty_linela));
        mNoContentRefreshImageview = ((ImageView) findViewById(R.id.pull_nocontent_refresh_imageview));
        mNoContentText = ((TextView) findViewById(R.id.garden_attend_nocontent));
        root = findViewById(R.id.root);
        progressBar = ((ProgressBar) findViewById(R.id.pb_loading));
        ((MyServiceProvider_) serviceProvider).afterSetContentView_();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // The layout is inflated with attachToRoot false; the container attaches it after
            // onCreateView returns.
            contentView_ = inflater.inflate(R.layout.garden_attend, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding follows the parent's onViewCreated, so the view fields are null during the
        // parent's version.
        afterSetContentView_();
    }

    public View findViewById(int id) {
        // Guards calls made before onCreateView, such as from onCreate, which would otherwise
        // throw a NullPointerException.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

}
