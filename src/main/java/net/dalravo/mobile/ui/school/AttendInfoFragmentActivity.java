/*
 * Morning-check attendance screen with two tabs in a ViewPager: student attendance, and teacher
 * attendance for SCHOOL, TEACHER and TEACHER_LEADER accounts only. AndroidAnnotations injects the
 * application and views, then afterViews builds the action bar, tab listeners and pager.
 * isStudentFragmentVisible follows the selected tab and decides which fragment the refresh action
 * and the child-garden popup act on. currentGid holds a chosen garden id that a fragment adopts,
 * followed by a refresh, when its tab is clicked. onResume and onPause report page start and end
 * to Umeng under the same page name.
 */
package net.dalravo.mobile.ui.school;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.googlecode.androidannotations.annotations.App;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;
import com.markupartist.android.widget.ActionBar;

import java.util.ArrayList;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.adapter.FragmentAdapter;
import net.dalravo.mobile.change.listener.AttendOnPageChangeListener;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.ui.bean.ChildGardenListData;
import net.dalravo.mobile.ui.bean.Role;
import net.dalravo.mobile.ui.school.fragment.StudentAttendFragment_;
import net.dalravo.mobile.ui.school.fragment.TeacherAttendFragment_;
import net.dalravo.mobile.view.PopwindowChildGardenInfo;
import net.dalravo.umeng.UmengAnalytics;

/**
 * 晨检出勤（园长、老师）
 */
@EActivity(R.layout.actionbar_attend_layout)
public class AttendInfoFragmentActivity extends BaseFragmentActivity implements View.OnClickListener{

	private static final String TAG = "AttendInfoFragmentActivity ";
	private static final String UmengPage = "晨检出勤（园长）： AttendInfoFragmentActivity";
	@App
	public MyApplication application;
	@ViewById(R.id.atudent_attend_linela)
	protected LinearLayout mStudenAttendLayout;
	
	@ViewById(R.id.teacher_attend_linela)
	protected LinearLayout mTeacherAttendLayout;
	
	@ViewById(R.id.attend_view_pager)
	protected ViewPager mViewPager;
	private FragmentAdapter mFragmentAdapter;
	private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
	/**
	 * Handed to the page change listener at setup and not changed in this class.
	 */
	private int mCurrIndex = 0;
	private StudentAttendFragment_ studentFragment_ = null;
	private TeacherAttendFragment_ teacherFragment = null;
	/**
	 * Passed to each child-garden popup that is opened.
	 */
	public int selectPosition = 0;
	/**
	 * Zero means no garden has been chosen here, and tab clicks then leave the fragments' gid
	 * alone.
	 */
	public int currentGid = 0;
	
	public boolean isStudentFragmentVisible = true; //是否显示幼儿出勤
	
	
	@Override
	protected void onPause() {
		super.onPause();
		UmengAnalytics.onPageEnd(UmengPage);
		UmengAnalytics.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		UmengAnalytics.onPageStart(UmengPage);
		UmengAnalytics.onResume(this);
	}
	
	@Override
	protected void afterViews() {
		// The refresh action reads the fragment fields only when it is tapped, so it can be
		// registered before initViewPager creates them.
		addBackAction();
		getMyActionBar().setTitle("本园出勤");
		getMyActionBar().addAction(
				new ActionBar.IntentAction(this, R.drawable.actionbar_menu_selector,
						"刷新") {
					@Override
					public void performAction(View view) {
						UmengAnalytics.onEvent(AttendInfoFragmentActivity.this, "SchoolAttendRefresh");
						if (isStudentFragmentVisible) {
							studentFragment_.refresh();
						} else {
							teacherFragment.refresh();
						}
					}
				});
		initTabButton();
		initViewPager();
		// The child-garden selector is offered only to SCHOOL or TEACHER_LEADER accounts whose
		// login is a parent garden, and only when the garden list and its gardeninfos are already
		// loaded.
		if ((Role.SCHOOL.equals(application.getAccountRole()) || Role.TEACHER_LEADER.equals(application.getAccountRole())) && application.getUser_2().getLoginInfo().isParentGarden()) {
			ChildGardenListData childGardenListData = application.getChildGardenListData();
			if (childGardenListData != null) {
				if (childGardenListData.getGardeninfos() != null) {
					getMyActionBar().getChildGarden(
							new ActionBar.IntentAction(this) {
								@Override
								public void performAction(View view) {		
									final PopwindowChildGardenInfo dw = new PopwindowChildGardenInfo(
											view, AttendInfoFragmentActivity.this, studentFragment_, teacherFragment, isStudentFragmentVisible, selectPosition, application);
									dw.showLikeChildPopDownMenu();
								}
							});
				}
			}
		}
	}

