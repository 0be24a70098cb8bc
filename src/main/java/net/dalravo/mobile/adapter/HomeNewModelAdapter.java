/*
 * Builds the home-screen grid of feature tiles for the logged-in account's role and opens the
 * matching screen when a tile is tapped. The constructor picks a title array from the role and
 * from whether any app entry's scode contains "show_growf". addBaseItems then pairs each title
 * with the drawable at the same index in the matching int array. getView binds each tile and shows
 * its red-dot badges from flags, beans and the total that callers set beforehand. A tap goes
 * through IntentClickListener to initIntent, which maps role and position to an Activity; some
 * taps first fetch a token on a background thread, and mHandler then opens the screen.
 */
package net.dalravo.mobile.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.album.kinder.AlbumActivity;
import net.dalravo.mobile.album.kinder.KinderAlbumActivity;
import net.dalravo.mobile.recipe.GardenRecipeActivity_;
import net.dalravo.mobile.service.ApiService;
import net.dalravo.mobile.transfer.QuickTransferActivity;
import net.dalravo.mobile.trend.TrendActivity_;
import net.dalravo.mobile.ui.ScienceInnovationFragmentActivity;
import net.dalravo.mobile.ui.bean.ClientClassLoginListBean;
import net.dalravo.mobile.ui.bean.ClientGardenLoginListBean;
import net.dalravo.mobile.ui.bean.FindItem;
import net.dalravo.mobile.ui.bean.Role;
import net.dalravo.mobile.ui.bean.User;
import net.dalravo.mobile.ui.protal.NoticeFragmentActivity;
import net.dalravo.mobile.ui.protal.TabFind;
import net.dalravo.mobile.ui.protal.TopicListForSchoolActivity_;
import net.dalravo.mobile.ui.protal.TopicListForTeacherActivity_;
import net.dalravo.mobile.ui.school.AttendInfoFragmentActivity_;
import net.dalravo.mobile.ui.school.ParentActiveFragmentActivity;
import net.dalravo.mobile.ui.school.StatisticsFragmentActivity_;
import net.dalravo.mobile.ui.school.TopicManagerForSchoolActivity_;
import net.dalravo.mobile.ui.student.GrowFootprintAcitvity_;
import net.dalravo.mobile.ui.teacher.LeaveRecordFragmentActivity;
import net.dalravo.mobile.ui.teacher.ParentActiveTeacherActivity;
import net.dalravo.mobile.ui.teacher.SignOutFragmentActivity_;
import net.dalravo.mobile.ui.teacher.TAttendanceFragmentActivity_;
import net.dalravo.mobile.widget.CustomProgressDialog;

/**
 * 该Adapter为首页的适配器 可适用于各种角色的首页适配
 */
