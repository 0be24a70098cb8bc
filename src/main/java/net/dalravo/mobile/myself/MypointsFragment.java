/*
 * Shows the user's point total and a list of point records fetched through MyServiceProvider in
 * SafeAsyncTask jobs. onActivityCreated reads the total from the fragment arguments and wires the
 * button, pull-to-refresh and retry listeners. It then starts the first fetch with executeTask,
 * unless the login info has no job. Every loader refills the shared gifts list from the sorted
 * response, and MyAdapter reads gifts directly. After executeTask has created the adapter,
 * doLoadMore, loadMore and refresh only call notifyDataSetChanged. The isLoading flag stops a pull
 * gesture from starting a second load while one is running.
 */
package net.dalravo.mobile.myself;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshBase;
import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshScrollView;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.Collections;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.db.comparator.RecordPointComprator;
import net.dalravo.mobile.find.FindGiftFragmentActivity;
import net.dalravo.mobile.ui.BaseFragment;
import net.dalravo.mobile.ui.MyServiceProvider;
import net.dalravo.mobile.ui.bean.GiftHistoryList;
import net.dalravo.mobile.ui.bean.Role;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.SafeAsyncTask;
import net.dalravo.mobile.utils.ToastUtil;
import net.dalravo.mobile.utils.Util;
import net.dalravo.mobile.widget.xml.MyListView;
import net.dalravo.umeng.UmengAnalytics;

/**
 * 我的积分界面
 * 
 */
@EFragment(R.layout.layout_mypoints)
public class MypointsFragment extends BaseFragment implements View.OnClickListener {
	@ViewById(R.id.point_btn)
	protected Button point_btn;
	@ViewById(R.id.point_num)
	protected TextView point_num;
	@ViewById(R.id.mypoint_listview)
	protected MyListView mListView;
	@ViewById(R.id.point_listview_refreshview)
	protected PullToRefreshScrollView mRefreshView;
	@ViewById(R.id.point_load_linela)
	protected LinearLayout mProgressBarLinela;
	@ViewById(R.id.point_no_layout)
	protected LinearLayout mClassIdIsNullLayout;
	@Bean
	protected MyServiceProvider serviceProvider;
	/**
	 * Created only in executeTask's success path; doLoadMore, loadMore and refresh call
	 * notifyDataSetChanged on it, so they expect executeTask to have succeeded first.
	 */
	MyAdapter adapter;
	/**
	 * Set while a pull-triggered load runs, and the pull listeners start nothing new while it is
	 * true; onRefreshSuccess and loadMore clear it.
	 */
	boolean isLoading = false;
	/**
	 * loadMore adds pagesize to pasize before each request, so successive pull-ups ask for 30, 40,
	 * 50 records and so on.
	 */
	int pagesize = 10;
	int pasize = 20;

	@ViewById(R.id.point_loading)
	protected ProgressBar mProgressBar;
	@ViewById(R.id.point_refresh_layout)
	protected LinearLayout mNoContentRefershLayout;
	@ViewById(R.id.point_refresh_imageview)
	protected ImageView mNoContentRefreshImageView;
	@ViewById(R.id.point_nocontent_linela)
	protected LinearLayout mOnContentLinela;
	/**
	 * The same name is passed to onPageStart and onPageEnd so that the two analytics calls pair
	 * up.
	 */
	private static final String UmengPage = "我的积分： MypointsFragment";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onResume() {
		super.onResume();
		UmengAnalytics.onPageStart(UmengPage);
	}

