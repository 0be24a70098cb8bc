/*
 * Hosts TopicEditFragment in the content container and passes the activity's intent extras to it
 * as arguments. The action bar "保存" button calls fragment.save(). The title reads "新建主题" or "编辑主题"
 * depending on whether the extras carry a serialized topic.
 */
package net.dalravo.mobile.ui.school;

import android.support.v4.app.FragmentManager;
import android.view.View;

import com.googlecode.androidannotations.annotations.EActivity;
import com.markupartist.android.widget.ActionBar;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.ui.school.fragment.TopicEditFragment;
import net.dalravo.mobile.ui.school.fragment.TopicEditFragment_;

/**
 * 编辑或新建主题，保存由 TopicEditFragment 完成
 */
@EActivity(R.layout.actionbar_layout)
public class TopicEditActivity extends BaseFragmentActivity {

	private TopicEditFragment fragment;

	@Override
	protected void afterViews() {
		FragmentManager fm = getSupportFragmentManager();
		// On recreation the fragment manager restores the earlier fragment. Looking it up first
		// avoids adding a second copy, and it keeps the save button pointed at the fragment
		// actually shown.
		fragment = (TopicEditFragment) fm.findFragmentById(R.id.content);
		if (fragment == null) {
			fragment = TopicEditFragment_.builder().build();
			fragment.setArguments(getIntent().getExtras());
			fm.beginTransaction().add(R.id.content, fragment).commit();
		}
		addBackAction();
		// A topic counts as new when there are no extras or when key_data_Serializable is absent.
		// The manager's "新建" action, for example, passes only a grade and user type, so the title
		// becomes "新建主题".
		boolean isNew = getIntent().getExtras() == null
				|| getIntent().getExtras().getSerializable("key_data_Serializable") == null;
		getMyActionBar().setTitle(isNew ? "新建主题" : "编辑主题");
		getMyActionBar().addAction(new ActionBar.IntentAction(this, R.drawable.actionbar_menu_selector, "保存") {
			@Override
			public void performAction(View view) {
				fragment.save();
			}
		});
	}
}