public class HomeNewModelAdapter extends BaseAdapter {
	/**
	 * Host used to inflate views, read string arrays, open SharedPreferences and start every
	 * target screen.
	 */
	private Activity activity;
	private LayoutInflater inflater;
	private MyApplication application;
	/**
	 * Tile list behind getCount/getItem; it is filled only by addBaseItems, which only the
	 * constructor calls, so its contents are fixed for the adapter's lifetime.
	 */
	private ArrayList<FindItem> mHomeModelList = new ArrayList<FindItem>();
	private ClientClassLoginListBean clientClassLoginListBean;
	private ClientGardenLoginListBean clientGardenLoginListBean;
	/**
	 * Threshold for the parent-activity badge: getView shows it when either bean's totalUseCount
	 * is greater than this value. For example, with total 5 and a class bean count of 7 the dot is
	 * visible; with count 5 or both beans null it is hidden.
	 */
	private int total;
	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}

	/**
	 * 初始化标题资源集合
	 */
	String[] mTitle;

	/**
	 * 初始化图片资源集合
	 */
	int[] mDrawableSchool = { R.drawable.home_safe_check,
			R.drawable.home_grow_record, R.drawable.home_school_special,
			R.drawable.home_student_food, 
			R.drawable.home_class_album,
			R.drawable.home_school_notice,
			R.drawable.icon_parent_active, 
			R.drawable.icon_science_innovation, 
			R.drawable.icon_quicktransfer };

	/**
	 * Differs from mDrawableSchool only at index 1 (data statistics instead of grow record), which
	 * matches initIntent's case 1 opening StatisticsFragmentActivity_ when growf is off.
	 */
	int[] mDrawableSchool_3 = { R.drawable.home_safe_check,
			R.drawable.home_data_statistics, R.drawable.home_school_special,
			R.drawable.home_student_food, 
			R.drawable.home_class_album,
			R.drawable.home_school_notice,
			R.drawable.icon_parent_active, 
			R.drawable.icon_science_innovation, 
			R.drawable.icon_quicktransfer };
	
	/**
	 * Eight school-leader tiles, the school set without quick transfer; initIntent handles
	 * positions 0 to 7 for this role.
	 */
	int[] TEACHER_LEADER = { R.drawable.home_safe_check,
			R.drawable.home_grow_record, R.drawable.home_school_special,
			R.drawable.home_student_food, 
			R.drawable.home_class_album,
			R.drawable.home_school_notice,
			R.drawable.icon_parent_active,
			R.drawable.icon_science_innovation};
	
	/**
	 * addBaseItems indexes this array by title position, so it needs at least as many entries as
	 * the chosen string array, or an ArrayIndexOutOfBoundsException is thrown.
	 */
	int[] TEACHER_LEADER_3 = {R.drawable.home_safe_check,
			R.drawable.home_data_statistics, R.drawable.home_school_special,
			R.drawable.home_student_food, R.drawable.home_class_album,
			R.drawable.home_school_notice, R.drawable.icon_parent_active,
			R.drawable.icon_science_innovation };

	// 对应后台配置有成长记录的功能
	int[] mDrawableTeacher = { R.drawable.home_safe_check, R.drawable.sign_out,
			R.drawable.home_leave_record, R.drawable.home_grow_record,
			R.drawable.home_class_album, R.drawable.home_school_notice,
			R.drawable.icon_science_innovation, R.drawable.home_school_special,
			R.drawable.home_student_food, R.drawable.icon_parent_active };

	// 无成长记录的功能
	int[] mDrawableTeacher_3 = { R.drawable.home_safe_check,
			R.drawable.sign_out, R.drawable.home_leave_record,
			R.drawable.home_class_album, R.drawable.home_school_notice,
			R.drawable.icon_science_innovation, R.drawable.home_school_special,
			R.drawable.home_student_food, R.drawable.icon_parent_active };

	/**
	 * Three tiles, matching cases 0 to 2 of the HEALTHCARE branch in initIntent.
	 */
	int[] mDrawableHealthcare = { R.drawable.home_safe_check,
			R.drawable.home_school_special, R.drawable.home_student_food };

	/**
	 * getAccountRole and getShowGrowf are evaluated separately here, in addBaseItems and on every
	 * click in initIntent. If the account's applists change after construction, the titles and
	 * icons stay as built while click routing follows the new value.
	 */
	public HomeNewModelAdapter(Activity activity, MyApplication application) {
		super();
		this.activity = activity;
		this.application = application;
		inflater = LayoutInflater.from(activity);
		if (Role.SCHOOL.equals(application.getAccountRole())) {
			if (getShowGrowf()) {
				mTitle = activity.getResources()
						.getStringArray(R.array.home_school);
			} else {
				mTitle = activity.getResources().getStringArray(
						R.array.home_school_3);

			}

		} else if (Role.TEACHER_LEADER.equals(application.getAccountRole())) {
			if (getShowGrowf()) {
				mTitle = activity.getResources().getStringArray(
						R.array.teacher_leader);
			} else {
				mTitle = activity.getResources().getStringArray(
						R.array.teacher_leader_3);

			}
		} else if (Role.HEALTHCARE.equals(application.getAccountRole())) {
			mTitle = activity.getResources().getStringArray(
					R.array.home_healcare);
		} else if (Role.TEACHER.equals(application.getAccountRole())) {
			if (getShowGrowf()) {
				mTitle = activity.getResources().getStringArray(
						R.array.home_teacher);
			} else {
				mTitle = activity.getResources().getStringArray(
						R.array.home_teacher_3);

			}

		} else {
			// Every role not matched above, STUDENT included, gets the student titles. For these
			// items addBaseItems sets no drawable id, and initIntent's STUDENT branch starts
			// nothing.
			mTitle = activity.getResources().getStringArray(
					R.array.home_student);
		}

		// Must run after mTitle is assigned, because it loops over mTitle.length.
		addBaseItems();
	}

	// 班级亲子活动数据
	public ClientClassLoginListBean getClientClassLoginListBean() {
		return clientClassLoginListBean;
	}

	/**
	 * Only stores the bean; the badge in getView changes only after the caller calls
	 * notifyDataSetChanged.
	 */
	public void setClientClassLoginListBean(ClientClassLoginListBean clientClassLoginListBean) {
		this.clientClassLoginListBean = clientClassLoginListBean;
	}

	// 园级亲子活动数据
	public ClientGardenLoginListBean getClientGardenLoginListBean() {
		return clientGardenLoginListBean;
	}

	/**
	 * Same as the class bean: whichever bean is non-null and has a count above total lights the
	 * parent-activity dot.
	 */
	public void setClientGardenLoginListBean(ClientGardenLoginListBean clientGardenLoginListBean) {
		this.clientGardenLoginListBean = clientGardenLoginListBean;
	}

	// 是否展示科学创新小红点显示
	private boolean showScienceIcon;
	// 是否展示班级通知小红点显示
	private boolean showNoticeIcon;
	
	public boolean isShowScienceIcon() {
		return showScienceIcon;
	}

	public boolean isShowNoticeIcon() {
		return showNoticeIcon;
	}

	/**
	 * No refresh happens here; initIntent clears this flag itself and calls notifyDataSetChanged
	 * when the notice tile is opened.
	 */
	public void setShowNoticeIcon(boolean showNoticeIcon) {
		this.showNoticeIcon = showNoticeIcon;
	}

	public void setShowScienceIcon(boolean showScienceIcon) {
		this.showScienceIcon = showScienceIcon;
	}

	@Override
	public int getCount() {
		return mHomeModelList.size();
	}

	@Override
	public Object getItem(int position) {
		return mHomeModelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the position as the id, which is stable because the list never changes after
		// construction.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// View-holder pattern: a new row inflates the layout and stores a holder in its tag, and a
		// recycled row reuses that holder.
		HoldView holdView;
		if (convertView == null) {
			holdView = new HoldView();
			// Inflated with a null parent, which the InflateParams suppression above accepts.
			convertView = inflater.inflate(R.layout.home_new_model_item, null);
			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}
		// Runs findViewById on every bind, for recycled rows as well, so the holder fields always
		// point at views of the current convertView.
		initView(holdView, convertView);

		// Because getCount equals the list size, positions handed in by the list view fall inside
		// this range. The else branch attaches a listener with -1, which onClick ignores.
		if (position < mHomeModelList.size()) {
			holdView.modelIcon.setImageResource(mHomeModelList.get(position)
					.getDrawableId());
			holdView.modelTitle.setText(mHomeModelList.get(position).getTitle());
			holdView.modelLayout
					.setOnClickListener(new IntentClickListener(position));
			//科学创新小红点显示与隐藏的判断
			if (mHomeModelList.get(position).getDrawableId() == R.drawable.icon_science_innovation) {
				if (showScienceIcon) {
					holdView.modelNewNotice.setVisibility(View.VISIBLE);
				} else {
					holdView.modelNewNotice.setVisibility(View.GONE);
				}
			}
			//亲子活动小红点显示与隐藏的判断
			if (mHomeModelList.get(position).getDrawableId() == R.drawable.icon_parent_active) {
				if ((clientClassLoginListBean != null && clientClassLoginListBean.getTotalUseCount()>total) 
						||(clientGardenLoginListBean != null && clientGardenLoginListBean.getTotalUseCount()>total)) {
					holdView.modelRedPoint.setVisibility(View.VISIBLE);
				}else {
					holdView.modelRedPoint.setVisibility(View.GONE);
				}
			}
			//班级通知小红点显示与隐藏的判断
			if (mHomeModelList.get(position).getDrawableId() == R.drawable.home_school_notice) {
				if (showNoticeIcon) {
					holdView.modelRedPoint.setVisibility(View.VISIBLE);
				} else {
					holdView.modelRedPoint.setVisibility(View.GONE);
				}
			}

		} else {
			holdView.modelLayout
					.setOnClickListener(new IntentClickListener(-1));
		}
		return convertView;
	}

	/**
	 * Captures the position at bind time, so each bind of a recycled row installs a fresh listener
	 * with the new position.
	 */
	private class IntentClickListener implements android.view.View.OnClickListener {
		int position;

		public IntentClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// -1 is the sentinel from getView for an out-of-range row and does nothing.
			if (position != -1)
				HomeNewModelAdapter.this.initIntent(position);
		}

	}

	/**
	 * 初始化意图，所有角色通过该方法控制跳转意图
	 * 
	 * @param position
	 */
	private void initIntent(int position) {
		// 是否显示成长记录
		boolean mShowGrowf = getShowGrowf();

		if (Role.SCHOOL.equals(application.getAccountRole())) {
			switch (position) {
			case 0:
				Intent mAttendInfoIntent = new Intent(activity,
						AttendInfoFragmentActivity_.class);
				activity.startActivity(mAttendInfoIntent);
				break;

			case 1:
				if (mShowGrowf) {
					// With no token yet, the screen is not opened directly. getToken runs with
					// request code 1001, and mHandler opens TopicListForSchoolActivity_ once
					// TabFind.setToken reports success.
					if (TextUtils.isEmpty(application.getToken())) {
						getToken(application.getUser_2().getLoginInfo()
								.getUserName(), mHandler, 1001, activity);
						return;
					}
					Intent mTrendsForSchool = new Intent(activity,
							TopicListForSchoolActivity_.class);
					activity.startActivity(mTrendsForSchool);
				} else {
					Intent mAttendDataIntent = new Intent(activity,
							StatisticsFragmentActivity_.class);
					activity.startActivity(mAttendDataIntent);
				}
				break;

			case 2:
				Intent mTrendIntent = new Intent(activity,
						TrendActivity_.class);
				activity.startActivity(mTrendIntent);
				break;

			case 3:
				Intent mRecipeIntent = new Intent(activity,
						GardenRecipeActivity_.class);
				activity.startActivity(mRecipeIntent);
				break;
			case 4:
				Intent mAlbumIntent = new Intent(activity,
						KinderAlbumActivity.class);
				activity.startActivity(mAlbumIntent);
				break;
			case 5:
				
				// The flag is cleared and the list redrawn before navigating, so the notice badge
				// is gone when the user comes back.
				showNoticeIcon = false;
				HomeNewModelAdapter.this.notifyDataSetChanged();
				Intent mNoticeIntent = new Intent(activity,
						NoticeFragmentActivity.class);
				activity.startActivity(mNoticeIntent);
				break;
			case 6:
				Intent mActiveIntent = new Intent(activity, ParentActiveFragmentActivity.class);

				Bundle bundle = new Bundle();
				// The garden bean is passed even when it is null; the target activity receives
				// whatever was last set.
				bundle.putSerializable("gardenRegResponseBean", clientGardenLoginListBean);

				mActiveIntent.putExtras(bundle);
				activity.startActivity(mActiveIntent);
				
				// Stores the garden bean's current count under "GardenRegInfo" in the
				// package-named private preferences; commit writes synchronously.
				if (clientGardenLoginListBean != null) {
					SharedPreferences preferences = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
					Editor edit = preferences.edit();
					edit.putInt("GardenRegInfo", clientGardenLoginListBean.getTotalUseCount());
					edit.commit();
				}
				
				// Both beans are nulled so that the parent-activity condition in getView is false
				// on the next redraw, whichever bean had lit it.
				this.clientClassLoginListBean = null;
				this.clientGardenLoginListBean = null;
				this.notifyDataSetChanged();
				break;

			case 7:
				showScienceIcon = false;
				HomeNewModelAdapter.this.notifyDataSetChanged();
				Intent mScienceInnovationIntent = new Intent(activity,
						ScienceInnovationFragmentActivity.class);
				activity.startActivity(mScienceInnovationIntent);
				break;

			case 8:
				Intent mQuickTransferIntent = new Intent(activity,
						QuickTransferActivity.class);
				activity.startActivity(mQuickTransferIntent);
				break;
			default:
				break;
			}

		} else if (Role.TEACHER_LEADER.equals(application.getAccountRole())) {
			// Same position map as SCHOOL for 0 to 7, with no quick-transfer tile at 8.
			switch (position) {
			case 0:
				Intent mAttendInfoIntent = new Intent(activity,
						AttendInfoFragmentActivity_.class);
				activity.startActivity(mAttendInfoIntent);
				break;

			case 1:
				
				if (mShowGrowf) {
					if (TextUtils.isEmpty(application.getToken())) {
						getToken(application.getUser_2().getLoginInfo()
								.getUserName(), mHandler, 1001, activity);
						return;
					}
					Intent mTrendsForSchool = new Intent(activity,
							TopicListForSchoolActivity_.class);
					activity.startActivity(mTrendsForSchool);
				} else {
					Intent mAttendDataIntent = new Intent(activity,
							StatisticsFragmentActivity_.class);
					activity.startActivity(mAttendDataIntent);
				}
				break;
			case 2:
				Intent mTrendIntent = new Intent(activity,
						TrendActivity_.class);
				activity.startActivity(mTrendIntent);
				break;

			case 3:
				Intent mRecipeIntent = new Intent(activity,
						GardenRecipeActivity_.class);
				activity.startActivity(mRecipeIntent);
				break;
			case 4:
				Intent mAlbumIntent = new Intent(activity,
						KinderAlbumActivity.class);
				activity.startActivity(mAlbumIntent);
				break;
			case 5:
				showNoticeIcon = false;
				HomeNewModelAdapter.this.notifyDataSetChanged();
				Intent mNoticeIntent = new Intent(activity,
						NoticeFragmentActivity.class);
				activity.startActivity(mNoticeIntent);
				break;
			case 6:
				Intent mActiveIntent = new Intent(activity, ParentActiveFragmentActivity.class);

				Bundle bundle = new Bundle();
				bundle.putSerializable("gardenRegResponseBean", clientGardenLoginListBean);

				mActiveIntent.putExtras(bundle);
				activity.startActivity(mActiveIntent);
				
				if (clientGardenLoginListBean != null) {
					SharedPreferences preferences = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
					Editor edit = preferences.edit();
					edit.putInt("GardenRegInfo", clientGardenLoginListBean.getTotalUseCount());
					edit.commit();
				}
				
				this.clientClassLoginListBean = null;
				this.clientGardenLoginListBean = null;
				this.notifyDataSetChanged();
				break;

			case 7:
				showScienceIcon = false;
				HomeNewModelAdapter.this.notifyDataSetChanged();
				Intent mScienceInnovationIntent = new Intent(activity,
						ScienceInnovationFragmentActivity.class);
				activity.startActivity(mScienceInnovationIntent);
				break;
			
			default:
				break;
			}

		} else if (Role.HEALTHCARE.equals(application.getAccountRole())) {
			// Positions follow mDrawableHealthcare: attendance, trend, recipe.
			switch (position) {
			case 0:
				Intent mAttendInfoIntent = new Intent(activity,
						AttendInfoFragmentActivity_.class);
				activity.startActivity(mAttendInfoIntent);
				break;
			case 1:
				Intent mTrendIntent = new Intent(activity,
						TrendActivity_.class);
				activity.startActivity(mTrendIntent);
				break;

			case 2:
				Intent mRecipeIntent = new Intent(activity,
						GardenRecipeActivity_.class);
				activity.startActivity(mRecipeIntent);
				break;
			default:
				break;
			}

		} else if (Role.TEACHER.equals(application.getAccountRole())) {
			// The two teacher switches differ because the grow-record tile at 3 exists only with
			// growf. Every later tile shifts one place, so with growf the parent-activity tile is
			// 9, and without it 8.
			if (mShowGrowf) {
				switch (position) {
				case 0:
					Intent mAttendtendancIntent = new Intent(
							activity,
							TAttendanceFragmentActivity_.class);
					activity.startActivity(mAttendtendancIntent);
					break;

				case 1:
					Intent mSignOutIntent = new Intent(
							activity,
							SignOutFragmentActivity_.class);
					activity.startActivity(mSignOutIntent);
					break;

				case 2:
					Intent mLeaveRecordIntent = new Intent(
							activity,
							LeaveRecordFragmentActivity.class);
					activity.startActivity(mLeaveRecordIntent);
					break;

				case 3:
					// Request code 1003 makes mHandler open TopicListForTeacherActivity_ after the
					// token arrives.
					if (TextUtils.isEmpty(application.getToken())) {
						getToken(application.getUser_2().getLoginInfo()
								.getUserName(), mHandler, 1003, activity);
						return;
					}
					Intent mGrowfIntent = new Intent(
							activity,
							TopicListForTeacherActivity_.class);
					activity.startActivity(mGrowfIntent);
					
					break;

				case 4:
					Intent mAlbumIntent = new Intent(
							activity,
							AlbumActivity.class);
					activity.startActivity(mAlbumIntent);
					break;
					
				case 5:
					//取消小红点
					showNoticeIcon = false;
					HomeNewModelAdapter.this.notifyDataSetChanged();
					Intent mNoticeIntent = new Intent(activity,
							NoticeFragmentActivity.class);
					activity.startActivity(mNoticeIntent);
					break;

				case 6:
					//取消小红点
					showScienceIcon = false;
					HomeNewModelAdapter.this.notifyDataSetChanged();
					Intent mScienceIntent = new Intent(activity,
							ScienceInnovationFragmentActivity.class);
					activity.startActivity(mScienceIntent);
					break;

				case 7:
					Intent mTrendAttendIntent = new Intent(
							activity,
							TrendActivity_.class);
					activity.startActivity(mTrendAttendIntent);

					break;
				case 8:
					Intent mReciepRecordIntent = new Intent(
							activity,
							GardenRecipeActivity_.class);
					activity.startActivity(mReciepRecordIntent);
					break;
				case 9:
					// Teacher screens get the class bean and a "school" flag of false instead of
					// the garden bean.
					Intent mActiveIntent = new Intent(activity, ParentActiveTeacherActivity.class);
					Bundle bundle = new Bundle();
					bundle.putBoolean("school", false);
					bundle.putSerializable("clientClassLoginListBean", clientClassLoginListBean);
					mActiveIntent.putExtras(bundle);
					activity.startActivity(mActiveIntent);
					
					if (clientClassLoginListBean != null) {
						SharedPreferences preferences = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
						Editor edit = preferences.edit();
						// Stores the class count under "ClassRegInfo", parallel to "GardenRegInfo"
						// in the school branches.
						edit.putInt("ClassRegInfo", clientClassLoginListBean.getTotalUseCount());
						edit.commit();
					}
					
					this.clientClassLoginListBean = null;
					this.clientGardenLoginListBean = null;
					this.notifyDataSetChanged();
					break;

					
				default:
					break;
				}
			} else {
				// 不显示成长记录的跳转 和显示带成长记录的position不同在此特殊标出
				switch (position) {
				case 0:
					Intent mAttendtendancIntent = new Intent(
							activity, TAttendanceFragmentActivity_.class);
					activity.startActivity(mAttendtendancIntent);
					break;

				case 1:

					Intent mSignOutIntent = new Intent(
							activity,
							SignOutFragmentActivity_.class);
					activity.startActivity(mSignOutIntent);
					break;

				case 2:
					Intent mLeaveRecordIntent = new Intent(
							activity,
							LeaveRecordFragmentActivity.class);
					activity.startActivity(mLeaveRecordIntent);
					break;

				case 3:

					Intent mAlbumIntent = new Intent(
							activity,
							AlbumActivity.class);
					activity.startActivity(mAlbumIntent);
					break;
				case 4:
					//取消小红点
					showNoticeIcon = false;
					HomeNewModelAdapter.this.notifyDataSetChanged();
					Intent mNoticeIntent = new Intent(activity,
							NoticeFragmentActivity.class);
					activity.startActivity(mNoticeIntent);
					break;
				case 5:
					//取消小红点
					showScienceIcon = false;
					HomeNewModelAdapter.this.notifyDataSetChanged();
					Intent mScienceIntent = new Intent(activity,
							ScienceInnovationFragmentActivity.class);
					activity.startActivity(mScienceIntent);
					break;
				case 6:
					Intent mTrendIntent = new Intent(
							activity,
							TrendActivity_.class);
					activity.startActivity(mTrendIntent);

					break;
				case 7:
					Intent mRecipeIntent = new Intent(
							activity,
							GardenRecipeActivity_.class);
					activity.startActivity(mRecipeIntent);
					break;
				case 8:
					Intent mActiveIntent = new Intent(activity, ParentActiveTeacherActivity.class);
					
					Bundle bundle = new Bundle();
					bundle.putBoolean("school", false);
					bundle.putSerializable("classRegResponseBean", clientClassLoginListBean);
					mActiveIntent.putExtras(bundle);
					activity.startActivity(mActiveIntent);
					
					if (clientClassLoginListBean != null) {
						SharedPreferences preferences = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
						Editor edit = preferences.edit();
						edit.putInt("ClassRegInfo", clientClassLoginListBean.getTotalUseCount());
						edit.commit();
					}
					
					this.clientClassLoginListBean = null;
					this.clientGardenLoginListBean = null;
					this.notifyDataSetChanged();
					break;

				default:
					break;
				}
			}

		} else if (Role.STUDENT.equals(application.getAccountRole())) {
			// The student role has no navigation; position 0 and all others fall through without
			// effect.
			switch (position) {
			case 0:

				break;

			default:
				break;
			}
		}
	}

	/**
	 * Returns true as soon as any app entry's scode contains "show_growf" as a substring. For
	 * example, scodes {"notice", "x_show_growf"} give true, while a null or empty applists gives
	 * false.
	 */
	private boolean getShowGrowf() {
		boolean isshow = false;
		ArrayList<User.LoginInfo.ApplistItem> applists = application.getUser_2()
				.getLoginInfo().getApplists();
		if (applists != null && applists.size() > 0) {
			for (int i = 0; i < applists.size(); i++) {
				// contains rather than equals, so longer codes that embed "show_growf" also count.
				if (applists.get(i).getScode().contains("show_growf")) {
					isshow = true;
					break;
				}

			}
		}
		return isshow;
	}

	/**
	 * 初始化View的组件信息
	 * 
	 * @param holdView
	 * @param view
	 */
	private void initView(HoldView holdView, View view) {
		// Binds all five holder fields from home_new_model_item; a change to the layout ids must
		// be reflected here.
		holdView.modelLayout = (RelativeLayout) view
				.findViewById(R.id.home_model_layout);
		holdView.modelIcon = (ImageView) view.findViewById(R.id.home_model_icon);
		holdView.modelTitle = (TextView) view
				.findViewById(R.id.home_model_title);
		holdView.modelRedPoint = (ImageView) view.findViewById(R.id.red_point_iv);
		holdView.modelNewNotice = (ImageView) view.findViewById(R.id.new_notice_iv);
	}

	/**
	 * 方法用于给集合添加必备的Item
	 */
	private void addBaseItems() {
		// Clearing first keeps a repeated call from appending duplicate tiles.
		mHomeModelList.clear();
		for (int i = 0; i < mTitle.length; i++) {
			FindItem findItem = new FindItem();
			// The role and growf checks repeat on each iteration, but they choose the same array
			// that the constructor used for mTitle, so index i lines up with mTitle[i].
			if (Role.SCHOOL.equals(application.getAccountRole())) {
				if (getShowGrowf()) {
					findItem.setDrawableId(mDrawableSchool[i]);
				} else {
					findItem.setDrawableId(mDrawableSchool_3[i]);
				}

			} else if (Role.TEACHER_LEADER.equals(application.getAccountRole())) {
				if (getShowGrowf()) {
					findItem.setDrawableId(TEACHER_LEADER[i]);
				} else {
					findItem.setDrawableId(TEACHER_LEADER_3[i]);
				}
			} else if (Role.HEALTHCARE.equals(application.getAccountRole())) {
				findItem.setDrawableId(mDrawableHealthcare[i]);
			} else if (Role.TEACHER.equals(application.getAccountRole())) {
				if (getShowGrowf()) {
					findItem.setDrawableId(mDrawableTeacher[i]);
				} else {
					findItem.setDrawableId(mDrawableTeacher_3[i]);
				}

			} 
			// Titles come from mTitle for every role; drawables are set only for the four handled
			// roles.
			findItem.setTitle(mTitle[i]);
			mHomeModelList.add(findItem);

		}
	}

	/**
	 * Holds the row's views between binds; initView refills it each time getView runs.
	 */
	class HoldView {
		private ImageView modelIcon;
		private TextView modelTitle;
		private RelativeLayout modelLayout;
		private ImageView modelRedPoint;
		private ImageView modelNewNotice;
	}
	/**
	 * Shows the progress dialog on the caller's thread, then runs ApiService.getToken on a new
	 * thread. The result comes back through the given handler, which must stop the dialog;
	 * mHandler does so for every message.
	 */
	public static void getToken(final String Uname, final Handler mHandler,
			final int request,Context context) {
		CustomProgressDialog.startProgressDialog(context, "请稍后...");
		new Thread() {

			@Override
			public void run() {
				super.run();
				ApiService.getToken(Uname, mHandler, request);

			}
		}.start();

	}
	// 获取token后根据请求码进行跳转
	@SuppressLint("HandlerLeak")
	private Handler mHandler=new Handler(){
		// Created without a looper argument, so it runs handleMessage on the looper of the thread
		// that built the adapter. Only that thread may start activities here, which is why results
		// return through it.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The dialog is dismissed before the switch, so it closes even for an unknown code or
			// a failed token.
			CustomProgressDialog.stopProgressDialog();
			switch (msg.what) {
			// initIntent in this class sends only 1001 and 1003, but the static getToken accepts
			// any code, and this handler maps 1002, 1004 and 1005 as well.
			case 1002:
				if (TabFind.setToken(msg, application)) {
					Intent mTrendsForSchool = new Intent(activity,
							TopicManagerForSchoolActivity_.class);
					activity.startActivity(mTrendsForSchool);
				}
				break;
			case 1003:
				if (TabFind.setToken(msg, application)) {
					Intent mTrendsForSchool = new Intent(activity,
							TopicListForTeacherActivity_.class);
					activity.startActivity(mTrendsForSchool);
				}
				break;
			case 1004:
				if(TabFind.setToken(msg, application)){
					Intent mNoticeIntent = new Intent(activity,GrowFootprintAcitvity_.class);
					activity.startActivity(mNoticeIntent);
				}
				break;
			case 1005:
				// 1005 only stores the token through TabFind.setToken and opens no screen.
				TabFind.setToken(msg, application);
			
				break;
			
			// Reached from the school and teacher-leader grow-record taps; it reopens the screen
			// that was skipped while the token was missing.
			case 1001:
				if (TabFind.setToken(msg, application)) {
					Intent mTrendsForSchool =new Intent(activity,
							TopicListForSchoolActivity_.class);
					activity.startActivity(mTrendsForSchool);
				}
				break;

			default:
				break;
			}
		}
	};
	
}
