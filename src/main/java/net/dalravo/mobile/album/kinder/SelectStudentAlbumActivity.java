/*
 * Hosts the student-selection fragment in the content container, titles the action bar, and adds a
 * back action and a confirm action. Confirming delegates to the fragment's finish(), which checks
 * the selection and sends it to the server. Page start and end are reported to analytics on resume
 * and pause.
 */
package net.dalravo.mobile.album.kinder;

import android.support.v4.app.FragmentManager;
import android.view.View;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EActivity;
import com.markupartist.android.widget.ActionBar;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.umeng.UmengAnalytics;

@EActivity(R.layout.actionbar_layout)
public class SelectStudentAlbumActivity extends BaseFragmentActivity{

	
	private SelectStudentAlbumFragment_ fragment_;
	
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
	@AfterViews
	protected void afterViews() {
		FragmentManager fm = getSupportFragmentManager();
		// After a configuration change, a fragment already in R.id.content is reused, so no second
		// copy is added. The cast assumes whatever sits there is this type.
		fragment_ = (SelectStudentAlbumFragment_) fm.findFragmentById(R.id.content);
		if(fragment_ == null){
			fragment_ = new SelectStudentAlbumFragment_();
			// Forwards the launching intent's extras, where the fragment reads its "filekeys"
			// argument.
			fragment_.setArguments(getIntent().getExtras());
			fm.beginTransaction().add(R.id.content, fragment_).commit();
		}
		getMyActionBar().setTitle("选择学生");
		addBackAction();

		// Confirm action: it only calls fragment_.finish(). The activity itself closes only when
		// the fragment's distribution request succeeds.
		getMyActionBar().addAction(new ActionBar.IntentAction(SelectStudentAlbumActivity.this,R.drawable.actionbar_menu_selector,getString(R.string.queding)) {	
			@Override
			public void performAction(View view) {
				super.performAction(view);
				fragment_.finish();
			}
		});
	}
	
	private static final String UmengPage = "选择学生相册： SelectStudentAlbumActivity";
}
