/*
 * Hosts ListAlbumSelectFragment in R.id.content. When the user leaves, it returns the album that
 * fragment selected to the caller as the serializable extra "data" with RESULT_OK. afterViews is
 * called by UploadPhotoFragmentActivity_ once the layout is set.
 */
package net.dalravo.mobile.ui.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.googlecode.androidannotations.annotations.EActivity;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.ui.teacher.fragment.ListAlbumSelectFragment;
import net.dalravo.mobile.ui.teacher.fragment.ListAlbumSelectFragment_;

/**
 * 上传照片前选择班级相册：选中的相册作为 “data” 返回
 */
@EActivity(R.layout.actionbar_layout)
public class UploadPhotoFragmentActivity extends BaseFragmentActivity {

	/**
	 * Kept so that onBackPressed can read the selection.
	 */
	private ListAlbumSelectFragment fragment;

	@Override
	protected void afterViews() {
		FragmentManager fm = getSupportFragmentManager();
		fragment = (ListAlbumSelectFragment) fm.findFragmentById(R.id.content);
		// After a recreation the fragment manager already holds the fragment, so only a missing
		// one is created, with the intent's extras as its arguments.
		if (fragment == null) {
			fragment = new ListAlbumSelectFragment_();
			fragment.setArguments(getIntent().getExtras());
			fm.beginTransaction().add(R.id.content, fragment).commit();
		}
		addBackAction();
		getMyActionBar().setTitle("选择相册");
	}

	/**
	 * The list closes the screen after a tap; the chosen album goes back to the caller
	 */
	@Override
	public void onBackPressed() {
		// With no selection no result is set, and the caller gets the platform default
		// RESULT_CANCELED. setResult must run before super.onBackPressed finishes the activity.
		if (fragment != null && fragment.getSelected() != null) {
			Intent data = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("data", fragment.getSelected());
			data.putExtras(bundle);
			setResult(RESULT_OK, data);
		}
		super.onBackPressed();
	}
}
