/*
 * Shows a kindergarten's recipe list as a pull-to-refresh list, ten recipes per server page.
 * Pulling down, the retry image, returning from the edit or picture screens and a successful
 * delete all run GetRecipeData, which restarts at page 1 and rebuilds the adapter. Pulling up runs
 * GetMoreRecipeData, which appends the next page to the shared mRecipeListItemList. The isLoading
 * flag keeps the two pull gestures from starting overlapping loads. For school or teacher-leader
 * accounts of a parent garden, each full load also brings up the child-garden picker in
 * GardenRecipeActivity, fetching and caching the child garden list first if the application has
 * none.
 */
package net.dalravo.mobile.recipe;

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
import net.dalravo.mobile.ui.bean.Role;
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

/**
 * 食谱
 */
@EFragment
public class GardenRecipeRefeshFragment extends BaseFragment {
	protected boolean listShown;
	protected PullToRefreshListView refreshView;
	protected ListView listView;
	protected LinearLayout mLoadLinela;
	protected ImageView mNoRecipeImageView;
	protected TextView mNetWorkError;
	protected ImageView mNoContentRefreshImageview;
	protected LinearLayout mNoRecipeLinela;
	protected boolean isLoaded = false;
	public boolean isShowNoContent = false;
	private GardenRecipeAdapter mGardenRecipeAdapter;
	private ArrayList<RecipeData.RecipeInfo> mRecipeListItemList = new ArrayList<RecipeData.RecipeInfo>();
	/**
	 * Width in pixels of each row's recipe picture, set once in onCreate; the picture is laid out
	 * as this width by half of it.
	 */
	private int mPictureWidthPix;
	/**
	 * Passed to every RecipeShowAdapter as its picture limit.
	 */
	private int mUploadNumLimit = 9;
	private int screenWidthDip;
	private ArrayList<AlbumItemInfo> mUploadPicList = new ArrayList<AlbumItemInfo>();
	public int gid;
	/**
	 * True only while a pull-down refresh is running, so that GetRecipeData.onFinally knows to
	 * call onRefreshSuccess and end the pull animation.
	 */
	private boolean iSLoadPullDownRefre = false;

	@Bean
	protected MyServiceProvider serviceProvider;

	/**
	 * Set by both pull gestures before they start a task, so a second pull is ignored until the
	 * current one clears it in onRefreshSuccess or GetMoreRecipeData.onSuccess.
	 */
	boolean isLoading = false;
	/**
	 * Next server page to ask for. Full loads reset it to 1, and GetMoreRecipeData moves it past
	 * the pages already shown.
	 */
	private int page=1;

	/**
	 * Request code for the picture viewer opened from a row; onActivityResult reloads when that
	 * screen returns key_is_refresh set to true.
	 */
	public static final int Garden_Refresh = 10020;
	private ChatDatabaseHlper chatDatabaseHelper;
	public RecipeShowAdapter repiceShowAdapter;
	@App
	MyApplication application;
	/**
	 * Sent with delete requests. Once the user's job is "kindergarten" it is set to "1" and stays
	 * so for the life of the fragment.
	 */
	public String iskg = "0";
	private static final String UmengPage="食谱： GardenRecipeRefeshFragment";
	
	private static final String TAG = "GardenRecipeRefeshFragment ";

