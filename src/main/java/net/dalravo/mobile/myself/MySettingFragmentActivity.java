/*
 * Hosts MySettingFragment_ in the content container of an action-bar layout, forwards the intent
 * extras to it, reports page start, end and lifecycle to UmengAnalytics, and sets a back action
 * and the title.
 */
package net.dalravo.mobile.myself;

import android.support.v4.app.FragmentManager;

import com.googlecode.androidannotations.annotations.EActivity;
import com.markupartist.android.widget.ActionBar;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.umeng.UmengAnalytics;

@EActivity(R.layout.actionbar_layout)
public class MySettingFragmentActivity extends BaseFragmentActivity {
	
	private static final String UmengPage = "我的设置： MySettingFragmentActivity";
	
	private ActionBar mActionBar;
	private MySettingFragment_ fragment_;
	
	protected void onResume() {
		super.onResume();
		UmengAnalytics.onPageStart(UmengPage);
		UmengAnalytics.onResume(this);
	}
	protected void onPause() {
		super.onPause();
		UmengAnalytics.onPageEnd(UmengPage);
		UmengAnalytics.onPause(this);
	}
	
	@Override
	protected void afterViews() {
		FragmentManager fm = getSupportFragmentManager();
		// Adds the fragment only when the container is empty, so a fragment restored after
		// recreation is not duplicated.
		if (fm.findFragmentById(R.id.content) == null) {
			fragment_ = new MySettingFragment_();
			// Intent extras become the fragment's arguments.
			fragment_.setArguments(getIntent().getExtras());
			fm.beginTransaction().add(R.id.content, fragment_).commit();
		}
		
		mActionBar = (ActionBar) findViewById(R.id.action_bar);
		addBackAction();
		mActionBar.setTitle("设置");
	}

}
