/*
 * Hosts the teacher attendance fragment in the shared action-bar layout under a fixed title and
 * tracks the screen in analytics. As on the sign-out screen, the fragment is added only when the
 * content container is empty, so a restored one is kept, and it receives the launch extras as
 * arguments. Back finishes the activity.
 */
package net.dalravo.mobile.ui.teacher;

import android.support.v4.app.FragmentManager;

import com.googlecode.androidannotations.annotations.EActivity;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.ui.teacher.fragment.AttendanceFragment_;
import net.dalravo.umeng.UmengAnalytics;

/**
 * 晨检出勤（老师）：
 *
 */
@EActivity(R.layout.actionbar_layout)
public class TAttendanceFragmentActivity extends BaseFragmentActivity {
	/**
	 * 移动设备统计代码（老师晨检出勤界面）
	 */
	private static final String UmengPage = "晨检出勤（老师）： TAttendanceFragmentActivity";

	@Override
	protected void afterViews() {
		FragmentManager fm=getSupportFragmentManager();
		if(fm.findFragmentById(R.id.content)==null)
		{
			AttendanceFragment_ fragment=new AttendanceFragment_();
			fragment.setArguments(getIntent().getExtras());
			fm.beginTransaction().add(R.id.content,fragment).commit();
		}
		addBackAction();
		getMyActionBar().setTitle("出勤点名");
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Fully qualified calls reach the same helper the other screens import; the page name ties
		// this start to the end in onPause.
		net.dalravo.umeng.UmengAnalytics.onPageStart(UmengPage);
		net.dalravo.umeng.UmengAnalytics.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		net.dalravo.umeng.UmengAnalytics.onPageEnd(UmengPage);
		net.dalravo.umeng.UmengAnalytics.onPause(this);
	}

    @Override
    public void onBackPressed() {
    	// finish runs before the default back handling.
    	finish();
    	super.onBackPressed();
    }
}
