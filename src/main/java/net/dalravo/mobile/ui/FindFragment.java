/*
 * Shows a discovery screen: a pull-to-refresh list whose header holds an auto-rotating
 * advertisement pager with indicator dots and a teaser row for the newest "shuoshuo" post. On view
 * creation it fetches a platform list, keeps the key of its third entry, and uses that key to
 * request the news list. The news categories are filtered to non-empty ones, split into parallel
 * name and id lists, and handed to FindAdapter. When application.getAdvertisementListData() is
 * null, a province lookup by garden id runs first and then an advertisement request; otherwise the
 * pager is built from the cached parenting advertisement data. A Timer started in onResume and
 * cancelled in onPause moves the pager every three seconds, sharing mPagerNum with the page-change
 * listener.
 */
package net.dalravo.mobile.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshBase;
import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshListView;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.markupartist.android.widget.ActionBar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.adapter.FindAdapter;
import net.dalravo.mobile.api.Constants;
import net.dalravo.mobile.content.ServerContents;
import net.dalravo.mobile.find.DesignApplyBean;
import net.dalravo.mobile.find.FindDesignActivity;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.service.RequestNamevaluePairList;
import net.dalravo.mobile.ui.bean.AdvertisementListData;
import net.dalravo.mobile.ui.bean.IndexNews;
import net.dalravo.mobile.ui.bean.NewInfo;
import net.dalravo.mobile.ui.bean.PlatFormList;
import net.dalravo.mobile.ui.bean.Role;
import net.dalravo.mobile.utils.Util;
import net.dalravo.mobile.widget.CustomProgressDialog;
import net.dalravo.mobile.widget.DecoratorViewPager;
import net.dalravo.mobile.widget.xml.EmptyLayout;
import net.dalravo.umeng.UmengAnalytics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnScrollListener only to copy the first visible position into the static
 * FirstVisiBleItem, which can be read without a fragment reference.
 */
