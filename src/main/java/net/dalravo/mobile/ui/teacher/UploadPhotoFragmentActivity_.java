package net.dalravo.mobile.ui.teacher;

import android.os.Bundle;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.MyApplication;

/**
 * Injects the application of UploadPhotoFragmentActivity and sets its layout actionbar_layout. afterViews
 * runs once the content view is set.
 */
public final class UploadPhotoFragmentActivity_
    extends UploadPhotoFragmentActivity
{

    private void init_(Bundle savedInstanceState) {
        application = ((MyApplication) getApplication());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actionbar_layout);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        afterViews();
    }

}
