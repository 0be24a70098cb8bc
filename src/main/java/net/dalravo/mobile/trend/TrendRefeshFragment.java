/*
 * Shows a garden's trend feed in a pull-to-refresh list, loading ten entries per page from the
 * service, and lets users with certain jobs delete entries. onActivityCreated reads the garden id
 * from the logged-in user and starts GetTrendData. GetTrendData resets the unread chat row in the
 * local database, fetches page 1 and rebuilds the adapter. Pulling up runs GetMoreTrendData, which
 * appends the next page to the same shared list. The isLoading flag stops the two pull gestures
 * from starting overlapping loads, and page tracks which page comes next. TrendAdapter binds each
 * entry and opens picture viewers or a delete confirmation whose result comes back through
 * mHandler.
 */
package net.dalravo.mobile.trend;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshBase;
import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshListView;
import com.googlecode.androidannotations.annotations.App;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EFragment;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.ImageViewOptions;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.album.AlbumItemInfo;
import net.dalravo.mobile.autoupdate.internal.NetworkUtil;
import net.dalravo.mobile.db.ChatData;
import net.dalravo.mobile.db.ChatDatabaseHlper;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.service.ApiService;
import net.dalravo.mobile.ui.BaseFragment;
import net.dalravo.mobile.ui.MyServiceProvider;
import net.dalravo.mobile.ui.bean.ChildGardenListData;
import net.dalravo.mobile.ui.protal.ViewPhotoAlbumActivity_;
import net.dalravo.mobile.ui.protal.ViewRecipePictureActivity_;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.SafeAsyncTask;
import net.dalravo.mobile.utils.ToastUtil;
import net.dalravo.mobile.utils.Util;
import net.dalravo.mobile.utils.Utils;
import net.dalravo.mobile.widget.CustomProgressDialog;
import net.dalravo.mobile.widget.DialogStyleThree;
import net.dalravo.mobile.widget.xml.MyGridView;
import net.dalravo.umeng.UmengAnalytics;

@EFragment()
public class TrendRefeshFragment extends BaseFragment {

	/**
	 * Prefix for the log lines written in onActivityResult.
	 */
	private static final String TAG = "TrendRefeshFragment ";
	
	/**
	 * Page name passed to the Umeng page start and end calls in onResume and onPause, so time
	 * spent here is recorded as one page.
	 */
	private static final String UmengPage = "园区动态： TrendRefeshFragment";
	
	@Bean
	protected MyServiceProvider serviceProvider;

	protected boolean listShown;

	protected PullToRefreshListView refreshView;

	protected ListView listView;
	
	protected ImageView mNoTrendImageView; 
	
	protected LinearLayout  mLoadLinela; 
	
	protected LinearLayout  mNoTrendLinela; 
	
	protected TextView  mNetWorkError; 
	
	protected ImageView  mNoContentRefreshImageview; 
	
	protected boolean isLoaded = false;
	
	public boolean isShowNoContent = false; //显示无信息内容提示
	
	/**
	 * Request code for the picture viewer started from a row's image grid; onActivityResult
	 * matches it to decide whether to reload.
	 */
	public static final int Garden_Refresh = 10020;
	

	private TrendAdapter mTrendAdapter;
	/**
	 * Backing data for TrendAdapter. GetTrendData clears and refills it and GetMoreTrendData
	 * appends to it, so the adapter always reads the current list.
	 */
	private ArrayList<TrendData.TrendInfo> mTrendListItemList = new ArrayList<TrendData.TrendInfo>();
	
	/**
	 * Width in pixels of a row's large picture, set in onCreate as screen width minus 15dp. For
	 * example, 1080px at density 3 gives 1080 - 45 = 1035.
	 */
	private int mPictureWidthPix;
	
	/**
	 * Passed to TrendShowAdapter as its picture limit for each row's grid.
	 */
	private int mUploadNumLimit = 9; // 最多上传图片的个数
	/**
	 * Replaced with a fresh list for every row that has pictures, in getView.
	 */
	private ArrayList<AlbumItemInfo> mUploadPicList = new ArrayList<AlbumItemInfo>();
	/**
	 * Grid width handed to TrendShowAdapter: screen width minus 89dp, recomputed on each bind.
	 */
	private int screenWidthDip ;
	public TrendShowAdapter trendShowAdapter;
	
	@App
	MyApplication application;
	
	/**
	 * Opened in onCreate and closed in onDestroy; GetTrendData queries and updates through it on
	 * its background thread.
	 */
	private ChatDatabaseHlper chatDatabaseHelper; 

