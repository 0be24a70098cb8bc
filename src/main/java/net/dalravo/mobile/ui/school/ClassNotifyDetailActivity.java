/*
 * Hosts the class-notice detail fragment under an action bar titled 班级通知详情 with a back action,
 * passing the launching intent's extras on as the fragment's arguments.
 */
package net.dalravo.mobile.ui.school;

import android.support.v4.app.FragmentManager;

import com.googlecode.androidannotations.annotations.EActivity;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.ui.school.fragment.ClassNotifyDetailFragment_;

@EActivity(R.layout.actionbar_layout)
public class ClassNotifyDetailActivity extends BaseFragmentActivity {

	private ClassNotifyDetailFragment_ fragment;
	
	@Override
	protected void afterViews() {
		addBackAction();
		getMyActionBar().setTitle("班级通知详情"); 
		FragmentManager fm = getSupportFragmentManager();
		// Adds the fragment only when the content container is empty, so a recreated activity
		// keeps its restored fragment instead of stacking a second one.
		if (fm.findFragmentById(R.id.content) == null) {
			fragment = new ClassNotifyDetailFragment_();
			fragment.setArguments(getIntent().getExtras());
			fm.beginTransaction().add(R.id.content, fragment).commit();
		}
	}
}
