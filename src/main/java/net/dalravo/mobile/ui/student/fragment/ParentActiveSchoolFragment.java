/*
 * Shows a school-wide summary of parent activity: today's login count, the registered and
 * unregistered totals, and a per-class list with progress bars. In onCreate it reads a cached bean
 * and a client code from the application. onActivityCreated then either renders that bean or posts
 * GetClientGardenLoginList to fetch it. The success callback stores the parsed bean back in the
 * application, saves the registered total to shared preferences and switches between the loading,
 * content, empty and error layouts. Pull-to-refresh and a retry image both repeat the request, and
 * tapping a class row opens ParentActiveTeacherActivity for that class.
 */
package net.dalravo.mobile.ui.student.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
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

import java.io.IOException;
import java.util.List;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.api.Constants;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.ui.BaseFragment;
import net.dalravo.mobile.ui.bean.ClientGardenLoginListBean;
import net.dalravo.mobile.ui.teacher.ParentActiveTeacherActivity;
import net.dalravo.mobile.utils.Util;
import net.dalravo.mobile.widget.xml.MyListView;
import net.dalravo.umeng.UmengAnalytics;

import org.json.JSONException;

public class ParentActiveSchoolFragment extends BaseFragment {
	// 可拉动的使用ScrollView
	private PullToRefreshScrollView mRefreshView ;
	private LinearLayout mContactLoadLayout;
	private LinearLayout pgLayout;
	/**
	 * Set to true only by the pull-to-refresh listener and cleared in onRefreshSuccess, so another
	 * pull while a request is pending does nothing.
	 */
	private boolean isLoading = false;
	/**
	 * Cached response taken from the application in onCreate; when it is null, onActivityCreated
	 * fetches from the network instead of rendering.
	 */
	private ClientGardenLoginListBean bean;
	private int client;
	private MyListView listView;
	private TextView todayLoginCountView,totalUseCountView,totalUnUseCountView;
	/**
	 * Copies of the latest bean's totals, shown as plain decimal text in the three header views.
	 */
	int todayLoginCount,totalUseCount,totalUnUseCount;
	/**
	 * mOnContentLinela is shown when the request fails, and mClassIdIsNullLayout when the response
	 * body is empty; mNoContentRefershLayout is shown on failure and hidden on an empty body.
	 */
	private LinearLayout mOnContentLinela,mClassIdIsNullLayout, mNoContentRefershLayout;
	private ImageView mNoContentRefreshImageView;

