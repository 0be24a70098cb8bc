/*
 * Hosts the profile fragment in the action-bar layout and returns the current avatar to the
 * caller. The fragment gets this activity's intent extras as its arguments. The title shows the
 * contact's name and position when a "key_data_contact" parcel is present, and the personal-info
 * title otherwise. Both the action-bar back button and the hardware back key finish with result
 * code 8888 and the fragment's avatar under "avatar". Page timing goes to Umeng in onResume and
 * onPause.
 */
package net.dalravo.mobile.ui.protal;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;

import com.googlecode.androidannotations.annotations.EActivity;
import com.markupartist.android.widget.ActionBar;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.ui.bean.ContactInfoParcelable;
import net.dalravo.mobile.ui.protal.fragment.MyProfileFragment_;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.Utils;
import net.dalravo.umeng.UmengAnalytics;

@EActivity(R.layout.actionbar_layout)
public class MyProfileFragmentActivity extends BaseFragmentActivity {

	private static final String LOG_TAG = "MyProfileFragmentActivity ";

	/**
	 * These request codes are public constants; no method shown here uses them.
	 */
	public static final int IMAGE_REQUEST_CODE = 0;
	public static final int CAMERA_REQUEST_CODE = 1;
	public static final int RESULT_REQUEST_CODE = 2;

	private static final String UmengPage = "我的资料： MyProfileFragmentActivity";
	private MyProfileFragment_ fragment;
	private ContactInfoParcelable mContactInfoParcelable = null;

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Only on recreation: when Utils.getAvailMemory reports less than 10, a toast is shown and
		// the activity finishes instead of restoring.
		if (null != savedInstanceState) {
			LogHelper.i(LOG_TAG, "savedInstanceState != null");
			// 拍照内存不足时需要处理
			if (null != savedInstanceState) {
				LogHelper.i(LOG_TAG, "savedInstanceState");
				float memSize = Utils.getAvailMemory(this);
				if (memSize < 10) {
					LogHelper.i(LOG_TAG, "low memeory--");
					ToastFactory.showToast(this,
							getString(R.string.memory_recovery));
					finish();
				}
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);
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

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	protected void afterViews() {
		FragmentManager fm = getSupportFragmentManager();
		// Only adds the fragment when none is in the container, so re-creation does not stack a
		// second copy; in that case the restored fragment is taken from the container.
		if (fm.findFragmentById(R.id.content) == null) {
			fragment = new MyProfileFragment_();
			fragment.setArguments(getIntent().getExtras());
			fm.beginTransaction().add(R.id.content, fragment).commit();
		} else {
			fragment = (MyProfileFragment_) fm.findFragmentById(R.id.content);
		}

		// 添加一个变量，判断是否是查看联系人资料时使用的
		if ((getIntent() != null) && (getIntent().getExtras() != null)) {
			// A contact parcel means someone else's profile is being viewed, which changes the
			// title below.
			mContactInfoParcelable = (ContactInfoParcelable) getIntent().getExtras()
							.getParcelable("key_data_contact");
		}

		getMyActionBar()
				.setHomeLeftBackAction(
						new ActionBar.IntentAction(MyProfileFragmentActivity.this) {
							@Override
							public void performAction(View arg0) {
								Intent i = new Intent();
								Bundle b1 = new Bundle();
								// The avatar is read from the fragment at the moment back is
								// pressed, so any change made in the fragment is returned.
								b1.putString("avatar", fragment.getAvare());
								i.putExtras(b1);
								MyProfileFragmentActivity.this
										.setResult(8888, i);
								MyProfileFragmentActivity.this.finish();
							}
						});

		if (mContactInfoParcelable != null) {
			// Title format is contact name, a space, position, then " 的资料".
			getMyActionBar().setTitle(
					mContactInfoParcelable.getContactName() + " "
							+ mContactInfoParcelable.getTPos()
							+ " 的资料");
		} else {
			getMyActionBar().setTitle(getString(R.string.personal_info));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the first back-key event is handled, so a held key doesn't send the result
		// repeatedly.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent i = new Intent();
			Bundle b1 = new Bundle();
			b1.putString("avatar", fragment.getAvare());
			i.putExtras(b1);
			this.setResult(8888, i);
			finish();
		}
		return false;
	}
}