	/**
	 * Set only by a pull-down gesture, so GetTrendData.onFinally ends the pull animation only for
	 * loads the gesture started.
	 */
	private boolean iSLoadPullDownRefre = false;
	/**
	 * Clears both loading flags so another pull can start, stops the header spinner if it is
	 * showing and stamps the label with the current time.
	 */
	public void onRefreshSuccess() {
		isLoading = false;
		iSLoadPullDownRefre=false;
		if (refreshView.isRefreshing()) {
			refreshView.onRefreshComplete();
		}
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
				"更新于 " + Util.getFormatDate("MM月dd日 HH时mm分"));

	}

	/**
	 * Guards both pull listeners. It is set before a pull load starts and cleared by
	 * onRefreshSuccess or GetMoreTrendData.onSuccess.
	 */
	boolean isLoading = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The large picture spans the screen width less a 15dp margin.
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int space = Utils.Dp2Px(getActivity(),
				15);
		mPictureWidthPix = dm.widthPixels - space;
		// Needs the attached activity as its context, which getActivity supplies here.
		chatDatabaseHelper = new ChatDatabaseHlper(getActivity()); 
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
	public void onDestroy() {
		super.onDestroy();
		if (chatDatabaseHelper != null) {
			chatDatabaseHelper.close();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout holds the list plus the loading, empty and network-error panels that the
		// tasks switch by visibility.
		return inflater.inflate(R.layout.pull_refresh, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		refreshView = (PullToRefreshListView) view
				.findViewById(R.id.pulldown_refreshview);

		// BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page.
		refreshView.setMode(PullToRefreshBase.Mode.BOTH);
		listView = refreshView.getRefreshableView();
		listView.setPadding(0, 0, 0, 0);
		listView.setBackgroundResource(R.color.color_contact_garden_name);
		listView.setDividerHeight(5);
		
		mLoadLinela     = (LinearLayout) view.findViewById(R.id.pull_refresh_load_linela);
		mNoTrendLinela  = (LinearLayout) view.findViewById(R.id.pull_refresh_nocontent_linela);
		mNoTrendImageView  = (ImageView) view.findViewById(R.id.pull_refresh_empty);
		mNoContentRefreshImageview  = (ImageView) view.findViewById(R.id.pull_refresh_imageview);
		// Tapping the retry icon on the empty or error panel hides everything but the loading
		// panel and reloads; GetTrendData.onSuccess then picks which panel to show.
		mNoContentRefreshImageview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				refreshView.setVisibility(View.GONE);
				listView.setVisibility(View.GONE);
				mNoTrendLinela.setVisibility(View.GONE);
				mLoadLinela.setVisibility(View.VISIBLE);
				refresh();
				
			}
		});
		mNetWorkError  =  (TextView) view.findViewById(R.id.pull_refresh_error);
		
		// Images keep loading during a slow drag but pause during a fling.
		boolean pauseOnScroll = false;
		boolean pauseOnFling = true;
		PauseOnScrollListener listener = new PauseOnScrollListener(ImageLoader.getInstance(),pauseOnScroll, pauseOnFling);
		listView.setOnScrollListener(listener);
	
	}

	public TrendRefeshFragment() {
		super();
	}

	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);


		refreshView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// A pull made while a load runs starts nothing new, but the label is still
						// updated.
						if (!isLoading) {
							isLoading = true;
							iSLoadPullDownRefre=true;
							refresh();
						}
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel("更新于 " + Util.getFormatDate("MM月dd日 HH时mm分"));

						UmengAnalytics.onEvent(getActivity(), "TrendRefresh");
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (!isLoading) {
							isLoading = true;
							new GetMoreTrendData().execute();
						}
						UmengAnalytics.onEvent(getActivity(), "TrendLoadMore");
					}
				});

		// Must be set before refresh, because both tasks send gid. parseInt throws if the stored
		// garden ID is not numeric.
		gid = Integer.parseInt(application.getUser_2().getLoginInfo().getGardenID());
		refresh();
	}


	
	 /**
	  * Next page for load-more. GetTrendData resets it to 1, and GetMoreTrendData advances it.
	  */
	 private int page = 1;
	 public int gid;
	 /**
	  * Becomes "1" at delete time when the user's job is kindergarten; it is sent with the delete
	  * request.
	  */
	 public String iskg = "0";
	/**
	 * Reads mTrendListItemList directly, so notifyDataSetChanged after an append is enough to show
	 * new rows. Item ids are just positions.
	 */
	class TrendAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		
		public TrendAdapter(Context context) {
			// Cache the LayoutInflate to avoid asking for a new one each time.
			inflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			return mTrendListItemList.size();
		}

		@Override
		public Object getItem(int position) {
			return mTrendListItemList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// The holder is stored as the row's tag, so recycled rows reuse the same object.
			HoldView holdView;
			
			if (convertView == null) {
				holdView = new HoldView();
				convertView = inflater.inflate(R.layout.list_item_trend_item, null);
				convertView.setTag(holdView);
			} else {
				holdView = (HoldView) convertView.getTag();
			}
			
			holdView.topic_head_image    = (ImageView) convertView.findViewById(R.id.topic_head_image); // 教师头像
			holdView.garden_trend_time   = (TextView) convertView.findViewById(R.id.trend_item_time);  //时间
			holdView.trend_pic_item_rela     = (RelativeLayout) convertView.findViewById(R.id.trend_pic_item_rela);
			holdView.trend_item_name         = (TextView) convertView.findViewById(R.id.trend_item_name); // 教师名字
			holdView.trend_topic_modify      = (TextView) convertView.findViewById(R.id.trend_topic_modify);// 修改按钮
			holdView.trend_topic_delete      = (TextView) convertView.findViewById(R.id.trend_topic_delete);// 删除按钮
			holdView.trend_item_time_topic_date = (TextView) convertView.findViewById(R.id.trend_item_time_topic_date); // 时间
			holdView.ll_trend_item_trend_topic_descripe = (LinearLayout) convertView.findViewById(R.id.ll_trend_item_trend_topic_descripe); // 描述区域
			holdView.trend_item_trend_topic_descripe     = (TextView) convertView.findViewById(R.id.trend_item_trend_topic_descripe); // 描述
			holdView.garden_trend_picture = (ImageView) convertView.findViewById(R.id.trend_item_image);
			holdView.garden_trend_count   = (TextView) convertView.findViewById(R.id.trend_item_count);
			holdView.mGridView        = (MyGridView) convertView.findViewById(R.id.trend_look_gridview);
			holdView.garden_trend_layout = (LinearLayout) convertView.findViewById(R.id.trend_item_linela);
			
			final ImageView garden_trend_picture   = holdView.garden_trend_picture;
			
			final TrendData.TrendInfo trendListItem = mTrendListItemList.get(position);
			holdView.trend_item_name.setText(trendListItem.getOperName());
			holdView.garden_trend_time.setText(trendListItem.getCreateTime());
			holdView.trend_item_time_topic_date.setText(trendListItem.getCreateTime());

			ImageLoader.getInstance().displayImage(trendListItem.getOperLogo(),
					holdView.topic_head_image, ImageViewOptions.getkinderPicOptions());
			
			// The description area shows only for a non-null, non-empty description; otherwise it
			// is collapsed so the row takes no space for it.
			String contentStr = "";
			String sqlString_tdesc = trendListItem.getTrendDesc();
			String info_desc = "";
			if (sqlString_tdesc != null && sqlString_tdesc.length() > 0) {
				info_desc = sqlString_tdesc;
				contentStr += info_desc;
			}
			if (contentStr.length() > 0) {
				holdView.ll_trend_item_trend_topic_descripe.setVisibility(View.VISIBLE);
				holdView.trend_item_trend_topic_descripe.setText(contentStr);
			}else{
				holdView.ll_trend_item_trend_topic_descripe.setVisibility(View.GONE);
			}
			
			// 只有园长和教师组长可以修改、删除
			if (!application.getUser_2().getLoginInfo().job
					.equals("kindergarten") && !application.getUser_2().getLoginInfo().getJob().equals("teacherleader")) {
				holdView.trend_topic_modify.setVisibility(View.GONE);
				holdView.trend_topic_delete.setVisibility(View.GONE);
			}
			// The && order means get(0) is read only after the size check. The grid appears only
			// when the first image URL is also non-empty.
			if (trendListItem.getImgList().size()>0 && !(trendListItem.getImgList().get(0).getImgUrl().equals(""))) 
			{
				holdView.mGridView.setVisibility(View.VISIBLE);
				holdView.garden_trend_count.setVisibility(View.VISIBLE);
				// Each image URL is wrapped as an AlbumItemInfo for TrendShowAdapter.
				mUploadPicList = new ArrayList<AlbumItemInfo>();
				for (int i = 0; i < trendListItem.getImgList().size(); i++) {
					AlbumItemInfo albumItemInfo = new AlbumItemInfo();
					albumItemInfo.setClouded(true);
					albumItemInfo.setPath(trendListItem.getImgList().get(i).getImgUrl());
					mUploadPicList.add(albumItemInfo);
				}

				DisplayMetrics dm = new DisplayMetrics();
				getActivity().getWindowManager().getDefaultDisplay()
						.getMetrics(dm);
				int space = Utils.Dp2Px(getActivity(),
						89);
				// For example, 1080px at density 3 gives 1080 - 267 = 813 pixels for the grid.
				screenWidthDip = dm.widthPixels - space;
				trendShowAdapter = new TrendShowAdapter(getActivity(), mUploadPicList,
						screenWidthDip, mUploadNumLimit);
				holdView.mGridView.setAdapter(trendShowAdapter);
			} else {
				holdView.mGridView.setVisibility(View.GONE);
				holdView.garden_trend_count.setVisibility(View.GONE);
			}

			// The large picture is laid out at full width and half that height, for example 1035
			// by 517.
			RelativeLayout.LayoutParams   mParams      = new RelativeLayout.LayoutParams(mPictureWidthPix, mPictureWidthPix/2);
			holdView.garden_trend_picture.setLayoutParams(mParams);
			// Counts every image in the entry, even when the grid is hidden.
			holdView.garden_trend_count.setText("共"+trendListItem.ImgList.size()+"张照片");
			// Sends the trend id, picture count and garden id, and waits for a result under
			// Garden_Refresh.
			holdView.mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), ViewRecipePictureActivity_.class);
					final Bundle bundle = new Bundle();
					bundle.putInt("key_trend_id", trendListItem.getTrendId());
					bundle.putInt("key_trend_picture_size",trendListItem.ImgList.size());
					bundle.putInt("gid",gid);
					intent.putExtras(bundle);
					startActivityForResult(intent, Garden_Refresh);
				}
			});
			// The modify button is hidden on every row regardless of job.
			holdView. trend_topic_modify.setVisibility(View.GONE);
			// Opens the album viewer at the tapped index. Every image URL is passed as both the
			// full and the thumbnail URL.
			holdView.mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					ArrayList<String> photoUrlList      = new ArrayList<String>();
					ArrayList<String> photoThumUrlList  = new ArrayList<String>();  
					
					for (int i= 0; i<trendListItem.ImgList.size(); i++) {
						photoUrlList.add(trendListItem.ImgList.get(i).getImgUrl());
						photoThumUrlList.add(trendListItem.ImgList.get(i).getImgUrl());
					}
					
					Intent intent = new Intent();
					intent.setClass(getActivity(), ViewPhotoAlbumActivity_.class);
					final Bundle bundle = new Bundle();
					
					bundle.putStringArrayList("photo_url_list", photoUrlList);
					bundle.putStringArrayList("photo_thumb_url_list", photoThumUrlList);
					
					bundle.putInt("first_photo_index", arg2);
					bundle.putInt("hasconmment", 1);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
			// Reattached on each bind, so a recycled row deletes the entry it currently shows.
			holdView.trend_topic_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					deleteTrendConfirm(trendListItem);
				}
			
			});

			return convertView;
		}
		/**
		 * On confirm, sends the entry's garden, operator and trend ids with iskg to the delete
		 * call. mHandler receives the outcome. Cancel only dismisses the dialog.
		 */
		private void deleteTrendConfirm(final TrendData.TrendInfo item) {
			DialogStyleThree.Builder builder = new DialogStyleThree.Builder(
					getActivity());
			builder.setTitle(("删除"));
			builder.setMessage("确定删除?");
			builder.setPositiveButton(getActivity().getString(R.string.ok),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (application.getUser_2().getLoginInfo().job
									.equals("kindergarten")) {
								iskg = "1";
							}
							ApiService.DeleteTrend(String.valueOf(item.getGardenId()),String.valueOf(item.getOperId()),String.valueOf(item.getTrendId()),iskg,mHandler,-1);
							refresh();
						}
					});
			builder.setNegativeButton(getActivity().getString(R.string.cancel),
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
		}
		class HoldView {

			public ImageView    topic_head_image;
			public TextView     garden_trend_time;
			public TextView     trend_item_name;
			public TextView     trend_topic_modify;
			public TextView     trend_topic_delete;
			public TextView     trend_item_time_topic_date;
			public LinearLayout ll_trend_item_trend_topic_descripe;
			public TextView     trend_item_trend_topic_descripe;
			public RelativeLayout trend_pic_item_rela;
			public ImageView    garden_trend_picture;
			public TextView     garden_trend_count;
			public LinearLayout garden_trend_layout;
			public MyGridView   mGridView;
		}

	}

	/**
	 * Always restarts from page 1 through GetTrendData.
	 */
	public void refresh() {

		new GetTrendData().execute();
	}


	/**
	 * Inserts an entry for the user's own garden at index 0 of the given list, changing that list
	 * in place, then stores it on the application.
	 */
	public void saveChildGardenInfo(ChildGardenListData childGardenListData) {
		ChildGardenListData.ChildGardenInfo myselfChildGardenInfo = new ChildGardenListData.ChildGardenInfo();
		myselfChildGardenInfo.setGid(Integer.parseInt(application.getUser_2()
				.getLoginInfo().getGardenID()));
		myselfChildGardenInfo.setGname(application.getUser_2().getLoginInfo()
				.getGardenName());
		childGardenListData.getGardeninfos().add(0, myselfChildGardenInfo);

		application.setChildGardenListData(childGardenListData);
	}

	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogHelper.i(TAG, "requestCode:" + requestCode);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 10001: {
				if (data != null) {
					boolean isRefresh = data.getBooleanExtra(
							"key_refresh", true);
					if (isRefresh) {
						refresh();
					}
				}
			}
				break;

			case Garden_Refresh: {
				if (data != null) {
					boolean isRefresh = data.getBooleanExtra(
							"key_is_refresh", false);
					LogHelper.i(TAG, "isRefresh:" + isRefresh);
					if (isRefresh) {
						refresh();
					}
				}
			}
				break;
			}
		}
	
	}
	
	/**
	 * Code 1001 calls hide(false). Code 1002 also shows the empty panel, using the same network
	 * check as GetTrendData.onSuccess.
	 */
	private Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1001:
					hide(false);
					break;
				case 1002:
					hide(false);
					refreshView.setVisibility(View.GONE);
					listView.setVisibility(View.GONE);
					mLoadLinela.setVisibility(View.GONE);
					mNoTrendLinela.setVisibility(View.VISIBLE);
					// A network type of 0 shows the error text and retry icon; any other type
					// shows the empty-feed image.
					if (NetworkUtil.getNetworkType(getActivity()) != 0) {
						mNetWorkError.setVisibility(View.GONE);
						mNoContentRefreshImageview.setVisibility(View.GONE);
						mNoTrendImageView.setVisibility(View.VISIBLE);
					} else {
						mNoTrendImageView.setVisibility(View.GONE);
						mNetWorkError.setVisibility(View.VISIBLE);
						mNoContentRefreshImageview.setVisibility(View.VISIBLE);
					}
				break;	
			}
		}
	};
	
	/**
	 * Full reload. It runs a local database reset and then the first-page request, both off the UI
	 * thread.
	 */
	private class GetTrendData
			extends SafeAsyncTask<ArrayList<TrendData.TrendInfo>> {
		@Override
		protected void onPreExecute() throws Exception {
			super.onPreExecute();
			// page is reset on the UI thread before call runs, so the request below always asks
			// for page 1.
			page = 1;
		}

		@Override
		public ArrayList<TrendData.TrendInfo> call() throws Exception {
			// Marks this user's kind-6 chat row as read by zeroing its count and warm flag; only
			// the first match is updated. A SQLException is printed and ignored, so the feed still
			// loads.
			try {
				// 把未读的重置为0
				QueryBuilder<ChatData, Integer> qb = chatDatabaseHelper.getChatDataDao().queryBuilder();;
				Where<ChatData, Integer> where = qb.where();
				where.eq("userId", application.getUser_2().getLoginInfo().getUserid());
				where.and().eq("kind", 6);
				List<ChatData> msList = qb.query();
				
				if(msList!=null && msList.size()>0){
					ChatData chatData = msList.get(0);
					chatData.setCount(0);
					chatData.setWarm(false);
					chatDatabaseHelper.getChatDataDao().update(chatData);
				}
				
			} catch (SQLException e) {
				e.printStackTrace();
			}
			// Requests page `page` with ten entries, filtered by gid.
			return serviceProvider.getMyService(application).GetTrendListNew(page,10,gid);
		}

		@Override
		protected void onSuccess(ArrayList<TrendData.TrendInfo> trendListItemList)
				throws Exception {
			// A non-empty result replaces the shared list, and a new adapter is set over it.
			if (trendListItemList != null && trendListItemList.size() > 0) {
				refreshView.setVisibility(View.VISIBLE);
				if(mTrendListItemList != null){
					mTrendListItemList.clear();
				}
				mTrendListItemList.addAll(trendListItemList);
				listView.setVisibility(View.VISIBLE);
				mLoadLinela.setVisibility(View.GONE);
				mNoTrendLinela.setVisibility(View.GONE);
				mTrendAdapter = new TrendAdapter(getActivity());
				listView.setAdapter(mTrendAdapter);
			} else {
				refreshView.setVisibility(View.GONE);
				listView.setVisibility(View.GONE);
				mLoadLinela.setVisibility(View.GONE);
				mNoTrendLinela.setVisibility(View.VISIBLE);
				if (NetworkUtil.getNetworkType(getActivity()) != 0) {
					mNetWorkError.setVisibility(View.GONE);
					mNoContentRefreshImageview.setVisibility(View.GONE);
					mNoTrendImageView.setVisibility(View.VISIBLE);
				} else {
					mNoTrendImageView.setVisibility(View.GONE);
					mNetWorkError.setVisibility(View.VISIBLE);
					mNoContentRefreshImageview.setVisibility(View.VISIBLE);
				}
			}
		}

		@Override
		protected void onFinally() throws RuntimeException {
			super.onFinally();
			
			// Only pull-down loads are ended here. Reloads from delete, the retry icon or activity
			// results never set iSLoadPullDownRefre.
			if(iSLoadPullDownRefre){
				onRefreshSuccess();
			}
		}
	}

	/**
	 * Appends the next page to the shared list without replacing the adapter.
	 */
	private class GetMoreTrendData
			extends SafeAsyncTask<ArrayList<TrendData.TrendInfo>> {
		@Override
		protected void onPreExecute() throws Exception {
			super.onPreExecute();
			// Shows the refresh indicator, which onFinally ends.
			refreshView.setRefreshing();
			// After a full reload page is 1 and page 1 is already shown, so the first pull-up asks
			// for page 2. For example, reload sets 1, then pull-up makes it 2 and a successful
			// load makes it 3, so the next pull-up requests page 3.
			if (page == 1) {
				page++;
			}
		}

		@Override
		public ArrayList<TrendData.TrendInfo> call() throws Exception {
			// Stays null if the request throws, and onSuccess then treats it like an empty page.
			ArrayList<TrendData.TrendInfo> trendListItems = null;
			try {
				trendListItems = serviceProvider.getMyService(application)
						.GetTrendListNew(page, 10,gid);
			} catch (Exception e) {
				e.printStackTrace();
				if (getActivity() != null) {
					ToastUtil.showMessage(getActivity(), getResources()
							.getString(R.string.network_err));
				}
			}
			return trendListItems;
		}

		@Override
		protected void onSuccess(ArrayList<TrendData.TrendInfo> trendListItem)
				throws Exception {
			// isLoading is cleared whatever the result, so another pull-up can run. page advances
			// only when entries arrived, so an empty page is requested again next time.
			isLoading = false;
			if (trendListItem != null && trendListItem.size() > 0) {
				mTrendListItemList.addAll(trendListItem);
				page++;
			} else {
				if (getActivity() != null) {
					ToastUtil.showMessage(getActivity(), "没有更多动态");
				}
			}

		}

		@Override
		protected void onFinally() throws RuntimeException {
			super.onFinally();
			// Ends the indicator and notifies the adapter so appended rows appear. mTrendAdapter
			// is null until a first page has loaded.
			if (refreshView.isRefreshing()) {
				refreshView.onRefreshComplete();
			}
			if (mTrendAdapter != null) {
				mTrendAdapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Reports the deletion and reloads the feed from page 1.
	 */
	private void sendTrendFinish(Message msg) {
		Bundle data = msg.getData();
		ToastFactory.showToast(getActivity(), "删除成功！");
		refresh();
	}
	
	/**
	 * Receives delete results. Codes 2 and 3 only stop the progress dialog, and code 4 also runs
	 * sendTrendFinish. Other codes are ignored.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {

			case 2:
			case 3:
				CustomProgressDialog.stopProgressDialog();
				break;
			case 4:
				CustomProgressDialog.stopProgressDialog();
				sendTrendFinish( msg);
				break;
				
			}
		}
	};
	
	
	
}
