/*
 * Hosts the manual sign-out fragment in the shared action-bar layout under a fixed title and
 * reports page views to analytics on resume and pause. The fragment is added only when the content
 * container is empty and receives the launch extras as arguments; back finishes the screen.
 */
package net.dalravo.mobile.ui.teacher;

import android.support.v4.app.FragmentManager;

import com.googlecode.androidannotations.annotations.EActivity;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.ui.teacher.fragment.SignOutFragment_;
import net.dalravo.umeng.UmengAnalytics;

/**
 * 手动签退
 *
 */
@EActivity(R.layout.actionbar_layout)
public class SignOutFragmentActivity extends BaseFragmentActivity {

	private static final String UmengPage = "手动签退： SignOutFragmentActivity";
@Override
protected void onResume() {
	super.onResume();
	UmengAnalytics.onPageStart(UmengPage);
	UmengAnalytics.onResume(this);
}

@Override
protected void onPause() {
	super.onPause();
	// The page end uses the same name as the start in onResume so the helper can pair them.
	UmengAnalytics.onPageEnd(UmengPage);
	UmengAnalytics.onPause(this);
}
	@Override
	protected void afterViews() {
		FragmentManager fm=getSupportFragmentManager();
		// A fragment restored after re-creation is kept; a new one is added only when the
		// container is empty.
		if(fm.findFragmentById(R.id.content)==null)
		{
			SignOutFragment_ fragment=new SignOutFragment_();
			fragment.setArguments(getIntent().getExtras());
			fm.beginTransaction().add(R.id.content,fragment).commit();
		}
		addBackAction();
		getMyActionBar().setTitle("手动签退");

	}
    @Override
    public void onBackPressed() {
    	// finish runs before the default back handling.
    	finish();
    	super.onBackPressed();
    }
}
