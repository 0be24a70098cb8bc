/*
 * Shows the signed-in user's collected items as a paged list inside a pull-to-refresh scroll view,
 * fetched by POSTing to the GetCollectNewList endpoint ten items per page. The first load in
 * onActivityCreated, a pull-down and a tap on the retry image all clear the list and fetch page 1
 * through GetCollectNewList, which also switches between the list, empty and error layouts. A
 * pull-up increments page and appends results through getMoreCollectNewList. The isLoading flag
 * lets only one request start at a time and is released by onRefreshSuccess. Tapping a row opens
 * WebViewActivity for a result, and onActivityResult uses the stored row index to remove or update
 * that entry.
 */
package net.dalravo.mobile.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.ImageViewOptions;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.api.Constants;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.ui.bean.CollectNewListData;
import net.dalravo.mobile.utils.Util;
import net.dalravo.mobile.widget.xml.MyListView;
import net.dalravo.umeng.UmengAnalytics;

/**
 * 收藏列表
 * 
 */
public class CollectListFragment extends BaseFragment {

	private static final String UmengPage = "我的收藏： ParentActiveTeacherFragment";
	/**
	 * Request code used when opening a row; onActivityResult acts only on this code.
	 */
	private static final int fromCollectTag = 1001;
	private PullToRefreshScrollView mRefreshView ;
	private MyListView mListView ;
	private LinearLayout mProgressBarLinela ;
	private ImageView mNoContentRefreshImageView ;
	private LinearLayout mOnContentLinela ;
	private LinearLayout mNoContentRefershLayout ;
	private LinearLayout mClassIdIsNullLayout ; 
	
