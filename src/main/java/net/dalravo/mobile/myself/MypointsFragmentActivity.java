/*
 * Hosts MypointsFragment in the action-bar layout and passes the launching intent's extras on as
 * the fragment's arguments, so the fragment can read the point total. It also sets the back action
 * and the title, and reports page and session events to UmengAnalytics.
 */
package net.dalravo.mobile.myself;

import android.content.Intent;
import android.support.v4.app.FragmentManager;

import com.googlecode.androidannotations.annotations.EActivity;
import com.markupartist.android.widget.ActionBar;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.umeng.UmengAnalytics;

/**
 * 我的积分界面
 * 
 */
@EActivity(R.layout.actionbar_layout)
public class MypointsFragmentActivity extends BaseFragmentActivity {
	private ActionBar mActionBar;
	public MyApplication application;
	private MypointsFragment_ fragment;
	private static final String UmengPage = "我的积分： MypointsFragmentActivity";

	@Override
	protected void afterViews() {
		// 获取正在运行的Fragment
		FragmentManager fm = getSupportFragmentManager();
		// Adding the fragment only when the container is empty stops a recreated activity from
		// stacking a second fragment on top of the one the FragmentManager restores.
		if (fm.findFragmentById(R.id.content) == null) {
			fragment = new MypointsFragment_();
			fragment.setArguments(this.getIntent().getExtras()); // 讲Bundle作为fragment参数传进去
			fm.beginTransaction().add(R.id.content, fragment).commit();
		}
		mActionBar = (ActionBar) this.findViewById(R.id.action_bar);
		this.addBackAction();
		mActionBar.setTitle("我的积分");
	}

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
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

	}

}
