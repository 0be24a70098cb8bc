/*
 * Shows a paged list of articles, fetched by POST from the server's GetNewListByCate endpoint,
 * inside a pull-to-refresh scroll view, and opens a tapped article in WebViewActivity.
 * onActivityCreated runs the first load of page 1 and wires three triggers: pull-down reloads page
 * 1, pull-up appends the next page, and tapping the error image retries. getNewListByCate replaces
 * DataList and switches between the list, loading, empty and error layouts, while
 * getNewListByCateMore only appends. The request callbacks call onRefreshSuccess, which clears the
 * isLoading flag that stops pull gestures from overlapping. The index of the tapped row is kept in
 * location so that onActivityResult can write the returned like and collect values back into that
 * item.
 */
package net.dalravo.mobile.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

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
import java.util.ArrayList;
import java.util.List;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.adapter.ScienceListAdapter;
import net.dalravo.mobile.api.Constants;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.ui.bean.NewListByCateBean;
import net.dalravo.mobile.utils.Util;
import net.dalravo.mobile.widget.xml.MyListView;
import net.dalravo.umeng.UmengAnalytics;

import org.json.JSONException;

public class ScienceInnovationFragment extends BaseFragment{
	/**
	 * Page name passed to Umeng when the page starts in onResume and ends in onPause.
	 */
	private static final String UmengPage = "科学环创：ScienceInnovationFragment";
	
	/**
	 * uid and usertype are read from the application's login info in onCreate and sent as the uId
	 * and usertype body parameters of every list request.
	 */
	private int uid;
	/**
	 * 1-based page number of the last list request. Pull-down and retry reset it to 1, pull-up
	 * raises it before requesting, and a failed append lowers it again. For example, with pages 1
	 * and 2 loaded it is 2; a failed pull-up takes it to 3 and then back to 2, so the next pull-up
	 * asks for page 3 again.
	 */
	private int page = 1;
	private int usertype;
	private String provinceid;
	
	/**
	 * Set only by the pull gestures just before they request, and cleared only in
	 * onRefreshSuccess. While it is true, further pulls do nothing. The initial load and the retry
	 * click neither check nor set it.
	 */
	private boolean isLoading = false;
	private DisplayMetrics dm;
	
	/**
	 * Backing list for the adapter, handed over in initView. It is only changed in place (clear,
	 * addAll, item setters) and never reassigned, each change being followed by
	 * notifyDataSetChanged.
	 */
	private List<NewListByCateBean.DataBean> DataList = new ArrayList<NewListByCateBean.DataBean>();
	/**
	 * Request code for WebViewActivity; onActivityResult handles only this code.
	 */
	private static final int fromCollectTag = 1001;
	/**
	 * Index into DataList of the last tapped row, read by onActivityResult to pick the item to
	 * update.
	 */
	private int location;
	private ScienceListAdapter<NewListByCateBean.DataBean> adapter;
	
	private PullToRefreshScrollView mRefreshView;
	private MyListView listView;
	
	private LinearLayout mContactLoadLayout;// 加载数据
	private LinearLayout mOnContentLinela;// 点击屏幕刷新
	private LinearLayout mNoContentRefershLayout;// 点击屏幕刷新背景对应的Layout
	private ImageView mNoContentRefreshImageView;// 点击屏幕刷新背景
	private LinearLayout mClassIdIsNullLayout;// 暂无班级

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = (MyApplication) getActivity().getApplication();
		uid = application.getUser_2().getLoginInfo().getUserid();
		usertype = application.getUser_2().getLoginInfo().getUserType();
		
