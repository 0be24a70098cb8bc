/*
 * A parent topic list that loads from getTeacherAlertStudentTopicList instead, with no tabs and no
 * finished filter. Like the tabbed parent list, it installs a TopicInfoListForParentAdapter. It
 * reloads when one of three request codes returns, and on destroy sets an OK result with
 * result_key true.
 */
package net.dalravo.mobile.ui.protal;

import android.app.Activity;
import android.content.Intent;

import com.googlecode.androidannotations.annotations.EActivity;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.service.WebServer;
import net.dalravo.mobile.ui.protal.adapter.TopicInfoListForParentAdapter;
import net.dalravo.mobile.ui.protal.fragment.BasePullToRefreshFragment;

@EActivity(R.layout.view_topic_list_parent)
public class TopicListTipForParentActivity extends TopicListParserResultBaseActivity {

	String num = "12";
	boolean isFinish = false;
	
	@Override
	protected void afterViews() {
		
		super.afterViews();
		
		//左边actionbar
		addBackAction();
		getMyActionBar().setTitle("编辑成长档案");
		
		adapter = new TopicInfoListForParentAdapter(this);
		setAdapter(adapter);
	}

	@Override 
	protected void onDestroy() {
		
		Intent intent = new Intent();    
		intent.putExtra("result_key",true);   
		setResult(Activity.RESULT_OK,intent);
		
		super.onDestroy();
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Any of these three request codes reloads the list, whatever the result code.
		switch(requestCode){
		case 20481 : 
		case 20482 : 
		case 20483 : 
			
			getData();
			
			break;
		}
		
	}

	
	@Override
	public void getData(BasePullToRefreshFragment.GetDataListHandler handler) {
		// Unlike the tabbed parent list, the adapter is not cleared here before the first-page
		// request; type 0 marks a fresh load.
		type = 0;

		// Year and month "0" request the first page.
		WebServer.getTeacherAlertStudentTopicList(application.getToken(),"0", "0", num,handler);
	}

	
	@Override
	public void getNextData(BasePullToRefreshFragment.GetDataListHandler handler) {
		type = 1;

		// Continues from the inherited mYear and mMonth, with type 1 for a following page.
		WebServer.getTeacherAlertStudentTopicList(application.getToken(),mYear, mMonth, num,handler);
	}


}
