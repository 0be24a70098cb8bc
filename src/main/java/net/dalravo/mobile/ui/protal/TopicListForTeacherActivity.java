/*
 * Shows the topics of the logged-in teacher's own class, with tabs for teacher-edited (2) and
 * parent-edited (1) entries. afterViews takes the class and grade ids from the user's login info
 * instead of a class list, hands the class id to a TopicInfoListForSchoolAdapter, and makes the
 * teacher tab the default. A tab click swaps the highlight, sets the editor type on the adapter,
 * stores the same value in userId and calls getData. Page start/end and resume/pause go to
 * UmengAnalytics.
 */
package net.dalravo.mobile.ui.protal;

import android.annotation.SuppressLint;
import android.view.View;

import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.ui.bean.User;
import net.dalravo.mobile.ui.protal.adapter.TopicInfoListForSchoolAdapter;
import net.dalravo.mobile.view.MenuTab;
import net.dalravo.mobile.view.MenuTabItem;
import net.dalravo.umeng.UmengAnalytics;

@EActivity(R.layout.view_topic_list)
public class TopicListForTeacherActivity extends TopicListForTorSActivity implements View.OnClickListener{

	private static final String UmengPage = "成长档案（老师）：TopicListForTeacherActivity";
	/**
	 * Fixed ids for the two tab items. As constant finals they can be used as case labels in
	 * onClick.
	 */
	private final int id_TabItemTeacher = 1593835521;
	private final int id_TabItemParent = 1593835522;

	MenuTabItem teacherItem;
	MenuTabItem parentItem;
	@ViewById(R.id.menu_tab_topic_list) public MenuTab menuTabLayout;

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
	
	
	@SuppressLint("NewApi")
	@Override
	protected void afterViews() {
		super.afterViews();
		//左边actionbar
		addBackAction();
		getMyActionBar().setTitle("本园成长档案");
		
		menuTabLayout.setVisibility(View.VISIBLE);
		
		teacherItem = new MenuTabItem(this, "老师编辑");
		teacherItem.setDefaultItem();
		teacherItem.setId(id_TabItemTeacher);
		teacherItem.setOnClickListener(this);
		
		parentItem = new MenuTabItem(this, "家长编辑");
		parentItem.setId(id_TabItemParent);
		parentItem.setOnClickListener(this);
		
		menuTabLayout.addItem(teacherItem);
		menuTabLayout.addItem(parentItem);
		
		User.LoginInfo loginInfo = application.getUser_2().getLoginInfo();
		String classId = loginInfo.getClassID();
		mClassId = classId + "";
		String gradeId = loginInfo.getGradeid();
		mGradeId = gradeId + "";
		
		// The adapter receives the class id before setAdapter, so it is known before any rows are
		// loaded.
		adapter = new TopicInfoListForSchoolAdapter(this);
		((TopicInfoListForSchoolAdapter)adapter).setClass(mClassId);
		setAdapter(adapter);
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case id_TabItemTeacher:
				// Both highlight states are set here, so exactly one tab stays marked after each
				// click.
				teacherItem.setDefaultItem();
				parentItem.setUnDefaultItem();
				
				((TopicInfoListForSchoolAdapter) adapter).setUserType(2);
				getPageViewDataForTeacher(2);
				break;
			case id_TabItemParent:
				parentItem.setDefaultItem();
				teacherItem.setUnDefaultItem();
				
				((TopicInfoListForSchoolAdapter) adapter).setUserType(1);
				getPageViewDataForTeacher(1);
				break;
			default:
				break;
		}
		// Base click handling runs afterwards for every view.
		super.onClick(v);
	}
	/**
	 * Stores the editor code in the inherited userId field, then reloads the list with it.
	 */
	private void getPageViewDataForTeacher(int userId){
		this.userId = userId;
		getData();
	}

}
