/*
 * Keeps the student and teacher attendance tab headers highlighted to match the selected ViewPager
 * page. On each selection it hands the host activity's currentGid to the fragment now shown and
 * refreshes that fragment only when its gid differs. The activity passed in is cast to
 * AttendInfoFragmentActivity on every selection, and its isStudentFragmentVisible flag is set to
 * record which page is showing.
 */
package net.dalravo.mobile.change.listener;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.ui.school.AttendInfoFragmentActivity;
import net.dalravo.mobile.ui.school.fragment.StudentAttendFragment_;
import net.dalravo.mobile.ui.school.fragment.TeacherAttendFragment_;

public class AttendOnPageChangeListener implements ViewPager.OnPageChangeListener {
	private LinearLayout mStudenAttendLayout, mTeacherAttendLayout;
	private ViewPager mViewPager;
	private StudentAttendFragment_ fragment_;
	private TeacherAttendFragment_ teacherFragment;
	private int mCurrIndex = 0;
	private Activity activity;
	public AttendOnPageChangeListener(int mCurrIndex, LinearLayout mStudenAttendLayout,
			LinearLayout mTeacherAttendLayout, ViewPager mViewPager, 
			StudentAttendFragment_ fragment_, TeacherAttendFragment_ teacherFragment, Activity activity) {
		this.mStudenAttendLayout = mStudenAttendLayout;
		this.mTeacherAttendLayout = mTeacherAttendLayout;
		this.mViewPager = mViewPager;
		this.fragment_ = fragment_;
		this.teacherFragment = teacherFragment;
		this.mCurrIndex = mCurrIndex;
		this.activity = activity;
	}

	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int arg0) {
		AttendInfoFragmentActivity attendInfoFragmentAt = (AttendInfoFragmentActivity) activity;
		switch (arg0) {
		case 0:
			mStudenAttendLayout.setBackgroundResource(R.drawable.shape_notice_press);
			mTeacherAttendLayout.setBackgroundResource(R.drawable.shape_notice_normal);
			// A currentGid of 0 skips the sync, so the fragment keeps its own gid. For example,
			// with currentGid 5 and a fragment gid of 3, the gid becomes 5 and refresh runs, while
			// a later selection with both at 5 does not refresh.
			if (attendInfoFragmentAt.currentGid != 0) {
				if (attendInfoFragmentAt.currentGid != fragment_.gid) {
					fragment_.gid = attendInfoFragmentAt.currentGid;
					fragment_.refresh();
				}
			} 
			attendInfoFragmentAt.isStudentFragmentVisible = true;
			break;
		case 1:
			mViewPager.setCurrentItem(1);
			mStudenAttendLayout.setBackgroundResource(R.drawable.shape_notice_normal);
			mTeacherAttendLayout.setBackgroundResource(R.drawable.shape_notice_press);
			if (attendInfoFragmentAt.currentGid != 0) {
				if (attendInfoFragmentAt.currentGid != teacherFragment.gid) {
					teacherFragment.gid = attendInfoFragmentAt.currentGid;
					teacherFragment.refresh();
				}
			} 
			attendInfoFragmentAt.isStudentFragmentVisible = false;
			break;
		}
		// Records the last selected page; page numbers other than 0 or 1 change no header and set
		// no flag.
		mCurrIndex = arg0;
	}

}
