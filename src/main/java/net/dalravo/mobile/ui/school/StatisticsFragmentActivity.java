/*
 * Hosts StatisticsFragment_ under an action bar titled 成长档案数据统计 and reports the page to
 * UmengAnalytics on resume and pause. The fragment is created without arguments, so nothing from
 * the launching intent reaches it.
 */
package net.dalravo.mobile.ui.school;

import android.support.v4.app.FragmentManager;

import com.googlecode.androidannotations.annotations.EActivity;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.ui.school.fragment.StatisticsFragment_;
import net.dalravo.umeng.UmengAnalytics;

@EActivity(R.layout.actionbar_layout)
public class StatisticsFragmentActivity extends BaseFragmentActivity {
	private static final String UmengPage = "数据统计： StatisticsFragmentActivity";
	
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
        // Adds the fragment only into an empty container, so recreation doesn't produce a
        // duplicate.
        if (fm.findFragmentById(R.id.content) == null) {  
            StatisticsFragment_ fragment = new StatisticsFragment_();  
            fm.beginTransaction().add(R.id.content, fragment).commit();  
        }  
        addBackAction();
        getMyActionBar().setTitle("成长档案数据统计");
	}
	
}
