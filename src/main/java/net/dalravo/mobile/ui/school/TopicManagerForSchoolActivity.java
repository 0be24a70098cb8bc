/*
 * Lists a school's topics filtered by grade and editor type. afterViews sets up the action bar and
 * adapter, then posts the filling of both spinners. Each spinner change calls
 * getPageViewDataForSchoolManager, which copies the chosen grade and editor into the fields and
 * the adapter, then starts a reload. The inherited list code calls getData for the first page and
 * getNextData for later pages; both query WebServer with the stored grade id and user type. The
 * "新建" action opens TopicEditActivity_, and any RESULT_OK on return reloads the list.
 */
package net.dalravo.mobile.ui.school;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;
import com.markupartist.android.widget.ActionBar;

import java.util.ArrayList;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.service.WebServer;
import net.dalravo.mobile.ui.bean.GradeStructData;
import net.dalravo.mobile.ui.protal.TopicListParserResultBaseActivity;
import net.dalravo.mobile.ui.protal.adapter.TopicInfoListForSchoolAdapter;
import net.dalravo.mobile.ui.protal.fragment.BasePullToRefreshFragment;
import net.dalravo.mobile.view.SpinnerPopup;
import net.dalravo.mobile.view.SpinnerPopupInterface;
import net.dalravo.umeng.UmengAnalytics;

/**
 * 园长主题管理：按年级和编辑者列出本园主题，可发布、撤回、删除、编辑，也可新建主题
 */
@EActivity(R.layout.view_topic_list)
public class TopicManagerForSchoolActivity extends TopicListParserResultBaseActivity implements SpinnerPopupInterface {

	private static final String UmengPage = "主题管理（园长）： TopicManagerForSchoolActivity";

	@ViewById(R.id.class_spinner) public SpinnerPopup mGradeSpinner;
	@ViewById(R.id.user_spinner) public SpinnerPopup mUserSpinner;
	@ViewById(R.id.user_class_layout) public LinearLayout userclassLayout;

	/**
	 * Stays null until a grade is selected. getData treats null as nothing to request.
	 */
	private String mGradeId;
	/**
	 * Holds the ID of the selected editor entry, 2 or 1, and is sent as the user type. It starts
	 * at 2, matching the first editor entry.
	 */
	private int userId = 2;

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
		addBackAction();
		getMyActionBar().setTitle("主题管理");
		getMyActionBar().addAction(new ActionBar.IntentAction(this, R.drawable.actionbar_menu_selector, "新建") {
			@Override
			public void performAction(View view) {
				// 新建主题：不带主题数据打开编辑页
				Intent intent = new Intent(TopicManagerForSchoolActivity.this, TopicEditActivity_.class);
				Bundle bundle = new Bundle();
				// If no grade has been chosen yet, the grade id is null and the grade name falls
				// back to "".
				bundle.putString("key_grade_id", mGradeId);
				bundle.putString("key_grade_name", mGradeSpinner.getCurrent() == null ? "" : mGradeSpinner.getCurrent().name);
				bundle.putInt("key_user_type", userId);
				intent.putExtras(bundle);
				// The request code is not checked on return, so any RESULT_OK from any started
				// activity triggers a reload.
				startActivityForResult(intent, 10001);
			}
		});

		// The inherited adapter field must hold a TopicInfoListForSchoolAdapter, because
		// getPageViewDataForSchoolManager casts it.
		adapter = new TopicInfoListForSchoolAdapter(this);
		((TopicInfoListForSchoolAdapter) adapter).setTopicType(0x001);
		setAdapter(adapter);

		userclassLayout.setVisibility(View.VISIBLE);
		mGradeSpinner.setOnChange(this);
		mUserSpinner.setOnChange(this);
		// Filling a spinner selects its first entry and loads the list, so wait until the list
		// fragment has its views.
		mGradeSpinner.post(new Runnable() {
			@Override
			public void run() {
				ArrayList<SpinnerPopup.value> userList = new ArrayList<SpinnerPopup.value>();
				userList.add(new SpinnerPopup.value(2, "老师编辑"));
				userList.add(new SpinnerPopup.value(1, "家长编辑"));
				// The user spinner is filled before the grade spinner. If that fires onChange, the
				// grade still has no selection, so the reload returns at its null check. The first
				// real load therefore follows the grade list.
				mUserSpinner.setInfoDataList(userList);

				// 年级来自登录后缓存的年级结构
				ArrayList<SpinnerPopup.value> gradeList = new ArrayList<SpinnerPopup.value>();
				ArrayList<GradeStructData.GradeStructItem> grades = application.getGradeStructItems();
				// A null grade structure leaves the grade spinner empty, so no selection ever
				// passes the null check and no load starts from the spinners.
				if (grades != null) {
					for (GradeStructData.GradeStructItem grade : grades) {
						// The grade value becomes the entry's ID and the grade name its label.
						gradeList.add(new SpinnerPopup.value(grade.getValue(), grade.getName()));
					}
				}
				mGradeSpinner.setInfoDataList(gradeList);
			}
		});
	}

	@Override
	public void onChange(View v) {
		getPageViewDataForSchoolManager();
	}

	/**
	 * Reloads the topic list for the chosen grade and editor; called again after a topic is
	 * published, withdrawn or deleted.
	 */
	public void getPageViewDataForSchoolManager() {
		SpinnerPopup.value grade = mGradeSpinner.getCurrent();
		SpinnerPopup.value user = mUserSpinner.getCurrent();
		// Both spinners need a selection; if either is missing, nothing changes and nothing is
		// requested.
		if (grade == null || user == null) {
			return;
		}
		// The numeric ID is turned into the string the web call expects; for example, ID 12
		// becomes "12".
		mGradeId = grade.ID + "";
		userId = user.ID;
		TopicInfoListForSchoolAdapter schoolAdapter = (TopicInfoListForSchoolAdapter) adapter;
		schoolAdapter.setGrade(mGradeId);
		schoolAdapter.setGradeName(grade.name);
		schoolAdapter.setUserType(userId);
		// The adapter is updated before the refresh starts, so the rows it builds use the new
		// grade, name and user type.
		getData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			getPageViewDataForSchoolManager();
		}
	}

	@Override
	public void getData(BasePullToRefreshFragment.GetDataListHandler handler) {
		// type records which request is in flight: 0 for the first page here, 1 in getNextData.
		type = 0;
		if (mGradeId == null) {
			// With no grade chosen, the handler gets message 2 and no request is made.
			handler.sendEmptyMessage(2);
			return;
		}
		// The first page passes "0" for both year and month. getNextData passes the inherited
		// mYear and mMonth instead.
		WebServer.getGardenTopicList(application.getToken(), "0", "0", mGradeId, userId + "", handler);
	}

	@Override
	public void getNextData(BasePullToRefreshFragment.GetDataListHandler handler) {
		type = 1;
		WebServer.getGardenTopicList(application.getToken(), mYear, mMonth, mGradeId, userId + "", handler);
	}
}
