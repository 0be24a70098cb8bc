/*
 * Shows a garden's student attendance in a sticky-header list, loading it from the service in
 * SafeAsyncTask subclasses and switching between the list and a no-data panel. onActivityCreated
 * adds a load-more footer, reads the garden ID and starts GetAttendInfo, which fetches class info
 * and then attendance from yesterday through today. Scrolling to the footer or tapping it calls
 * loadMore, which moves mStartTime back one day per page and appends that day, while refresh and
 * getOtherChildGardenInfo rebuild the adapter from fresh lists. The tasks share mStartTime,
 * mEndTime, mClassList, isExpandList and mAttendanceInfoItemList, and their background step
 * reports view changes through mUIHandler. For school and teacher-leader accounts of a parent
 * garden, the end of GetAttendInfo or RefreshAttendInfo also shows the child-garden list cached on
 * the application, fetching it first if it is missing.
 */
package net.dalravo.mobile.ui.school.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.App;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;
import com.ios.sinian.AddressBook.StickyListHeadersListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.adapter.StudentAttendAdapter;
import net.dalravo.mobile.api.IntegralUtil;
import net.dalravo.mobile.autoupdate.internal.NetworkUtil;
import net.dalravo.mobile.find.PointRuleBean;
import net.dalravo.mobile.ui.BaseFragment;
import net.dalravo.mobile.ui.MyServiceProvider;
import net.dalravo.mobile.ui.bean.AttendanceInfoItem;
import net.dalravo.mobile.ui.bean.ChildGardenListData;
import net.dalravo.mobile.ui.bean.ClassData;
import net.dalravo.mobile.ui.bean.Role;
import net.dalravo.mobile.ui.school.AttendInfoFragmentActivity;
import net.dalravo.mobile.utils.IgnitedScreens;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.SafeAsyncTask;
import net.dalravo.mobile.utils.ToastUtil;
import net.dalravo.mobile.widget.CustomProgressDialog;
import net.dalravo.umeng.UmengAnalytics;

/**
 * 学生出勤
 */
