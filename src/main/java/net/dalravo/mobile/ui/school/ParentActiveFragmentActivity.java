/*
 * Shows ParentActiveSchoolFragment under an action bar titled 家长活跃, passing the intent extras on
 * as the fragment's arguments. It reports page start and end to UmengAnalytics on resume and
 * pause. It sets its layout in onCreate and then calls afterViews itself, so the content container
 * exists before the fragment is added.
 */
package net.dalravo.mobile.ui.school;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.ui.student.fragment.ParentActiveSchoolFragment;
import net.dalravo.umeng.UmengAnalytics;

public class ParentActiveFragmentActivity extends BaseFragmentActivity {
	public static final String UmengPage = "家长活跃（园长）ParentActiveFragmentActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The application field is assigned before super.onCreate runs.
		application=(MyApplication) getApplication();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.actionbar_layout);
		afterViews();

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

	@Override
	protected void afterViews() {
		FragmentManager fm = getSupportFragmentManager();  
        // Skips adding when a fragment is already in the content container, as happens after
        // recreation.
        if (fm.findFragmentById(R.id.content) == null) {  
            ParentActiveSchoolFragment fragment = new ParentActiveSchoolFragment();  
            fragment.setArguments(getIntent().getExtras());  
            fm.beginTransaction().add(R.id.content, fragment).commit();  
        }  
        addBackAction();
        getMyActionBar().setTitle("家长活跃");
	}

}
