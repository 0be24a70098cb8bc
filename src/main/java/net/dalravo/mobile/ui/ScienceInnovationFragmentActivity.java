/*
 * Hosts ScienceInnovationFragment in the content container of actionbar_layout, passing the
 * launching intent's extras on as the fragment's arguments. It also titles the action bar from the
 * PlatCateName extra, falling back to a fixed title. The fragment is added only when the container
 * is empty, so a recreated activity keeps the restored fragment instead of adding a second one.
 */
package net.dalravo.mobile.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.umeng.UmengAnalytics;

public class ScienceInnovationFragmentActivity extends BaseFragmentActivity {
	private static final String UmengPage = "科学环创：ScienceInnovationFragmentActivity";
	
	private String platCateName="";
	@Override
	protected void onCreate(Bundle bundle) {
		application = (MyApplication) getApplication();
		super.onCreate(bundle);
		setContentView(R.layout.actionbar_layout);
		afterViews();
	}
	
	protected void onResume() {
		super.onResume();
		UmengAnalytics.onPageStart(UmengPage);
		UmengAnalytics.onResume(this);
	}
	
	protected void onPause() {
		super.onPause();
		UmengAnalytics.onPageEnd(UmengPage);
		UmengAnalytics.onPause(this);
	}
	
	@Override
	protected void afterViews() {
		FragmentManager fm = getSupportFragmentManager();
		if (fm.findFragmentById(R.id.content) == null) {
			ScienceInnovationFragment baseFragment = new ScienceInnovationFragment();
			Bundle data = getIntent().getExtras();
			baseFragment.setArguments(data);
			fm.beginTransaction().add(R.id.content, baseFragment).commit();
		}
		addBackAction();
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
			platCateName = bundle.getString("PlatCateName");
			// An empty or missing PlatCateName falls back to the default title, as does a launch
			// with no extras at all.
			if (!TextUtils.isEmpty(platCateName)) {
				getMyActionBar().setTitle(platCateName);
			} else {
				getMyActionBar().setTitle("科学环创");
			}
		}else{
			getMyActionBar().setTitle("科学环创");
		}
	}
}
