/*
 * Hosts a GardenShareFragment_ under the shared action bar layout and reports page start and end
 * to Umeng analytics on resume and pause. afterViews adds or reuses the fragment and sets the
 * default title. setActionBarTitle lets other code replace that title, and back presses are routed
 * to the tracked fragment.
 */
package net.dalravo.mobile.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.googlecode.androidannotations.annotations.EActivity;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.ui.protal.GardenShareFragment_;
import net.dalravo.umeng.UmengAnalytics;

@EActivity(R.layout.actionbar_layout)
public class GardenShareFragmentActivity extends BaseFragmentActivity {

	private static final String UmengPage = "园区共享： GardenShareFragmentActivity";
	private GardenShareFragment_ fragment_;
	@Override
	protected void onResume() {
		super.onResume();
		// Start and end are reported under the same UmengPage name, so the analytics can pair them
		// into one visit.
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
		Fragment main_fragment = fm.findFragmentById(R.id.content);
		// A fragment restored after recreation is reused and tracked in fragment_.
		if (main_fragment == null) {
			fragment_ = new GardenShareFragment_();
			fragment_.setArguments(getIntent().getExtras());
			fm.beginTransaction().add(R.id.content, fragment_).commit();
		} else {
			fragment_ = (GardenShareFragment_) main_fragment;
		}

		addBackAction();
		getMyActionBar().setTitle("园区共享");
	}
	
	public void setActionBarTitle(String value) {
		getMyActionBar().setTitle(value);
	}

	@Override
	public void onBackPressed() {
		// Back is handed to the fragment's own back handling. The activity finishes directly only
		// when no fragment is tracked.
		if (fragment_ != null) {
			fragment_.back();
		} else {
			finish();
		}
	}
}
