/*
 * Hosts the category list fragment inside an action-bar layout, titled with the type extra.
 * afterViews reads id, type and provinceId from the launching intent and adds the fragment only
 * when the content container is empty. Page start and end are reported to analytics on resume and
 * pause.
 */
package net.dalravo.mobile.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.umeng.UmengAnalytics;

/**
 * 环创说说的 FragmentActivity
 * 
 */
public class FindSay extends BaseFragmentActivity {

	private static final String UmengPage = "环创说说：FindMore";
	String type;
	int id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		application = (MyApplication) getApplication();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.actionbar_layout);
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
		Intent intent=getIntent();
		type = intent.getStringExtra("type");
		id = intent.getIntExtra("id", 0);
		int provinceId = intent.getIntExtra("provinceId", 0);

		FragmentManager fm = getSupportFragmentManager();
		Fragment fragment = fm.findFragmentById(R.id.content);
		// After a configuration change the restored fragment is already in the container, so a new
		// one is added only on first creation.
		if (fragment == null) {
			fragment = new FindSayFragment();
			Bundle bundle = new Bundle();
			// The id extra, 0 if absent, is passed on as a string.
			bundle.putString("id", id + "");
			bundle.putInt("provinceId", provinceId);
			fragment.setArguments(this.getIntent().getExtras());
			// This call replaces the arguments set on the line above, so the fragment receives
			// only id and provinceId.
			fragment.setArguments(bundle);
			fm.beginTransaction().add(R.id.content, fragment).commit();
		}

		this.addBackAction();
		this.getMyActionBar().setTitle(type);
	}

}
