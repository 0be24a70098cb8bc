/*
 * Lists growth-record topics for the whole school, filtered by a class spinner and an editor
 * spinner (teacher-edited value 2, parent-edited value 1). afterViews fills the editor spinner,
 * installs a TopicInfoListForSchoolAdapter and requests the class list behind a progress handler.
 * GetClassesHandler parses the reply, fills the class spinner and mClassesMap, and closes the
 * activity when no class data could be read. Every spinner change goes through
 * getPageViewDataForSchool. That method loads only once both spinners have a current value, and
 * first copies the class id, grade number and editor value into the inherited mClassId, mGradeId
 * and userId. Page start/end and resume/pause are reported to UmengAnalytics.
 */
package net.dalravo.mobile.ui.protal;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.api.Jacksons;
import net.dalravo.mobile.model.TopicClasses;
import net.dalravo.mobile.model.TopicClassesData;
import net.dalravo.mobile.service.NetworkResult;
import net.dalravo.mobile.service.WebServer;
import net.dalravo.mobile.ui.protal.adapter.TopicInfoListForSchoolAdapter;
import net.dalravo.mobile.view.SpinnerPopup;
import net.dalravo.mobile.view.SpinnerPopupInterface;
import net.dalravo.umeng.UmengAnalytics;

@EActivity(R.layout.view_topic_list)
public class TopicListForSchoolActivity extends TopicListForTorSActivity implements View.OnClickListener , SpinnerPopupInterface {

	private final String TAG = "TopicListActivity ";
	private static final String UmengPage = "成长档案（园长）： TopicListForSchoolActivity";
	
	@ViewById(R.id.class_spinner)public SpinnerPopup mClassSpinner;
	@ViewById(R.id.user_spinner)public SpinnerPopup mUserSpinner;
	@ViewById(R.id.user_class_layout)public LinearLayout userclassLayout;
	
	private ArrayList<SpinnerPopup.value> mUserList = new ArrayList<SpinnerPopup.value>();
	private ArrayList<SpinnerPopup.value> mClassNameList = new ArrayList<SpinnerPopup.value>();
	/**
	 * Maps class id to its TopicClasses, used to find the grade number of the selected class. It
	 * is filled only by GetClassesHandler, and a repeated id overwrites the earlier entry.
	 */
	private Map<Integer,TopicClasses> mClassesMap = new HashMap<Integer, TopicClasses>();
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
		super.afterViews();
		
		//左边actionbar
		addBackAction();
		getMyActionBar().setTitle("本园成长档案");
		
		userclassLayout.setVisibility(View.VISIBLE);
		mClassSpinner.setOnChange(this);
		mUserSpinner.setOnChange(this);
		
		// The numeric IDs of these entries become userId when selected: choosing "家长编辑" sets
		// userId to 1.
		mUserList.add(new SpinnerPopup.value(2, "老师编辑"));
		mUserList.add(new SpinnerPopup.value(1, "家长编辑"));

		mUserSpinner.setInfoDataList(mUserList);
		
		adapter = new TopicInfoListForSchoolAdapter(this);
		setAdapter(adapter);
		
		GetClassesHandler classesHandler = new GetClassesHandler(this, "正在获取班级数据", "请稍后……");
		classesHandler.show();
		// The class spinner stays empty until this request's handler runs, so no topic load can
		// happen before then.
		WebServer.GetClasses(application.getToken(), "", classesHandler);
	}

	private void getPageViewDataForSchool(){
		SpinnerPopup.value cValue = mClassSpinner.getCurrent();
		//设置班级id 和 年级id
		if(cValue != null){
			int classId = cValue.ID;
			mClassId = classId + "";
			// The lookup succeeds for a selected class because every entry added to the class
			// spinner is put into mClassesMap in the same loop.
			int gradeId = mClassesMap.get(classId).getGradeNum();
			mGradeId = gradeId + "";
			SpinnerPopup.value userListId = mUserSpinner.getCurrent();
			//设置用户id
			if(userListId != null){
				int userId = userListId.ID;
				this.userId = userId;
				//设置班级id
				((TopicInfoListForSchoolAdapter)adapter).setClass(mClassId);
				getData();
			}
		}
	}
	
	@Override
	public void onChange(View v) {
		switch (v.getId()) {
			// Falls through on purpose, so a change on either spinner runs the same reload.
			case R.id.class_spinner:
				
			case R.id.user_spinner:
				
				getPageViewDataForSchool();
				break;
			default:
				break;
		}
	}



	/**
	 * 获取班级数据并填充班级下拉列表
	 */
	public class GetClassesHandler extends NetworkResult{
		public GetClassesHandler(Context context, String tile,String text) {
			super(context, tile, text);
		}
		@Override
		public void handleMessage(Message msg) {
			// Stays false unless the message is what 4 and the data parses to a non-null object.
			// What 2, any other code, or a JSON error therefore all end in the toast and finish.
			boolean isSuccess = false;
			switch (msg.what) {
			case 2:
				break;
			case 4:
				Bundle bundle = msg.getData();
				String str = bundle.getString(NetworkResult.data);
				try {
					TopicClassesData classesData = jacksons.getObjectFromString(str, TopicClassesData.class);
					if(classesData != null){
						isSuccess = true;					
						// The list is cleared before refilling so a repeated reply does not
						// duplicate spinner entries.
						mClassNameList.clear();
						List<TopicClasses> classesList = classesData.getData();
						for (TopicClasses classes2 : classesList) {
							mClassNameList.add(new SpinnerPopup.value(classes2.getClassID(), classes2.getClassName()));
							mClassesMap.put(classes2.getClassID(), classes2);
						}
						mClassSpinner.setInfoDataList(mClassNameList);
						// Redraws the spinner so it shows the new entries.
						mClassSpinner.invalidate();
					}
				} catch (Jacksons.JsonException e) {
					e.printStackTrace();
				}
				break;
			}
			if(isSuccess == false){
				if (TopicListForSchoolActivity.this != null) {
					Toast.makeText(TopicListForSchoolActivity.this, "班级信息获取失败", Toast.LENGTH_SHORT).show();
				}
				// Closes the activity, because without classes no filter can be chosen and nothing
				// would ever load.
				finish();
			}
			// Base handling runs after the local handling, for every message, including the
			// failure path.
			super.handleMessage(msg);
		}
	}
}
