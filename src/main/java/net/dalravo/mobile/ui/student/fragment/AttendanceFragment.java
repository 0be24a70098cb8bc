/*
 * Shows a student's attendance as one record per day: arrival status and time, mood icon, leave
 * status and a temperature verdict. The loader fetches the record for the day held in `date`,
 * decides whether the temperature row is shown and clears the unread count of the matching chat
 * entry. Pull to refresh calls doLoadMore, which fetches today and replaces the first row. Tapping
 * the footer or scrolling to the end calls loadPreUserRecord, which moves `date` back one day and
 * appends that day's record. The shared isLoading flag stops these loads from overlapping.
 */
package net.dalravo.mobile.ui.student.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.btten.toolkit.pulldownlistview.PullDownRefreshView;
import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.googlecode.androidannotations.annotations.App;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EFragment;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.db.ChatData;
import net.dalravo.mobile.db.ChatDatabaseHlper;
import net.dalravo.mobile.ui.ItemList.NoContentItemListFragment;
import net.dalravo.mobile.ui.MyServiceProvider;
import net.dalravo.mobile.ui.ThrowableLoader;
import net.dalravo.mobile.ui.bean.TodayUserRecordData;
import net.dalravo.mobile.ui.bean.User;
import net.dalravo.mobile.utils.IgnitedScreens;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.SafeAsyncTask;
import net.dalravo.mobile.utils.ToastUtil;

/**
 * 学生签到信息：
 */