	private void initTabButton() {
		mStudenAttendLayout.setOnClickListener(this);
		// This role test matches the one in initViewPager, so the teacher tab is clickable exactly
		// when a teacher fragment exists at pager index 1; otherwise the tab is hidden and has no
		// listener.
		if (Role.SCHOOL.equals(application.getAccountRole()) || Role.TEACHER.equals(application.getAccountRole()) || Role.TEACHER_LEADER.equals(application.getAccountRole())) {
			mTeacherAttendLayout.setOnClickListener(this);
		} else {
			mTeacherAttendLayout.setVisibility(View.GONE);
		}
	}

	private void initViewPager() {
		
		studentFragment_ = new StudentAttendFragment_();
		mFragments.add(studentFragment_);
		// Without one of these roles the pager holds only the student fragment and teacherFragment
		// stays null.
		if (Role.SCHOOL.equals(application.getAccountRole()) || Role.TEACHER.equals(application.getAccountRole()) || Role.TEACHER_LEADER.equals(application.getAccountRole())) {
			teacherFragment = new TeacherAttendFragment_();
			mFragments.add(teacherFragment);
		}
		
		mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(),
				mFragments, this);
		mViewPager.setAdapter(mFragmentAdapter);
		mViewPager.setCurrentItem(0);
		// The listener receives both tab layouts and both fragments, with teacherFragment null
		// when the teacher page was not added.
		mViewPager.setOnPageChangeListener(new AttendOnPageChangeListener(mCurrIndex, mStudenAttendLayout, mTeacherAttendLayout, mViewPager, studentFragment_, teacherFragment, this));
	}
	
	@Override
	public void onClick(View v) {
		// Each tab click selects its page, swaps the two tab backgrounds and refreshes that
		// fragment only if a garden has been chosen and differs from its gid. For example,
		// currentGid 12 and a fragment gid of 7 sets the gid to 12 and refreshes; currentGid 0
		// refreshes nothing.
		switch (v.getId()) {
		case R.id.atudent_attend_linela:
			mViewPager.setCurrentItem(0);
			mStudenAttendLayout.setBackgroundResource(R.drawable.shape_notice_press);
			mTeacherAttendLayout.setBackgroundResource(R.drawable.shape_notice_normal);
			//如果gid未变化，就不刷新
			if (currentGid != 0 && currentGid != studentFragment_.gid) {
				studentFragment_.gid = currentGid;
				studentFragment_.refresh();
			}
			isStudentFragmentVisible = true;
			break;
		case R.id.teacher_attend_linela:
			mViewPager.setCurrentItem(1);
			mStudenAttendLayout.setBackgroundResource(R.drawable.shape_notice_normal);
			mTeacherAttendLayout.setBackgroundResource(R.drawable.shape_notice_press);
			//如果gid未变化，就不刷新
			if (currentGid != 0 && currentGid != teacherFragment.gid) {
				teacherFragment.gid = currentGid;
				teacherFragment.refresh();
			}
			isStudentFragmentVisible = false;
			break;
		}
		// Every click is also passed to BaseFragmentActivity, including ids this switch does not
		// handle.
		super.onClick(v);
	}

	/**
	 * Lets other code change the action bar title after setup.
	 */
	public void reSetTitle(String title) {
		getMyActionBar().setTitle(title);
	}
	
	/**
	 * Adds the same child-garden action as afterViews, but without its role and garden-list
	 * checks, so callers can attach it later.
	 */
	public void showChildGardenInfo(){
		getMyActionBar().getChildGarden(
				new ActionBar.IntentAction(this) {
					@Override
					public void performAction(View view) {		
						final PopwindowChildGardenInfo dw = new PopwindowChildGardenInfo(
								view, AttendInfoFragmentActivity.this, studentFragment_, teacherFragment, isStudentFragmentVisible, selectPosition, application);
						dw.showLikeChildPopDownMenu();
					}
				});
	}
}
