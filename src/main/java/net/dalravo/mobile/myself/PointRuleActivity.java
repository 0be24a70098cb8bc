/*
 * Shows the points-rule screen by hosting a PointRuleFragment_ in R.id.content, passing the intent
 * extras as its arguments, under an action bar with a back action and a title.
 */
package net.dalravo.mobile.myself;

import android.support.v4.app.FragmentManager;

import com.googlecode.androidannotations.annotations.EActivity;
import com.markupartist.android.widget.ActionBar;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;

@EActivity(R.layout.actionbar_layout)
public class PointRuleActivity extends BaseFragmentActivity {

	private ActionBar mActionBar;
	private PointRuleFragment_ fragment_;
	@Override
	protected void afterViews() {
		FragmentManager fm = getSupportFragmentManager();
		// The fragment is added only when the container is empty, so a recreated activity does not
		// stack a second copy.
		if (fm.findFragmentById(R.id.content) == null) {
			fragment_ = new PointRuleFragment_();
			fragment_.setArguments(getIntent().getExtras());
			fm.beginTransaction().add(R.id.content, fragment_).commit();
		}
		mActionBar = (ActionBar) findViewById(R.id.action_bar);
		this.addBackAction();
		mActionBar.setTitle("积分规则");
		
		
	}
}
