/*
 * Hosts MyTransferFragment in the action-bar layout's content container, passing this activity's
 * intent extras on as the fragment's arguments. It reports page start and end to Umeng on each
 * resume and pause.
 */
package net.dalravo.mobile.transfer;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.umeng.UmengAnalytics;

public class MyTransfer extends BaseFragmentActivity {

	private static final String UmengPage = "转帐记录：FindMore";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate, so the application reference is already set while the
		// base class's onCreate runs.
		application = (MyApplication) getApplication();
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.actionbar_layout);
		this.afterViews();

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
	protected void afterViews() {
		FragmentManager fm = getSupportFragmentManager();
		// After recreation the fragment manager restores the earlier fragment into this container,
		// so a new one is added only when the container is empty; without the check, two lists
		// would stack.
		if (null == fm.findFragmentById(R.id.content)) {
			MyTransferFragment myTransferFragment = new MyTransferFragment();
			myTransferFragment.setArguments(getIntent().getExtras());
			fm.beginTransaction().add(R.id.content, myTransferFragment)
					.commit();
		}
		this.addBackAction();
		this.getMyActionBar().setTitle("转帐记录");

	}

}
