/*
 * Shows a teacher the leave requests for their class in the current calendar year, as a
 * pull-to-refresh list grouped under date headers. After the view is created, the class ID is read
 * from the logged-in user, the year's date range is built, and getLeaveInfo posts the first
 * request and attaches the adapter. Pull-down calls doLoadMore and pull-up calls loadMore; both
 * send the same query and rebuild infoList, which MyAdapter reads directly. The isLoading flag is
 * shared by both pull handlers so only one pull request runs at a time, and onRefreshSuccess
 * clears it.
 */
package net.dalravo.mobile.ui.teacher.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshBase;
import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshScrollView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.api.Constants;
import net.dalravo.mobile.db.comparator.LeaveRecordComprator;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.model.LeaveInfo;
import net.dalravo.mobile.model.LeaveInfoList;
import net.dalravo.mobile.ui.BaseFragment;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.Util;
import net.dalravo.mobile.widget.xml.MyListView;
import net.dalravo.umeng.UmengAnalytics;

/**
 * Four layouts share one area and are switched by visibility: the progress bar, the list inside
 * the refresh view, the no-content layout with its refresh button, and the empty-class layout.
 */
public class LeaveRecordFragment extends BaseFragment {
	private static final String PAGE_NAME = "请假记录： LeaveRecordFragment";
	private static final String LOG_TAG = "LeaveRecordFragment ";
	private LinearLayout mProgressBarLinela;//加载数据线性布局
	private PullToRefreshScrollView mRefreshView;
	private MyListView mListView;
	private MyAdapter mAdapter = new MyAdapter();
	private LinearLayout mOnContentLinela;
	private ImageView mNoContentRefreshImageView;
	private LinearLayout mNoContentRefershLayout;
	private LinearLayout mClassIdIsNullLayout;
	/**
	 * Rows the adapter shows; after the first load or a pull-down this is at most the first 10
	 * sorted records.
	 */
	private ArrayList<LeaveInfo> infoList = new ArrayList<LeaveInfo>();
	/**
	 * Full record list from the latest successful response, before the 10-row cut.
	 */
	private ArrayList<LeaveInfo> infos = new ArrayList<LeaveInfo>();

