package net.dalravo.mobile.ui.protal;

import android.os.Bundle;
import android.widget.EditText;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.ui.MyServiceProvider_;

/**
 * Injects the fields of UpdatePwdFragmentActivity and sets its layout update_pwd. afterViews runs
 * once the views are bound.
 */
public final class UpdatePwdFragmentActivity_
    extends UpdatePwdFragmentActivity
{

    private void init_(Bundle savedInstanceState) {
        application = ((MyApplication) getApplication());
        serviceProvider = MyServiceProvider_.getInstance_(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate, the views and afterViews after it.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_pwd);
    }

    private void afterSetContentView_() {
        mOriginalPwd = ((EditText) findViewById(R.id.original_pwd));
        mNewPwd = ((EditText) findViewById(R.id.password));
        mConfirmPwd = ((EditText) findViewById(R.id.confirm_password));
        ((MyServiceProvider_) serviceProvider).afterSetContentView_();
        afterViews();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        afterSetContentView_();
    }

}
