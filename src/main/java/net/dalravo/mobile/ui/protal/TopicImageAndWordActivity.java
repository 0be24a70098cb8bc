/*
 * Hosts the image-and-text upload fragment in R.id.content, passes the intent extras to it as
 * arguments, and titles the action bar from the TopicInfo in those extras. The send action calls
 * the fragment's Upload, a restart shows the upload dialog again while an upload runs, and the
 * fragment's mStudentIdList is carried through saved instance state.
 */
package net.dalravo.mobile.ui.protal;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.googlecode.androidannotations.annotations.EActivity;
import com.markupartist.android.widget.ActionBar;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.model.TopicInfo;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.ui.protal.fragment.TopicImageAndWordFragment_;
import net.dalravo.mobile.utils.LogHelper;

/**
 * 图文主题内容上传界面
 */
@EActivity(R.layout.actionbar_layout)
public class TopicImageAndWordActivity extends BaseFragmentActivity {

    private TopicImageAndWordFragment_ fragment;

    @Override
    protected void afterViews() {

        FragmentManager fm = getSupportFragmentManager(); //根据ID从fm里面找到fragment
        // A fragment is only created when the container is empty, so a restored one is not
        // duplicated. In that case the field refers to the restored fragment.
        if (fm.findFragmentById(R.id.content) == null) {
            fragment = new TopicImageAndWordFragment_();
            // The fragment receives the same extras this activity was started with, so keys such
            // as key_data_Serializable reach it too.
            fragment.setArguments(getIntent().getExtras());
            fm.beginTransaction().add(R.id.content, fragment).commit();
        } else {
            fragment = (TopicImageAndWordFragment_) fm.findFragmentById(R.id.content);
        }
        addBackAction();
        Bundle bundleIn = getIntent().getExtras();
        if (bundleIn != null) {
            TopicInfo topicInfo = (TopicInfo) bundleIn.getSerializable("key_data_Serializable");
            getMyActionBar().setTitle(topicInfo.getTitle());
        }

        getMyActionBar().addAction(new ActionBar.IntentAction(this, R.drawable.actionbar_menu_selector, "发送") {
            @Override
            public void performAction(View view) {
                // When the field is null, a new fragment that is not added to the container is
                // made and given this activity through setActivity before Upload runs.
                if (fragment == null) {
                    LogHelper.e("TAG", "TopicVideoActivity,,,fragment == null");
                    fragment = new TopicImageAndWordFragment_();
                    fragment.setActivity(TopicImageAndWordActivity.this);
                }
                fragment.Upload();
            }
        });
    }

    /**
     * 从后台进入前台时执行，挂起上传dialog
     */
    @Override
    protected void onRestart() {
        if (fragment != null && fragment.ismIsUploadIng()) {
            fragment.showDialog();
        }
        super.onRestart();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (fragment != null) {
            // The key must match the one read in onRestoreInstanceState.
            outState.putString("studentIdList", fragment.mStudentIdList);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // The saved list is put back only if fragment is already assigned when restore runs;
        // otherwise the value is dropped.
        if (fragment != null) {
            fragment.mStudentIdList = savedInstanceState.getString("studentIdList");
        }
        super.onRestoreInstanceState(savedInstanceState);
    }
}
