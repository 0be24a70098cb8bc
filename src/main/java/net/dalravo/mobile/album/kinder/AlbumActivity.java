/*
 * Hosts AlbumFragment in R.id.content, handing it this activity's intent extras as arguments,
 * titles the bar and reports page start and end to analytics. An add-album action that opens
 * CreateAlbumActivity appears only when the logged-in user's class ID is not "0".
 */
package net.dalravo.mobile.album.kinder;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.markupartist.android.widget.ActionBar;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.umeng.UmengAnalytics;

public class AlbumActivity extends BaseFragmentActivity {
	private AlbumFragment fragment_;
	private ActionBar mActionBar;
	private static final String UmengPage = "班级相册（老师）： AlbumActivity";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		application = (MyApplication) getApplication();
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.actionbar_layout);
		
		afterViews();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		UmengAnalytics.onPageStart(UmengPage);
		// 友盟统计页面
		UmengAnalytics.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		UmengAnalytics.onPageEnd(UmengPage);
		// 友盟统计页面
		UmengAnalytics.onPause(this);
	}

	@Override
	protected void afterViews() {
		
		FragmentManager fm = getSupportFragmentManager();
		// On recreation the restored fragment is already in the container, so no duplicate is
		// added and fragment_ stays null.
		if (fm.findFragmentById(R.id.content) == null) {
			fragment_ = new AlbumFragment();
			fragment_.setArguments(this.getIntent().getExtras());
			fm.beginTransaction().add(R.id.content, fragment_).commit();
		}
		addBackAction();
		
		mActionBar = getMyActionBar();
		mActionBar.setTitle("相册");
		// A class ID of "0" hides the create-album action.
		if(!application.getUser_2().LoginInfo.getClassID().equals("0")) {
			mActionBar.addRightAction(new ActionBar.IntentAction(this,
					R.drawable.icon_add_album) {
				@Override
				public void performAction(View view) {
					super.performAction(view);
					startActivity(new Intent(AlbumActivity.this,
							CreateAlbumActivity.class));
				}
			});
		}
	}

}
