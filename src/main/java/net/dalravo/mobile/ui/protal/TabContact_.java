/*
 * Generated subclass of TabContact. onCreate injects the application and service provider before
 * the parent's onCreate runs. The root view from onCreateView is stored, and onViewCreated then
 * binds the contact layouts and list by id from it. The provider's own view callback runs after
 * those bindings.
 */
package net.dalravo.mobile.ui.protal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshScrollView;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.ui.MyServiceProvider_;

/**
 * Injects the fields of TabContact and binds its views once its view is created, the same way as
 * MyAddressListFragment_.
 */
public final class TabContact_
    extends TabContact
{

    /**
     * The root returned by onCreateView; findViewById searches only inside it.
     */
    private View contentView_;

    private void init_(Bundle savedInstanceState) {
        application = ((MyApplication) getActivity().getApplication());
        serviceProvider = MyServiceProvider_.getInstance_(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the parent's onCreate already sees the injected fields.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void afterSetContentView_() {
        mContactNetworkErrorLayout = ((LinearLayout) findViewById(R.id.network_error_contact_layout));
        mContactLoadLayout = ((LinearLayout) findViewById(R.id.contact_load_layout));
        mPullToRefreshScrollView = ((PullToRefreshScrollView) findViewById(R.id.refresh_scrollview));
        mContactExpandableListLayout = ((LinearLayout) findViewById(R.id.contact_expandlistview_layout));
        mContactContentLayout = ((LinearLayout) findViewById(R.id.contact_content_layout));
        mExpandableListView = ((ExpandableListView) findViewById(R.id.contact_expandlistview));
        ((MyServiceProvider_) serviceProvider).afterSetContentView_();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If the parent returns no view, tab_contacts is inflated without attaching it, since the
        // fragment manager adds it to the container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.tab_contacts, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding comes after super.onViewCreated, so the parent's onViewCreated sees these fields
        // either unset or still pointing at an earlier view.
        afterSetContentView_();
    }

    public View findViewById(int id) {
        // Returns null before onCreateView has produced a root, so bindings made that early would
        // be null.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

}