	@Override
	public void onPause() {
		super.onPause();
		UmengAnalytics.onPageEnd(UmengPage);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Takes the new total from the "point" extra and shows it only when it is non-empty; the
		// point field is updated too, so onClick sees the new value.
		switch (requestCode) {
		case REQUEST_CODE:
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				point = bundle.getString("point");
				if(!point.equals("")){
					point_num.setText(point);
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.layout_mypoints, container,
				false);
	}

	public static final int REQUEST_CODE = 1011;
	/**
	 * The total as a string, taken from the arguments or the activity result; onClick checks it
	 * for exactly "0".
	 */
	private String point = "";
	/**
	 * Page number for the service: executeTask resets it to 1 before fetching, and successful
	 * executeTask and loadMore runs increase it. Only executeTask and refresh send it.
	 */
	protected int index = 1;
	/**
	 * Backing list for MyAdapter; every loader clears it and refills it instead of appending.
	 */
	protected ArrayList<GiftHistoryList.GiftList> gifts = new ArrayList<GiftHistoryList.GiftList>();
	protected PointNumber number;

	/**
	 * Reads the displayed text rather than the point field, so it returns whatever was last set on
	 * point_num.
	 */
	public String getPoint() {
		return point_num.getText().toString().trim();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.point_btn:
			if(point.equals("0")){
				ToastUtil.showMessage(getActivity(), "当前没有积分");
			}else{
				Intent intent = new Intent(getActivity(), FindGiftFragmentActivity.class);
				startActivity(intent);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * First load and the retry load: it asks for 30 records of page index, which onPreExecute sets
	 * to 1.
	 */
	private void executeTask() {
		SafeAsyncTask<GiftHistoryList> listTask = new SafeAsyncTask<GiftHistoryList>() {
			@Override
			protected void onPreExecute() throws Exception {
				LogHelper.i("MypointsFragment", "onPreExecute");
				index=1;
			}

			@Override
			public GiftHistoryList call() throws Exception {
				// Each role gets a different first argument: teachers, healthcare, and every other
				// role.
				return Role.TEACHER.equals(application.getAccountRole()) ? serviceProvider
						.getMyService(application).GetRecordHistoryList(4, 30,
								index)
						: Role.HEALTHCARE
								.equals(application.getAccountRole()) ? serviceProvider
								.getMyService(application)
								.GetRecordHistoryList(16, 30, index)
								: serviceProvider.getMyService(application)
										.GetRecordHistoryList(8, 30, index);
			}

			@Override
			protected void onSuccess(GiftHistoryList t) throws Exception {

				// A null data list is treated as "nothing to show": the empty layout appears and
				// the retry layout stays hidden. Items replace the current contents of gifts.
				if (t.getData() != null) {
					Collections.sort(t.getData(), new RecordPointComprator());
					gifts.clear();
					// Keeps at most ten records, taken from the end of the comparator's order and
					// added in reverse. For example, with 25 records i runs from 24 down to 15,
					// adding ten items; with 7 records all seven are added, from index 6 down to
					// 0.
					if (t.getData().size() > 10) {
						for (int i = t.getData().size() - 1; i >= t.getData()
								.size() - 10; i--)
							gifts.add(t.getData().get(i));
					} else {
						for (int i = t.getData().size() - 1; i >= 0; i--)
							gifts.add(t.getData().get(i));
					}
					mProgressBarLinela.setVisibility(View.GONE);
					mOnContentLinela.setVisibility(View.GONE);
					mClassIdIsNullLayout.setVisibility(View.GONE);
					mRefreshView.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.VISIBLE);
					// Moves index to the next page after a successful load.
					index++;
					adapter = new MyAdapter(gifts,getActivity());
					mListView.setAdapter(adapter);
				} else {
					LogHelper.i("MypointsFragment", "else");
					mProgressBarLinela.setVisibility(View.GONE);
					mRefreshView.setVisibility(View.GONE);
					mListView.setVisibility(View.GONE);
					mClassIdIsNullLayout.setVisibility(View.VISIBLE);
					mNoContentRefershLayout.setVisibility(View.GONE);
				}
			}

			@Override
			protected void onException(Exception e) throws RuntimeException {
				super.onException(e);
				LogHelper.i("MypointsFragment", "onException");
				mProgressBarLinela.setVisibility(View.GONE);
				mRefreshView.setVisibility(View.GONE);
				mListView.setVisibility(View.GONE);
				mOnContentLinela.setVisibility(View.VISIBLE);
				mNoContentRefershLayout.setVisibility(View.VISIBLE);
			}
		};

		listTask.execute();
	}

	/**
	 * Pull-down reload: it always asks for page 1 with 30 records and applies the same ten-record
	 * trimming as executeTask. If the data is null, it empties the list instead.
	 */
	public void doLoadMore() {
		isLoading = true;
		SafeAsyncTask<GiftHistoryList> task = new SafeAsyncTask<GiftHistoryList>() {
			@Override
			public GiftHistoryList call() throws Exception {
				LogHelper.i("MypointsFragment", "SafeAsyncTask");
				return Role.TEACHER.equals(application.getAccountRole()) ? serviceProvider
						.getMyService(application).GetRecordHistoryList(4, 30,
								1)
						: Role.HEALTHCARE
								.equals(application.getAccountRole()) ? serviceProvider
								.getMyService(application)
								.GetRecordHistoryList(16, 30, 1)
								: serviceProvider.getMyService(application)
										.GetRecordHistoryList(8, 30, 1);
			}

			@Override
			protected void onSuccess(GiftHistoryList mygifts) throws Exception {
				super.onSuccess(mygifts);
				if (mygifts.getData() == null) {
					gifts.clear();
					adapter.notifyDataSetChanged();
					return;
				}
				Collections.sort(mygifts.getData(), new RecordPointComprator());
				gifts.clear();
				if (mygifts.getData().size() > 10) {
					for (int i = mygifts.getData().size() - 1; i >= mygifts
							.getData().size() - 10; i--) {
						gifts.add(mygifts.getData().get(i));
					}
				} else {
					for (int i = mygifts.getData().size() - 1; i >= 0; i--) {
						gifts.add(mygifts.getData().get(i));
					}
				}
				adapter.notifyDataSetChanged();
			}

			@Override
			protected void onFinally() throws RuntimeException {
				super.onFinally();
				// Hands over to onRefreshSuccess, which clears isLoading and ends the refresh
				// indicator.
				onRefreshSuccess();
			}
		};
		task.execute();
	}

	public void onRefreshSuccess() {
		isLoading = false;
		LogHelper.i("MypointsFragment", "onRefreshSuccess");
		// Completes the pull-to-refresh only if it is still refreshing, so the indicator is not
		// ended a second time.
		if (mRefreshView.isRefreshing()) {
			mRefreshView.onRefreshComplete();
		}
		mRefreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
				"更新于 " + Util.getFormatDate("MM月dd日 HH时mm分"));
	}

	/**
	 * Asks for as many records as gifts holds now, at the current index. It replaces the list with
	 * all returned records in reverse comparator order, with no ten-record cap. hide(true) and
	 * hide(false) bracket the request.
	 */
	public void refresh() {

		SafeAsyncTask<GiftHistoryList> task = new SafeAsyncTask<GiftHistoryList>() {
			@Override
			protected void onPreExecute() throws Exception {
				super.onPreExecute();
				hide(true);
			}

			@Override
			public GiftHistoryList call() throws Exception {
				return Role.TEACHER.equals(application.getAccountRole()) ? serviceProvider
						.getMyService(application).GetRecordHistoryList(4,
								gifts.size(), index)
						: Role.HEALTHCARE
								.equals(application.getAccountRole()) ? serviceProvider
								.getMyService(application)
								.GetRecordHistoryList(16, gifts.size(), index)
								: serviceProvider.getMyService(application)
										.GetRecordHistoryList(8, gifts.size(),
												index);
			}

			@Override
			protected void onSuccess(GiftHistoryList t) throws Exception {
				super.onSuccess(t);
				hide(false);
				Collections.sort(t.getData(), new RecordPointComprator());
				gifts.clear();
				for (int i = t.getData().size() - 1; i >= 0; i--)
					gifts.add(t.getData().get(i));
				adapter.notifyDataSetChanged();
			}
		};
		task.execute();

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle bundle = this.getArguments();
		if (bundle != null) {
			point = bundle.getString("point");
			point_num.setText(point);
		}
		point_btn.setOnClickListener(this);

		// 设置上下拉刷新回调函数及监听事件
		mRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
		mRefreshView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// isLoading is set here as well as inside doLoadMore, so a second pull
						// arriving before the task starts is ignored.
						if (!isLoading) {
							isLoading = true;
							doLoadMore();
						}
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(
										"更新于 "
												+ Util.getFormatDate("MM月dd日 HH时mm分"));

						UmengAnalytics.onEvent(getActivity(),"MyPointRefresh");
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						if (!isLoading) {
							isLoading = true;
							loadMore();
						}
						UmengAnalytics.onEvent(getActivity(),"MyPointLoadMore");
					}

				});

		// 当点击重新刷新时
		mNoContentRefreshImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Switches from the retry state to the progress state before fetching again.
				mOnContentLinela.setVisibility(View.GONE);
				mRefreshView.setVisibility(View.GONE);
				mListView.setVisibility(View.GONE);
				mClassIdIsNullLayout.setVisibility(View.GONE);
				mProgressBarLinela.setVisibility(View.VISIBLE);
				executeTask();

			}
		});

		// A user without a job gets the empty layout and no fetch is made.
		if(TextUtils.isEmpty(application.getUser_2().getLoginInfo().getJob())){
			mProgressBarLinela.setVisibility(View.GONE);
			mOnContentLinela.setVisibility(View.GONE);
			mRefreshView.setVisibility(View.GONE);
			mListView.setVisibility(View.GONE);
			mClassIdIsNullLayout.setVisibility(View.VISIBLE);
		}else{
			executeTask();
		}
		
	}

	/**
	 * Pull-up load: it grows the requested count and always asks for page 1, so each response
	 * replaces the whole list with a longer one.
	 */
	private void loadMore() {
		SafeAsyncTask<GiftHistoryList> task = new SafeAsyncTask<GiftHistoryList>() {
			@Override
			protected void onPreExecute() throws Exception {
				// Shows the refresh indicator for loads that were not started by a gesture;
				// onFinally ends it.
				mRefreshView.setRefreshing();
			}

			@Override
			public GiftHistoryList call() throws Exception {
				// This runs in call, so pasize changes before each request: the first call sends
				// 30, the next 40.
				pasize += pagesize;
				// Unlike the other loaders, SCHOOL and TEACHER_LEADER have their own branch here,
				// and the remaining roles use 2 as the first argument.
				return Role.SCHOOL.equals(application.getAccountRole())
						|| Role.TEACHER_LEADER.equals(application
								.getAccountRole()) ? serviceProvider
						.getMyService(application).GetRecordHistoryList(8,
								pasize, 1)
						: (Role.TEACHER.equals(application.getAccountRole()) ? serviceProvider
								.getMyService(application)
								.GetRecordHistoryList(4, pasize, 1)
								: Role.HEALTHCARE.equals(application
										.getAccountRole()) ? serviceProvider
										.getMyService(application)
										.GetRecordHistoryList(16, pasize, 1)
										: serviceProvider.getMyService(
												application)
												.GetRecordHistoryList(2, pasize,
														1));

			}

			@Override
			protected void onSuccess(GiftHistoryList t) throws Exception {
				// index is advanced here even though this request always sends page 1.
				index++;
				isLoading = false;
				// Null data leaves the current list as it is.
				if (t.getData() == null) {
					return;
				}
				Collections.sort(t.getData(), new RecordPointComprator());
				gifts.clear();
				for (int i = t.getData().size() - 1; i >= 0; i--)
					gifts.add(t.getData().get(i));
				adapter.notifyDataSetChanged();
			}

			@Override
			protected void onFinally() throws RuntimeException {
				super.onFinally();
				// Clears isLoading again here, because a failed request never reaches the clearing
				// in onSuccess.
				isLoading = false;
				if (mRefreshView.isRefreshing()) {
					mRefreshView.onRefreshComplete();
				}
			}
		};
		task.execute();
	}

	/**
	 * getCount, getItem and getView read the fragment's gifts field rather than the constructor's
	 * list argument, so refilling gifts and calling notifyDataSetChanged is enough to update the
	 * rows.
	 */
	public class MyAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		

		public MyAdapter(ArrayList<GiftHistoryList.GiftList> gifts, Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public Object getItem(int position) {
			return gifts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getCount() {
			return gifts.size();
		}

		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {
			final View view;
			
			PointHolder pointHolder ;

			// The holder is attached with setTag so a recycled row returns the same holder; its
			// three TextViews are still looked up again on every call.
			if (convertView == null) {
				LogHelper.i("MypointsFragment", "MyAdapter");
				view = inflater.inflate(R.layout.point_listview, parent, false);
				pointHolder = new PointHolder();
				view.setTag(pointHolder);
			} else {
				view = convertView;
				pointHolder = (PointHolder) convertView.getTag();
			}
			pointHolder.textView4 = ((TextView) view.findViewById(R.id.point_content_tv));
			pointHolder.textView5 = ((TextView) view.findViewById(R.id.point_number_tv));
			pointHolder.textView6 = ((TextView) view.findViewById(R.id.data_tv));

			// A positive value gets a "+" prefix and red text, and zero or a negative value gets
			// plain text in green; for example 5 shows "+5" and -3 shows "-3".
			if (gifts.get(position).getPoint() > 0) {
				pointHolder.textView4.setText(gifts.get(position).ActionDesc
						.toString());
				pointHolder.textView5.setText("+" + gifts.get(position).Point);
				pointHolder.textView6
						.setText(Util.getNoticeSendTime(gifts.get(position)
								.getCreateTime()));
				pointHolder.textView4.setTextColor(Color.RED);
				pointHolder.textView5.setTextColor(Color.RED);
			} else {
				pointHolder.textView4.setText(gifts.get(position).ActionDesc
						.toString());
				pointHolder.textView5.setText(String.valueOf(gifts.get(position).Point));
				pointHolder.textView6
						.setText(Util.getNoticeSendTime(gifts.get(position)
								.getCreateTime()));
				pointHolder.textView5.setTextColor(Color.GREEN);
				pointHolder.textView4.setTextColor(Color.GREEN);
			}
			return view;

		}

		/**
		 * getView fills only the three TextViews; listItemClassLayout is never set.
		 */
		public class PointHolder {
			public LinearLayout listItemClassLayout;
			public TextView textView4;
			public TextView textView5;
			public TextView textView6;
		}
	}

}
