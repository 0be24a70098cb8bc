/*
 * Hosts SelectSutdentFragment_ for choosing students. afterViews creates the fragment with the
 * intent extras, or takes the restored one, and keeps it in the field. It then sets the title and
 * back action and adds a confirm action. The confirm action calls finishSelectStudent on that
 * fragment.
 */
package net.dalravo.mobile.ui.protal;

import android.support.v4.app.FragmentManager;
import android.view.View;

import com.googlecode.androidannotations.annotations.EActivity;
import com.markupartist.android.widget.ActionBar;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.ui.protal.fragment.SelectSutdentFragment_;

@EActivity(R.layout.actionbar_layout)
public class SelectSutdentActivity extends BaseFragmentActivity {

	private SelectSutdentFragment_ fragment;

	@Override
	protected void afterViews() {
		FragmentManager fm = getSupportFragmentManager();
		// fragment is assigned when created here; a fragment restored after recreation is taken
		// from the fragment manager.
		if (fm.findFragmentById(R.id.content) == null) {
			fragment = new SelectSutdentFragment_();
			// The extras are passed unchanged, so any keys the fragment reads must already be in
			// the launching intent.
			fragment.setArguments(this.getIntent().getExtras());
			fm.beginTransaction().add(R.id.content, fragment).commit();
		} else {
			fragment = (SelectSutdentFragment_) fm.findFragmentById(R.id.content);
		}
		getMyActionBar().setTitle("选择学生");
		
		addBackAction();
		getMyActionBar().addAction(
				new ActionBar.IntentAction(this, R.drawable.actionbar_menu_selector, "确认") {

					@Override
					public void performAction(View view) {
						// Relies on fragment having been assigned on one of the two branches above
						// before the action can be tapped.
						SelectSutdentActivity.this.fragment.finishSelectStudent();
					}
				});	
	}
}
