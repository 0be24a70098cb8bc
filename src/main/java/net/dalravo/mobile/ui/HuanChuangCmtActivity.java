/*
 * Hosts the comment-list fragment in R.id.content under an action bar titled for comments. The
 * launching intent's extras are passed to it as fragment arguments.
 */
package net.dalravo.mobile.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import net.obdevex.gardenschool.R;

/**
 * 欢唱的评论activity
 */
public class HuanChuangCmtActivity extends BaseFragmentActivity{

	private HuanChangCmtFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.actionbar_layout);
		afterViews();
	}
	
	@Override
	protected void afterViews() {
		FragmentManager fm = getSupportFragmentManager();
		Fragment content = fm.findFragmentById(R.id.content);
		// After recreation the fragment manager already holds the restored fragment, so a new one
		// is added only on first creation.
		if (content == null) {
			fragment = new HuanChangCmtFragment();
			fragment.setArguments(getIntent().getExtras());
			fm.beginTransaction().add(R.id.content, fragment).commit();
		}

		addBackAction();
		getMyActionBar().setTitle("评论");
	}
	
}
