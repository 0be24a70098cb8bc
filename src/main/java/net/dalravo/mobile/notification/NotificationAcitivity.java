/*
 * Hosts a NotificationRefreshFragment_ in R.id.content under a titled action bar with a back
 * action. Asks that fragment to refresh whenever a new intent arrives. Reports page start and end,
 * plus resume and pause, to UmengAnalytics.
 */
package net.dalravo.mobile.notification;

import android.content.Intent;
import android.support.v4.app.FragmentManager;

import com.googlecode.androidannotations.annotations.EActivity;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.umeng.UmengAnalytics;

@EActivity(R.layout.actionbar_layout)
public class NotificationAcitivity extends BaseFragmentActivity  {
	private static final String UmengPage = "通知： NotificationAcitivity";
	private static final String NotificationAcitivity = "NotificationAcitivity ";
	private NotificationRefreshFragment_ fragment_;
	private int selectPosition=0;
	@Override
	protected void afterViews() {
		FragmentManager fm = getSupportFragmentManager();
		// When the container already holds a fragment, as after recreation, that instance is
		// reused and stored. This way onNewIntent refreshes the attached fragment rather than a
		// detached copy.
		if (fm.findFragmentById(R.id.content) == null) {
			fragment_=new NotificationRefreshFragment_();
			fragment_.setArguments(getIntent().getExtras());
			fm.beginTransaction().add(R.id.content, fragment_).commit();
		} else {
			fragment_ = (NotificationRefreshFragment_) fm.findFragmentById(R.id.content);
		}
		addBackAction();
		getMyActionBar().setTitle("幼教生活");
	}
	public void  reSetTitle(String title){
		getMyActionBar().setTitle(title);
	}
	
	private void  setActionVisible(){
		getMyActionBar().setActionVisible();
	}
	private void setActionGone(){
		getMyActionBar().setActionGone();
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		intent.getBooleanExtra("key_refresh", false);
		fragment_.refresh();
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Pairs with onPageEnd in onPause under the same label, so each visible period is reported
		// as one page view.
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
