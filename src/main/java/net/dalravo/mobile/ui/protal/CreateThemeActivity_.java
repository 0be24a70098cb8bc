package net.dalravo.mobile.ui.protal;

import android.os.Bundle;
import android.widget.EditText;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.ui.MyServiceProvider_;

/**
 * Injects the fields of CreateThemeActivity and sets its layout create_theme. afterViews runs once the views are
 * bound.
 */
public final class CreateThemeActivity_
    extends CreateThemeActivity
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
        setContentView(R.layout.create_theme);
    }

    private void afterSetContentView_() {
        mName = ((EditText) findViewById(R.id.theme_name_edittext));
        mDesc = ((EditText) findViewById(R.id.theme_content));
        ((MyServiceProvider_) serviceProvider).afterSetContentView_();
        afterViews();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        afterSetContentView_();
    }

}