		// provinceid stays null when the application has no province for the user.
		if(application.getProvinceByGid()!=null){
			provinceid = application.getProvinceByGid();
		}
	}

	public void onResume() {
		super.onResume();
		UmengAnalytics.onPageStart(UmengPage);
	}
	public void onPause() {
		super.onPause();
		UmengAnalytics.onPageEnd(UmengPage);
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.science_innovation_layout,
				container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		initView(view);
	}

	private void initView(View view) {
		mRefreshView = (PullToRefreshScrollView) view.findViewById(R.id.point_listview_refreshview);
		listView = (MyListView) view.findViewById(R.id.list_school);
		
		mContactLoadLayout = (LinearLayout) view.findViewById(R.id.contact_load_layout);
		mNoContentRefreshImageView = (ImageView) view.findViewById(R.id.point_refresh_imageview);
		mOnContentLinela = (LinearLayout) view.findViewById(R.id.point_nocontent_linela);
		mClassIdIsNullLayout = (LinearLayout) view.findViewById(R.id.point_no_layout);
		mNoContentRefershLayout = (LinearLayout) view.findViewById(R.id.point_refresh_layout);
		
		// The adapter is created over DataList, so the requests fill the list by mutating DataList
		// rather than by passing new data.
		adapter = new ScienceListAdapter<NewListByCateBean.DataBean>(getActivity(), DataList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Stored before the activity starts so that the result can later be
						// applied to the same row.
						location = position;
						Intent intent = new Intent(getActivity(),
								WebViewActivity.class);
						intent.putExtra("FROM", 10086);
						// Hands the row's link, id, like state and count, title, cover, summary
						// and collect count to WebViewActivity; the like and collect values come
						// back through onActivityResult.
						intent.putExtra("URL", DataList.get(position).getLink());
						intent.putExtra("newId", DataList.get(position).getId());
						intent.putExtra("isLiked", DataList.get(position).isLiked());
						intent.putExtra("likeCount", DataList.get(position).getLikeCount());
						intent.putExtra("title", DataList.get(position).getTitle());
						intent.putExtra("cover", DataList.get(position).getCover());
						intent.putExtra("summary", DataList.get(position).getSummary());
						intent.putExtra("CollectCount", DataList.get(position).getCollectCount());
						startActivityForResult(intent, fromCollectTag);
					}
				});
	}
	
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		page=1;
				try {
					getNewListByCate(13, uid,usertype,page,5,provinceid);// 科学环创
				} catch (IOException e1) {
					e1.printStackTrace();
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				
				
				
				// BOTH enables pull-down and pull-up, which go to the two listener methods below.
				mRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
				
				
				mRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
							@Override
							public void onPullDownToRefresh(
									PullToRefreshBase<ScrollView> refreshView) {
								// Ignored while an earlier pull's request is still pending; the
								// flag is cleared in onRefreshSuccess.
								if (!isLoading) {
									isLoading = true;
									try {
										page=1;
										getNewListByCate(13, uid,usertype,page,5,provinceid);// 科学环创
									} catch (IOException e) {
										e.printStackTrace();
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								
							}

							@Override
							public void onPullUpToRefresh(
									PullToRefreshBase<ScrollView> refreshView) {
								if (!isLoading) {
									isLoading = true;
									// Raised before the request. The failure callback of
									// getNewListByCateMore lowers it again, but only while the
									// fragment is attached.
									page=page+1;
									try {
										getNewListByCateMore(13, uid,usertype,page,5,provinceid);// 科学环创
									} catch (IOException e) {
										e.printStackTrace();
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								
							}
						});
				
				// Retry from the error screen: hides every content layout, shows the loading
				// layout and reloads page 1. The callbacks of getNewListByCate then choose which
				// layout to show.
				mNoContentRefreshImageView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						mOnContentLinela.setVisibility(View.GONE);
						mRefreshView.setVisibility(View.GONE);
						listView.setVisibility(View.GONE);
						mClassIdIsNullLayout.setVisibility(View.GONE);

						mContactLoadLayout.setVisibility(View.VISIBLE);
						try {
							page=1;
							getNewListByCate(13, uid,usertype,page,5,provinceid);// 科学环创
						} catch (IOException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
	
	// 每次刷新之后都要调用的方法
	public void onRefreshSuccess() {
		// Runs at the end of the request callbacks. It frees the pull guard and stops the pull
		// animation only if one is running, because the initial load and the retry start without a
		// pull. It then stamps the header with the current time.
		isLoading = false;
		if (mRefreshView.isRefreshing()) {
			mRefreshView.onRefreshComplete();
		}

		// 更新刷新时间
		mRefreshView.getLoadingLayoutProxy().setLastUpdatedLabel("更新于 "
				+ Util.getFormatDate("MM月dd日 HH时mm分"));
	}
	
	
	/** 加载更多：请求 GetNewListByCate 并追加到列表
	 * @param PlatCateId 分类id
	 * @param uId 用户id
	 * @param usertype 用户类型
	 * @param Page 第几页
	 * @param pageSize 一页的个数
	 * @param provinceid 省用户id
	 * @throws IOException 
	 * @throws JSONException 
	 */
	public void getNewListByCateMore(int PlatCateId, int uId,int usertype,int Page,int pageSize,String provinceid)
			throws IOException, JSONException {
		// The body always carries PlatCateId "6" and cityid 0, together with the given user, page
		// and page-size values.
		String string = Constants.Http.URL_BASE + "GetNewListByCate";
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// Any exception while adding parameters is swallowed, and the request is still sent with
		// whatever was added.
		try {
			params.addBodyParameter("PlatCateId", "6");
			params.addBodyParameter("uId", uId+"");
			params.addBodyParameter("usertype", usertype+"");
			params.addBodyParameter("provinceid", provinceid);
			params.addBodyParameter("cityid", 0+"");
			params.addBodyParameter("Page", Page+"");
			params.addBodyParameter("PageSize", pageSize+"");
		} catch (Exception e) {
		}

		httpUtils.send(HttpRequest.HttpMethod.POST, string, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						// When the fragment is detached, the toast, the page rollback and
						// onRefreshSuccess are all skipped.
						if(getActivity()!=null){
							ToastFactory.showToast(getActivity(), "请求失败");
							page = page - 1;
							onRefreshSuccess();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						// An empty body skips parsing, but onRefreshSuccess still runs. A
						// non-empty body is parsed by fastjson into NewListByCateBean.
						if (!TextUtils.isEmpty(response.result)) {
							NewListByCateBean object = JSONObject.parseObject(
									response.result,
									NewListByCateBean.class);
							
							List<NewListByCateBean.DataBean> list = object.getData();

							if (list != null && list.size() > 0) {
								// Appends after the rows already shown, so earlier pages stay in
								// place.
								DataList.addAll(list);
								adapter.notifyDataSetChanged();
							} else{
								// 加载更多没有内容的处理
								if(getActivity()!=null){
									ToastFactory.showToast(getActivity(), "没有更多内容了！");
								}
							}
						}
						onRefreshSuccess();
					}
				});
	}
	
	/** 刷新：请求 GetNewListByCate 并替换列表内容
	 * @param PlatCateId 分类id
	 * @param uId 用户id
	 * @param usertype 用户类型
	 * @param page 第几页
	 * @param pageSize 一页的个数
	 * @param provinceid 省用户id
	 * @throws IOException 
	 * @throws JSONException 
	 */

	public void getNewListByCate(int PlatCateId, int uId,int usertype,int page,int pageSize,String provinceid)
			throws IOException, JSONException {
		// Same request as getNewListByCateMore. The page parameter here shadows the page field.
		String string = Constants.Http.URL_BASE + "GetNewListByCate";
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		try {
			params.addBodyParameter("PlatCateId", "6");
			params.addBodyParameter("uId", uId+"");
			params.addBodyParameter("usertype", usertype+"");
			params.addBodyParameter("provinceid", provinceid);
			params.addBodyParameter("cityid", 0+"");
			params.addBodyParameter("Page", page+"");
			params.addBodyParameter("PageSize", pageSize+"");
		} catch (Exception e) {
		}

		httpUtils.send(HttpRequest.HttpMethod.POST, string, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						// Shows the no-content layout with its retry image, and hides the loading
						// layout and the list.
						if(getActivity()!=null){
							ToastFactory.showToast(getActivity(), "请求失败");
							mContactLoadLayout.setVisibility(View.GONE);
							mRefreshView.setVisibility(View.GONE);
							listView.setVisibility(View.GONE);

							mOnContentLinela.setVisibility(View.VISIBLE);
							mNoContentRefershLayout.setVisibility(View.VISIBLE);
							onRefreshSuccess();
						}
							
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						if (!TextUtils.isEmpty(response.result)) {
							NewListByCateBean object = JSONObject.parseObject(
									response.result,
									NewListByCateBean.class);
							
							List<NewListByCateBean.DataBean> list = object.getData();

							// 先清空所有原来的信息
							DataList.clear();

							// A non-empty data list replaces the content and shows the list. A
							// null or empty list shows the no-class layout instead.
							if (list != null && list.size() > 0) {
								
								if(getActivity()!=null){
									// Saves the first item's send time under "ScienceInnovation"
									// in the private SharedPreferences named after the package.
									if(getActivity().getPackageName()!=null)
										getActivity().getSharedPreferences(getActivity().getPackageName(),Activity.MODE_PRIVATE).edit().putString("ScienceInnovation", list.get(0).getSendAt()).commit();
								}
								
								DataList.addAll(list);
								adapter.notifyDataSetChanged();
								
								// Hides the loading, error and empty layouts, and shows the scroll
								// view and the list.
								mContactLoadLayout.setVisibility(View.GONE);
								mOnContentLinela.setVisibility(View.GONE);

								mClassIdIsNullLayout.setVisibility(View.GONE);
								mRefreshView.setVisibility(View.VISIBLE);
								listView.setVisibility(View.VISIBLE);
							} else {
								//内容为空
								mContactLoadLayout.setVisibility(View.GONE);
								// Empty result: shows the no-class layout and hides the list, the
								// loading layout and the retry background.
								mRefreshView.setVisibility(View.GONE);
								listView.setVisibility(View.GONE);


								mClassIdIsNullLayout.setVisibility(View.VISIBLE);
								mNoContentRefershLayout.setVisibility(View.GONE);
							}
						}
						// Runs on every successful response, including an empty body, so the pull
						// guard is always released.
						onRefreshSuccess();
					}
				});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The extras fall back to false and 0 when absent. For example, a result with no likeCount
		// extra sets the row's like count to 0.
		switch (requestCode) {
		case fromCollectTag:
			boolean isLiked = data.getBooleanExtra("isLiked", false);
			int likeCount = data.getIntExtra("likeCount", 0);
			int CollectCount = data.getIntExtra("CollectCount", 0);
			// Updates only the row stored in location when it was tapped, then redraws the list.
			DataList.get(location).setLiked(isLiked);
			DataList.get(location).setLikeCount(likeCount);
			DataList.get(location).setCollectCount(CollectCount);
			adapter.notifyDataSetChanged();
			break;
		}
	}
}
