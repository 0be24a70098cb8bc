/*
 * Subclass that sets UpdateMobileFragment's application field in onCreate before the parent's
 * onCreate runs. In onViewCreated it then binds the mobile number field, root and progress bar
 * from the content view. findViewById searches only contentView_, which onCreateView sets, so
 * binding depends on onCreateView having run first.
 */
package net.dalravo.mobile.ui.protal.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.MyApplication;

/**
 * Inflates update_mobile for UpdateMobileFragment and binds its views before onActivityCreated
 * reads them.
 */
public final class UpdateMobileFragment_
    extends UpdateMobileFragment
{

    private View contentView_;

    private void init_(Bundle savedInstanceState) {
        application = ((MyApplication) getActivity().getApplication());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters, because the parent's onCreate already sees application assigned.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void afterSetContentView_() {
        mobileEdt = ((EditText) findViewById(R.id.mobile));
        root = findViewById(R.id.root);
        progressBar = ((ProgressBar) findViewById(R.id.pb_loading));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // This fragment inflates update_mobile only when the parent returns null.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.update_mobile, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        afterSetContentView_();
    }

    public View findViewById(int id) {
        // Lookups made before onCreateView return null.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

}
