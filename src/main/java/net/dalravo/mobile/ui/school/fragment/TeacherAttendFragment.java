/*
 * Shows a garden's teacher attendance one day at a time in a sticky-header list, reaching back to
 * earlier days when the user scrolls to the footer or taps it. Every load goes through
 * GetTeacherAttendTask, whose flags choose whether to fetch the department list first, clear the
 * shown days, rebuild the adapter, reset the activity title and show a progress dialog. mStartTime
 * holds the day being requested, and loadMore steps it back by one day. Before stepping, loadMore
 * keeps the previous day in mShownTime so that a failed load can put it back. The departments
 * fetched by the first load, a refresh or a garden switch are cached in mDepartmentList and reused
 * by each load-more.
 */
package net.dalravo.mobile.ui.school.fragment;

import android.os.Bundle;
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

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.adapter.TeacherAttendAdapter;
import net.dalravo.mobile.autoupdate.internal.NetworkUtil;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.ui.BaseFragment;
import net.dalravo.mobile.ui.MyServiceProvider;
import net.dalravo.mobile.ui.bean.DepartmentListData;
import net.dalravo.mobile.ui.bean.TeacherAttendItem;
import net.dalravo.mobile.ui.school.AttendInfoFragmentActivity;
import net.dalravo.mobile.utils.IgnitedScreens;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.SafeAsyncTask;
import net.dalravo.mobile.utils.Util;
import net.dalravo.mobile.widget.CustomProgressDialog;
import net.dalravo.umeng.UmengAnalytics;

