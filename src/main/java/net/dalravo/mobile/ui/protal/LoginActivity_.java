/*
 * Subclass of LoginActivity that injects its fields and binds its views. onCreate sets application
 * and serviceProvider, runs the superclass, then calls setContentView with login_activity. The
 * overridden setContentView binds every login view field, runs the service provider's
 * afterSetContentView_ step and calls afterViews. Because the binding hangs off setContentView,
 * any later call to it rebinds the fields and runs afterViews again.
 */
package net.dalravo.mobile.ui.protal;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.ui.BaseActivity;
import net.dalravo.mobile.ui.MyServiceProvider_;

/**
 * Injects the fields of LoginActivity and sets its layout login_activity. afterViews runs once the
 * views are bound.
 */
public final class LoginActivity_
    extends LoginActivity
{

    private void init_(Bundle savedInstanceState) {
        application = ((MyApplication) getApplication());
        ((BaseActivity) this).application = application;
        serviceProvider = MyServiceProvider_.getInstance_(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate, the views and afterViews after it.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
    }

    private void afterSetContentView_() {
        mPasswordEdt = ((EditText) findViewById(R.id.password));
        mUsernameEdt = ((EditText) findViewById(R.id.username));
        mLoginBtn = ((Button) findViewById(R.id.login));
        mSwitchApi = ((TextView) findViewById(R.id.switch_api));
        loginLayout = ((LinearLayout) findViewById(R.id.loginLayout));
        mDeleteUser = ((ImageView) findViewById(R.id.login_delete_username_text));
        mDeleteUserLayout = ((LinearLayout) findViewById(R.id.login_delete_username_layout));
        mLoadUser = ((ImageView) findViewById(R.id.login_laod_users));
        mLoadUserLayout = ((LinearLayout) findViewById(R.id.login_laod_users_layout));
        mDeletePwd = ((ImageView) findViewById(R.id.login_delete_pwd_text));
        mDeletePwdLayout = ((LinearLayout) findViewById(R.id.login_delete_pwd_layout));
        mUserNameLayout = ((LinearLayout) findViewById(R.id.login_username_layout));
        mFindSecret = ((TextView) findViewById(R.id.login_find_secret));
        webView = ((WebView) findViewById(R.id.webView1));
        ((MyServiceProvider_) serviceProvider).afterSetContentView_();
        afterViews();
    }

    @Override
    public void setContentView(int layoutResID) {
        // The layout must be inflated before afterSetContentView_ looks up its views.
        super.setContentView(layoutResID);
        afterSetContentView_();
    }

}
