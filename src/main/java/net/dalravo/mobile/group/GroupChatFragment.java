package net.dalravo.mobile.group;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshBase;
import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.ui.BaseFragment;
import net.dalravo.mobile.ui.bean.ClassData;
import net.dalravo.mobile.ui.bean.Groupchat;
import net.dalravo.mobile.utils.SpUtil;
import net.dalravo.mobile.utils.Util;
import net.dalravo.umeng.UmengAnalytics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupChatFragment extends BaseFragment implements AbsListView.OnScrollListener {

	private static final String UmengPage = "群聊：FindMoreFragment"; 
	// activity
	private Activity activity;
	// 显示控件
	private PullToRefreshListView mRefreshView;
	private ListView listView;

	// 共用变量
	public static int FirstVisiBleItem = 0;
	private DisplayMetrics dm;

	// 状态页面组件
	private LinearLayout mContactLoadLayout;
	private LinearLayout mOnContentLinela;
	private LinearLayout mClassIdIsNullLayout;
	private ImageView mNoContentRefreshImageView;
	// 内容没有刷新的按钮布局
	private LinearLayout mNoContentRefershLayout;
	
	ArrayList<ClassData.Clazz> Class = new ArrayList<ClassData.Clazz>(); 
	ArrayList<String> userName = new ArrayList<String>();
	ArrayList<String> createTime = new ArrayList<String>();
	ArrayList<String> content = new ArrayList<String>();
	ArrayList<Integer> newid = new ArrayList<Integer>();
	String gardenid;
	int idnumber;
	int numb=0;
	//Groupchat 数据结构类
	private boolean b=true;
	final Groupchat groupchat =new Groupchat();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = (MyApplication) getActivity().getApplication();
		gardenid=application.getUser_2().getLoginInfo().getGardenID();
		//从application中获取班级列表
		Class=application.getClazzs();
	}

	@Override
	public void onResume(){
		numb=0;
		userName.clear();
		createTime.clear();
		content.clear();
		newid.clear();
		GetMutiPmsListByPage(gardenid,Class.get(numb).getClassid());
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
		return inflater.inflate(R.layout.find_more_layout, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

		initView(view);
	}

	private void initView(View view) {
		mRefreshView = (PullToRefreshListView) view
				.findViewById(R.id.more_point_listview_refreshview);
		listView = mRefreshView.getRefreshableView();
		mContactLoadLayout = (LinearLayout) view
				.findViewById(R.id.more_contact_load_layout);
		mNoContentRefreshImageView = (ImageView) view
				.findViewById(R.id.more_point_refresh_imageview);
		mOnContentLinela = (LinearLayout) view
				.findViewById(R.id.more_point_nocontent_linela);
		mClassIdIsNullLayout = (LinearLayout) view
				.findViewById(R.id.more_point_no_layout);

		mNoContentRefershLayout = (LinearLayout) view
				.findViewById(R.id.more_point_refresh_layout);

		
		// 默认显示的布局
		mContactLoadLayout.setVisibility(View.VISIBLE);
		mOnContentLinela.setVisibility(View.GONE);
		mClassIdIsNullLayout.setVisibility(View.GONE);
		mRefreshView.setVisibility(View.VISIBLE);
		listView.setVisibility(View.VISIBLE);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
									int position, long arg3) {
				 Intent intent=new Intent(getActivity(),ChatMessageActivity.class);
				 intent.putExtra("className", Class.get(position-1).getClassname());
				 intent.putExtra("classID", Class.get(position-1).getClassid()+"");

				 startActivity(intent);
				SpUtil spUtil = new SpUtil(getActivity(), "exit_info");
				//存入当前显示的id，posotion-1是因为listview点击问题
				spUtil.setValue(String.valueOf(application.getUser_2().getLoginInfo().getUserid())+Class.get(position-1).getClassid(), newid.get(position-1).intValue());

			}

		});

		initRefreshview();

	}

	private void initRefreshview() {

		mRefreshView.setOnScrollListener(this);

		mRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mRefreshView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						numb=0;
						userName.clear();
						createTime.clear();
						content.clear();
						newid.clear();
						GetMutiPmsListByPage(gardenid,Class.get(numb).getClassid());

					}

				});

	}

	public void onRefreshSuccess() {
		if (mRefreshView.isRefreshing()) {
			mRefreshView.onRefreshComplete();
		}
		mRefreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
				"更新于 " + Util.getFormatDate("MM月dd日 HH时mm分"));
	}

	// 逐个班级请求最新一条群聊消息，全部请求完成后显示列表
	public void GetMutiPmsListByPage(final String gardenid,int classid)
	{
		HttpUtils httpUtils =new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(1000L);
		
		httpUtils.send(HttpRequest.HttpMethod.GET, getUrl(gardenid, classid), new RequestCallBack<String>(){

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				onRefreshSuccess();
				numb=0;
				ToastFactory.showToast(getActivity(), "网络异常");

			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {

				onRefreshSuccess();
				if(!TextUtils.isEmpty(arg0.result)){
					try {
						String s=arg0.result;
						JSONArray ids;
						ids=new JSONArray(s);
						if(ids.length()>0)
						{
							for(int i=ids.length()-1;i>=0;i--)
							{
								JSONObject id=(JSONObject) ids.get(i);
							groupchat.setClassId(id.getInt("ClassId"));
							groupchat.setGardenId(id.getInt("GardenId"));
							groupchat.setUserId(id.getString("UserId"));
							groupchat.setUserLogo(id.getString("UserLogo"));
							groupchat.setUserName(id.getString("UserName"));
							groupchat.setUserType(id.getInt("UserType"));
							groupchat.setCreateTime(id.getString("CreateTime"));
							groupchat.setContent(id.getString("Content"));
							groupchat.setId(id.getInt("Id"));
							userName.add(id.getString("UserName"));
							createTime.add(id.getString("CreateTime"));
							content.add(id.getString("Content"));
							newid.add(id.getInt("Id"));
							}
						}else{
							userName.add("");
							createTime.add("");
							content.add("暂无消息");
							newid.add(0);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					userName.add("");
					createTime.add("");
					content.add("暂无消息");
					newid.add(0);
				}
				
				numb++;
				if(numb<Class.size()){
					GetMutiPmsListByPage(gardenid, Class.get(numb).getClassid());
				}else{
					mContactLoadLayout.setVisibility(View.GONE);
					Class = application.getClazzs();
					MyAdapter pictureAdapter = new MyAdapter(Class, getActivity());
					listView.setAdapter(pictureAdapter);
				}
				}
			
			});
		
	}

	private String getUrl(String gardenid, int classid){
		String gardenid_param="?gardenid="+gardenid;
		String classid_param="&classid="+classid;
		String url="http://api.schoolapp.example/photo.asmx/GetMutiPmsListByPage"+gardenid_param+classid_param+"&Page=1&PageSize=1";
		return url;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			default:
				break;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
						 int visibleItemCount, int totalItemCount) {
		FirstVisiBleItem = firstVisibleItem;

	}

	class MyAdapter extends BaseAdapter {

		ArrayList<ClassData.Clazz> list;
		Context context;

		public MyAdapter(ArrayList<ClassData.Clazz> list, Context context) {
			super();
			this.list = list;
			this.context = context;

		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int arg0) {
			return list.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			arg1 = LayoutInflater.from(context).inflate(R.layout.group_item,
					null);
			Holder holder = new Holder();
			holder.ClassImage = (ImageView) arg1.findViewById(R.id.class_image);
			holder.ClassLast = (TextView) arg1.findViewById(R.id.classLast);
			holder.ClassName = (TextView) arg1.findViewById(R.id.class_name);
			holder.ClassTime = (TextView) arg1.findViewById(R.id.class_time);
			holder.group_new_count = (TextView) arg1.findViewById(R.id.group_new_count);
			holder.ClassName.setText(list.get(arg0).getClassname());
			// 显示时间和内容信息
			if ((userName.get(arg0)==null)&&(content.get(arg0)==null)) {
				holder.ClassLast.setText("暂无群聊信息");
				holder.ClassTime.setText("");
			} else {
				holder.ClassLast.setText(userName.get(arg0) + "  "+ content.get(arg0));
				holder.ClassTime.setText(createTime.get(arg0));
			}
			SpUtil spUtil = new SpUtil(getActivity(), "exit_info");
			int id = spUtil.getValue(String.valueOf(application.getUser_2().getLoginInfo().getUserid())+list.get(arg0).classid, 0);
			idnumber = newid.get(arg0);
			//判断newid是否大于spUtil存储的id ，如果大于显示红点
			if(id<idnumber){
				holder.group_new_count.setVisibility(View.VISIBLE);
			}
			return arg1;
		}

	}

	class Holder {
		ImageView ClassImage;
		TextView ClassName;
		TextView ClassTime;
		TextView ClassLast;
		TextView group_new_count;
	}
}
