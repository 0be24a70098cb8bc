/*
 * Subclass of GardenShareFragment that fills its fields in two steps. onCreate sets application
 * and serviceProvider before the superclass runs. onViewCreated then binds the list, empty layout,
 * root and progress bar from the view that onCreateView stored, and calls afterViews. findViewById
 * searches only that stored view, so it returns null before onCreateView has run or when the
 * superclass returned no view.
 */
package net.dalravo.mobile.ui.protal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.ui.MyServiceProvider_;

/**
 * Sets up the application, service provider and view fields of GardenShareFragment; afterViews
 * runs once they are bound.
 */
public final class GardenShareFragment_
    extends GardenShareFragment
{

    private View contentView_;

    /**
     * getActivity must be non-null here, and the cast needs the app's Application object to be a
     * MyApplication.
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
        mListView = ((ListView) findViewById(R.id.garden_share_listview));
        mNoContentLayout = findViewById(R.id.no_content_layout);
        root = findViewById(R.id.root);
        progressBar = ((ProgressBar) findViewById(R.id.pb_loading));
        ((MyServiceProvider_) serviceProvider).afterSetContentView_();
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
        // By now onCreateView has stored contentView_, so the lookups in afterSetContentView_ can
        // find their views.
        afterSetContentView_();
    }

    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

}
