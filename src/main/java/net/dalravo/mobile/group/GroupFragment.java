/*
 * Activity, despite its name, that shows the group message screen for one class. initView reads
 * the class name and classID from the launching intent and keeps the ID in a field. It then wires
 * the custom action bar with a back action on the left and a right action that opens GroupSetup
 * with that same classID.
 */
package net.dalravo.mobile.group;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.markupartist.android.widget.ActionBar;

import net.obdevex.gardenschool.R;

public class GroupFragment extends FragmentActivity {
	String id;
	private ActionBar mActionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_message);
		initView();

	}

	private void initView() {
			Intent intent = getIntent();
			String className = intent.getStringExtra("className");
			// Stored in a field because the right action's listener runs later and forwards this
			// value to GroupSetup.
			id = intent.getStringExtra("classID");
			mActionBar = (ActionBar) findViewById(R.id.action_bar);
			mActionBar.setHomeLeftBackAction(new ActionBar.IntentAction(
					GroupFragment.this) {
				@Override
				public void performAction(View view) {
					onBackPressed();
				}
			});
			mActionBar.addRightAction(new ActionBar.IntentAction(GroupFragment.this, R.drawable.mass_message) {
				@Override
				public void performAction(View view) {
					super.performAction(view);
					Intent intent = new Intent(GroupFragment.this, GroupSetup.class);
					intent.putExtra("classID", id);
					startActivity(intent);
				}
			});

			mActionBar.setTitle(className);
	}



}
