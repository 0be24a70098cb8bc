package net.dalravo.mobile.ui.protal;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.GridView;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.ui.MyServiceProvider_;

/**
 * Injects the fields of UploadPictureActivity and sets its layout upload_picture. afterViews runs
 * once the views are bound.
 */
public final class UploadPictureActivity_
    extends UploadPictureActivity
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
        setContentView(R.layout.upload_picture);
    }

    private void afterSetContentView_() {
        mGridView = ((GridView) findViewById(R.id.upload_picture_gridview));
        mDesEdit = ((EditText) findViewById(R.id.des_edittext));
        ((MyServiceProvider_) serviceProvider).afterSetContentView_();
        afterViews();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        afterSetContentView_();
    }

}