public     class FindFragment extends Fragment implements AbsListView.OnScrollListener {
    private ActionBar mActionBar;
    private PullToRefreshListView mListview;
    private MyApplication application;
    /**
     * Holds the platform key from the third platform entry and is set by getNewPlatFormList;
     * getCategoryUrl appends it to the query string as it stands.
     */
    String key ;
    FindAdapter adapter;
    private final String UmengPage = "发现： FindFragment";
    /**
     * Set back to 1 before every news request.
     */
    private int mPageNo = 1;
    /**
     * Set to true while a news-list request is in flight and back to false in either callback.
     */
    private boolean waitServer = false;
    /**
     * Kept parallel with CategoryStringList, so index i in both lists refers to the same category;
     * only the name list is passed to the adapter.
     */
    private List<String> CategoryNameList = new ArrayList<String>();
    private List<String> CategoryStringList = new ArrayList<String>();
    /**
     * Replaced wholesale by refreshView with the server's category list; onActivityResult indexes
     * into it by category and item position.
     */
    List<IndexNews.DataBean> beans = new ArrayList<>();
    private ListView listView;
    private EmptyLayout mEmptyLayout;
    public static final String CampaignLastTime = "campaign_last_time";
    public static final String SelfserviceLastTime = "selfservice_last_time";
    public static final String PointLastTime = "point_last_time";
    public static final String NotificationLastTime = "notification_last_time";
    TextView title;
    //轮播图
	private LinearLayout ll_dot;
	/**
	 * Holds one prebuilt page view per advertisement; the pager adapter, the timer's wrap-around
	 * test and initViewPager all share it.
	 */
	private List<View> list = new ArrayList<View>();
	private DisplayMetrics dm = new DisplayMetrics();// 获取分辨率
	private DecoratorViewPager mviewPager;
	/**
	 * Index of the page currently shown; the timer runnable and onPageSelected both write it, and
	 * both run on the UI thread.
	 */
	private int mPagerNum = 0;
	/**
	 * Created with the fragment and bound to the looper of the thread that constructs it; the
	 * timer task posts through it to reach the UI thread.
	 */
	private Handler mHandler = new Handler();
	private Timer mTimer;
	private TimerTask mTimertask;
	private View viewpager;
	private AdvertisementListData listData;
	private ImageView find_design_iv;
	private BitmapUtils mBtutils;
	/**
	 * Stays 0 until getProvinceId succeeds, and is then used in the news URL, the adapter, the
	 * advertisement links and the FindSay intent.
	 */
	private int provinceId;
	private ListView lv_main_list;
	LinearLayout shuoshuoLayout;
	View find_say_view;
	static public int FirstVisiBleItem = 0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		mBtutils = new BitmapUtils(getActivity());
		// Fills dm once; widthPixels later caps the teaser image size and sizes the advertisement
		// image request.
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.find, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before initViews, because the requests that initViews starts read the user and
        // account data from the application.
        application = (MyApplication) getActivity().getApplication();
        initViews(view);
        
    }

    
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        UmengAnalytics.onPageEnd(UmengPage);
        // Both the task and the Timer are cancelled, and a cancelled Timer accepts no new tasks,
        // so onResume always builds a fresh pair.
        if (mTimertask != null) {
    		mTimertask.cancel();
    	}
    	if (mTimer != null) {
    		mTimer.cancel();
    	}
    }

    @Override
    public void onResume() {
        super.onResume();
        UmengAnalytics.onPageStart(UmengPage);
    	mTimer = new Timer();
		mTimertask = new TimerTask() {

			@Override
			public void run() {
				// The counter goes up to the last page before wrapping.
				// With three pages it runs 1, 2, then 0.
				// The counter and setCurrentItem are posted to the main-thread handler because views
				// may only be touched on the UI thread, where onPageSelected also sets the counter.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (mPagerNum < list.size() - 1) {
							mPagerNum++;
						} else {
							mPagerNum = 0;
						}
						mviewPager.setCurrentItem(mPagerNum);
					}
				});
			}
		};
		if ((mTimer != null) && (mTimertask != null)) {
			// The first advance comes 3 seconds after resume and then every 3 seconds, on the
			// Timer's own background thread.
			mTimer.schedule(mTimertask, 3000, 3000);
		}
    }
    private void initViews(View view) {
    	// The header is inflated with no parent so it can be handed to addHeaderView; on older
    	// platform versions headers must be added before setAdapter, which refreshView calls
    	// later.
    	View viewPager = LayoutInflater.from(getActivity()).inflate(R.layout.home_new_listview_viewpager, null);
	    mListview = (PullToRefreshListView) view.findViewById(R.id.find_friend_circle_child_listview);
        shuoshuoLayout = (LinearLayout)viewPager.findViewById(R.id.find_shuoshuo);
        shuoshuoLayout.setVisibility(View.VISIBLE);
		find_say_view = viewPager.findViewById(R.id.find_say_view);
		ImageView image_shuoshuo = (ImageView) viewPager.findViewById(R.id.image_shuoshuo);
		// 设置最大宽高
		final int maxWidth = dm.widthPixels;
		// Caps the teaser image to the screen width and five times that height, e.g. 1080 px wide
		// allows up to 5400 px tall.
		final int maxHeight = 5 * maxWidth;
		android.view.ViewGroup.LayoutParams lp = image_shuoshuo.getLayoutParams();
		lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		image_shuoshuo.setLayoutParams(lp);
		image_shuoshuo.setMaxWidth(maxWidth);
		image_shuoshuo.setMaxHeight(maxHeight);
		title = (TextView) viewPager.findViewById(R.id.title_shuoshuo);
		listView = mListview.getRefreshableView();
		listView.addHeaderView(viewPager);
	    //初始化viewpager
	    mviewPager = (DecoratorViewPager) viewPager.findViewById(R.id.viewpager_homefragment);
	    mviewPager.setNestedpParent((ViewGroup) mviewPager.getParent());
	    RelativeLayout.LayoutParams lparms = (RelativeLayout.LayoutParams) mviewPager.getLayoutParams();//得到layoutparm
		// Keeps the banner at a 16:5 shape; a 1080 px wide screen gives 1080 * 5 / 16 = 337 after
		// integer division.
		lparms.height = getActivity().getWindowManager().getDefaultDisplay().getWidth() * 5 / 16;//高度为屏幕宽度的5/16
		mviewPager.setLayoutParams(lparms);//重置layoutparm
		ll_dot = (LinearLayout) viewPager.findViewById(R.id.ll_dot_homefragment);
		//初始化 错误页面
        mEmptyLayout = (EmptyLayout) view.findViewById(R.id.error_layout);
        find_design_iv = (ImageView) view.findViewById(R.id.find_design_iv);  //设计申请按钮
        find_design_iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sends the design-apply request; the activity opens only after the server
				// answers.
				GetDesignApply();
			}
		});
        beans.clear();
        // Starts the chain from platform key to news list; the advertisement branch below runs
        // alongside it, so either may finish first.
        getNewPlatFormList();
		if (application.getAdvertisementListData() == null) {
			try {
				getProvinceId();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			initViewPager();
		}
        initRefreshview();
    }

	/**
	 * Posts the user id and source with a signature from RequestNamevaluePairList and opens
	 * FindDesignActivity with the parsed DesignApplyBean passed as a Serializable extra. A JSON
	 * parse error is swallowed and handled like a null result, so both show the same failure
	 * toast.
	 */
	private void GetDesignApply(){
		HttpUtils httputils = new HttpUtils();
		RequestNamevaluePairList requestlist = new RequestNamevaluePairList(getActivity());
		requestlist.addKey("loginUid", application.getUser_2().LoginInfo.getUserid() + "");
		requestlist.addKey("source", "APP");
		requestlist.gainSignature();
		RequestParams param = new RequestParams();
		param.addBodyParameter(requestlist.list);
		httputils.send(HttpRequest.HttpMethod.POST, "http://api.kidcampus.example/photo.asmx/GetDesignApply", param, new RequestCallBack<String>(){
			@Override
			public void onFailure(HttpException error, String msg) {
                CustomProgressDialog.stopProgressDialog();
				ToastFactory.showToast(getActivity(), "获取设计申请失败");
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
                CustomProgressDialog.stopProgressDialog();
				Gson gson = new Gson();
				DesignApplyBean designApplyBean = null;
				try {
					designApplyBean = gson.fromJson(arg0.result, DesignApplyBean.class);
				} catch (JsonParseException e) {
				}
				if (designApplyBean == null) {
					ToastFactory.showToast(getActivity(), "获取设计申请失败");
					return;
				}
				Intent intent = new Intent(getActivity(), FindDesignActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("DesignApplyBean", designApplyBean);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			
		});
	}
	   /**
	    * 设置pulltohfresh
	    */
		private void initRefreshview() {
			  beans.clear();
			  mListview.setOnScrollListener(this);
			  // Only pull-from-top is enabled, so there is no load-more at the bottom and mPageNo
			  // never goes beyond 1.
			  mListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			  mListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

				@Override
				public void onRefresh(PullToRefreshBase<ListView> refreshView) {
					getFriendCircle();
				}
			});
		}

		/**
		 * 获取下拉刷新数据,配置url
		 */
		private void getFriendCircle() {
			// Repeats the initial news load for a pull gesture, but also ends the refresh
			// indicator in both callbacks so the spinner stops on failure as well.
			mPageNo = 1;
			waitServer = true;
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.configCurrentHttpCacheExpiry(1000);
			httpUtils.send(HttpRequest.HttpMethod.GET, getCategoryUrl(), new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException arg0, String arg1) {
					waitServer = false;
					onRefreshSuccess();
					if (getActivity() != null) {
						ToastFactory.showToast(getActivity(), "网络异常");
					}
				}

				@Override
				public void onSuccess(ResponseInfo<String> result) {
					waitServer = false;
					onRefreshSuccess();
					// TextUtils.isEmpty is true for both null and "", so neither one is parsed.
					if (!TextUtils.isEmpty(result.result)) {
						Gson gson = new Gson();
                        IndexNews bean = gson.fromJson(result.result,
                                IndexNews.class);
                        CategoryNameList.clear();
						CategoryStringList.clear();
						if (bean.getData().size() > 0) {
							// Decrementing i after a removal re-checks the element that shifted
							// into slot i; item counts [0, 0, 3] lose index 0 twice and end as
							// [3].
							for (int i = 0; i < bean.getData().size(); i++) {//剔除无数据的
								if (bean.getData().get(i).getData().size() == 0) {
									bean.getData().remove(i);
									i--;
								}
							}
							// After filtering, position i in these lists matches position i in
							// bean.getData(), which the adapter receives through refreshView.
							for (int i = 0; i <bean.getData().size(); i++) {//填入有数据的
								CategoryNameList.add(bean.getData().get(i)
										.getCate().getPlatCateName());
								CategoryStringList.add(bean.getData().get(i)
										.getCate().getPlatCateId() + "");
							}
						}
						// refreshView runs the same filter again, which removes nothing from the
						// already filtered list.
						refreshView(bean);
					}
				}

			});
		}
	    //设置刷新时间
		public void onRefreshSuccess() {
			// onRefreshComplete is only called while a pull is active, but the last-updated label
			// is stamped with the current time on every result.
			if (mListview.isRefreshing()) {
				mListview.onRefreshComplete();
			}
			mListview.getLoadingLayoutProxy().setLastUpdatedLabel(
					"更新于 " + Util.getFormatDate("MM月dd日 HH时mm分"));
		} 
		
		
		/**
		 * 获取平台key的方法
		 */
		private void getNewPlatFormList() {
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.configCurrentHttpCacheExpiry(1000);
			// Only a non-empty response sets the key and leads on to getIndexNewsList, so the news
			// URL is never built from this path before the key exists.
			httpUtils.send(HttpRequest.HttpMethod.GET, "http://api.kidcampus.example/photo.asmx/GetNewPlatFormList", new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException arg0, String arg1) {
					if (getActivity() != null) {
						ToastFactory.showToast(getActivity(), "网络异常");
					}
				}

				@Override
				public void onSuccess(ResponseInfo<String> result) {
					if (!TextUtils.isEmpty(result.result)) {
						Gson gson = new Gson();
						PlatFormList bean = gson.fromJson(result.result,
								PlatFormList.class);
						
							// The platform list must hold at least three entries here; index 2 is
							// the third.
							key = bean.getData().get( 2).getPlatFormKey(); //  取第三个平台的key
							getIndexNewsList();
					}
				}

			});
		}
		/*
		 * 获取发现的 原生列表碎片广场的方法
		 * */
		private void getIndexNewsList() {
			// Serves the first load from initViews and, unlike getFriendCircle, leaves the pull
			// indicator alone.
			mPageNo = 1;
			waitServer = true;
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.configCurrentHttpCacheExpiry(1000);
			httpUtils.send(HttpRequest.HttpMethod.GET, getCategoryUrl(), new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException arg0, String arg1) {
					waitServer = false;
					if (getActivity() != null) {
						ToastFactory.showToast(getActivity(), "网络异常");
					}
				}

				@Override
				public void onSuccess(ResponseInfo<String> result) {
					waitServer = false;
					if (!TextUtils.isEmpty(result.result)) {
						Gson gson = new Gson();
						IndexNews bean = gson.fromJson(result.result,
								IndexNews.class);
						CategoryNameList.clear();
						CategoryStringList.clear();
						if (bean.getData().size() > 0) {
							for (int i = 0; i < bean.getData().size(); i++) {
								if (bean.getData().get(i).getData().size() == 0) {
									bean.getData().remove(i);
									i--;
								}
							}
							for (int i = 0; i <bean.getData().size(); i++) {
                                //id 与name 分别成list
								CategoryNameList.add(bean.getData().get(i)
										.getCate().getPlatCateName());
								CategoryStringList.add(bean.getData().get(i)
										.getCate().getPlatCateId() + "");
							}

						}
						refreshView(bean);
					}
				}

			});
		}
		
		/**
		 * 根据数据刷新view
		 * 数据不为空 new 一个adapter 为listview 设置adapter
		 */
		protected void refreshView(IndexNews bean) {
			// Counts categories with show type "C" seen so far, so a later category of another
			// type cannot hide the teaser once one has been shown: with order [A, C], A hides the
			// row and C shows it again; with [C, A], A leaves it visible.
			int numbool=0;
			if (bean.getData().size() > 0) {
				if (getActivity() != null) {
                    //去除没有数据的bean
					for (int i = 0; i < bean.getData().size(); i++) {
						if (bean.getData().get(i).getData().size() == 0) {
							bean.getData().remove(i);
							i--;
						}
					}
					WindowManager wm = this.getActivity().getWindowManager();
					// beans now points to the server's list, so the click listeners and
					// onActivityResult read this same list.
					beans = bean.getData();
					for(int i=0; i<beans.size(); i++){
						// With several "C" categories, each one overwrites the title and click
						// target, so the last one wins.
						if(beans.get(i).getCate().getShowType().equals("C")){// 如果是最新上传的说说
							// get(0) is reached only after empty categories were removed, so each
							// remaining category has at least one item.
							title.setText(beans.get(i).getData().get(0).getTitle());//把最新上传的说说放到那个头上
							shuoshuoLayout.setVisibility(View.VISIBLE);
							numbool++;
							// Copies the index into a final local so the anonymous listener can
							// capture it; beans itself is read when the row is tapped.
							final int a = i;
							shuoshuoLayout.setOnClickListener(new View.OnClickListener() {//点击跳到说说列表
								@Override
								public void onClick(View v) {//跳转到说说界面
									Intent intent=new Intent(getActivity(),FindSay.class);
									intent.putExtra("type", beans.get(a).getCate().getPlatCateName());
									intent.putExtra("id", beans.get(a).getCate().getPlatCateId());
									intent.putExtra("provinceId", provinceId);
									startActivity(intent);
								}
							});
						}else{
                            // Runs for every category that is not type "C", whatever its position
                            // in the list.
                            find_say_view.setVisibility(View.GONE);
							//没有说说则不显示
							if(numbool == 0){
								shuoshuoLayout.setVisibility(View.GONE);
							}
						}
					}
					// A new adapter is built on each load or refresh instead of updating the old
					// one.
					adapter = new FindAdapter(getActivity(), beans, wm, CategoryNameList,FindFragment.this,provinceId);

					listView.setAdapter(adapter);
					

					listView.setVisibility(View.VISIBLE);
				}
			} else {
				listView.setAdapter(null);

			}
		}

	@Override
	public void onScroll(AbsListView absListView, int i, int i1, int i2) {

		FirstVisiBleItem = i;
	}

	@Override
	public void onScrollStateChanged(AbsListView absListView, int i) {

	}

	/**
	 * Builds the GET query from the platform key, user id, account user type and province id, with
	 * cityid fixed at 0; values are appended without URL encoding.
	 */
	private String getCategoryUrl() {

		StringBuffer mCategoryUrl = new StringBuffer(
                "http://api.kidcampus.example/photo.asmx/");
		mCategoryUrl.append("GetIndexNewsList");
		mCategoryUrl.append("?PlatFormKey=" + key);
		mCategoryUrl.append("&uId=" + application.getUser_2().getLoginInfo().getUserid());
		mCategoryUrl.append("&usertype=" + application.getUserType());
		mCategoryUrl.append("&provinceid=" + provinceId);
		mCategoryUrl.append("&cityid=" + 0);

		return mCategoryUrl.toString();
	}

	public void getAvertisment(String url) {
		HttpUtils httputils = new HttpUtils();
		httputils.configCurrentHttpCacheExpiry(1000L);
		httputils.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						if (getActivity() != null) {
							ToastFactory.showToast(getActivity(), "网络异常");
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> json) {
						if (!TextUtils.isEmpty(json.result)) {
							Gson gson = new Gson();
							AdvertisementListData bean = gson.fromJson(
                                    json.result, AdvertisementListData.class);
							// The parsed data is stored in the application before initViewPager
							// runs, because initViewPager reads it from there and not from this
							// local.
							application.setParentingAdvertisementListData(bean);
							initViewPager();
						}
					}
				});
	}
	
	/**
	 * view pager
	 */
	public void initViewPager() {
		// Clearing first means a second call rebuilds the pages instead of appending a second set.
		list.clear();//清空数据
		listData = application.getParentingAdvertisementListData();//得到数据
		LayoutInflater inflater = getActivity().getLayoutInflater();
		for (int i = 0; i < listData.getData().size(); i++) {
			final int index = i;
			final View view = inflater.inflate(R.layout.item_viewpager_homefragmen, null);

			ImageView iv = (ImageView) view.findViewById(R.id.iv_viewpager_fragment);
			
			// The requested size follows the screen width, e.g. a 1080 px screen asks for cover +
			// "@1080w_360h_100q.jpg", with the height at one third by integer division.
			mBtutils.display(iv, listData.getData().get(i).getCover()+ "@" + dm.widthPixels + "w_" + dm.widthPixels/3 + "h_" + "100q.jpg");
            view.setOnClickListener(new View.OnClickListener() {//添加监听，点击屏幕

					@Override
					public void onClick(View v) {

						String link = listData.getData().get(index).getLink();
						Intent intent = new Intent(getActivity(),
								WebViewActivity.class);
						if (!TextUtils.isEmpty(link)) {
							StringBuilder stringBuilder = new StringBuilder(link);
							// A link without "?" gets "?" before the added parameters and one with
							// "?" gets "&", e.g. "a.html" becomes "a.html?utype=..." and
							// "a.html?x=1" becomes "a.html?x=1&utype=...".
							int questTag = link.indexOf("?");
							if (questTag < 0) {
								stringBuilder.append("?");
							} else if((link.substring(questTag + 1))!= null){
								stringBuilder.append("&");
							}
							stringBuilder.append("utype=" + getUserType());
							stringBuilder.append("&uid=" + application.getUser_2().getLoginInfo().getUserid());
							stringBuilder.append("&source=android幼教云园区端");
							stringBuilder.append("&provinceId="+provinceId);
							intent.putExtra("URL", stringBuilder.toString());
						} else {
							if (getActivity() != null) {
								Toast.makeText(getActivity(), "数据异常",
										Toast.LENGTH_SHORT).show();
							}
							intent.putExtra("URL", link);
						}
						intent.putExtra("FROM", 10087);
                        intent.putExtra("title", listData.getData().get(index).getTitle());
                        intent.putExtra("cover", listData.getData().get(index).getCover());
                        startActivity(intent);
					}
				});

			list.add(view);

		}

		// A new adapter is set on every build, over the views just created in list.
		mviewPager.setAdapter(new MyViewpagerAdapter());//将view放到adapter中去

		// 页面切换时更新高亮的小圆点
		mviewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			// 页面被选中的状态
			@Override
			public void onPageSelected(int arg0) {
				// Syncing the shared counter means the timer continues from the page a user swiped
				// to instead of jumping back.
				mPagerNum = arg0;
				setCurrentDot(mPagerNum);// 设置高亮的小圆点

			}

			// 页面正在滚动的状态
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			// 页面的滚动状态
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		// Highlights the first dot as the indicator's starting state.
		setCurrentDot(0);
	}

	/**
	 * adpter
	 * 
	 */
	class MyViewpagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(list.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(list.get(position));
			return list.get(position);
		}

	}

	
	/**
	 * 设置当前第几个圆点高亮的方法
	 * 
	 * @param CurrentDot
	 */
	public void setCurrentDot(int CurrentDot) {
		WindowManager wm = this.getActivity().getWindowManager();
		int dotw = 0;
		int leftdistance = 0;
		int topdistance = 0;
		if (wm.getDefaultDisplay().getWidth() >= 1080) {
			dotw = 30;
			leftdistance = 30;
			topdistance = 50;
		} else if (wm.getDefaultDisplay().getWidth() >= 720) {
			dotw = 20;
			leftdistance = 20;
			topdistance = 40;
		} else {
			dotw = 15;
			leftdistance = 15;
			topdistance = 20;
		}

		ll_dot.removeAllViews();
		for (int i = 0; i <listData.getData().size(); i++) {
			ImageView iv = new ImageView(getActivity());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					dotw, dotw);
			params.setMargins(leftdistance, 0, 0, topdistance);
			iv.setLayoutParams(params);
			if (i == CurrentDot) {
				iv.setBackgroundResource(R.drawable.subject_new_pages);
			} else {
				iv.setBackgroundResource(R.drawable.dot_empty);
			}
			ll_dot.addView(iv);
		}
	}

	/**
	 * Maps the account role to the code that advertisement links send: SCHOOL or TEACHER_LEADER
	 * gives "8", HEALTHCARE "16", TEACHER "4", and any other role "1". The news URL uses
	 * application.getUserType() instead.
	 */
	private String getUserType() {
		String userType = "1";
		if (Role.SCHOOL.equals(application.getAccountRole())
				|| Role.TEACHER_LEADER
						.equals(application.getAccountRole())) {
			userType = "8";
		} else if (Role.HEALTHCARE
				.equals(application.getAccountRole())) {
			userType = "16";
		} else if (Role.TEACHER.equals(application
				.getAccountRole())) {
			userType = "4";
		}
		return userType;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			boolean isLiked = data.getBooleanExtra("isLiked", false);
			int numbeber = data.getIntExtra("number", 0);//得到父item位置
			int location = data.getIntExtra("location", 0);
			int likeCount = data.getIntExtra("likeCount", 0);
			int CollectCount = data.getIntExtra("CollectCount", 0);
			beans.get(numbeber).getData().get(location).setLiked(isLiked);
			beans.get(numbeber).getData().get(location).setLikeCount(likeCount);
			beans.get(numbeber).getData().get(location).setCollectCount(CollectCount);
			break;

        default:
            break;
		}
	}
	/**
     * 获取省份id
     * @throws JSONException 
     * @throws IOException 
     */
	public void getProvinceId() throws IOException, JSONException {
		String path = Constants.Http.URL_BASE
				+ "GetProvinceByGid";
		HttpUtils httpUtils = new HttpUtils();
		RequestParams requestParams = new RequestParams();
		try {
			requestParams.addBodyParameter("gid", application
					.getUser_2().getLoginInfo().getGardenID()+"");
		} catch (Exception e) {
		}

		httpUtils.send(HttpRequest.HttpMethod.POST, path, requestParams,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						getActivity();
					}

					@Override
					public void onSuccess(
							com.lidroid.xutils.http.ResponseInfo<String> arg0) {
						if (!TextUtils.isEmpty(arg0.result)) {

							JSONObject jobj;
							try {
								jobj = new JSONObject(arg0.result);

								int errorcode = jobj.getInt("ErrorCode");
								if (errorcode == 0) {
									JSONObject commonreturn = jobj
											.getJSONObject("commonreturn");
									Log.i("积分详情-->4", commonreturn.toString());
									provinceId = commonreturn.getInt("intvalue");
									
									StringBuilder builder = new StringBuilder(
											ServerContents.URL_ADVERTISMENT);
									builder.append("sent=true");
									builder.append("&orderBy=priority&ascending=false&target=advertisement");
									builder.append("&provinceId="+provinceId+"&PlatFormId=3");
									// The advertisement request is made only after provinceId is
									// set, so the ad query always carries the looked-up province.
									getAvertisment(builder.toString());
								}
							} catch (JSONException e) {
							}
						}

					}
				});

	}

}
