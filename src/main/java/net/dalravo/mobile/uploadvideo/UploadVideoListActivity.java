/*
 * Hosts the upload-list fragment inside an action-bar layout and reports page start and end to
 * UmengAnalytics as the screen resumes and pauses. afterViews adds the fragment only when the
 * content container is empty, passing the launching intent's extras to it as arguments. It then
 * sets a back action and a fixed title, which reSetTitle can later replace.
 */
package net.dalravo.mobile.uploadvideo;

import android.support.v4.app.FragmentManager;

import com.googlecode.androidannotations.annotations.EActivity;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.umeng.UmengAnalytics;

@EActivity(R.layout.actionbar_layout)
public class UploadVideoListActivity extends BaseFragmentActivity {
	private static final String UploadVideoListActivity = "UploadVideoListActivity ";
	private UploadVideoListFragment_ fragment_;
	private static final String UmengPage = "视频上传列表： UploadVideoListActivity";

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
		// A re-created activity gets its earlier fragment back from the FragmentManager, so this
		// check keeps a second copy from being stacked in the content container.
		if (fm.findFragmentById(R.id.content) == null) {
			fragment_ = new UploadVideoListFragment_();
			fragment_.setArguments(getIntent().getExtras());
			fm.beginTransaction().add(R.id.content, fragment_).commit();
		}
		addBackAction();
		getMyActionBar().setTitle("视频上传列表");
	}
	public void reSetTitle(String title){
		getMyActionBar().setTitle(title);
	}
	private void setActionVisible(){
		getMyActionBar().setActionVisible();
	}
	private void setActionGone(){
		getMyActionBar().setActionGone();
	}

}
