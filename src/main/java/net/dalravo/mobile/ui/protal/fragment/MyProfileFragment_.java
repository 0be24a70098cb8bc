/*
 * Subclass of MyProfileFragment that injects the application and MyServiceProvider_ before the
 * parent's onCreate. After the parent's onViewCreated it binds the profile views from the stored
 * content view and then calls the parent's init(). init() runs only once every view field and the
 * service provider are bound, so whatever it reads from them is already set.
 */
package net.dalravo.mobile.ui.protal.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.ui.BaseFragment;
import net.dalravo.mobile.ui.MyServiceProvider_;

/**
 * Injects the fields of MyProfileFragment and binds its views once its view is created. The
 * parent's view wins; my_profile is inflated only when it returns null.
 */
public final class MyProfileFragment_
    extends MyProfileFragment
{

    /**
     * Root view kept from onCreateView; findViewById searches only inside it.
     */
    private View contentView_;

    private void init_(Bundle savedInstanceState) {
        // The cast on the next line writes BaseFragment's field even if MyProfileFragment declares
        // its own application that hides it, so both names end up holding the same object.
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
        // mProgressBar and progressBar both look up pb_loading, and mRoot and root both look up
        // root, so each pair refers to the same view.
        mProgressBar = ((ProgressBar) findViewById(R.id.pb_loading));
        mRoot = ((ScrollView) findViewById(R.id.root));
        mNoContentRefrshImgeview = ((ImageView) findViewById(R.id.mycontact_refresh_imageview));
        mNoContentRefreshLayout = ((LinearLayout) findViewById(R.id.mycontact_nocontent_linela));
        avatar = ((ImageView) findViewById(R.id.avatar));
        name = ((TextView) findViewById(R.id.myname_text));
        myContactTx = ((TextView) findViewById(R.id.mycontactTx));
        myContextLayout = ((LinearLayout) findViewById(R.id.mycontactTx_layout));
        myContactLy = ((LinearLayout) findViewById(R.id.mycontact));
        myContactText = ((TextView) findViewById(R.id.mycontact_text));
        contactLy = ((LinearLayout) findViewById(R.id.contact_ly));
        root = findViewById(R.id.root);
        progressBar = ((ProgressBar) findViewById(R.id.pb_loading));
        ((MyServiceProvider_) serviceProvider).afterSetContentView_();
        // Called last, after the provider's own afterSetContentView_, so init() runs with
        // everything above already set.
        init();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A non-null view from the parent is kept; my_profile is inflated only as the fallback.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.my_profile, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The parent's onViewCreated runs before the fields are bound and before init().
        super.onViewCreated(view, savedInstanceState);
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
