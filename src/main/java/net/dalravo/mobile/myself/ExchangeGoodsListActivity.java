/*
 * Activity that hosts ExchangeGoodsListFragment_ in the content container and gives the action bar
 * a back action and a title. afterViews adds the fragment only when the container holds none, so
 * after recreation the fragment the FragmentManager restores is kept instead of a second one being
 * added. The launching intent's extras become the fragment's arguments.
 */
package net.dalravo.mobile.myself;

import android.support.v4.app.FragmentManager;

import com.googlecode.androidannotations.annotations.EActivity;
import com.markupartist.android.widget.ActionBar;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.umeng.UmengAnalytics;

/**
 * 积分兑换列表
 */
@EActivity(R.layout.actionbar_layout)
public class ExchangeGoodsListActivity extends BaseFragmentActivity{

	private static final String UmengPage = "积分兑换列表： ExchangeGoodsListActivity";
	private ActionBar			mActionBar;
	/**
	 * Stays null when a restored fragment already filled the container.
	 */
	private ExchangeGoodsListFragment_ fragment_;

	@Override
	protected void onResume() {
		super.onResume();
		UmengAnalytics.onPageStart(UmengPage);
		// Page tracking and activity session tracking are started here and ended in onPause.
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
		if (fm.findFragmentById(R.id.content) == null) {
			fragment_ = new ExchangeGoodsListFragment_();
			fragment_.setArguments(getIntent().getExtras());
			fm.beginTransaction().add(R.id.content, fragment_).commit();
		}
		// The action bar is set up every time, whether or not a fragment was added.
		mActionBar = (ActionBar)  findViewById(R.id.action_bar);
		
		addBackAction();
		 mActionBar.setTitle("已兑换商品记录");
	}
}