	/**
	 * Page name passed to the analytics start and end calls in onResume and onPause, so each
	 * visible period is recorded under one name.
	 */
	private static final String UmengPage="家长活跃（园长）：ParentActiveSchoolFragment";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The application field is not declared here; it is assigned before any request so the
		// callbacks can read and store the cached bean through it.
		application = (MyApplication) getActivity().getApplication();
		bean = application.getClientGardenLoginListBean();
		client = application.getClient();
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.parent_active_school_layout, container, false);
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
	}
	
	/**
	 * Binds every view field; it must run before onActivityCreated, which uses all of them.
	 */
	private void initView(View view) {
		mContactLoadLayout = (LinearLayout)view.findViewById(R.id.contact_load_layout);
		mRefreshView = (PullToRefreshScrollView) view.findViewById(R.id.point_listview_refreshview);
		listView = (MyListView)view.findViewById(R.id.list_school);
		todayLoginCountView = (TextView)view.findViewById(R.id.today_new_tv);
		totalUseCountView = (TextView)view.findViewById(R.id.registered_student_tv);
		totalUnUseCountView = (TextView)view.findViewById(R.id.unregistered_student_tv);
		mNoContentRefreshImageView = (ImageView) view.findViewById(R.id.point_refresh_imageview);
		mOnContentLinela = (LinearLayout) view.findViewById(R.id.point_nocontent_linela);
		mClassIdIsNullLayout = (LinearLayout)view.findViewById(R.id.point_no_layout);
		mNoContentRefershLayout = (LinearLayout)view.findViewById(R.id.point_refresh_layout);
		pgLayout = (LinearLayout)view.findViewById(R.id.pg_layout);
		
		((TextView)view.findViewById(R.id.title)).setText("本园使用情况");
		// Keeps the embedded list from taking focus inside the pull-to-refresh scroll view.
		listView.setFocusable(false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Only pulling down from the top edge starts a refresh.
		mRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				if(!isLoading) {
					isLoading = true;
					try {
						getClientGardenLoginList(application.getUser_2().getLoginInfo().getGardenID(),client);
					} catch (IOException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
		// When a cached bean exists, no request is made; the data stays as cached until the user
		// pulls to refresh.
		if(bean == null){
			try {
				getClientGardenLoginList(application.getUser_2().getLoginInfo().getGardenID(),client);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			// Same rendering as the success branch of getClientGardenLoginList, but fed from the
			// cached bean.
			todayLoginCount = bean.getTodayLoginCount();
			totalUseCount = bean.getTotalUseCount();
			totalUnUseCount = bean.getTotalUnUseCount();
			todayLoginCountView.setText(todayLoginCount + "");
			totalUseCountView.setText(totalUseCount + "");
			totalUnUseCountView.setText(totalUnUseCount + "");
			
			List<ClientGardenLoginListBean.ClistData> list = bean.getClist();
			MyListAdapter adapter = new MyListAdapter(getActivity(),list);
			listView.setAdapter(adapter);
			
			mContactLoadLayout.setVisibility(View.GONE);
			mOnContentLinela.setVisibility(View.GONE);
			mClassIdIsNullLayout.setVisibility(View.GONE);
			mRefreshView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.VISIBLE);
			pgLayout.setVisibility(View.VISIBLE);
		}
		// Retry hides every content and error view and shows only the loading layout before
		// sending the request; unlike the pull listener, it does not set isLoading.
		mNoContentRefreshImageView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				mOnContentLinela.setVisibility(View.GONE);
				mRefreshView.setVisibility(View.GONE);
				pgLayout.setVisibility(View.GONE);
				listView.setVisibility(View.GONE);
				mClassIdIsNullLayout.setVisibility(View.GONE);
				mContactLoadLayout.setVisibility(View.VISIBLE);
				try {
					getClientGardenLoginList(application.getUser_2().getLoginInfo().getGardenID(),client);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * Both request callbacks call this method, on success and on failure alike. It clears
	 * isLoading and ends the pull animation only if one is running, since the initial load and the
	 * retry start none. It then stamps the label with the current time.
	 */
	public void onRefreshSuccess() {
		isLoading = false;
		if(mRefreshView.isRefreshing()) {
			mRefreshView.onRefreshComplete();
		}
		mRefreshView.getLoadingLayoutProxy().setLastUpdatedLabel("更新于 " + Util.getFormatDate("MM月dd日 HH时mm分"));
	}
	
	/**
	 * Posts gid and client as form fields to the endpoint built from URL_BASE and returns at once.
	 * The result arrives in one of the two callbacks below, and both of them update the fragment's
	 * views and fields directly.
	 */
	public void getClientGardenLoginList(String gid, int client) throws IOException, JSONException{
		String path = Constants.Http.URL_BASE + "GetClientGardenLoginList";
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		try {
			params.addBodyParameter("gid", gid);
			// The client code is sent as a decimal string, so 2 becomes "2".
			params.addBodyParameter("client", client + "");
		} catch (Exception e) {
		}
		http.send(HttpRequest.HttpMethod.POST, path, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// The fragment may already be detached when the response arrives; in that case no
				// toast, layout change or refresh reset is done.
				if(getActivity() != null) {
					ToastFactory.showToast(getActivity(), "请求失败");
					mContactLoadLayout.setVisibility(View.GONE);
					mRefreshView.setVisibility(View.GONE);
					listView.setVisibility(View.GONE);
					pgLayout.setVisibility(View.GONE);
					mOnContentLinela.setVisibility(View.VISIBLE);
					mNoContentRefershLayout.setVisibility(View.VISIBLE);
					onRefreshSuccess();
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				// An empty body counts as "no data": the empty layout is shown and the retry
				// layout is hidden, instead of parsing the body.
				if(!TextUtils.isEmpty(arg0.result)){
					// fastjson maps the JSON fields onto the bean, whose Clist supplies the
					// per-class rows.
					ClientGardenLoginListBean sBean = JSONObject.parseObject(arg0.result, ClientGardenLoginListBean.class);
					// 保存这个详情列表. 
					application.setClientGardenLoginListBean(sBean);
					todayLoginCount = sBean.getTodayLoginCount();
					totalUseCount = sBean.getTotalUseCount();
					totalUnUseCount = sBean.getTotalUnUseCount();
					// 保存已注册数到本地
					if(getActivity() != null && getActivity().getPackageName() != null)
					getActivity().getSharedPreferences( getActivity().getPackageName(),Context.MODE_PRIVATE).edit().putInt("GardenRegInfo",totalUseCount).commit();
					
					todayLoginCountView.setText(todayLoginCount + "");
					totalUseCountView.setText(totalUseCount + "");
					totalUnUseCountView.setText(totalUnUseCount + "");
					
					List<ClientGardenLoginListBean.ClistData> list = sBean.getClist();
					// A new adapter is built on every response, so the list always shows the
					// latest Clist in full.
					MyListAdapter adapter = new MyListAdapter(getActivity(),list);
					listView.setAdapter(adapter);
					
					mContactLoadLayout.setVisibility(View.GONE);
					mOnContentLinela.setVisibility(View.GONE);
					mClassIdIsNullLayout.setVisibility(View.GONE);
					mRefreshView.setVisibility(View.VISIBLE);
					listView.setVisibility(View.VISIBLE);
					pgLayout.setVisibility(View.VISIBLE);
				}else{
					mContactLoadLayout.setVisibility(View.GONE);
					mRefreshView.setVisibility(View.GONE);
					listView.setVisibility(View.GONE);
					pgLayout.setVisibility(View.GONE);
					mClassIdIsNullLayout.setVisibility(View.VISIBLE);
					mNoContentRefershLayout.setVisibility(View.GONE);
				}
				// Called in both branches so isLoading is cleared and the pull animation stops
				// even when no data came back.
				onRefreshSuccess();
			}
		});
	}
	
	/**
	 * Adapter that shows one row per class entry from the bean's Clist. It keeps a reference to
	 * the list it is given and does not copy it.
	 */
	class MyListAdapter extends BaseAdapter{
		private Context context;
		private List<ClientGardenLoginListBean.ClistData> list;
		public MyListAdapter(Context context,List<ClientGardenLoginListBean.ClistData> list) {
			this.context = context;
			this.list = list;
		}
		@Override
		public int getCount() {
			return list.size();
		}
		@Override
		public Object getItem(int position) {
			return list.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Each call inflates a new row and binds it completely, without reusing convertView.
			convertView = LayoutInflater.from(context).inflate(R.layout.clazz_registered_item, null);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.clazzNum = (TextView) convertView.findViewById(R.id.clazz_name_tv);
			viewHolder.studentDetails = (TextView) convertView.findViewById(R.id.student_details_tv);
			viewHolder.pBar = (ProgressBar) convertView.findViewById(R.id.school_pb);
			viewHolder.tView = (TextView) convertView.findViewById(R.id.number_tv);
			viewHolder.clazzNum.setText(list.get(position).getClassName());
			// Shows used over total students, so a class with 12 registered out of 30 shows
			// "12/30", and its bar gets progress 12 and max 30.
			viewHolder.tView.setText(list.get(position).getTotalUseCount() + "/" + list.get(position).getTotalStudentCount());
			viewHolder.pBar.setProgress(list.get(position).getTotalUseCount());
			viewHolder.pBar.setMax(list.get(position).getTotalStudentCount());
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Opens the teacher-side activity for the tapped class. The extras carry
					// school=true and the class id as a string, for example 105 becomes "105".
					Intent intent = new Intent(getActivity(),ParentActiveTeacherActivity.class);
					Bundle bundle = new Bundle();
					bundle.putBoolean("school", true);
					bundle.putString("classid", list.get(position).getClassId()+"");
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
			return convertView;
		}
		class ViewHolder{
			TextView clazzNum,tView;
			TextView studentDetails;
			ProgressBar pBar;
		}
	}
}
