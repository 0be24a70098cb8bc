/*
 * Static help screen: shows the common_question layout under an action bar whose back action calls
 * onBackPressed, and reports page start and end to UmengAnalytics on resume and pause.
 */
package net.dalravo.mobile.ui.ali;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.markupartist.android.widget.ActionBar;

import net.obdevex.gardenschool.R;
import net.dalravo.umeng.UmengAnalytics;

/**
 * 自助服务常见问题（文字在 common_question 布局里）
 */
public class CommonQuestionActivity extends Activity {

	/**
	 * onPageStart and onPageEnd both receive this same string, which keeps the two calls paired.
	 */
	private static final String UmengPage = "常见问题： CommonQuestionActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_question);
		ActionBar actionBar = (ActionBar) findViewById(R.id.action_bar);
		actionBar.setHomeLeftBackAction(new ActionBar.IntentAction(this) {
			@Override
			public void performAction(View view) {
				onBackPressed();
			}
		});
		actionBar.setTitle("常见问题");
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
}
