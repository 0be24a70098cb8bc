/*
 * Shows the trend feed by hosting a single TrendRefeshFragment_ in R.id.content and setting up the
 * action bar, analytics and photo upload around it. afterViews creates or reattaches the fragment
 * and keeps it in fragment_, which onNewIntent later uses to refresh the list. Users in the SCHOOL
 * or TEACHER_LEADER role get an upload action that opens the editor. showActionSheetDialog offers
 * camera or album, and a camera shot comes back through onActivityResult, which passes the saved
 * file path on to the upload screen.
 */
package net.dalravo.mobile.trend;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.googlecode.androidannotations.annotations.EActivity;
import com.markupartist.android.widget.ActionBar;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.ui.bean.Role;
import net.dalravo.mobile.ui.protal.PhotoAlbumFragmentActivity_;
import net.dalravo.mobile.ui.protal.UploadPictureActivity_;
import net.dalravo.mobile.utils.CameraUtil;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.Utils;
import net.dalravo.mobile.widget.ActionSheetDialog;
import net.dalravo.umeng.UmengAnalytics;

@EActivity(R.layout.actionbar_layout)
public class TrendActivity extends BaseFragmentActivity {
	private static final String TrendActivity = "TrendActivity ";
	private TrendRefeshFragment_ fragment_;
	private static final String UmengPage = "园区动态： TrendActivity";

	/**
	 * Request code given to CameraUtil.takePhoto and matched in onActivityResult; it has to differ
	 * from 10001, the editor's code, or an editor result would be read as a photo.
	 */
	private static final int Take_Photo = 10019;

	@Override
	protected void afterViews() {
		FragmentManager fm = getSupportFragmentManager();
		// After recreation the fragment manager has already restored the fragment, so the existing
		// instance is reused rather than a second one being added on top.
		if (fm.findFragmentById(R.id.content) == null) {
			fragment_ = new TrendRefeshFragment_();
			fragment_.setArguments(getIntent().getExtras()); 
			fm.beginTransaction().add(R.id.content, fragment_).commit();
		} else {
			fragment_ = (TrendRefeshFragment_) fm.findFragmentById(R.id.content);
		}

		addBackAction();
		getMyActionBar().setTitle("园区动态");
		Role role = application.getAccountRole();
		// Only these two roles get the upload action; every other role sees just the back action
		// and the title.
		if (Role.SCHOOL.equals(role) || Role.TEACHER_LEADER.equals(role)) {
			getMyActionBar().addAction(new ActionBar.IntentAction(this, R.drawable.actionbar_menu_selector, "上传动态") {
				@Override
				public void performAction(View view) {
					Intent intent = new Intent();
					intent.setClass(TrendActivity.this, TrendEditPageActivity.class);
					// 10001 has no case in onActivityResult, so the editor's result reaches only
					// the superclass and the default branch.
					startActivityForResult(intent, 10001);
				}
			});
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each page start here pairs with the page end in onPause under the same UmengPage name.
		UmengAnalytics.onPageStart(UmengPage);
		UmengAnalytics.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		UmengAnalytics.onPageEnd(UmengPage);
		UmengAnalytics.onPause(this);
	}

	public void reSetTitle(String title) {
		getMyActionBar().setTitle(title);
	}

	private void setActionVisible() {
		getMyActionBar().setActionVisible();
	}

	private void setActionGone() {
		getMyActionBar().setActionGone();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		intent.getBooleanExtra("key_refresh", false);
		// Depends on afterViews having already set fragment_.
		fragment_.refresh();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogHelper.i(TrendActivity, "requestCode:" + requestCode);
		// Results other than RESULT_OK are ignored for every request code.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case Take_Photo:
				String schoolImgPath = CameraUtil.getResultPhotoPath(TrendActivity.this, data, Utils.CameraSavePath);
				Intent upload_pic_activity = new Intent();
				upload_pic_activity.setClass(TrendActivity.this, UploadPictureActivity_.class);
				Bundle bd = new Bundle();
				// key_trend_or_phtoto_album and key_muiti_upload match what the album branch below
				// sends; the camera path also sets key_upload_kind and passes the captured path as
				// a one-item list.
				bd.putInt("key_trend_or_phtoto_album", 1);
				bd.putInt("key_upload_kind", 1);
				bd.putInt("key_muiti_upload", 4);
				ArrayList<String> photosurls = new ArrayList<String>();
				photosurls.add(schoolImgPath);
				bd.putStringArrayList("upload_photos_url_list", photosurls);
				upload_pic_activity.putExtras(bd);
				startActivity(upload_pic_activity);
				break;
			default:
				break;
			}
		}

	}

	public void showActionSheetDialog() {
		// Closes any sheet that is still open before a new one is built.
		ActionSheetDialog.stopDialog();
		// TreeMap orders the choices by label text, so the option order follows string sorting of
		// the localized labels, not the order of the put calls.
		Map<String, android.view.View.OnClickListener> choose = new TreeMap<String, android.view.View.OnClickListener>();
		choose.put(getString(R.string.user_take_photos), new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActionSheetDialog.stopDialog();
				CameraUtil.takePhoto(TrendActivity.this, Utils.Camera_Footprint, CameraUtil.genFileName(), Take_Photo);
			}
		});
		choose.put(getString(R.string.personal_album_photo), new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ActionSheetDialog.stopDialog();
				Intent intent = new Intent();
				intent.setClass(TrendActivity.this, PhotoAlbumFragmentActivity_.class);
				Bundle bd = new Bundle();
				bd.putInt("key_trend_or_phtoto_album", 1);
				bd.putInt("key_muiti_upload", 4);
				intent.putExtras(bd);
				TrendActivity.this.startActivity(intent);

			}
		});
		ActionSheetDialog.startDialog(TrendActivity.this, choose, null);
	}
}
