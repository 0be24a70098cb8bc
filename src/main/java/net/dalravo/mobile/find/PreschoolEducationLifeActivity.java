/*
 * Hosts the preschool education life fragment inside the shared action bar layout. It adds the
 * fragment only once, then gives the bar a back action and a title.
 */
package net.dalravo.mobile.find;

import android.support.v4.app.FragmentManager;

import com.googlecode.androidannotations.annotations.EActivity;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;

@EActivity(R.layout.actionbar_layout)
public class PreschoolEducationLifeActivity extends BaseFragmentActivity {
	
	private PreschoolEducationLifeFragment_ fragment_;
	@Override
	protected void afterViews() {
		FragmentManager fm = getSupportFragmentManager();
	   // After recreation the manager already holds the restored fragment, so adding only when the
	   // container is empty avoids a duplicate. In that case fragment_ stays null.
	   if(fm.findFragmentById(R.id.content)==null){
		   fragment_ = new PreschoolEducationLifeFragment_();
	       fm.beginTransaction().add(R.id.content, fragment_).commit();
	   }
       addBackAction();
       getMyActionBar().setTitle("幼教生活");
	}
}