@EFragment
public class AttendanceFragment extends
		NoContentItemListFragment<TodayUserRecordData.TodayUserRecord> implements AbsListView.OnScrollListener {

	@Bean
	protected MyServiceProvider serviceProvider;
	@App
	MyApplication application;
	
	/**
	 * Opened in onCreate and closed in onDestroy, so it is valid for the loader and the async
	 * tasks only while the fragment exists.
	 */
	private ChatDatabaseHlper chatDatabaseHelper;
	private String TAG = "AttendanceFragment ";
	/**
	 * Updated by onScroll and compared in onScrollStateChanged to detect that the list end is
	 * showing.
	 */
	private int visibleLastIndex = 0; // 最后的可视项索引
	private ProgressBar progressBar;
	/**
	 * Set before a load starts. refreshOnSuccess clears it for today's reload, and
	 * loadPreUserRecord's onSuccess clears it for older days.
	 */
	boolean isLoading = false;
	private View moreView;
	private TextView loadMoreTipsTextureView;

	/**
	 * The day whose record was fetched last; each older load moves it back one day, and a failed
	 * load moves it forward again.
	 */
	private Date date = new Date();
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	private String dayTime;
	/**
	 * Written by the loader and read by the adapter, so temperature visibility follows the user
	 * data as it stood at the last load.
	 */
	private boolean mIsShowTemp = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		chatDatabaseHelper = new ChatDatabaseHlper(getActivity());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		chatDatabaseHelper.close();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The posted runnable calls doLoadMore only when no load is running. Otherwise it ends the
		// refresh animation at once, so the header never stays stuck.
		refreshView.setOnRefreshListener(new PullDownRefreshView.pullToRefreshListener() {
			@Override
			public void onRefresh() {
				refreshView.post(new Runnable() {
					public void run() {
						refreshView.setOnLoadState(false, true);
						if (!isLoading) {
							doLoadMore();
						} else {
							if (refreshView.getRefreshState()) {
								refreshView.finishRefreshing();
							}
							refreshView.setOnLoadState(false, false);
						}
					}
				});
			}
		}, 0);

		moreView = LayoutInflater.from(getActivity()).inflate(R.layout.wait_progress, null);
		// A tap on the footer loads the previous day, the same as scrolling to the end; isLoading
		// blocks a second tap while a load is running.
		moreView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isLoading) {
					isLoading = true;
					loadPreUserRecord();
				}
			}
		});
		// 设置加载更多视图的最小高度
		moreView.setMinimumHeight(IgnitedScreens.dipToPx(getActivity(), 48));
		progressBar = (ProgressBar) moreView.findViewById(R.id.load_more_progress);
		loadMoreTipsTextureView = (TextView) moreView.findViewById(R.id.load_more);
		loadMoreTipsTextureView.setText("点击加载更多");
		listView.setOnScrollListener(this);
		// The footer stays attached until an older load returns no record without failing;
		// onScrollStateChanged only triggers while a footer exists.
		getListAdapter().addFooter(moreView);
	}

	@Override
	public Loader<List<TodayUserRecordData.TodayUserRecord>> onCreateLoader(int arg0, Bundle arg1) {
		// Formatted from the current `date`, which may already be some days back, and captured in
		// a final local so loadData uses the value from when the loader was created.
		dayTime = sdf.format(date);
		final String loaderDayTime = dayTime;
		return new ThrowableLoader<List<TodayUserRecordData.TodayUserRecord>>(getActivity(), items) {
			@Override
			public List<TodayUserRecordData.TodayUserRecord> loadData() throws Exception {
					
				// 新的是否显示体温
				boolean mNewIsShowTemp = false;
				// Scans the new-style app list and stops at the first item whose scode contains
				// "tw". Null items and empty codes count as false.
				ArrayList<User.LoginInfo.ApplistItem> applists = application.getUser_2().getLoginInfo().getApplists();
				if (applists != null && applists.size() > 0) {
					for (int i = 0; i < applists.size(); i++) {
						User.LoginInfo.ApplistItem applistItem = applists.get(i);
						if (applistItem != null) {
							String scode = applistItem.getScode();
							if (!TextUtils.isEmpty(scode)) {
								if (scode.contains("tw")) {
									mNewIsShowTemp = true;
									break;
								} else {
									mNewIsShowTemp = false;
								}
							}else {
								mNewIsShowTemp = false;
							}
						}else {
							mNewIsShowTemp = false;
						}
					}
				}else {
					mNewIsShowTemp = false;
				}
					
				// 之前的是否显示体温
				boolean mOldIsShowTemp = false;
				String appList = application.getUser_2().getLoginInfo().getAppList();
				// The older comma-free app list string is checked for the same "tw" substring.
				if (!TextUtils.isEmpty(appList) ) {
					if (appList.contains("tw")) {
						mOldIsShowTemp = true;
					}else {
						mOldIsShowTemp = false;
					}
				}else {
					mOldIsShowTemp = false;
				}
				// Either source is enough: new false and old true gives true.
				mIsShowTemp = (mNewIsShowTemp|mOldIsShowTemp);
					
				try {
					// 获取到ChatData下的所有消息记录
					QueryBuilder<ChatData, Integer> qb = chatDatabaseHelper.getChatDataDao().queryBuilder();
					// 构造查询条件
					Where<ChatData, Integer> where = qb.where();
					// 添加条件
					where.eq("userId", application.getUser_2().getLoginInfo().getUserid());
					where.and().eq("kind", 4);
					// 获取查询结果
					List<ChatData> msList = qb.query();
					// Only the first matching row, for this user with kind 4, is reset to zero
					// unread and no reminder. A database error is logged, and the record still
					// loads.
					if (msList != null && msList.size() > 0) {
						// 清空未读计数和提醒
						ChatData chatData = msList.get(0);
						chatData.setCount(0);
						chatData.setWarm(false);
						//更新到消息记录到DB
						chatDatabaseHelper.getChatDataDao().update(chatData);
					}
				} catch (SQLException e) {
					LogHelper.i(TAG, " SQLException:" + e);
				}

				LogHelper.i(TAG, "onCreateLoader");
				List<TodayUserRecordData.TodayUserRecord> list = null;
				list = new ArrayList<TodayUserRecordData.TodayUserRecord>();
				// When the fragment is detached, no service call is made and the list stays empty.
				if (getActivity() != null) {
					TodayUserRecordData.TodayUserRecord userRecord = serviceProvider.getMyService(application).getTodayUserRecord(loaderDayTime);
					list.add(userRecord);
				}
				// An empty result becomes Collections.emptyList(), which cannot be modified; later
				// code that adds rows must copy it first.
				if (list == null || list.size() <= 0) {
					list = Collections.emptyList();
				}
				return list;
			}
		};
	}

	public void doLoadMore() {
		// This always fetches today, whatever `date` holds, and overwrites slot 0, or adds it
		// when items is empty.
		final String lastedDatTime = sdf.format(new Date());
		// Set here as well as by the refresh listener, so a footer tap during this fetch starts no
		// older load.
		isLoading = true;
		new SafeAsyncTask<TodayUserRecordData.TodayUserRecord>() {
			@Override
			public TodayUserRecordData.TodayUserRecord call() throws Exception {
				return serviceProvider.getMyService(application).getTodayUserRecord(lastedDatTime);
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void onSuccess(TodayUserRecordData.TodayUserRecord t) throws Exception {
				super.onSuccess(t);
				// Copied into a new ArrayList because items may be the unmodifiable empty list
				// from the loader, and add or set on it would throw.
				items = new ArrayList<TodayUserRecordData.TodayUserRecord>(items);
				if (items.isEmpty()) {
					items.add(t);
				} else {
					items.set(0, t);
				}
				getListAdapter().getWrappedAdapter().setItems(items);
			}

			@Override
			protected void onFinally() throws RuntimeException {
				super.onFinally();
				// Runs after success or failure, so isLoading and the refresh header are always
				// reset.
				refreshOnSuccess();
			}
		}.execute();
	}

	/**
	 * Clears the loading flag and returns the pull-to-refresh header to its idle state; also used
	 * when the refresh listener finds a load already running.
	 */
	public void refreshOnSuccess() {
		isLoading = false;
		if (refreshView.getRefreshState()) {
			refreshView.finishRefreshing();
		}
		refreshView.setOnLoadState(false, false);
	}

	/**
	 * Loads the record for the day before `date` and appends it as a new last row, so rows go back
	 * in time from top to bottom.
	 */
	private void loadPreUserRecord() {
		new SafeAsyncTask<List<TodayUserRecordData.TodayUserRecord>>() {
			private boolean loadFailed = false;

			@Override
			protected void onPreExecute() throws Exception {
				super.onPreExecute();
				progressBar.setVisibility(View.VISIBLE);
				// Runs on the UI thread before call(), so dayTime is set before the background
				// read. Date.setDate normalises day 0 to the last day of the previous month, so
				// going back one day from the 1st works.
				date.setDate(date.getDate() - 1);
				dayTime = sdf.format(date);
			}

			// Every exception is caught here and turned into an empty list plus loadFailed, so
			// onSuccess tells a failure apart from a detached fragment.
			public List<TodayUserRecordData.TodayUserRecord> call() throws Exception {
				List<TodayUserRecordData.TodayUserRecord> list = null;
				try {
					list = new ArrayList<TodayUserRecordData.TodayUserRecord>();
					if (getActivity() != null) {
						TodayUserRecordData.TodayUserRecord userRecord = serviceProvider.getMyService(application).getTodayUserRecord(dayTime);
						list.add(userRecord);
					}
					if (list == null) {
						list = Collections.emptyList();
					}
				} catch (Exception e) {
					LogHelper.i(TAG, "Exception:" + e);
					loadFailed = true;
					list = Collections.emptyList();
				}
				return list;
			}

			@Override
			protected void onSuccess(List<TodayUserRecordData.TodayUserRecord> subjectList) throws Exception {
				// 更新加载提示信息布局
				loadMoreTipsTextureView.setText("上拉加载更多");
				isLoading = false;
				// call() adds one record whenever the fragment is attached. An empty list
				// without a failure therefore means detachment, and removing the footer stops
				// further older loads.
				if (subjectList != null && subjectList.size() > 0) {
					progressBar.setVisibility(View.GONE);
					for (int i = 0; i < subjectList.size(); i++) {
						items.add(subjectList.get(i));
					}
					@SuppressWarnings({ "unchecked", "rawtypes" })
					SingleTypeAdapter<TodayUserRecordData.TodayUserRecord> singleTypeAdapter = (SingleTypeAdapter) getListAdapter()
							.getWrappedAdapter();
					singleTypeAdapter.setItems(items);
				} else if (loadFailed) {
					// 加载失败，恢复日期，保留底部布局以便重试
					ToastUtil.showMessage(getActivity(), getResources().getString(R.string.network_err));
					// Moves `date` forward one day again, so the next attempt asks for the same
					// day instead of skipping it.
					date.setDate(date.getDate() + 1);
					progressBar.setVisibility(View.GONE);
				} else {
					getListAdapter().removeFooter(moreView);
				}

			}
		}.execute();
	}

	/**
	 * Create adapter
	 *
	 * @param items
	 * @return adapter instance
	 */
	protected SingleTypeAdapter<TodayUserRecordData.TodayUserRecord> createAdapter(List<TodayUserRecordData.TodayUserRecord> items) {
		// The items argument is not used; rows reach the adapter through setItems.
		return new AttendanceAdaper(getActivity(), R.layout.list_item_student_attendance);
	}

	class AttendanceAdaper extends
			SingleTypeAdapter<TodayUserRecordData.TodayUserRecord> {
		public AttendanceAdaper(Context context,
				int layoutResourceId) {
			super(context, layoutResourceId);
		}

		@Override
		protected int[] getChildViewIds() {
			// The order of these ids fixes the indexes used in update: 0–1 arrival text and time,
			// 2 mood image, 3–4 leave text and time, 5 date, 6 temperature text, 7 temperature
			// layout.
			return new int[] { R.id.in_garden_status_text, R.id.in_garden_time_text,R.id.in_garden_feeling_image, 
					R.id.leave_garden_status_text,R.id.leave_garden_time_text, R.id.attendance_time,R.id.in_garden_temp_text,
					R.id.in_garden_temp_layout};
		}

		@Override
		protected void update(int position, TodayUserRecordData.TodayUserRecord item) {
			// 显示体温布局
			if (mIsShowTemp) {
				view(7).setVisibility(View.VISIBLE);
			}else {
				view(7).setVisibility(View.GONE);
			}
			
			if (item != null) {
				if(!TextUtils.isEmpty(item.getDayTime())){
					setText(5, item.getDayTime());
				}
				// Neither arrived nor left: every field except the date is cleared and the mood
				// image is hidden, but its space is kept.
				if(!item.isIsRecord() && !item.isIsLeave()){// 未签到，无体温数据
					setText(0, "");
					setText(1, "");
					ImageView iv = (ImageView) view(2);
					iv.setVisibility(View.INVISIBLE);
					setText(3, "");
					setText(4, "");
					setText(6, "");
				} else {						
					// 显示签到、心情、体温
					if(item.isIsRecord()){
						if(!TextUtils.isEmpty(item.getInTime()))
						{
							setText(0, "已入园");
							setText(1, item.getInTime());
						}else{
							setText(0, "");
							setText(1, "");
						}
					
						ImageView iv = (ImageView) view(2);
						iv.setVisibility(View.VISIBLE);
						// Mood 0 and 2 show the normal face, 1 the happy face, and any other
						// value, for example 3, the angry face.
						if (item.getMood() == 0||item.getMood() == 2) {
							iv.setImageResource(R.drawable.feeling_normal);
						}else if (item.getMood() == 1) {
							iv.setImageResource(R.drawable.feeling_happy);
						}else {
							iv.setImageResource(R.drawable.feeling_angry);
						}
					}else{				
						setText(0, "");
						setText(1, "");
						view(2).setVisibility(View.INVISIBLE);
					}
					
					// 显示离园
					if (item.isIsLeave()) {
						setText(3, "已离园");
						setText(4, item.getLeaveTime());
					}else {
						setText(3, "");
						setText(4, "");
					}
					
					// 显示体温
					if (item.temps == 0.0) {
						setText(6, "未测量");
					}else if (item.temps <= 37.5) {
						setText(6, "正常");
					}else if (item.temps > 37.5) {
						setText(6, "偏高");
					}
				}
				
			} else {
				setText(0, "");
				setText(1, "");
				ImageView iv = (ImageView) view(2);
				iv.setVisibility(View.INVISIBLE);
				setText(3, "");
				setText(4, "");
				setText(6, "");
			}
		}
	}

	@Override
	protected int getErrorMessage(Exception exception) {
		return R.string.error_loading_sns;
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// 计算最后可见条目的索引
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 计算底部该条目的索引
		int itemsLastIndex = getListAdapter().getCount() - 1;
		LogHelper.i(TAG, "itemsLastIndex: " + itemsLastIndex + " visibleLastIndex: " + visibleLastIndex);

		// Triggers only when the last row is in view, no load is running and the footer is still
		// attached.
		if (visibleLastIndex == itemsLastIndex && !isLoading && getListAdapter().getFootersCount() > 0) {
			isLoading = true;
			loadPreUserRecord();
		}
	}
}
