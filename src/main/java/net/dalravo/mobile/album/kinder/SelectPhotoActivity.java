/*
 * Hosts the album-picker fragment and hands the launching Intent's extras to it as arguments. It
 * reports page start and end to Umeng analytics on resume and pause. It also adds a confirm action
 * to the action bar that tells the fragment to move or copy the photos into the chosen album.
 */
package net.dalravo.mobile.album.kinder;

import android.support.v4.app.FragmentManager;
import android.view.View;

import com.googlecode.androidannotations.annotations.EActivity;
import com.markupartist.android.widget.ActionBar;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.umeng.UmengAnalytics;

@EActivity(R.layout.actionbar_layout)
public class SelectPhotoActivity extends BaseFragmentActivity {
    private static final String UmengPage = "选择相片： " + "SelectPhotoActivity";
    private SelectPhotoFragment_ fragment_;

    @Override
    protected void onResume() {
        super.onResume();
        UmengAnalytics.onPageStart(UmengPage);
        UmengAnalytics.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmengAnalytics.onPageEnd(UmengPage);
        UmengAnalytics.onPause(this);
    }

    @Override
    protected void afterViews() {
        FragmentManager fm = getSupportFragmentManager();
        // Reuses a fragment already placed in R.id.content, as after the activity is recreated, so
        // a second copy is not stacked on top of it.
        if (fm.findFragmentById(R.id.content) == null) {
            fragment_ = new SelectPhotoFragment_();
            // The fragment reads albumid, filekeys, type and albumtype from these extras in
            // onActivityCreated.
            fragment_.setArguments(getIntent().getExtras());
            fm.beginTransaction().add(R.id.content, fragment_).commit();
        } else {
            fragment_ = (SelectPhotoFragment_) fm.findFragmentById(R.id.content);
        }
        getMyActionBar().setTitle("选择班级");
        addBackAction();
        // The confirm action goes through fragment_.finish(), which either starts the move or copy
        // or asks the user to pick an album first.
        getMyActionBar().addAction(new ActionBar.IntentAction(SelectPhotoActivity.this, R.drawable.actionbar_menu_selector, getString(R.string.queding)) {
            @Override
            public void performAction(View view) {
                super.performAction(view);
                fragment_.finish();
            }
        });
    }
}
