/*
 * Injects fields into CampaignRefreshFragment in onCreate and binds its views once the view
 * exists. onCreateView keeps the view it returns, and onViewCreated runs super first, then looks
 * up root and pb_loading in that view and notifies the service provider. Injection before
 * super.onCreate lets the parent's onCreate use application and serviceProvider.
 */
package net.dalravo.mobile.campaign;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.ui.BaseFragment;
import net.dalravo.mobile.ui.MyServiceProvider_;

/**
 * Injects the fields of CampaignRefreshFragment and binds its views once its view is created.
 */
public final class CampaignRefreshFragment_
    extends CampaignRefreshFragment
{

    private View contentView_;

    private void init_(Bundle savedInstanceState) {
        // getActivity is available here because onCreate runs after the fragment is attached.
        application = ((MyApplication) getActivity().getApplication());
        ((BaseFragment) this).application = application;
        serviceProvider = MyServiceProvider_.getInstance_(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the parent's onCreate already sees the injected fields.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void afterSetContentView_() {
        root = findViewById(R.id.root);
        progressBar = ((ProgressBar) findViewById(R.id.pb_loading));
        ((MyServiceProvider_) serviceProvider).afterSetContentView_();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept so the findViewById below searches this fragment's own view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super, so the parent's onViewCreated cannot use root or progressBar yet.
        afterSetContentView_();
    }

    public View findViewById(int id) {
        // Before onCreateView, or when super returned no view, every lookup gives null.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

}
