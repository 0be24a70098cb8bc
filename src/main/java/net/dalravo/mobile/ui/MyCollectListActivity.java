/*
 * Shows the user's collection list. onCreate sets the action-bar layout and calls afterViews,
 * which places a CollectListFragment in R.id.content with the launching intent's extras as its
 * arguments, then adds a back action and the title. onResume and onPause report the page start and
 * end to analytics.
 */
package net.dalravo.mobile.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.umeng.UmengAnalytics;

public class MyCollectListActivity extends BaseFragmentActivity  {
	public static final String UmengPage = "收藏：MyCollectListActivity";
	@Override
	protected void onResume() {
		super.onResume();
		UmengAnalytics.onPageStart(UmengPage);
		UmengAnalytics.onResume(MyCollectListActivity.this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		UmengAnalytics.onPageEnd(UmengPage);
		UmengAnalytics.onPause(MyCollectListActivity.this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.actionbar_layout);
		afterViews();
		application = (MyApplication) getApplication();
	}
	
	@Override
	protected void afterViews() {
	    
	    	FragmentManager fm = getSupportFragmentManager();
	    	// Skipped when the container already holds a fragment, as happens when recreation
	    	// restores it, so no second copy is added.
	    	if (fm.findFragmentById(R.id.content) == null) {
	    	    CollectListFragment f = new CollectListFragment();
	    	    f.setArguments(getIntent().getExtras());
	    	    fm.beginTransaction().add(R.id.content, f).commit();
	    	}
	    	
	    addBackAction();
	    getMyActionBar().setTitle("我的收藏");
	}
	
}
