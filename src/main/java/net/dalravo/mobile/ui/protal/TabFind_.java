/*
 * Generated subclass of TabFind. The application is injected in onCreate before the parent runs.
 * The root from TabFind.onCreateView is stored, and mListView is bound from it in onViewCreated.
 * The fragment lifecycle calls that before onActivityCreated, so refreshActivity already finds the
 * list. findViewById searches only that root and returns null until it exists.
 */
package net.dalravo.mobile.ui.protal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.MyApplication;

/**
 * Injects the application into TabFind and binds its list once its view is created, before
 * onActivityCreated builds the entries.
 */
public final class TabFind_
    extends TabFind
{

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
        // Without this binding, refreshActivity returns early and the list stays empty.
        mListView = ((ListView) findViewById(R.id.find_module_listview));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        afterSetContentView_();
    }

    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

}
