package net.dalravo.mobile.ui.student;

import android.os.Bundle;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.MyApplication;

/**
 * Injects the fields of MoveClassPhotoActivity and sets its layout actionbar_layout. afterViews
 * runs once the views are bound. The extra "data" is read before super.onCreate.
 */
public final class MoveClassPhotoActivity_
    extends MoveClassPhotoActivity
{

    private void init_(Bundle savedInstanceState) {
        application = ((MyApplication) getApplication());
        injectExtras_();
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

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("data")) {
                data = extras_.get("data");
            }
        }
    }

}