	/**
	 * Ends a pull-down refresh: clears both loading flags so new pulls are accepted, stops the
	 * refresh animation if it is still running and stamps the header with the current time.
	 */
	public void onRefreshSuccess() {
		isLoading = false;
		iSLoadPullDownRefre = false;
		if (refreshView.isRefreshing()) {
			refreshView.onRefreshComplete();
		}
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
				"更新于 " + Util.getFormatDate("MM月dd日 HH时mm分"));
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Picture width is the screen width minus Utils.Dp2Px(15). For example, if that call gives
		// 45 on a 1080 px wide screen, pictures are 1035 px wide and 517 px high, using integer
		// division.
		super.onCreate(savedInstanceState);
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int space = Utils.Dp2Px(GardenRecipeRefeshFragment.this.getActivity(),
				15);
		mPictureWidthPix = dm.widthPixels - space;
		// The database helper is opened here and closed in onDestroy, so GetRecipeData can use it
		// in between.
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
		chatDatabaseHelper.close();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.pull_refresh, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		refreshView = (PullToRefreshListView) view
				.findViewById(R.id.pulldown_refreshview);
		// BOTH enables pull-down and pull-up; each direction maps to its own callback in the
		// listener set in onActivityCreated.
		refreshView.setMode(PullToRefreshBase.Mode.BOTH);
		listView = refreshView.getRefreshableView();
		listView.setPadding(0, 0, 0, 0);
		listView.setBackgroundResource(R.color.color_contact_garden_name);
		listView.setDividerHeight(5);
		mLoadLinela = (LinearLayout) view
				.findViewById(R.id.pull_refresh_load_linela);
		mNoRecipeLinela = (LinearLayout) view
				.findViewById(R.id.pull_refresh_nocontent_linela);
		mNoRecipeImageView = (ImageView) view
				.findViewById(R.id.pull_refresh_empty);
		mNoContentRefreshImageview = (ImageView) view
				.findViewById(R.id.pull_refresh_imageview);
		// Retry button of the empty or error state: hides everything except the loading layout,
		// then reloads from page 1. GetRecipeData.onSuccess later chooses between the list and the
		// empty state.
		mNoContentRefreshImageview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refreshView.setVisibility(View.GONE);
				listView.setVisibility(View.GONE);
				mNoRecipeLinela.setVisibility(View.GONE);
				mLoadLinela.setVisibility(View.VISIBLE);
				refresh();
			}
		});
		mNetWorkError = (TextView) view
				.findViewById(R.id.pull_refresh_error);
		// Image loading keeps running during a normal scroll but is paused during a fling.
		boolean pauseOnScroll = false;
		boolean pauseOnFling = true;
		PauseOnScrollListener listener = new PauseOnScrollListener(
				ImageLoader.getInstance(), pauseOnScroll, pauseOnFling);
		listView.setOnScrollListener(listener);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		refreshView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 下拉动作
						if (!isLoading) {
							isLoading = true;
							iSLoadPullDownRefre = true;
							refresh();
						}
						// 更新最后刷新时间
						refreshView
								.getLoadingLayoutProxy()
								.setLastUpdatedLabel(
										"更新于 "
												+ Util.getFormatDate("MM月dd日 HH时mm分"));
						UmengAnalytics.onEvent(getActivity(),"RecipeRefresh");
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 上拉动作
						if (!isLoading) {
							isLoading = true;
							GetMoreRecipeData recipeData = new GetMoreRecipeData();
							recipeData.execute();
						}
						UmengAnalytics.onEvent(getActivity(),"RecipeLoadMore");
					}
				});
		// The garden id comes from the login info and must be a numeric string, or parseInt
		// throws. It is set before the first refresh because every fetch reads it.
		gid = Integer.parseInt(application.getUser_2().getLoginInfo()
				.getGardenID());
		refresh();
	}

	/**
	 * Starts a full reload from page 1 that replaces the whole list. Callers include the retry
	 * button, pull-down, onActivityResult, the delete dialog and the delete-success handler.
	 */
	public void refresh() {
		GetRecipeData getRecipeData = new GetRecipeData();
		getRecipeData.execute();
	}

	/**
	 * Runs a full reload behind a progress dialog and passes title to
	 * GardenRecipeActivity.reSetTitle. The query uses the current value of the public gid field.
	 */
	public void getOtherChildGardenRecipe(String title) {
		GetOtherChildGardenRecipe getGardenRecipeData = new GetOtherChildGardenRecipe(
				title);
		getGardenRecipeData.execute();
	}

	private class GetRecipeData extends
			SafeAsyncTask<ArrayList<RecipeData.RecipeInfo>> {
		@Override
		protected void onPreExecute() throws Exception {
			super.onPreExecute();
			// Resetting page here, on the UI thread before call(), makes every full reload fetch
			// the first page, however far paging had gone.
			page = 1;
		}

		@Override
		public ArrayList<RecipeData.RecipeInfo> call() throws Exception {
			// Clears the recipe notice stored for this user: the first ChatData row with this user
			// id and kind 6 gets its count set to 0 and its warm flag cleared. A SQLException is
			// only printed, and the recipe fetch goes ahead.
			try {
				QueryBuilder<ChatData, Integer> qb = chatDatabaseHelper
						.getChatDataDao().queryBuilder();
				Where<ChatData, Integer> where = qb.where();
				where.eq("userId", application.getUser_2().getLoginInfo()
						.getUserid());
				where.and().eq("kind", 6);
				List<ChatData> msList = qb.query();
				if (msList != null && msList.size() > 0) {
					ChatData chatData = msList.get(0);
					chatData.setCount(0);
					chatData.setWarm(false);
					chatDatabaseHelper.getChatDataDao().update(chatData);
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}

			// Asks for page 1 with 10 items for the current garden. This call is not wrapped in a
			// try, unlike the fetch in GetMoreRecipeData.
			ArrayList<RecipeData.RecipeInfo> recipeListItemList = serviceProvider
					.getMyService(application).GetRecipeListNew(page, 10, gid);
			return recipeListItemList;
		}

		@Override
		protected void onSuccess(
				ArrayList<RecipeData.RecipeInfo> recipeListItemList)
				throws Exception {
			// A non-empty result replaces the list contents and sets a new adapter on the list
			// view. A null or empty result shows the empty layout instead: the error text and
			// retry button when NetworkUtil.getNetworkType returns 0, otherwise the no-recipe
			// image.
			if (recipeListItemList != null && recipeListItemList.size() > 0) {
				refreshView.setVisibility(View.VISIBLE);
				if (mRecipeListItemList != null) {
					mRecipeListItemList.clear();
				}
				mRecipeListItemList.addAll(recipeListItemList);
				listView.setVisibility(View.VISIBLE);
				mLoadLinela.setVisibility(View.GONE);
				mNoRecipeLinela.setVisibility(View.GONE);
				mGardenRecipeAdapter = new GardenRecipeAdapter(getActivity());
				listView.setAdapter(mGardenRecipeAdapter);
			} else {
				refreshView.setVisibility(View.GONE);
				listView.setVisibility(View.GONE);
				mLoadLinela.setVisibility(View.GONE);
				mNoRecipeLinela.setVisibility(View.VISIBLE);
				if (NetworkUtil.getNetworkType(getActivity()) == 0) {
					mNoRecipeImageView.setVisibility(View.GONE);
					mNetWorkError.setVisibility(View.VISIBLE);
					mNoContentRefreshImageview.setVisibility(View.VISIBLE);
				} else {
					mNoRecipeImageView.setVisibility(View.VISIBLE);
					mNetWorkError.setVisibility(View.GONE);
					mNoContentRefreshImageview.setVisibility(View.GONE);
				}
			}
		}

		@Override
		protected void onFinally() throws RuntimeException {
			super.onFinally();
			// Only school and teacher-leader accounts whose login is a parent garden get the
			// child-garden picker. The host activity must be a GardenRecipeActivity; any exception
			// from the cast or the call is caught and logged.
			if ( Role.SCHOOL.equals(application.getAccountRole()) || Role.TEACHER_LEADER.equals(application.getAccountRole())) {
				if (application.getUser_2().getLoginInfo().isParentGarden()) {
					try {
						// A child garden list cached in the application is shown at once. Without
						// one, GetChildGardenInfo fetches it, caches it and then shows it.
						if (application.getChildGardenListData() != null
								&& application.getChildGardenListData()
										.getGardeninfos() != null) {
							GardenRecipeActivity gardenRecipeActivity = (GardenRecipeActivity) getActivity();
							gardenRecipeActivity.showChildGardenInfo();
						} else {
							GetChildGardenInfo getChildGardenInfo = new GetChildGardenInfo();
							getChildGardenInfo.execute();
						}
					} catch (Exception e) {
						LogHelper.e(TAG,"Exception:"+e);
					}
				}
			}

			// Only a load started by pull-down resets the flags and ends the animation. Loads from
			// refresh() by other routes leave isLoading as it is.
			if (iSLoadPullDownRefre) {
				onRefreshSuccess();
			}
		}
	}

	private class GetMoreRecipeData extends
			SafeAsyncTask<ArrayList<RecipeData.RecipeInfo>> {
		@Override
		protected void onPreExecute() throws Exception {
			super.onPreExecute();
			// Shows the refreshing state, which onFinally clears.
			refreshView.setRefreshing();
			// After a full load page is 1, which is already on screen, so it moves to 2 before the
			// fetch. Later calls keep the value set by the previous success.
			if (page == 1) {
				page++;
			}
		}

		@Override
		public ArrayList<RecipeData.RecipeInfo> call() throws Exception {
			// Any exception from the fetch is printed, a network error toast is shown if the
			// fragment is still attached, and null is returned. onSuccess then treats null as the
			// end of the list.
			ArrayList<RecipeData.RecipeInfo> recipeListItemList = null;
			try {
				recipeListItemList = serviceProvider.getMyService(application)
						.GetRecipeListNew(page, 10, gid);
			} catch (Exception e) {
				e.printStackTrace();
				if (getActivity() != null) {
					ToastUtil.showMessage(getActivity(), getResources()
							.getString(R.string.network_err));
				}
			}
			return recipeListItemList;
		}

		@Override
		protected void onSuccess(
				ArrayList<RecipeData.RecipeInfo> recipeListItemList)
				throws Exception {
			// A non-empty page is appended and page advances, so pages 2 then 3 are fetched. An
			// empty or null page leaves page unchanged, so the next pull asks for the same page
			// again.
			isLoading = false;
			if (recipeListItemList != null && recipeListItemList.size() > 0) {
				mRecipeListItemList.addAll(recipeListItemList);
				page++;
			} else {
				if (getActivity() != null) {
					ToastUtil.showMessage(getActivity(), "没有更多食谱");
				}
			}
		}

		@Override
		protected void onFinally() throws RuntimeException {
			super.onFinally();
			if (refreshView.isRefreshing()) {
				refreshView.onRefreshComplete();
			}
			// The adapter reads mRecipeListItemList directly, so the appended items only appear
			// after this notify. mGardenRecipeAdapter must already have been set by a successful
			// full load.
			mGardenRecipeAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Row adapter backed directly by the fragment's mRecipeListItemList; its count and items
	 * follow that list as it is cleared or appended to.
	 */
	class GardenRecipeAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public GardenRecipeAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mRecipeListItemList.size();
		}

		@Override
		public Object getItem(int position) {
			return mRecipeListItemList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The holder is kept as the view tag so recycled rows reuse it, but each call still
			// looks up every child view again.
			HoldView holdView = null;
			if (convertView == null) {
				holdView = new HoldView();
				convertView = inflater.inflate(R.layout.list_item_recipe_item,
						null);
				convertView.setTag(holdView);
			} else {
				holdView = (HoldView) convertView.getTag();
			}
			holdView.recipe_head_image = (ImageView) convertView
					.findViewById(R.id.recipe_head_image);
			holdView.garden_recipe_time = (TextView) convertView
					.findViewById(R.id.recipe_item_time);
			holdView.recipe_pic_item_rela = (RelativeLayout) convertView
					.findViewById(R.id.recipe_pic_item_rela);
			holdView.recipe_item_name = (TextView) convertView
					.findViewById(R.id.recipe_item_name);
			holdView.recipe_topic_modify = (TextView) convertView
					.findViewById(R.id.recipe_topic_modify);
			holdView.recipe_topic_delete = (TextView) convertView
					.findViewById(R.id.recipe_topic_delete);
			holdView.recipe_item_time_topic_date = (TextView) convertView
					.findViewById(R.id.recipe_item_time_topic_date);
			holdView.ll_recipe_item_recipe_topic_descripe = (LinearLayout) convertView
					.findViewById(R.id.ll_recipe_item_recipe_topic_descripe);
			holdView.recipe_item_recipe_topic_descripe = (TextView) convertView
					.findViewById(R.id.recipe_item_recipe_topic_descripe);
			holdView.garden_recipe_picture = (ImageView) convertView
					.findViewById(R.id.recipe_item_image);
			holdView.garden_recipe_count = (TextView) convertView
					.findViewById(R.id.recipe_item_count);
			holdView.mGridView = (MyGridView) convertView
					.findViewById(R.id.recipe_look_gridview);
			holdView.garden_recipe_layout = (LinearLayout) convertView
					.findViewById(R.id.recipe_item_linela);
			final ImageView garden_recipe_picture = holdView.garden_recipe_picture;
			final RecipeData.RecipeInfo recipeListItem = mRecipeListItemList
					.get(position);
			holdView.recipe_item_name.setText(recipeListItem.getCName());
			holdView.garden_recipe_time
					.setText(recipeListItem.getCreatetime());
			holdView.recipe_item_time_topic_date.setText(recipeListItem
					.getCreatetime());
			// The logo is loaded only when its URL is non-null and non-empty. Otherwise a recycled
			// row keeps whatever image it had before.
			if (recipeListItem.getLogo() != null
					&& !recipeListItem.getLogo().equals("")) {
				ImageLoader.getInstance().displayImage(
						recipeListItem.getLogo(), holdView.recipe_head_image,
						ImageViewOptions.getSamplePicOptions());
			}
			if (recipeListItem.getSummary() != null
					&& recipeListItem.getSummary().length() > 0) {
				holdView.ll_recipe_item_recipe_topic_descripe
						.setVisibility(View.VISIBLE);
				holdView.recipe_item_recipe_topic_descripe
						.setText(recipeListItem.getSummary());
			} else {
				holdView.ll_recipe_item_recipe_topic_descripe
						.setVisibility(View.GONE);
			}

			// Accounts that are neither school nor teacher leader get no modify or delete buttons.
			if (!Role.SCHOOL.equals(application.getAccountRole()) && !Role.TEACHER_LEADER.equals(application.getAccountRole())) {
				holdView.recipe_topic_modify.setVisibility(View.GONE);
				holdView.recipe_topic_delete.setVisibility(View.GONE);
			}
			// Each picture URL becomes an AlbumItemInfo marked as clouded. The grid gets a new
			// RecipeShowAdapter built from the screen width minus Utils.Dp2Px(89). For example, if
			// that call gives 267 on a 1080 px screen, the adapter gets 813.
			if (recipeListItem.getImgList() != null
					&& recipeListItem.getImgList().size() > 0) {
				holdView.mGridView.setVisibility(View.VISIBLE);
				holdView.garden_recipe_count.setVisibility(View.VISIBLE);
				mUploadPicList = new ArrayList<AlbumItemInfo>();
				for (int i = 0; i < recipeListItem.getImgList().size(); i++) {
					AlbumItemInfo albumItemInfo = new AlbumItemInfo();
					albumItemInfo.setClouded(true);
					albumItemInfo.setPath(recipeListItem.getImgList().get(i)
							.getPicurl());
					mUploadPicList.add(albumItemInfo);
				}
				DisplayMetrics dm = new DisplayMetrics();
				getActivity().getWindowManager().getDefaultDisplay()
						.getMetrics(dm);
				int space = Utils.Dp2Px(
						GardenRecipeRefeshFragment.this.getActivity(), 89);
				screenWidthDip = dm.widthPixels - space;
				repiceShowAdapter = new RecipeShowAdapter(getActivity(),
						mUploadPicList, screenWidthDip, mUploadNumLimit);
				holdView.mGridView.setAdapter(repiceShowAdapter);
			} else {
				holdView.mGridView.setVisibility(View.GONE);
				holdView.garden_recipe_count.setVisibility(View.GONE);
			}
			// The picture is sized from mPictureWidthPix at a 2:1 ratio, for example 1035 by 517.
			RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(mPictureWidthPix,
					mPictureWidthPix / 2);
			holdView.garden_recipe_picture.setLayoutParams(mParams);
			// The count label reads "共N张照片", with N taken as 0 when ImgList is null.
			holdView.garden_recipe_count.setText("共"
					+ (recipeListItem.ImgList == null ? 0 : recipeListItem.ImgList.size()) + "张照片");
			holdView.mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					Intent intent = new Intent();
					intent.setClass(getActivity(),
							ViewRecipePictureActivity_.class);
					Bundle bundle = new Bundle();
					bundle.putInt("key_recipe_id", recipeListItem.getRecipeId());
					bundle.putInt("key_recipe_picture_size",
							recipeListItem.ImgList.size());
					bundle.putInt("gid", gid);
					intent.putExtras(bundle);
					startActivityForResult(intent, Garden_Refresh);
				}
			});
			holdView.recipe_topic_modify
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							Intent intent = new Intent();
							intent.setClass(getActivity(),
									RecipeEditPageActivity.class);
							Bundle bundle = new Bundle();
							// The parcelable list holds a single element, the recipe's whole
							// ImgList. The recipe id and creator are sent as strings, and request
							// code 10001 is handled in onActivityResult.
							ArrayList recipeImgList = new ArrayList();
							recipeImgList.add(recipeListItem.ImgList);
							bundle.putParcelableArrayList("Key_Recipe_urls",
									recipeImgList);
							bundle.putString("content", recipeListItem.Summary);
							bundle.putString("key_recipe_id", ""
									+ recipeListItem.RecipeId);
							bundle.putString("key_person_id", ""
									+ recipeListItem.getCreator());
							intent.putExtras(bundle);
							startActivityForResult(intent, 10001);

						}
					});
			// This listener replaces the one set above on the same grid. A tap opens the photo
			// viewer with the full-size and thumbnail URL lists in matching order, starting at the
			// tapped cell's index.
			holdView.mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
						long arg3) {
					ArrayList<String> photoUrlList = new ArrayList<String>();
					ArrayList<String> photoThumUrlList = new ArrayList<String>();
					for (int i = 0; i < recipeListItem.ImgList.size(); i++) {
						photoUrlList
								.add(recipeListItem.ImgList.get(i).getPicurl());
						photoThumUrlList.add(recipeListItem.ImgList.get(i)
								.getPicThumbUrl());
					}
					Intent intent = new Intent();
					intent.setClass(getActivity(), ViewPhotoAlbumActivity_.class);
					Bundle bundle = new Bundle();
					bundle.putStringArrayList("photo_url_list", photoUrlList);
					bundle.putStringArrayList("photo_thumb_url_list",
							photoThumUrlList);

					bundle.putInt("first_photo_index", arg2);
					bundle.putInt("hasconmment", 1);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
			holdView.recipe_topic_delete
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							deletePicture(recipeListItem.RecipeId);
						}
					});
			return convertView;
		}

		/**
		 * 删除食谱时的提示框
		 */
		private void deletePicture(final int RecipeId) {
			// Confirmation dialog for deleting a recipe. Only the positive button sends the delete
			// request; the negative button just dismisses.
			DialogStyleThree.Builder builder = new DialogStyleThree.Builder(
					getActivity());
			builder.setTitle("删除");
			builder.setMessage("确定删除?");
			builder.setPositiveButton(
					getActivity().getString(R.string.ok),
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// The delete request reports its result through mHandler. refresh()
							// runs right away without waiting for that result, and mHandler
							// reloads again when it receives message 4.
							if (application.getUser_2().getLoginInfo().job
									.equals("kindergarten")) {
								iskg = "1";
							}
							ApiService.DeleteRecipe(""
									+ application.getUser_2().getLoginInfo()
											.userid, "" + RecipeId, iskg,
									mHandler, -1);
							refresh();
						}

					});

			builder.setNegativeButton(
					getActivity().getString(R.string.cancel),
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
		}

		class HoldView {
			public ImageView recipe_head_image;
			public TextView garden_recipe_time;
			public TextView recipe_item_name;
			public TextView recipe_topic_modify;
			public TextView recipe_topic_delete;
			public TextView recipe_item_time_topic_date;
			public TextView recipe_item_recipe_topic_descripe;
			public LinearLayout ll_recipe_item_recipe_topic_descripe;
			public MyGridView mGridView;
			public ImageView garden_recipe_picture;
			public LinearLayout garden_recipe_layout;
			public RelativeLayout recipe_pic_item_rela;
			public TextView garden_recipe_count;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogHelper.i(TAG,"requestCode:"+requestCode);
		getActivity();
		// Results other than RESULT_OK are ignored. Request code 10001 reloads unless key_refresh
		// is explicitly false; Garden_Refresh reloads only when key_is_refresh is explicitly true.
		if (resultCode != Activity.RESULT_OK) {
			return;
		} else {
			switch (requestCode) {
			case 10001:
				if (data != null) {
					boolean isRefresh = data.getBooleanExtra("key_refresh",
							true);
					if (isRefresh) {
						refresh();
					}
				}
				break;
			case Garden_Refresh:
				if (data != null) {
					boolean isRefresh = data.getBooleanExtra(
							"key_is_refresh", false);
					LogHelper.i(TAG,"isRefresh:"+isRefresh);
					if (isRefresh) {
						refresh();
					}
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Puts the user's own garden at index 0 of the fetched list, so it is listed before the child
	 * gardens, then caches the list in the application. The caller's object is changed in place,
	 * and getGardeninfos must not return null.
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

	/**
	 * 获取子园信息
	 */
	private class GetChildGardenInfo extends
			SafeAsyncTask<ChildGardenListData> {
		@Override
		public ChildGardenListData call() throws Exception {
			ChildGardenListData childGardenListData = serviceProvider
					.getMyService(application).getChildGardenInfos();
			return childGardenListData;
		}

		/**
		 * Caches the list via saveChildGardenInfo before asking the host GardenRecipeActivity to
		 * show it; showChildGardenInfo is called only after the list is cached.
		 */
		@Override
		protected void onSuccess(ChildGardenListData childGardenListData)
				throws Exception {
			super.onSuccess(childGardenListData);
			saveChildGardenInfo(childGardenListData);
			GardenRecipeActivity gardenRecipeActivity = (GardenRecipeActivity) getActivity();
			gardenRecipeActivity.showChildGardenInfo();
		}
	}

	private class GetOtherChildGardenRecipe extends
			SafeAsyncTask<ArrayList<RecipeData.RecipeInfo>> {
		private String title;

		public GetOtherChildGardenRecipe(String title) {
			this.title = title;
		}

		@Override
		protected void onPreExecute() throws Exception {
			super.onPreExecute();
			CustomProgressDialog.startProgressDialog(getActivity(),
					"正在获取数据...");
			// Restarts paging so a later pull-up continues from page 2 of this result.
			page = 1;
		}

		@Override
		public ArrayList<RecipeData.RecipeInfo> call() throws Exception {
			// An exception from the fetch is only logged, and null comes back, which leads to the
			// empty or error state in onSuccess.
			ArrayList<RecipeData.RecipeInfo> recipeListItemList = null;
			try {
				recipeListItemList = serviceProvider.getMyService(application)
						.GetRecipeListNew(page, 10, gid);
			} catch (Exception e) {
				LogHelper.e(TAG,"Exception:"+e);
			}
			return recipeListItemList;
		}

		@Override
		protected void onSuccess(
				ArrayList<RecipeData.RecipeInfo> recipeListItemList)
				throws Exception {
			// The title is reset whether or not any recipes came back. As in GetRecipeData, a
			// non-empty result replaces the list and adapter, and anything else shows the empty or
			// error layout.
			GardenRecipeActivity gardenRecipeActivity = (GardenRecipeActivity) getActivity();
			gardenRecipeActivity.reSetTitle(title);
			if (recipeListItemList != null && recipeListItemList.size() > 0) {
				refreshView.setVisibility(View.VISIBLE);
				if (mRecipeListItemList != null
						&& mRecipeListItemList.size() > 0) {
					mRecipeListItemList.clear();
				}
				mRecipeListItemList.addAll(recipeListItemList);
				listView.setVisibility(View.VISIBLE);
				mLoadLinela.setVisibility(View.GONE);
				mNoRecipeLinela.setVisibility(View.GONE);
				mGardenRecipeAdapter = new GardenRecipeAdapter(getActivity());
				listView.setAdapter(mGardenRecipeAdapter);
			} else {
				refreshView.setVisibility(View.GONE);
				listView.setVisibility(View.GONE);
				mLoadLinela.setVisibility(View.GONE);
				mNoRecipeLinela.setVisibility(View.VISIBLE);
				if (NetworkUtil.getNetworkType(getActivity()) == 0) {
					mNoRecipeImageView.setVisibility(View.GONE);
					mNetWorkError.setVisibility(View.VISIBLE);
					mNoContentRefreshImageview.setVisibility(View.VISIBLE);
				} else {
					mNoRecipeImageView.setVisibility(View.VISIBLE);
					mNetWorkError.setVisibility(View.GONE);
					mNoContentRefreshImageview.setVisibility(View.GONE);
				}
			}
			CustomProgressDialog.stopProgressDialog();
		}

		@Override
		protected void onFinally() throws RuntimeException {
			super.onFinally();
			// Runs after success or failure, so the progress dialog opened in onPreExecute is
			// always closed.
			CustomProgressDialog.stopProgressDialog();
		}
	}

	private Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 1002 shows the same empty layout as a failed full load, choosing the error
			// text and retry button when NetworkUtil.getNetworkType returns 0.
			switch (msg.what) {
			case 1001:
				hide(false);
				break;
			case 1002:
				hide(false);
				refreshView.setVisibility(View.GONE);
				listView.setVisibility(View.GONE);
				mLoadLinela.setVisibility(View.GONE);
				mNoRecipeLinela.setVisibility(View.VISIBLE);
				if (NetworkUtil.getNetworkType(getActivity()) == 0) {
					mNoRecipeImageView.setVisibility(View.GONE);
					mNetWorkError.setVisibility(View.VISIBLE);
					mNoContentRefreshImageview.setVisibility(View.VISIBLE);
				} else {
					mNoRecipeImageView.setVisibility(View.VISIBLE);
					mNetWorkError.setVisibility(View.GONE);
					mNoContentRefreshImageview.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Receives the delete request's result from ApiService.DeleteRecipe. Messages 2, 3 and 4 close
	 * the progress dialog, and only 4 also reports success and reloads.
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
				sendRepiceFinish(msg);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Shows the delete-success toast and reloads the list from page 1.
	 */
	private void sendRepiceFinish(Message msg) {
		msg.getData();
		ToastFactory.showToast(getActivity(), "删除成功！");
		refresh();

	}
}