@EFragment(R.layout.garden_attend)
public class StudentAttendFragment extends BaseFragment implements
		AbsListView.OnScrollListener {
	/**
	 * Source of the logged-in user's garden ID, name and role, and holder of the cached
	 * child-garden list.
	 */
	@App
	MyApplication application;
	@ViewById(R.id.root)
	protected LinearLayout mRoot;
	@ViewById(R.id.garden_attend_listview)
	protected StickyListHeadersListView mListView;// 出勤列表
	@ViewById(R.id.load_and_empty_linela)
	protected LinearLayout mNoContentLinela;// 无数据布局
	@ViewById(R.id.pull_nocontent_refresh_imageview)
	protected ImageView mNoContentRefreshImageview;// 刷新icon
	@ViewById(R.id.garden_attend_nocontent)
	protected TextView mNoContentText;// 无数据提示
	/**
	 * getMyService(application) returns the service that every task's call step uses for its
	 * requests.
	 */
	@Bean
	protected MyServiceProvider serviceProvider;
	/**
	 * Created in onActivityCreated and used only by GetOperPoint.
	 */
	IntegralUtil integralUtil;

	/**
	 * While this footer is attached, reaching it by scrolling or tapping it starts loadMore;
	 * loadMore removes it once paging ends.
	 */
	private View moreView;// 底部"更多布局"
	protected ProgressBar moreViewProgressBar;

	/**
	 * The scroll and click handlers set this before they call loadMore, and loadMore's onSuccess
	 * clears it, so two page loads never overlap.
	 */
	private boolean isLoadeding = false;// 数据加载状态，true表示正在加载，false反之
	private int visibleLastIndex = 0;// 数据的可视索引
	/**
	 * SimpleDateFormat is not thread-safe. Every parse and format of sdf happens in onPreExecute
	 * or onSuccess, on the main thread.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");;
	/**
	 * Both hold yyyy-MM-dd strings. loadMore moves only the start, so RefreshAttendInfo later asks
	 * for the whole span built up so far, e.g. three days after two pages.
	 */
	private String mStartTime;// 数据开始时间
	private String mEndTime;// 数据终止时间
	/**
	 * Changed in place by GetAttendInfo.onPreExecute, so after the first load it holds yesterday's
	 * date rather than today's.
	 */
	private Date mDate = null;// 当前查询日期
	// 保存列表项的展开或折叠状态
	private ArrayList<ArrayList<Boolean>> isExpandList = new ArrayList<ArrayList<Boolean>>();
	/**
	 * The same list object is cleared and refilled across loads, so loadMore can append to it and
	 * call notifyDataSetChanged on the adapter that was built over it.
	 */
	private ArrayList<AttendanceInfoItem> mAttendanceInfoItemList = new ArrayList<AttendanceInfoItem>();
	/**
	 * Replaced from the background step with each class-info result; RefreshAttendInfo keeps the
	 * old value when the class request fails.
	 */
	private ArrayList<ClassData.Clazz> mClassList = new ArrayList<ClassData.Clazz>();

	private ClassData mClassData = null;
	private StudentAttendAdapter mAttendAdapter;
	/**
	 * Read by each task when its call step runs, not when the task is created.
	 */
	public int gid;

	/**
	 * onResume and onPause both use this one name, so each page start has a matching page end.
	 */
	private static final String UmengPage = "学生出勤： StudentAttendFragment ";

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

	}

	@Override
	public void onPause() {
		super.onPause();
		UmengAnalytics.onPageEnd(UmengPage);
	}

	@Override
	public void onResume() {
		super.onResume();
		UmengAnalytics.onPageStart(UmengPage);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

		// Must be set before GetAttendInfo runs, because its onPreExecute formats and then changes
		// this date.
		mDate = new Date();

		// 无数据时点击刷新
		mNoContentRefreshImageview
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						UmengAnalytics.onEvent(getActivity(),
								"StudentAttendRefresh");

						// Re-fetches the current mStartTime to mEndTime range; it does not reset
						// the dates.
						refresh();
					}
				});

		// 添加底部加载更多布局
		moreView = LayoutInflater.from(getActivity()).inflate(
				R.layout.wait_progress, null);
		moreView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// A tap during a load running from a scroll is ignored instead of queuing a second
				// request.
				if (!isLoadeding) {
					isLoadeding = true;
					loadMore();
				}

			}
		});
		// 屏幕适配
		moreView.setMinimumHeight(IgnitedScreens.dipToPx(getActivity(), 48));

		moreViewProgressBar = (ProgressBar) moreView
				.findViewById(R.id.load_more_progress);

		mListView.setOnScrollListener(this);
		// The footer is added here, before GetAttendInfo.onSuccess sets the first adapter.
		mListView.addFooterView(moreView);
		// 幼儿园ID
		gid = Integer
				.parseInt(application.getUser_2().getLoginInfo().getGardenID());
		integralUtil = new IntegralUtil(application);
		// 加载服务器数据
		new GetAttendInfo().execute();
	}

	/**
	 * 加载更多数据
	 */
	private void loadMore() {
		// Each page covers exactly one day: onPreExecute moves mStartTime back by one, call asks
		// for that day only, and onSuccess appends the day, rolls the date back or ends paging.
		LogHelper.i("AttendFragment ", "loadMore--");

		UmengAnalytics.onEvent(getActivity(), "StudentAttendLoadMore");

		new SafeAsyncTask<ArrayList<AttendanceInfoItem>>() {
			// Set either by the catch in call or by failHandler when the service reports a
			// failure.
			private boolean loadFailed = false;
			// getAttendItemList reports a failed request with message 1 and a null result.
			private Handler failHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// The message is also passed to mUIHandler, so the usual no-data panel logic
					// runs for a failed page too.
					loadFailed = true;
					mUIHandler.handleMessage(msg);
				}
			};

			@Override
			protected void onPreExecute() throws Exception {
				super.onPreExecute();

				moreViewProgressBar.setVisibility(View.VISIBLE);
				// 向前推一天
				Date date = sdf.parse(mStartTime);
				date.setDate(date.getDate() - 1);

				mStartTime = sdf.format(date);

			}

			@Override
			public ArrayList<AttendanceInfoItem> call() throws Exception {
				LogHelper.i("AttendFragment ", "call------");

				ArrayList<AttendanceInfoItem> attendanceInfoItemList = null;
				try {
					if (getActivity() != null) {
						// Passing mStartTime as both start and end limits the request to the one
						// day just chosen.
						attendanceInfoItemList = serviceProvider
								.getMyService(application).getAttendItemList(
										mStartTime, mStartTime, gid,
										mClassList, isExpandList, failHandler);
					}

				} catch (Exception e) {
					loadFailed = true;
				}
				return attendanceInfoItemList;

			}

			@Override
			protected void onSuccess(ArrayList<AttendanceInfoItem> result)
					throws Exception {
				LogHelper.e("AttendFragment ", "onSuccess--");

				// Cleared before branching, so every outcome, even failure, lets the next scroll
				// or tap start another load.
				isLoadeding = false;

				if (result != null) {
					mAttendanceInfoItemList.addAll(result);
					LogHelper.i("AttendFragment ", "mAttendanceInfoItemList size:" + mAttendanceInfoItemList.size());
					moreViewProgressBar.setVisibility(View.GONE);
					mAttendAdapter.notifyDataSetChanged();
				} else if (loadFailed) {
					// 加载失败，恢复起始日期，保留底部布局以便重试
					ToastUtil.showMessage(getActivity(),
							getResources().getString(R.string.network_err));
					// Undoes the step back from onPreExecute, so a retry asks for the same day
					// again instead of skipping it.
					Date date = sdf.parse(mStartTime);
					date.setDate(date.getDate() + 1);
					mStartTime = sdf.format(date);
					moreViewProgressBar.setVisibility(View.GONE);
				} else {
					// A null result without a failure ends paging. Once the footer is gone, getFooterViewsCount() is
					// 0 and onScrollStateChanged never calls loadMore again. An empty but non-null
					// result keeps the footer, so the next scroll asks for the day before.
					mListView.removeFooterView(moreView);
				}
			}

		}.execute();

	}

	/**
	 * The title goes to the host activity's reSetTitle once GetOtherAttendInfo finishes.
	 */
	public void getOtherChildGardenInfo(String title) {
		new GetOtherAttendInfo(title).execute();
	}

	/**
	 * tmp and its garden list must be non-null; the logged-in garden is built from login info and
	 * put first before the list is cached.
	 */
	public void saveChildGardenInfo(ChildGardenListData tmp) {
		ChildGardenListData.ChildGardenInfo info = new ChildGardenListData.ChildGardenInfo();
		info.setGid(Integer.parseInt(application.getUser_2().getLoginInfo()
				.getGardenID()));
		info.setGname(application.getUser_2().getLoginInfo().getGardenName());

		tmp.getGardeninfos().add(0, info);
		// 保存幼儿园数据
		application.setChildGardenListData(tmp);
	}

	public void refresh() {
		new RefreshAttendInfo().execute();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// 计算最后可见条目的索引
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;

		// visibleLastIndex是从0开始所以需要减1
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// Example: 15 data rows plus the footer give getCount() 16 and itemsLastIndex 15, which
		// matches visibleLastIndex 15 once the footer is visible.
		int itemsLastIndex = mListView.getCount() - 1;// 所有数据项的索引数
		LogHelper.i("AttendFragment ", "itemsLastIndex:" + itemsLastIndex+" visibleLastIndex:"+visibleLastIndex+" !isLoadeding："+!isLoadeding+" mListView.getFooterViewsCount():"+mListView.getFooterViewsCount());
		if (visibleLastIndex == itemsLastIndex && !isLoadeding
				&& mListView.getFooterViewsCount() > 0) {
			isLoadeding = true;
			// 如果所有的项索引数(包括了尾部栏 )数到达数据的最后一项(注意："加载栏"也是一个itemView)且没有处于正在加载状态
			// 且listView设置有尾部布局，开始加载数据
			loadMore();
		}
	}

	/**
	 * 获取考勤数据
	 */
	class GetAttendInfo extends
			SafeAsyncTask<ArrayList<AttendanceInfoItem>> {

		@Override
		protected void onPreExecute() throws Exception {
			super.onPreExecute();
			/*
			 * 终止时间为当前日期，起始时间为前一天
			 */
			mEndTime = sdf.format(mDate);
			// Changes mDate itself, so mDate stays at yesterday after this task.
			mDate.setDate(mDate.getDate() - 1);
			mStartTime = sdf.format(mDate);

		}

		@Override
		public ArrayList<AttendanceInfoItem> call() throws Exception {

			ArrayList<AttendanceInfoItem> attendanceInfoItemList = null;

			try {

				if (getActivity() != null) {

					// A failed class request is logged and swallowed; mClassData keeps its earlier
					// value, which is null on the first run, and the attendance request is
					// skipped.
					try {
						// 获取幼儿园班级信息
						mClassData = serviceProvider.getMyService(application)
								.getGardenClassInfo(gid);
					} catch (Exception e) {
						LogHelper.e("AttendFragment ", "Exception:" + e);

					}

					if (mClassData != null) {
						// 获得幼儿园班级列表信息
						mClassList = mClassData.getClasslist();
						// Sent through mUIHandler rather than touching views from this background
						// step, so the list shows before the attendance request returns.
						mUIHandler.sendEmptyMessage(HasData);
						attendanceInfoItemList = serviceProvider.getMyService(
								application).getAttendItemList(mStartTime,
								mEndTime, gid, mClassList, isExpandList,
								mUIHandler);
					}

				}

			} catch (Exception e) {
				// A failure ends up returning null, which onSuccess treats the same as no data.
				ToastUtil.showMessage(getActivity(),
						getResources().getString(R.string.network_err));

			}
			return attendanceInfoItemList;

		}

		@Override
		protected void onSuccess(ArrayList<AttendanceInfoItem> result)
				throws Exception {
			super.onSuccess(result);

			// 园长老师上传积分
			if (Role.SCHOOL.equals(application.getAccountRole())
					|| Role.TEACHER_LEADER
							.equals(application.getAccountRole())) {
				// Only school and teacher-leader accounts trigger GetOperPoint after the first
				// load.
				GetOperPoint(5, 8);
			}

			// An empty result is handled like null and shows the no-data panel.
			if (result != null && result.size() > 0) {
				LogHelper.i("AttendFragment ", "attendanceInfoItem != null");
				mAttendanceInfoItemList.addAll(result);

				hide(false);

				// The adapter is first created here; loadMore calls notifyDataSetChanged on it
				// later.
				mAttendAdapter = new StudentAttendAdapter(getActivity(),
						mAttendanceInfoItemList, isExpandList);

				mListView.setAdapter(mAttendAdapter);
				mListView.setVisibility(View.VISIBLE);
			} else {

				hide(false);
				mRoot.setVisibility(View.VISIBLE);
				mNoContentLinela.setVisibility(View.VISIBLE);
				mNoContentText.setVisibility(View.VISIBLE);

				// With a network, the empty panel is final and the refresh icon is hidden; without
				// one, the icon shows so its click listener can call refresh.
				if (NetworkUtil.getNetworkType(getActivity()) != 0) {// 网络可用
					mNoContentRefreshImageview.setVisibility(View.GONE);
					mNoContentText.setText(getResources().getString(
							R.string.garden_no_data));
				} else {
					mNoContentRefreshImageview
							.setVisibility(View.VISIBLE);
					mNoContentText.setText(getResources().getString(
							R.string.network_error_to_refresh));
				}
				LogHelper.i("AttendFragment ", "attendanceInfoItem == null");
			}

		}

		@Override
		protected void onFinally() throws RuntimeException {
			super.onFinally();

			if (Role.SCHOOL.equals(application.getAccountRole())
					|| Role.TEACHER_LEADER
							.equals(application.getAccountRole())) {
				// 带有分园的
				if (application.getUser_2().getLoginInfo().isParentGarden()) {
					try {
						// 已经有了 直接显示
						if (application.getChildGardenListData() != null
								&& application.getChildGardenListData()
										.getGardeninfos() != null) {
							// The cast assumes AttendInfoFragmentActivity hosts this fragment; a
							// ClassCastException would be caught and logged by the surrounding
							// try.
							AttendInfoFragmentActivity act = (AttendInfoFragmentActivity) getActivity();
							act.showChildGardenInfo();
						} else {
							new getChildGardenInfo().execute();
						}

					} catch (Exception e) {
						LogHelper.e("AttendFragment ", "Exception:" + e);

					}
				}
			}
		}

	}

	/**
	 * 查看其他幼儿园的考勤
	 */
	class GetOtherAttendInfo extends
			SafeAsyncTask<ArrayList<AttendanceInfoItem>> {
		/**
		 * A fresh list per task leaves the displayed expand flags alone while loading; it replaces
		 * isExpandList only on a non-empty result.
		 */
		private ArrayList<ArrayList<Boolean>> refreshIsExpandList = new ArrayList<ArrayList<Boolean>>();
		private String title;

		public GetOtherAttendInfo(String tmp) {
			title = tmp;
		}

		@Override
		protected void onPreExecute() throws Exception {
			super.onPreExecute();
			// Unlike GetAttendInfo, this resets mDate to now, so the range goes back to yesterday
			// through today however far loadMore has paged.
			CustomProgressDialog.startProgressDialog(getActivity(), "正在获取数据...");
			// 进入此界面默认展示当天的相关数据
			mDate = new Date();
			// 结束时间
			mEndTime = sdf.format(mDate);
			// 开始时间
			mDate.setDate(mDate.getDate() - 1);
			mStartTime = sdf.format(mDate);
		}

		@Override
		public ArrayList<AttendanceInfoItem> call() throws Exception {
			ArrayList<AttendanceInfoItem> attendanceInfoItemList = null;

			try {
				if (getActivity() != null) {

					try {
						// 读取班级
						mClassData = serviceProvider.getMyService(application)
								.getGardenClassInfo(gid);
					} catch (Exception e) {
						LogHelper.e("AttendFragment ", "Exception:" + e);

					}

					// With no class data, the attendance request is skipped and null is returned.
					if (mClassData != null) {
						// 获得幼儿园班级列表
						mClassList = mClassData.getClasslist();
						mUIHandler.sendEmptyMessage(HasData);
						attendanceInfoItemList = serviceProvider.getMyService(
								application).getAttendItemList(mStartTime,
								mEndTime, gid, mClassList, refreshIsExpandList,
								mUIHandler);
					}
				}
			} catch (Exception e) {
				ToastUtil.showMessage(getActivity(),
						getResources().getString(R.string.network_err));
			}
			return attendanceInfoItemList;
		}

		@Override
		protected void onSuccess(ArrayList<AttendanceInfoItem> result)
				throws Exception {
			super.onSuccess(result);
			AttendInfoFragmentActivity act = (AttendInfoFragmentActivity) getActivity();
			// The title changes before the result is checked, so an empty result still shows the
			// new title.
			act.reSetTitle(title);

			if (result != null && result.size() > 0) {
				LogHelper.i("AttendFragment ", "attendanceInfoItem != null");
				// 清除老数据
				isExpandList.clear();
				// 数据已经通过列表adapter展示，需要把isExpandList设置为后台刷新的结果
				isExpandList = refreshIsExpandList;
				mAttendanceInfoItemList.clear();
				mAttendanceInfoItemList.addAll(result);
				mAttendAdapter = new StudentAttendAdapter(getActivity(),
						mAttendanceInfoItemList, isExpandList);
				mListView.setAdapter(mAttendAdapter);
				mListView.setVisibility(View.VISIBLE);
			} else {
				// 存在数据空的情况
				hide(false);
				mRoot.setVisibility(View.VISIBLE);
				mNoContentLinela.setVisibility(View.VISIBLE);
				mNoContentText.setVisibility(View.VISIBLE);

				if (NetworkUtil.getNetworkType(getActivity()) != 0) {// 网络可用
					mNoContentRefreshImageview.setVisibility(View.GONE);
					mNoContentText.setText(getResources().getString(
							R.string.garden_no_data));
				} else {
					mNoContentRefreshImageview
							.setVisibility(View.VISIBLE);
					mNoContentText.setText(getResources().getString(
							R.string.network_error_to_refresh));
				}
				LogHelper.i("AttendFragment ", "attendanceInfoItem == null");
			}

			// Stopped here and again in onFinally, so the dialog also closes on the failure path.
			CustomProgressDialog.stopProgressDialog();
		}

		@Override
		protected void onFinally() throws RuntimeException {
			super.onFinally();
			CustomProgressDialog.stopProgressDialog();
		}
	}

	/**
	 * 刷新考勤信息
	 */
	class RefreshAttendInfo extends
			SafeAsyncTask<ArrayList<AttendanceInfoItem>> {
		private ArrayList<ArrayList<Boolean>> refreshIsExpandList = new ArrayList<ArrayList<Boolean>>();

		@Override
		protected void onPreExecute() throws Exception {
			// The dialog starts before the work; onFinally stops it.
			CustomProgressDialog.startProgressDialog(getActivity(), "正在刷新...");
			super.onPreExecute();

		}

		@Override
		public ArrayList<AttendanceInfoItem> call() throws Exception {
			ArrayList<AttendanceInfoItem> attendanceInfoItemList = null;

			try {

				if (getActivity() != null) {

					// A failed class request leaves mClassList as it was; unlike the other tasks,
					// the attendance request still runs and no HasData message is sent.
					try {
						// 读取班级
						mClassData = serviceProvider.getMyService(application)
								.getGardenClassInfo(gid);
					} catch (Exception e) {
						LogHelper.e("AttendFragment ", "Exception:" + e);
					}

					if (mClassData != null) {
						// 获得幼儿园班级列表
						mClassList = mClassData.getClasslist();
					}

					// 获取幼儿的考勤信息列表
					attendanceInfoItemList = serviceProvider.getMyService(
							application).getAttendItemList(mStartTime,
							mEndTime, gid, mClassList, refreshIsExpandList,
							mUIHandler);
				}

			} catch (Exception e) {
				ToastUtil.showMessage(getActivity(),
						getResources().getString(R.string.network_err));

			}
			return attendanceInfoItemList;
		}

		/*
		 * 刷新获取的考勤信息以Adapter的形式展现在界面上，
		 * 可展开折叠的列表项中的展开状态数据也相应的同步更新到isExpandList中
		 */
		@Override
		protected void onSuccess(ArrayList<AttendanceInfoItem> result)
				throws Exception {
			super.onSuccess(result);

			if (result != null && result.size() > 0) {
				LogHelper.i("AttendFragment ", "attendanceInfoItem != null");
				// The shared list is refilled rather than replaced, so it is the same object the
				// new adapter receives.
				mAttendanceInfoItemList.clear();
				mAttendanceInfoItemList.addAll(result);
				/*
				 * 此处为刷新，清除老数据，然后再根据新数据刷新isExpandLis设置为刷新后的结果
				 */
				isExpandList.clear();
				isExpandList = refreshIsExpandList;

				mAttendAdapter = new StudentAttendAdapter(getActivity(),
						mAttendanceInfoItemList, isExpandList);

				mListView.setAdapter(mAttendAdapter);
				mListView.setVisibility(View.VISIBLE);

				// 刷新完成后，点击的折叠列表重新设置为false状态
				for (int i = 0; i < isExpandList.size(); i++) {
					ArrayList<Boolean> typeItemList = isExpandList.get(i);
					for (int j = 0; j < typeItemList.size(); j++) {
						typeItemList.set(j, false);
					}
				}
			} else {

				hide(false);
				mRoot.setVisibility(View.VISIBLE);
				mNoContentLinela.setVisibility(View.VISIBLE);
				mNoContentText.setVisibility(View.VISIBLE);

				if (NetworkUtil.getNetworkType(getActivity()) != 0) {// 网络可用
					mNoContentRefreshImageview.setVisibility(View.GONE);
					mNoContentText.setText(getResources().getString(
							R.string.garden_no_data));
				} else {
					mNoContentRefreshImageview
							.setVisibility(View.VISIBLE);
					mNoContentText.setText(getResources().getString(
							R.string.network_error_to_refresh));
				}
				LogHelper.i("AttendFragment ", "attendanceInfoItem == null");
			}
		}

		/*
		 * 幼儿园分园数据的获取以及显示
		 */
		@Override
		protected void onFinally() throws RuntimeException {
			// The dialog closes before the child-garden step, which may start another task.
			CustomProgressDialog.stopProgressDialog();

			if (Role.SCHOOL.equals(application.getAccountRole())
					|| Role.TEACHER_LEADER
							.equals(application.getAccountRole())) {
				// 带有分园的
				if (application.getUser_2().getLoginInfo().isParentGarden()) {
					try {
						// 已经有了 直接显示
						if (application.getChildGardenListData() != null
								&& application.getChildGardenListData()
										.getGardeninfos() != null) {
							AttendInfoFragmentActivity act = (AttendInfoFragmentActivity) getActivity();
							act.showChildGardenInfo();
						}
						// 获取幼儿园分园信息
						else {
							new getChildGardenInfo().execute();
						}

					} catch (Exception e) {
						LogHelper.e("AttendFragment ", "Exception:" + e);

					}
				}
			}

			super.onFinally();
		}
	}

	/**
	 * 查询分部信息
	 * 
	 */
	private class getChildGardenInfo extends SafeAsyncTask<ChildGardenListData> {
		@Override
		public ChildGardenListData call() throws Exception {
			// No catch here: a failed request skips onSuccess, and nothing is cached or shown.
			ChildGardenListData result = serviceProvider.getMyService(
					application).getChildGardenInfos();
			return result;
		}

		@Override
		protected void onSuccess(ChildGardenListData result) throws Exception {
			super.onSuccess(result);
			// The result is cached with the current garden added at the front before the activity
			// shows it.
			saveChildGardenInfo(result);
			AttendInfoFragmentActivity act = (AttendInfoFragmentActivity) getActivity();
			act.showChildGardenInfo();
		}
	}

	/**
	 * 析构
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Each list is emptied and then dropped; the null checks make repeated calls harmless.
		if (isExpandList != null) {
			isExpandList.clear();
			isExpandList = null;
		}

		if (mAttendanceInfoItemList != null) {
			mAttendanceInfoItemList.clear();
			mAttendanceInfoItemList = null;
		}

		if (mClassList != null) {
			mClassList.clear();
			mClassList = null;
		}
	}

	/**
	 * Calls integralUtil.OperPoint off the main thread with the given action and user type;
	 * GetAttendInfo passes 5 and 8.
	 */
	public void GetOperPoint(final int actionType, final int usertype) {

		new SafeAsyncTask<PointRuleBean>() {
			@Override
			protected void onPreExecute() throws Exception {
				super.onPreExecute();

			}

			@Override
			public PointRuleBean call() throws Exception {

				return integralUtil.OperPoint(actionType, usertype);

			}

			@Override
			protected void onSuccess(PointRuleBean bean) throws Exception {

				int pointRet = 0;
				pointRet = bean.ErrorCode;
			}

			@Override
			protected void onFinally() throws RuntimeException {
				super.onFinally();

			}
		}.execute();

	}

	/**
	 * HasData is posted from the tasks' call steps; HasNoData is public, unlike HasData.
	 */
	private final int HasData = 0;
	public static final int HasNoData = 1;

	/**
	 * Created with the fragment; getAttendItemList also receives it, and loadMore's failHandler
	 * forwards to it.
	 */
	private Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HasData:
				// Dismisses the loading state, hides the empty panel and shows the list.
				hide(false);
				mNoContentLinela.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				break;
			case HasNoData:
				// Shows the same no-data panel as the tasks' empty branches, with text chosen by
				// network state.
				hide(false);
				mRoot.setVisibility(View.VISIBLE);
				mNoContentLinela.setVisibility(View.VISIBLE);
				mNoContentText.setVisibility(View.VISIBLE);

				if (NetworkUtil.getNetworkType(getActivity()) != 0) {// 网络可用
					mNoContentRefreshImageview.setVisibility(View.GONE);
					mNoContentText.setText(getResources().getString(
							R.string.garden_no_data));
				} else {
					mNoContentRefreshImageview
							.setVisibility(View.VISIBLE);
					mNoContentText.setText(getResources().getString(
							R.string.network_error_to_refresh));
				}
				break;
			default:
				break;
			}
		}
	};

}