@EFragment(R.layout.garden_attend)
public class TeacherAttendFragment extends BaseFragment implements
		AbsListView.OnScrollListener {
	/**
	 * Page name passed to UmengAnalytics in onResume and onPause, so the start and end of the page
	 * are reported as a pair.
	 */
	private final static String UmengPage = "老师出勤： TeacherAttendFragment";

	@App
	MyApplication application;

	protected ProgressBar moreViewProgressBar;

	@ViewById(R.id.load_and_empty_linela)
	protected LinearLayout mNoContentLinela;
	@ViewById(R.id.garden_attend_listview)
	protected StickyListHeadersListView mListView;
	@ViewById(R.id.garden_attend_nocontent)
	protected TextView mNoContentText;
	@ViewById(R.id.root)
	protected LinearLayout mRoot;
	@ViewById(R.id.pull_nocontent_refresh_imageview)
	protected ImageView mNoContentRefreshImageview;

	@Bean
	protected MyServiceProvider serviceProvider;

	private View moreView;

	private TeacherAttendAdapter mAttendAdapter;

	private String mStartTime;
	// The day shown last; a failed load-more asks from it again.
	private String mShownTime;
	/**
	 * Updated on every scroll callback and compared with the list's last index when scrolling
	 * stops.
	 */
	private int visibleLastIndex = 0;

	/**
	 * Set when a load-more starts and cleared when any task succeeds or fails, so neither the
	 * footer click nor the end of a scroll starts a second load-more while one is running.
	 */
	private boolean isLoadeding = false;
	/**
	 * A load-more passes this list to its task, and call skips the attendance request while the
	 * list is null or empty.
	 */
	private ArrayList<DepartmentListData.DepartmentList> mDepartmentList;

	private String TAG = "TeacherAttendFragment";

	private ArrayList<TeacherAttendItem> mTeacherAttendItemList = new ArrayList<TeacherAttendItem>();

	private Date mDate = null;

	public int gid;// 幼儿园id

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
		mDate = new Date();
		mNoContentRefreshImageview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UmengAnalytics.onEvent(getActivity(), "TeacherAttendRefresh");
				refresh();
			}
		});
		// Requests start from today, formatted with the same Util.mDateFormat11 that loadMore
		// later parses.
		mStartTime = Util.mDateFormat11.format(mDate);

		moreView = LayoutInflater.from(getActivity()).inflate(
				R.layout.wait_progress, null);
		moreView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isLoadeding) {
					loadMore();
				}

			}
		});
		moreView.setMinimumHeight(IgnitedScreens.dipToPx(getActivity(), 48));
		moreViewProgressBar = (ProgressBar) moreView
				.findViewById(R.id.load_more_progress);

		// onScrollStateChanged below only starts a load-more while this footer is still attached.
		mListView.setOnScrollListener(this);// 滑动时的设置

		mListView.addFooterView(moreView);
		// The garden id of the logged-in user must be a decimal integer string; otherwise parseInt
		// throws here, before the first load starts.
		gid = Integer
				.parseInt(application.getUser_2().getLoginInfo().getGardenID());
		// First load: it fetches the departments and then today's attendance, and it builds the
		// adapter without clearing the list or showing a dialog.
		new GetTeacherAttendTask(null, false, true, true, false, "", false)
				.execute();

	}

	// 显示Bean

	private void showList(TeacherAttendItem teacherAttendItem,
			boolean isClearList, boolean isReInit) {

		// Each successful task adds exactly one day. A refresh or a garden switch clears the list
		// first, so it starts again at today.
		if (isClearList) {
			mTeacherAttendItemList.clear();
		}

		mTeacherAttendItemList.add(teacherAttendItem);
		// Only tasks that fetch the departments rebuild the adapter. A load-more reuses
		// mAttendAdapter, so it relies on an earlier task having created it.
		if (isReInit) {
			mAttendAdapter = new TeacherAttendAdapter(getActivity(),
					mTeacherAttendItemList);
			mListView.setAdapter(mAttendAdapter);
		}
		mNoContentLinela.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
		moreViewProgressBar.setVisibility(View.GONE);

		mAttendAdapter.notifyDataSetChanged();
	}

	// 显示没有内容
	private void showNoContent(boolean isShowNoContent) {

		// Only tasks that fetched the departments pass true here. A load-more that returns no data
		// leaves the current list on screen.
		if (isShowNoContent) {
			mRoot.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);

			mNoContentLinela.setVisibility(View.VISIBLE);
			mNoContentText.setVisibility(View.VISIBLE);
			// Network type 0 gets the refresh image and the network-error text; any other type
			// gets the no-data text with no refresh image.
			if (NetworkUtil.getNetworkType(getActivity()) == 0) {
				mNoContentRefreshImageview.setVisibility(View.VISIBLE);
				mNoContentText.setText(getResources().getString(
						R.string.network_error_to_refresh));

			} else {
				mNoContentRefreshImageview.setVisibility(View.GONE);
				mNoContentText.setText(getResources().getString(
						R.string.garden_no_data));
			}
		}

	}

	// 获取更多数据
	private void loadMore() {

		UmengAnalytics.onEvent(getActivity(), "TeacherAttendLoadMore");

		isLoadeding = true;

		Date date = null;
		try {
			date = Util.mDateFormat11.parse(mStartTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Steps back one calendar day. Date normalises day 0 to the last day of the previous
		// month, so 1 March becomes 28 or 29 February.
		int day = date.getDate() - 1;
		date.setDate(day);

		mShownTime = mStartTime;
		mStartTime = Util.mDateFormat11.format(date);

		new GetTeacherAttendTask(mDepartmentList, false, false, false, false,
				"", false).execute();
	}

	private class GetTeacherAttendTask extends
			SafeAsyncTask<TeacherAttendItem> {

		private ArrayList<DepartmentListData.DepartmentList> departmentList;
		private boolean isClearList = false;
		private boolean isGetDepartList = false;
		private boolean isReInit = false;
		private boolean isReShowTitle = false;
		private String title;
		private boolean isShowDialog;

		public GetTeacherAttendTask(
				ArrayList<DepartmentListData.DepartmentList> departmentList, boolean isClearList,
				boolean isGetDepartList, boolean isReInit,
				boolean isReShowTitle, String title, boolean isShowDialog) {
			this.departmentList = departmentList;
			this.isClearList = isClearList;
			this.isGetDepartList = isGetDepartList;
			this.isReInit = isReInit;
			this.isReShowTitle = isReShowTitle;
			this.title = title;
			this.isShowDialog = isShowDialog;
		}

		@Override
		protected void onPreExecute() throws Exception {

			// The footer spinner is shown only for load-mores. Tasks that fetch the departments
			// leave it hidden.
			if (!isGetDepartList) {
				moreViewProgressBar.setVisibility(View.VISIBLE);
			}
			if (isShowDialog) {
				CustomProgressDialog.startProgressDialog(getActivity(), "正在刷新...");
			}

			super.onPreExecute();
		}

		@Override
		public TeacherAttendItem call() throws Exception {

			// The new list replaces the cached one, so later load-mores ask with the departments
			// of the current garden.
			if (isGetDepartList) {
				departmentList = serviceProvider
						.getMyService(application).getDepartmentList(
								gid);
				mDepartmentList = departmentList;
			}

			if (departmentList != null && departmentList.size() > 0) {

				return serviceProvider.getMyService(application)
						.getTeacherAttendItem(gid, mStartTime, departmentList);
			} else {
				// No departments means no request; onSuccess then receives null and may show the
				// no-content view.
				return null;
			}

		}

		@Override
		protected void onException(Exception e) throws RuntimeException {
			super.onException(e);
			hide(false);
			// The next load-more, by scroll or by the footer, asks for the failed day again.
			isLoadeding = false;
			// Only load-mores step mStartTime back before they start. Other tasks set it
			// themselves, so there is nothing to restore.
			if (!isGetDepartList) {
				mStartTime = mShownTime;
			}
			CustomProgressDialog.stopProgressDialog();
			ToastFactory.showToast(getActivity(), "获取信息出错");
		};

		@Override
		protected void onSuccess(TeacherAttendItem teacherAttendItem)
				throws Exception {

			super.onSuccess(teacherAttendItem);
			// onDestroy sets the list to null, so a task that finishes after that only closes the
			// dialog.
			if (mTeacherAttendItemList == null) {
				CustomProgressDialog.stopProgressDialog();
				return;
			}
			if (!isClearList && isGetDepartList) {
				hide(false);
			}
			if (isReShowTitle) {
				// Only getOtherChildGardenInfo sets isReShowTitle, and the cast then requires the
				// host to be an AttendInfoFragmentActivity.
				AttendInfoFragmentActivity attendInfoFragmentActivity = (AttendInfoFragmentActivity) getActivity();
				attendInfoFragmentActivity.reSetTitle(title);
			}
			isLoadeding = false;
			if (teacherAttendItem != null) {
				showList(teacherAttendItem, isClearList, isReInit);
			} else {
				showNoContent(isGetDepartList);
			}
			CustomProgressDialog.stopProgressDialog();
		};
	}

	/**
	 * Starts again from today: it refetches the departments, clears the days, rebuilds the
	 * adapter, sets the given title on the host and shows the dialog.
	 */
	public void getOtherChildGardenInfo(String title) {

		mDate = new Date();
		mStartTime = Util.mDateFormat11.format(mDate);

		new GetTeacherAttendTask(mDepartmentList, true, true, true, true,
				title, true).execute();

	}

	public void refresh() {

		mDate = new Date();

		mStartTime = Util.mDateFormat11.format(mDate);
		// Same as a garden switch, except that it leaves the title unchanged.
		new GetTeacherAttendTask(mDepartmentList, true, true, true, false, "",
				true).execute();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// For example, if the first visible row is 3 and 5 rows are visible, the last visible
		// index is 7.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		int itemsLastIndex = mListView.getCount() - 1; // 数据集最后一项的索引
		LogHelper.i(TAG, "itemsLastIndex:" + itemsLastIndex
				+ " visibleLastIndex:" + visibleLastIndex + " !isLoadeding："
				+ !isLoadeding + " mListView.getFooterViewsCount():"
				+ mListView.getFooterViewsCount());
		// A load-more starts when scrolling stops with the last row visible, no load running and
		// the footer attached.
		if (visibleLastIndex == itemsLastIndex && !isLoadeding
				&& mListView.getFooterViewsCount() > 0) {
			isLoadeding = true;
			loadMore();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (mDepartmentList != null) {
			mDepartmentList.clear();
			mDepartmentList = null;
		}

		if (mTeacherAttendItemList != null) {
			mTeacherAttendItemList.clear();
			// Setting this to null is what onSuccess checks to ignore results that arrive after
			// the fragment is destroyed.
			mTeacherAttendItemList = null;
		}

	}

}