	/**
	 * The adapter holds this same list object, so rows change by clearing or appending here and
	 * then calling notifyDataSetChanged.
	 */
	private List<CollectNewListData.Data> collectList = new ArrayList<CollectNewListData.Data>();
	private DisplayMetrics dm;
	private int uId ;
	private int userType ;
	/**
	 * 1-based number of the last requested page; pull-up increments it before requesting, and a
	 * failed load-more steps it back.
	 */
	private int page = 1 ;
	/**
	 * Set before each request and cleared in onRefreshSuccess; pull-down, pull-up and the retry
	 * tap start nothing while it is true.
	 */
	private boolean isLoading = false ;
	/**
	 * Reset to false when a row is opened and read in onActivityResult: when true, the opened row
	 * is removed instead of updated.
	 */
	public static boolean isCancelCollect = false ;
	private MyCollectListAdapter adapter ;
	/**
	 * Index of the row last tapped, set by the row click listener and used by onActivityResult to
	 * find the entry to change.
	 */
	private static int location ;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = (MyApplication) getActivity().getApplication();
		// User id and type are read once here and sent with every list request.
		uId = application.getUser_2().getLoginInfo().getUserid() ;
		userType = application.getUserType() ;
		 // Screen metrics are captured once; getView uses widthPixels to build the cover image
		 // URL.
		 dm = new DisplayMetrics();  
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);  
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
		return inflater.inflate(R.layout.collect_list_fragment, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Views are looked up here so they exist when onActivityCreated wires the listeners and
		// starts the first load.
		initView(view);
	}
	
	private void initView(View view){
		mRefreshView = (PullToRefreshScrollView) view.findViewById(R.id.listview_refreshview);
		mListView = (MyListView) view.findViewById(R.id.my_listview);
		mProgressBarLinela = (LinearLayout) view.findViewById(R.id.point_load_linela);
		mNoContentRefreshImageView = (ImageView) view.findViewById(R.id.point_refresh_imageview);
		mOnContentLinela = (LinearLayout) view.findViewById(R.id.point_nocontent_linela);
		mClassIdIsNullLayout = (LinearLayout) view.findViewById(R.id.point_no_layout);
		mNoContentRefershLayout = (LinearLayout) view.findViewById(R.id.point_refresh_layout);
		
		// The adapter wraps collectList itself, which is why later clear and addAll calls show up
		// after notifyDataSetChanged.
		adapter = new MyCollectListAdapter(getActivity(), collectList);//初始化适配器
		mListView.setAdapter(adapter);
		
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// BOTH enables pull-down for a reload and pull-up for the next page.
		mRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
	    mRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				if(!isLoading){
					isLoading = true ;
					collectList.clear(); 
					page = 1 ;
					GetCollectNewList(uId, userType, page, 10);
				}
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				if(!isLoading){
					isLoading = true ;
					// The page is advanced before the request; if the request fails, the failure
					// callback restores it.
					page++ ;
					getMoreCollectNewList(uId, userType, page, 10);
				}
			}
		});
	    // First load: same steps as a pull-down, started without a gesture.
	    isLoading = true ;
	    collectList.clear(); 
		page = 1 ;
		GetCollectNewList(uId, userType, page, 10);
		
		mNoContentRefreshImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A retry tap hides every layout except the progress indicator, then reloads page
				// 1.
				if(isLoading){
					return;
				}
				isLoading = true ;
				mOnContentLinela.setVisibility(View.GONE);
				mRefreshView.setVisibility(View.GONE);
				mListView.setVisibility(View.GONE);
				mClassIdIsNullLayout.setVisibility(View.GONE);
				mProgressBarLinela.setVisibility(View.VISIBLE);
				
				collectList.clear(); 
				page = 1 ;
				GetCollectNewList(uId, userType, page, 10);
			}
		});
		
	}
	
	
	/** 获取收藏列表 */
	private void GetCollectNewList(int uId , int usertype , int Page , int PageSize) {
		String path = Constants.Http.URL_BASE + "GetCollectNewList";
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		 try {
			// Each value is sent as a decimal string body parameter.
			params.addBodyParameter("uId",uId+"");
			params.addBodyParameter("usertype",usertype+"");
			params.addBodyParameter("Page",Page+"");
			params.addBodyParameter("PageSize",PageSize+"");
		} catch (Exception e) {}
		 
		 httpUtils.send(HttpRequest.HttpMethod.POST, path, params, new RequestCallBack<String>() {
		     @Override
		     public void onFailure(HttpException exception, String message) {
			     // Returns before touching any view when the fragment is no longer attached to an
			     // activity.
			     if(getActivity() == null){
		    		 return;
		    	 }
		    	ToastFactory.showToast(CollectListFragment.this.getActivity(), "请求失败");
		    	// On failure the list is hidden and the no-content container is shown with its
		    	// refresh layout, which holds the retry image.
		    	mProgressBarLinela.setVisibility(View.GONE);
	    		mRefreshView.setVisibility(View.GONE);
		    	mListView.setVisibility(View.GONE);
		    	mOnContentLinela.setVisibility(View.VISIBLE);
		    	mNoContentRefershLayout.setVisibility(View.VISIBLE);
		    	onRefreshSuccess();
		     }
		     @Override
			public void onSuccess(ResponseInfo<String> response) {
		    	 String responseResult = response.result ;
		    	 // An empty body leaves the layouts as they were but still ends the refresh below.
		    	 if (!TextUtils.isEmpty(response.result)){
		    		 CollectNewListData object = JSONObject.parseObject(responseResult, CollectNewListData.class);
		    		 List<CollectNewListData.Data> list =  object.getData();
		    		 
		    		 // collectList was cleared before this call, so a non-empty page replaces the
		    		 // rows; for example, 10 returned items give exactly 10 rows.
		    		 if(list != null && list.size() > 0){
		    			 collectList.addAll(list);
		    			 adapter.notifyDataSetChanged();
		    			 
		    			 mProgressBarLinela.setVisibility(View.GONE);
				    	 mOnContentLinela.setVisibility(View.GONE);
				    	 mClassIdIsNullLayout.setVisibility(View.GONE);
				    	 mRefreshView.setVisibility(View.VISIBLE);
				    	 mListView.setVisibility(View.VISIBLE);
		    			 
		    		 }else {
						// An empty first page shows the nothing-collected layout and hides the
						// retry layout.
						mProgressBarLinela.setVisibility(View.GONE);
			    		mRefreshView.setVisibility(View.GONE);
				    	mListView.setVisibility(View.GONE);
				    	mClassIdIsNullLayout.setVisibility(View.VISIBLE);
				    	mNoContentRefershLayout.setVisibility(View.GONE);
					}
		    	 }
		    	 // Runs whether or not the body was empty, so the guard is released and the pull
		    	 // indicator stops.
		    	 onRefreshSuccess();
		    }
		});
	}
	
	
	/** 获取更多收藏列表 */
	private void getMoreCollectNewList(int uId , int usertype , int Page , int PageSize) {
		String path = Constants.Http.URL_BASE + "GetCollectNewList";
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		 try {
			params.addBodyParameter("uId",uId+"");
			params.addBodyParameter("usertype",usertype+"");
			params.addBodyParameter("Page",Page+"");
			params.addBodyParameter("PageSize",PageSize+"");
		} catch (Exception e) {}
		 
		 httpUtils.send(HttpRequest.HttpMethod.POST, path, params, new RequestCallBack<String>() {
		     @Override
		     public void onFailure(HttpException exception, String message) {
		    	 if(getActivity() == null){
		    		 return;
		    	 }
		    	ToastFactory.showToast(CollectListFragment.this.getActivity(), "请求失败");
		    	// Restores the page number so the next pull-up asks for the same page again; for
		    	// example, page 2 becomes 3 on pull-up and goes back to 2 here.
		    	page -- ;
		    	onRefreshSuccess();
		     }
		     @Override
			public void onSuccess(ResponseInfo<String> response) {
		    	 String responseResult = response.result ;
		    	 if (!TextUtils.isEmpty(response.result)){
		    		 CollectNewListData object = JSONObject.parseObject(responseResult, CollectNewListData.class);
		    		 List<CollectNewListData.Data> list =  object.getData();
		    		 
		    		 if(list != null && list.size() > 0){
		    			 // The new page is appended after the rows already shown.
		    			 collectList.addAll(list);
		    			 adapter.notifyDataSetChanged();
		    		 }else {
		    			 // An empty page means there is nothing more to show, and the user is told
		    			 // so with a toast.
		    			 if(getActivity() != null){
		    				 ToastFactory.showToast(CollectListFragment.this.getActivity(), "没有更多收藏了！");
				    	 }
					}
		    	 }
		    	 onRefreshSuccess();
		    }
		});
	}
	
	
	/**
	 * 加载完成
	 * */
	public void onRefreshSuccess(){
		isLoading = false ;
		// Completes the pull indicator only when it is in its refreshing state; the first load and
		// the retry tap do not start a pull gesture.
		if(mRefreshView.isRefreshing()){
	    	mRefreshView.onRefreshComplete();
		}
		// The label shows the time this load finished.
		mRefreshView.getLoadingLayoutProxy().setLastUpdatedLabel("更新于 "+Util.getFormatDate("MM月dd日 HH时mm分"));
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		 case fromCollectTag:
			 if(isCancelCollect){
				 // Removes the entry at the index stored when the row was tapped.
				 collectList.remove(location);
			 }else {
				 // Otherwise the like state, like count and collect count returned by the web view
				 // are copied into the same entry. The first two come from the extras bundle;
				 // CollectCount defaults to 0 when absent.
				 Bundle bundle = data.getExtras();
				 if(bundle != null){
					 boolean liked = bundle.getBoolean("isLiked");//点赞返回
					 int likeCount = bundle.getInt("likeCount");//点赞数量
					 int CollectCount =  data.getIntExtra("CollectCount" , 0);
					 collectList.get(location).setLiked(liked);
					 collectList.get(location).setLikeCount(likeCount);
					 collectList.get(location).setCollectCount(CollectCount);
				 }
			 }
			 // Runs after either branch so the list shows the removal or the new counts.
			 adapter.notifyDataSetChanged();
			 
			 break;
		default:
			break;
		}
	}
	
	
	
	
	/**
	 * Adapter over the fragment's shared list. getView inflates a new row on every call and
	 * ignores convertView, so each row gets its own ViewHolder and a click listener bound to its
	 * own position.
	 */
	public class MyCollectListAdapter extends BaseAdapter {
		private Context context; // 运行上下文
		private List<CollectNewListData.Data> list;

		public MyCollectListAdapter(Context context, List<CollectNewListData.Data> list) {
			this.context = context;
			this.list = list;
		}

		public int getCount() {
			// The count follows the live shared list, so it changes as soon as the fragment clears
			// or appends.
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int id) {
			// The position itself serves as the item id.
			return id;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder mViewHolder = new ViewHolder();
			View view = LayoutInflater.from(context).inflate(R.layout.collect_list_item, null);
			mViewHolder.time = (TextView) view.findViewById(R.id.collection_time_tv);
			mViewHolder.cover = (ImageView) view.findViewById(R.id.collect_cover_iv);
			mViewHolder.summary = (TextView) view.findViewById(R.id.collect_summary_iv);
			mViewHolder.label_1 = (TextView) view.findViewById(R.id.label_first_tv);
			mViewHolder.label_2 = (TextView) view.findViewById(R.id.label_second_tv);
			mViewHolder.label_3 = (TextView) view.findViewById(R.id.label_third_tv);
			view.setTag(mViewHolder);
			List<CollectNewListData.Data.Categorys> categorys = list.get(position).getCategorys() ;
			// Fills up to three category labels for this row.
			initTabel(categorys , mViewHolder);
			
			// The collect time is parsed with Util.mDateFormat6; an empty or unparseable value
			// leaves the time text as inflated.
			String sTime = list.get(position).getCollectTime() ;
			if(!TextUtils.isEmpty(sTime)){
				Date date = null ;
				try {
					date = Util.mDateFormat6.parse(sTime);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				if(date != null){
					long time = date.getTime();
					mViewHolder.time.setText(calculateTime(time));
				}
			}
			mViewHolder.summary.setText(list.get(position).getTitle());
			// The cover URL gets a suffix that uses the screen width for both dimensions; for
			// example, a width of 1080 gives "@1080w_1080h_100q.jpg".
			ImageLoader.getInstance().displayImage(list.get(position).getCover()+"@"+dm.widthPixels+"w_"+dm.widthPixels+"h_"+"100q.jpg", 
					mViewHolder.cover, ImageViewOptions.getRoundPersonPicOptions());
			
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The flag is cleared before opening, so only a cancel made during this visit
					// leads to removal.
					isCancelCollect = false ;
					WebViewActivity.isCollect2WebView = true ;
					// Stored statically so onActivityResult knows which entry the result belongs
					// to.
					location = position ;
					 Intent intent = new Intent(getActivity(), WebViewActivity.class);
					 intent.putExtra("FROM", 10086);
					 intent.putExtra("URL", list.get(position).getLink());
					 intent.putExtra("newId", list.get(position).getId());
					 intent.putExtra("isLiked", list.get(position).isLiked());
					 intent.putExtra("likeCount", list.get(position).getLikeCount());
					 intent.putExtra("title", list.get(position).getTitle());
					 intent.putExtra("summary", list.get(position).getSummary());
					 intent.putExtra("cover", list.get(position).getCover());
					 intent.putExtra("CollectCount", list.get(position).getCollectCount());
					 // Started from the fragment, so the result is delivered to this fragment's
					 // onActivityResult with fromCollectTag.
					 startActivityForResult(intent, fromCollectTag);
				}
			});
			return view;
		}
		
		
		
		/**初始化标签*/
		public void initTabel(List<CollectNewListData.Data.Categorys> categorys , ViewHolder mViewHolder){
			// A null or empty list leaves the labels as inflated. With three or more categories
			// only the first three are shown; for example, five categories fill the labels from
			// indices 0, 1 and 2.
			if(categorys != null && categorys.size() > 0){
				int count = categorys.size();
				if(count == 1){
					mViewHolder.label_1.setVisibility(View.VISIBLE);
					mViewHolder.label_1.setText(categorys.get(0).getCategoryName());
					mViewHolder.label_2.setVisibility(View.GONE);
					mViewHolder.label_3.setVisibility(View.GONE);
				}else if (count == 2){
					mViewHolder.label_1.setVisibility(View.VISIBLE);
					mViewHolder.label_1.setText(categorys.get(0).getCategoryName());
					mViewHolder.label_2.setVisibility(View.VISIBLE);
					mViewHolder.label_2.setText(categorys.get(1).getCategoryName());
					mViewHolder.label_3.setVisibility(View.GONE);
				}else {
					mViewHolder.label_1.setVisibility(View.VISIBLE);
					mViewHolder.label_1.setText(categorys.get(0).getCategoryName());
					mViewHolder.label_2.setVisibility(View.VISIBLE);
					mViewHolder.label_2.setText(categorys.get(1).getCategoryName());
					mViewHolder.label_3.setVisibility(View.VISIBLE);
					mViewHolder.label_3.setText(categorys.get(2).getCategoryName());
				}
			}
		}
		

		/**
		 * 计算响应的时间
		 * */
		public String calculateTime(long time) {
			// Formatting of the elapsed time is handed to Util.getTimeAgoYuer with the adapter's
			// context.
			return Util.getTimeAgoYuer(time, context);
		}
		

		/**
		 * Views of one row; getView builds a new holder for each row and stores it as the view's
		 * tag.
		 */
		class ViewHolder {
			TextView time ;
			ImageView cover ;
			TextView summary ;
			TextView label_1 ;
			TextView label_2 ;
			TextView label_3 ;
		}
	}
	
}
