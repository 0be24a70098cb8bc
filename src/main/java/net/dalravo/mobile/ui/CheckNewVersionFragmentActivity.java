/*
 * Hosts the new-version check fragment in R.id.content under an action bar with a back action and
 * a fixed title. It reports page start and end, along with resume and pause, to UmengAnalytics.
 */
package net.dalravo.mobile.ui;

import android.support.v4.app.FragmentManager;

import com.googlecode.androidannotations.annotations.EActivity;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.ui.protal.CheckNewVersionFragment_;
import net.dalravo.umeng.UmengAnalytics;

@EActivity(R.layout.actionbar_layout)
public class CheckNewVersionFragmentActivity extends BaseFragmentActivity{
	/**
	 * Passed to both the page start and page end calls, so the two report the same page name.
	 */
	private static final String UmengPage = "检查新版本： CheckNewVersionFragmentActivity";
	/* (non-Javadoc)
	 * @see android.support.v4.app.FragmentActivity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		UmengAnalytics.onPageStart(UmengPage);
		UmengAnalytics.onResume(this);
	}

	/* (non-Javadoc)
	 * @see android.support.v4.app.FragmentActivity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
		UmengAnalytics.onPageEnd(UmengPage);
		UmengAnalytics.onPause(this);
	}

	@Override
	protected void afterViews() {
		FragmentManager fm = getSupportFragmentManager();
		// After recreation the fragment manager restores the earlier fragment, so a new one is
		// added only when the container is empty, which avoids a second copy.
		if (fm.findFragmentById(R.id.content) == null) {
			CheckNewVersionFragment_ fragment = new CheckNewVersionFragment_();
			fm.beginTransaction().add(R.id.content, fragment).commit();
		}
		// Runs after the layout is in place, since it looks up the action bar by id.
		addBackAction();
		getMyActionBar().setTitle("检查新版本");
	}
}
