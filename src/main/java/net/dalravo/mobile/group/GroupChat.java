/*
 * Activity that shows the class group chat. onCreate sets the action bar layout and builds the
 * screen through afterViews, which adds a GroupChatFragment into the content container once, then
 * sets a back action and a title. onResume and onPause report page start and end to Umeng
 * analytics under one fixed page name.
 */
package net.dalravo.mobile.group;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.umeng.UmengAnalytics;

public class GroupChat extends BaseFragmentActivity {	
	private static final String UmengPage = "群聊入口：FindMore";

	@Override
	protected void onCreate(Bundle savedInstanceState){
		application = (MyApplication) this.getApplication();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.actionbar_layout);
		// This class has no @EActivity annotation, so afterViews is called directly here, after
		// the layout that holds R.id.content is set.
		afterViews();
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		UmengAnalytics.onPageStart(UmengPage);  
		UmengAnalytics.onResume(this);
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		// Ends the same page name started in onResume, so each visible period is counted as one
		// page view.
		UmengAnalytics.onPageEnd(UmengPage);
		UmengAnalytics.onPause(this);
	}
	
	@Override
	protected void afterViews() {
		FragmentManager fm = getSupportFragmentManager();
		if (fm.findFragmentById(R.id.content) == null) {
			net.dalravo.mobile.group.GroupChatFragment fragment = new net.dalravo.mobile.group.GroupChatFragment();
			Bundle bundle = new Bundle();
			fragment.setArguments(getIntent().getExtras());
			fragment.setArguments(bundle);
			fm.beginTransaction().add(R.id.content, fragment).commit();
		}
		addBackAction();
		getMyActionBar().setTitle("班级群聊");
	}
	
}
