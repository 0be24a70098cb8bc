/*
 * Shows a parent's topic list split by two menu tabs, unfinished and finished, on top of
 * TopicListParserResultBaseActivity. afterViews builds the tabs with "未完成" as the default and
 * installs a TopicInfoListForParentAdapter. A tab click sets isFinish on both the activity and the
 * adapter, then reloads through getData. getData(handler) clears the adapter and asks for the
 * first page with year and month "0". getNextData continues from mYear and mMonth, and type is 0
 * for a fresh load or 1 for a following page. When the activity is destroyed it sets an OK result
 * carrying result_key true.
 */
package net.dalravo.mobile.ui.protal;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.service.WebServer;
import net.dalravo.mobile.ui.protal.adapter.TopicInfoListForParentAdapter;
import net.dalravo.mobile.ui.protal.fragment.BasePullToRefreshFragment;
import net.dalravo.mobile.view.MenuTab;
import net.dalravo.mobile.view.MenuTabItem;

@EActivity(R.layout.view_topic_list_parent)
public class TopicListForParentActivity extends TopicListParserResultBaseActivity implements  View.OnClickListener {

	
	@ViewById(R.id.menu_tab_topic) public MenuTab menuTabLayout;
	/**
	 * Fixed ids for the two tab items, so that onClick can tell them apart. Because they are final
	 * ints with constant initialisers, they can serve as switch case labels.
	 */
	private final int id_TabItemFinish = 1594884097;
	private final int id_TabItemNotFin = 1594884098;

	/**
	 * Passed as the num argument of both GetStudentTopicList calls.
	 */
	String num = "12";
	boolean isFinish = false;
	
	@Override
	protected void afterViews() {
		
		super.afterViews();
		
		//左边actionbar
		addBackAction();
		getMyActionBar().setTitle("编辑成长档案");
		
		MenuTabItem itemFinish =  new MenuTabItem(this, "已完成");
		itemFinish.setId(id_TabItemFinish);
		itemFinish.setOnClickListener(this);
		
		MenuTabItem itemNotFin = new MenuTabItem(this, "未完成");
		itemNotFin.setId(id_TabItemNotFin);
		itemNotFin.setOnClickListener(this);
		// The unfinished tab is the default, which matches the initial isFinish value of false.
		itemNotFin.setDefaultItem();
		
		menuTabLayout.addItem(itemNotFin);
		menuTabLayout.addItem(itemFinish);
		
		Intent intent = getIntent();
		intent.getExtras();
		
		
		adapter = new TopicInfoListForParentAdapter(this);
		setAdapter(adapter);
	}

	@Override 
	protected void onDestroy() {
		
		/**
		 * 提供给上一级页面刷新
		 */
		Intent intent = new Intent();    
		intent.putExtra("result_key",true);   
		setResult(Activity.RESULT_OK,intent);
		
		super.onDestroy();
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Only these three request codes trigger a reload. resultCode and data are not looked at,
		// so a cancelled child screen also causes a refresh.
		switch(requestCode){
		case 20481 : 
		case 20482 : 
		case 20483 : 
			
			getData();
			
			break;
		}
		
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		
			case id_TabItemFinish:
				
				isFinish = true;
				((TopicInfoListForParentAdapter) adapter).setIsFinish(isFinish);
				
				getData();
				 
				break;
				
			case id_TabItemNotFin:
				
				isFinish = false;
				((TopicInfoListForParentAdapter) adapter).setIsFinish(isFinish);
				
				getData();
				
				break;
				 
			default:
				
				break;
		
		}
		
		// The base click handling still runs for every view, after the tab logic above.
		super.onClick(v);
	}
	
	@Override
	public void getData(BasePullToRefreshFragment.GetDataListHandler handler) {
		// The adapter is emptied before the request, so the first page replaces the old rows
		// instead of being appended to them.
		adapter.clearData();
		
		type = 0;
		// Year and month "0" request the newest page; isFinish picks which tab's topics come back.
		WebServer.GetStudentTopicList(application.getToken(),"0", "0", num,isFinish,handler);
	}

	
	@Override
	public void getNextData(BasePullToRefreshFragment.GetDataListHandler handler) {
		type = 1;
		// Continues from the year and month held in the inherited mYear and mMonth fields, with
		// the same num and isFinish as the first page.
		WebServer.GetStudentTopicList(application.getToken(),mYear, mMonth, num,isFinish,handler);
	}

}