	/**
	 * Set before a pull request starts and cleared in onRefreshSuccess, so a second pull while one
	 * is in flight sends nothing.
	 */
	boolean isLoading = false;
	private String classID;// 班级ID
	/**
	 * Integer form of classID, sent as the ClassID parameter of every request.
	 */
	private int classId = 0;// 班级ID
	private String endDate;
	private String startDate;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept for onViewCreated, which reads the logged-in user from it; onCreate runs first in
		// the fragment lifecycle.
		application = (MyApplication) getActivity().getApplication();
	}
	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause so the analytics page time covers only the span the
		// fragment is resumed.
		UmengAnalytics.onPageStart(PAGE_NAME);
	}
	@Override
	public void onPause() {
		super.onPause();
		UmengAnalytics.onPageEnd(PAGE_NAME);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.leave_recording_fragment, container, false);
	}
	@Override
	public void onViewCreated(View view, android.os.Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		classID = application.getUser_2().LoginInfo.classID;
		Log.i("classID-->", classID);
		// The string ID from the login info is parsed here so all three request methods can send
		// the numeric form.
		classId = Integer.parseInt(classID);
		mProgressBarLinela = (LinearLayout) view.findViewById(R.id.point_load_linela);
		mRefreshView = (PullToRefreshScrollView) view.findViewById(R.id.point_listview_refreshview);
		mListView = (MyListView) view.findViewById(R.id.mypoint_listview);
		mNoContentRefreshImageView  = (ImageView) view.findViewById(R.id.point_refresh_imageview);
		mOnContentLinela = (LinearLayout) view.findViewById(R.id.point_nocontent_linela);
		mClassIdIsNullLayout = (LinearLayout) view.findViewById(R.id.point_no_layout);
		mNoContentRefershLayout = (LinearLayout) view.findViewById(R.id.point_refresh_layout);
		
		// initDate must run first, because getLeaveInfo sends startDate and endDate and they are
		// null until it sets them.
		initDate();
		getLeaveInfo(classId, startDate, endDate);
	};
	
	/**
	 * Builds a whole-year range from whatever Util.YeraFormat yields for now: with a value Y,
	 * startDate is "Y/1/1" and endDate is "Y/12/31".
	 */
	private void initDate() {
		Date date = new Date(System.currentTimeMillis());
		endDate = Util.YeraFormat.format(date) + "/12" +"/31";
		startDate = Util.YeraFormat.format(date) + "/1" +"/1";
		Log.i("endDate------>", endDate + "");
		Log.i("startDate------>", startDate + "");
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// BOTH turns on pull-down and pull-up, which call two different loaders below.
		mRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
		mRefreshView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
					// 下拉刷新
					@Override
					public void onPullDownToRefresh(PullToRefreshBase refreshView) {
						// Skips the request while another pull is running, but the last-updated
						// label below is set either way.
						if (!isLoading) {
							isLoading = true;
							doLoadMore();
						}
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
								"更新于 " + Util.getFormatDate("MM月dd日 HH时mm分"));
					}

					// 上拉加载更多
					@Override
					public void onPullUpToRefresh(PullToRefreshBase refreshView) {
						if (!isLoading) {
							isLoading = true;
							loadMore();
						}
					}
				});
		//加载异常   点击刷新按钮
		mNoContentRefreshImageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The retry button hides every other state, shows only the progress bar
						// and empties the rows, then repeats the initial request, which attaches
						// the adapter again.
						mOnContentLinela.setVisibility(View.GONE);
						mRefreshView.setVisibility(View.GONE);
						mListView.setVisibility(View.GONE);
						mClassIdIsNullLayout.setVisibility(View.GONE);
						mProgressBarLinela.setVisibility(View.VISIBLE);  
						infoList.clear();
						getLeaveInfo(classId, startDate, endDate);
					}
				});
	}
	/**
	 * Pull-down reload: it sends the same ClassID and date range as the first load and, like it,
	 * keeps only the first 10 sorted records, but refreshes the adapter that is already attached.
	 */
	private void doLoadMore() {
		isLoading = true;
		String reqAddress = Constants.Http.URL_BASE+
				"GetLeaveListByClassID";
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		
		// Any exception while adding parameters is dropped and the request is still sent with
		// whatever was added.
		try {
			params.addBodyParameter("ClassID",classId+"");
			params.addBodyParameter("startDate",startDate+"");
			params.addBodyParameter("endDate",endDate+"");
		} catch (Exception e) {
		}
		httpUtils.send(HttpRequest.HttpMethod.POST, reqAddress, params, 
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// The callback can arrive after the fragment has left its activity; then
						// no toast or view change is made.
						if(getActivity() != null){
							ToastFactory.showToast(getActivity(), "请求失败");
							mProgressBarLinela.setVisibility(View.GONE);
							mRefreshView.setVisibility(View.GONE);
							mListView.setVisibility(View.GONE);
							mOnContentLinela.setVisibility(View.VISIBLE);
							mNoContentRefershLayout.setVisibility(View.VISIBLE); // 网络异常时，显示刷新按钮布局
							// Ends the pull animation and clears isLoading, so the user can pull
							// again after a failure.
							onRefreshSuccess();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("请假详情", responseInfo.result);
						String responseResult = responseInfo.result;
						// With an empty body or a non-zero error code the views are left as they
						// were, but onRefreshSuccess below still runs.
						if(!TextUtils.isEmpty(responseInfo.result)){
						LeaveInfoList response = JSONObject.parseObject(responseResult, LeaveInfoList.class);
						int code = response.getErrorCode();
						if (code == 0){
								infos = response.getData();
								if(infos != null && infos.size() > 0){
									infoList.clear();
									// 先对发送时间进行排序
									Collections.sort(infos, new LeaveRecordComprator());
									// Caps the rows at 10: 25 sorted records give rows 0 to 9,
									// while 7 records are all shown.
									if (infos.size() > 10) {
										for (int i = 0; i < 10; i++) {
											infoList.add(infos.get(i));
										}
									} else {
										infoList.addAll(infos);
									}
									// The adapter was attached in getLeaveInfo, so a change notice
									// is enough here.
									mAdapter.notifyDataSetChanged();
									mProgressBarLinela.setVisibility(View.GONE);
									mOnContentLinela.setVisibility(View.GONE);
									mClassIdIsNullLayout.setVisibility(View.GONE);
									mRefreshView.setVisibility(View.VISIBLE);
									mListView.setVisibility(View.VISIBLE);
								}else{
									mProgressBarLinela.setVisibility(View.GONE);
									mRefreshView.setVisibility(View.GONE);
									mListView.setVisibility(View.GONE);
									// A successful answer with no records shows the empty-class
									// layout and hides the retry button.
									mClassIdIsNullLayout.setVisibility(View.VISIBLE);
									mNoContentRefershLayout.setVisibility(View.GONE);
								}
						}
						}
						onRefreshSuccess();
					}
				});

	}

	/**
	 * Called from every pull request's success path and from its failure path while attached; it
	 * resets isLoading, stops the refresh animation if one is running, and stamps the update time.
	 */
	public void onRefreshSuccess() {
		isLoading = false;

		LogHelper.i(LOG_TAG, "onRefreshSuccess");
		if (mRefreshView.isRefreshing())
			mRefreshView.onRefreshComplete();
		mRefreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
				"更新于 " + Util.getFormatDate("MM月dd日 HH时mm分"));
	}
	/**
	 * Pull-up reload: it posts the same query as the other two methods but puts every returned
	 * record into the list, with no 10-row cap.
	 */
	private void loadMore() {
		String reqAddress = Constants.Http.URL_BASE+
				"GetLeaveListByClassID";
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		
		try {
			params.addBodyParameter("ClassID",classId+"");
			params.addBodyParameter("startDate",startDate+"");
			params.addBodyParameter("endDate",endDate+"");
		} catch (Exception e) {
		}
		httpUtils.send(HttpRequest.HttpMethod.POST, reqAddress, params, 
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						if(getActivity() != null){
							ToastFactory.showToast(getActivity(), "请求失败");
							mProgressBarLinela.setVisibility(View.GONE);
							mRefreshView.setVisibility(View.GONE);
							mListView.setVisibility(View.GONE);
							mOnContentLinela.setVisibility(View.VISIBLE);
							mNoContentRefershLayout.setVisibility(View.VISIBLE);
							onRefreshSuccess();
						}
					}
					

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("请假详情", responseInfo.result);
						String responseResult = responseInfo.result;
						if(!TextUtils.isEmpty(responseInfo.result)){
							LeaveInfoList response = JSONObject.parseObject(responseResult, LeaveInfoList.class);
							int code = response.getErrorCode();
							if (code == 0){
								// The flag is cleared early on a zero error code; onRefreshSuccess
								// clears it again for every other outcome.
								isLoading = false;
								infos = response.getData();
								if(infos != null && infos.size() > 0){
									// The list is replaced, not extended: 25 returned records give
									// 25 rows, sorted after copying.
									infoList.clear();
									infoList.addAll(infos);
									// 先对发送时间进行排序
									Collections.sort(infoList, new LeaveRecordComprator());
									mAdapter.notifyDataSetChanged();
									mProgressBarLinela.setVisibility(View.GONE);
									mOnContentLinela.setVisibility(View.GONE);
									mClassIdIsNullLayout.setVisibility(View.GONE);
									mRefreshView.setVisibility(View.VISIBLE);
									mListView.setVisibility(View.VISIBLE);
								}else{
									mProgressBarLinela.setVisibility(View.GONE);
									mRefreshView.setVisibility(View.GONE);
									mListView.setVisibility(View.GONE);
									mClassIdIsNullLayout.setVisibility(View.VISIBLE);
									mNoContentRefershLayout.setVisibility(View.GONE);
								}
							}
						}
						onRefreshSuccess();
					}

				});
	}
	
	/**
	 * First load and retry: it posts ClassID and the date range, fills infoList from the sorted
	 * result and attaches the adapter. Its failure path does not call onRefreshSuccess, since no
	 * pull started it.
	 */
	private void getLeaveInfo(int classID ,String startDate ,String endDate) {
		String reqAddress = Constants.Http.URL_BASE+
				"GetLeaveListByClassID";
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		
		try {
			params.addBodyParameter("ClassID",classID+"");
			params.addBodyParameter("startDate",startDate+"");
			params.addBodyParameter("endDate",endDate+"");
		} catch (Exception e) {
		}
		httpUtils.send(HttpRequest.HttpMethod.POST, reqAddress, params, 
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						if(getActivity() != null){
							ToastFactory.showToast(getActivity(), "请求失败");
							mProgressBarLinela.setVisibility(View.GONE);
							mRefreshView.setVisibility(View.GONE);
							mListView.setVisibility(View.GONE);
							mOnContentLinela.setVisibility(View.VISIBLE);
							mNoContentRefershLayout.setVisibility(View.VISIBLE);
						}
					}
					

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("请假详情", responseInfo.result);
						String responseResult = responseInfo.result;
						if(!TextUtils.isEmpty(responseInfo.result)){
						LeaveInfoList response = JSONObject.parseObject(responseResult, LeaveInfoList.class);
						int code = response.getErrorCode();
						if (code == 0){
								infos = response.getData();
								if(infos != null && infos.size() > 0){
									infoList.clear();
									// 先对发送时间进行排序
									Collections.sort(infos, new LeaveRecordComprator());
									if (infos.size() > 10) {
										for (int i = 0; i < 10; i++) {
											infoList.add(infos.get(i));
										}
									} else {
										infoList.addAll(infos);
									}
									
									
									// The first successful load attaches the adapter; the pull
									// loaders only notify it afterwards.
									mListView.setAdapter(mAdapter);
									mProgressBarLinela.setVisibility(View.GONE);
									mOnContentLinela.setVisibility(View.GONE);
									mClassIdIsNullLayout.setVisibility(View.GONE);
									mRefreshView.setVisibility(View.VISIBLE);
									mListView.setVisibility(View.VISIBLE);
								}else{
									mProgressBarLinela.setVisibility(View.GONE);
									mRefreshView.setVisibility(View.GONE);
									mListView.setVisibility(View.GONE);
									mClassIdIsNullLayout.setVisibility(View.VISIBLE);
									mNoContentRefershLayout.setVisibility(View.GONE);
								}
						}
						}
						// The progress bar is still shown only when neither branch above ran,
						// meaning an empty body or a non-zero error code; that case falls back to
						// the retry layout.
						if (mProgressBarLinela.getVisibility() == View.VISIBLE) {
							mProgressBarLinela.setVisibility(View.GONE);
							mRefreshView.setVisibility(View.GONE);
							mListView.setVisibility(View.GONE);
							mOnContentLinela.setVisibility(View.VISIBLE);
							mNoContentRefershLayout.setVisibility(View.VISIBLE);
						}
					}

				});
	}

	/**
	 * Reads infoList on every call, so each change to that list must be followed by setAdapter or
	 * notifyDataSetChanged.
	 */
	public class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return infoList.size();
		}

		@Override
		public Object getItem(int position) {
			return infoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the row ID, so IDs change whenever the list is rebuilt.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Recycled rows keep their ViewHolder in the tag, so the child lookups run only when a
			// row is first inflated.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.leave_record_list_item, null);
				holder.name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.type = (TextView) convertView.findViewById(R.id.tv_type);
				holder.time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.content = (TextView) convertView.findViewById(R.id.tv_content);
				holder.top_time = (TextView) convertView.findViewById(R.id.top_time);
				holder.layout_top= (RelativeLayout) convertView.findViewById(R.id.layout_top);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			String time = Util.getNoticeSendTime(infoList.get(position)
					.getLeave_Date());
			// A date header is shown on the first row and on any row whose date differs from the
			// row above, so the grouping depends on the list order set by the sort.
			if (position == 0) {
				holder.layout_top.setVisibility(View.VISIBLE);
				holder.top_time.setText(time);
			} else {
				// The row above is compared on the first 10 characters of its raw leave date,
				// against this row's formatted time.
				String preTime = infoList.get(position - 1).getLeave_Date()
						.substring(0, 10);
				
				if (preTime.equals(time)) {
					holder.layout_top.setVisibility(View.GONE);
				} else {
					holder.layout_top.setVisibility(View.VISIBLE);
					holder.top_time.setText(time);
				}
			}
			
			String startTimes = Util.getNoticeSendTime(infoList.get(position).getLeave_StartDate());
			String endTimes = Util.getNoticeSendTime(infoList.get(position).getLeave_EndDate());
			
			holder.name.setText(""+infoList.get(position).getLeave_Name());
			holder.type.setText(infoList.get(position).getLeave_Type());
			
			// When start and end format to the same text, a single value is shown instead of a
			// range.
			if(!startTimes.equals(endTimes))
				holder.time.setText(startTimes+"  到  "+endTimes);
			else
				holder.time.setText(""+startTimes);
			
			holder.content.setText(infoList.get(position).getLeave_Desc()+"");

			return convertView;
		}

		/**
		 * Holds the six child views of one row so a recycled row can be filled without new
		 * lookups.
		 */
		class ViewHolder {
			TextView name;
			TextView type;
			TextView time;
			TextView content;
			TextView top_time;
			RelativeLayout layout_top;
		}

	}
	
	
}
