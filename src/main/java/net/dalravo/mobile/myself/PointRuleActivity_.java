package net.dalravo.mobile.myself;

import android.os.Bundle;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.MyApplication;

/**
 * Injects the fields of PointRuleActivity and sets its layout actionbar_layout. afterViews runs
 * once the views are bound.
 */
public final class PointRuleActivity_
    extends PointRuleActivity
{

    private void init_(Bundle savedInstanceState) {
        application = ((MyApplication) getApplication());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate, the views and afterViews after it.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actionbar_layout);
    }

    private void afterSetContentView_() {
        afterViews();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        afterSetContentView_();
    }

}
