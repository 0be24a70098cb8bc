/*
 * Hosts the address-book fragment below an action bar titled "通讯录", with a back action, and
 * reports page start and end to analytics in onResume and onPause.
 */
package net.dalravo.mobile.ui;

import android.support.v4.app.FragmentManager;
import android.view.View;

import com.googlecode.androidannotations.annotations.EActivity;
import com.markupartist.android.widget.ActionBar;

import net.obdevex.gardenschool.R;
import net.dalravo.umeng.UmengAnalytics;

/**
 * Class: MyAddressListActivity Description: 通讯录
 */

@EActivity(R.layout.actionnewbar_layout)
public class MyAddressListActivity extends BaseFragmentActivity {
	private static final String UmengPage = "通讯录： MyAddressListActivity";
	private ActionBar mActionBar;
	private MyAddressListFragment_ fragment_;
	
	@Override
	protected void onResume() {
		super.onResume();
		UmengAnalytics.onPageStart(UmengPage);
		UmengAnalytics.onResume(MyAddressListActivity.this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		UmengAnalytics.onPageEnd(UmengPage);
		UmengAnalytics.onPause(MyAddressListActivity.this);
	}

	@Override
	protected void afterViews() {
		FragmentManager fm = getSupportFragmentManager();
		// The fragment is added only when the container is empty, because after recreation the
		// fragment manager restores the earlier one; the intent extras become its arguments.
		if (fm.findFragmentById(R.id.new_content) == null) {
			fragment_ = new MyAddressListFragment_();
			fragment_.setArguments(getIntent().getExtras());
			fm.beginTransaction().add(R.id.new_content, fragment_)
					.commit();
		}

		mActionBar = (ActionBar) this.findViewById(R.id.action_new_bar);
		mActionBar.setHomeLeftBackAction(new ActionBar.IntentAction(this) {
			@Override
			public void performAction(View view) {
				MyAddressListActivity.this.onBackPressed();
			}

		});

		mActionBar.setTitle("通讯录");

	}
}
