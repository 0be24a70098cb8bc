/*
 * Shows the campaign list screen by hosting the generated campaign fragment in the content area
 * under a titled action bar with a back action. On a new intent it tells that fragment to reload.
 * It also reports page start and end to analytics as the activity resumes and pauses.
 */
package net.dalravo.mobile.campaign;

import android.content.Intent;
import android.support.v4.app.FragmentManager;

import com.googlecode.androidannotations.annotations.EActivity;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.umeng.UmengAnalytics;

@EActivity(R.layout.actionbar_layout)
public class CampaignAcitivity extends BaseFragmentActivity {

    private static final String CampaignAcitivity = "CampaignAcitivity ";
    private CampaignRefreshFragment_ fragment_;
    private static final String UmengPage = "热门活动： CampaignAcitivity";
    private int selectPosition = 0;

    @Override
    protected void afterViews() {
        FragmentManager fm = getSupportFragmentManager();
        // A fragment already in R.id.content, for example one the fragment manager restored after
        // recreation, is reused, so a second copy is never stacked on top.
        if (fm.findFragmentById(R.id.content) == null) {
            fragment_ = new CampaignRefreshFragment_();
            // Forwards the launching intent's extras as the fragment's arguments.
            fragment_.setArguments(getIntent().getExtras());
            fm.beginTransaction().add(R.id.content, fragment_).commit();
        } else {
            // Keeps the reference so that onNewIntent can call refresh on the restored fragment.
            fragment_ = (CampaignRefreshFragment_) fm.findFragmentById(R.id.content);
        }
        addBackAction();
        getMyActionBar().setTitle("热门活动");
    }

    public void reSetTitle(String title) {
    	getMyActionBar().setTitle(title);
    }
    
    /**
     * 显示actionbar（替换）
     */
    private void setActionVisible() {
    	getMyActionBar().setActionVisible();
    }

    /**
     * 隐藏actionbar（替换）
     */
    private void setActionGone() {
    	getMyActionBar().setActionGone();
    }

    @Override
	protected void onNewIntent(Intent intent) {
		// fragment_ is set in afterViews, so this relies on the views having been built before a
		// new intent arrives.
		super.onNewIntent(intent);
		intent.getBooleanExtra("key_refresh", false);
		//刷新标签页的方法
		fragment_.refresh();
	}

	@Override
    protected void onResume() {
        super.onResume();
        // The page start here pairs with the page end in onPause, so each visible period is
        // reported once.
        UmengAnalytics.onPageStart(UmengPage);
        UmengAnalytics.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmengAnalytics.onPageEnd(UmengPage);
        UmengAnalytics.onPause(this);
    }
}
