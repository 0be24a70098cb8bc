package net.dalravo.mobile.ui.student;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.googlecode.androidannotations.annotations.EActivity;
import com.markupartist.android.widget.ActionBar;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.ui.student.fragment.ViewFootPictureFragment_;

/**
 * 查看相册的图片Activity
 */
@EActivity(R.layout.actionbar_layout)
public class ViewFootPictureActivity extends BaseFragmentActivity {
    private ViewFootPictureFragment_ fragment_;
    private static String TAG = "ViewFootPictureActivity ";

    @Override
    protected void afterViews() {
        FragmentManager fm = getSupportFragmentManager();
        // The fragment is added only into an empty container. When the activity is recreated, the
        // fragment is reused and fragment_ is pointed at it.
        if (fm.findFragmentById(R.id.content) == null) {
            //注入ViewFootPictureFragment Fragment
            fragment_ = new ViewFootPictureFragment_();
            fragment_.setArguments(getIntent().getExtras());
            fm.beginTransaction().add(R.id.content, fragment_).commit();
        } else {
            fragment_ = (ViewFootPictureFragment_) fm.findFragmentById(R.id.content);
        }
        addBackAction();
        // getExtras() is dereferenced directly, so this activity must be started with extras that
        // include "foot_album_name".
        String albumName = getIntent().getExtras().getString("foot_album_name");
        //设置Title
        getMyActionBar().setTitle(albumName);
        createCommentAction();
    }

    /**
     * 创建评论Action栏
     */
    private void createCommentAction() {
        getMyActionBar().addAction(new ActionBar.IntentAction(this, R.drawable.actionbar_menu_selector, "评论") {
            @Override
            public void performAction(View view) {
                super.performAction(view);
                // This needs fragment_ to be set, which afterViews does whether it added the
                // fragment itself or reused an existing one.
                fragment_.photoDetailView();
            }
        });
    }

    @Override
    public void onBackPressed() {

        // A result is set only when the fragment reports isRefresh. Otherwise the caller gets the
        // default RESULT_CANCELED with no data.
        if (fragment_ != null) {
            if (fragment_.isRefresh) {
                Intent refrush_intent = new Intent();
                refrush_intent.putExtra("refrush", true);
                setResult(RESULT_OK, refrush_intent);
            }
        }
        // setResult must come before super.onBackPressed, because that call finishes the activity.
        super.onBackPressed();
    }
}
