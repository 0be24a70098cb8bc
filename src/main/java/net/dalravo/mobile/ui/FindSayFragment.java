/*
 * Loads a paged list of news items for the category id and province passed in the fragment
 * arguments, fetching JSON over HTTP and parsing it with Gson into NewInfo beans.
 * onActivityCreated calls GetIndexNewsList for page 1, which replaces beans and builds a new
 * adapter on it. A pull-down repeats that call, while a pull-up increments page and getData
 * appends the next page to the same list. The isLoading flag blocks overlapping gestures and
 * onRefreshSuccess clears it. Tapping an item opens a web view activity with request code 1, and
 * onActivityResult writes the returned like and collect counts back into the bean at the returned
 * index.
 */
package net.dalravo.mobile.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.find.NewInfoList;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.ui.bean.NewInfo;
import net.dalravo.mobile.utils.Util;
import net.dalravo.umeng.UmengAnalytics;

import org.json.JSONException;

/**
 * Fragment showing the category's news feed with pull-to-refresh, a loading panel, an empty panel
 * and a retry panel, switched by visibility.
 */
public class FindSayFragment extends BaseFragment {

	/**
	 * Status panels: the loading panel, the empty-category panel, and the failure panel with its
	 * retry area; the request callbacks show exactly one of them or the list.
	 */
	private LinearLayout mContactLoadLayout, mClassIdIsNullLayout,
			mOnContentLinela, mNoContentRefershLayout;

	private ImageView mNoContentRefreshImageView;

	private ListView listView;
	private Activity activity;
	private PullToRefreshListView mRefreshView;
	private DisplayMetrics dm;
	/**
	 * Set by a refresh gesture and cleared only in onRefreshSuccess, so a second pull is ignored
	 * while a request is pending.
	 */
	private boolean isLoading = false;
	private int usertype, uid;
	/**
	 * Created only when a first-page response has at least one item; until then it stays null.
	 */
	MyListAdapter<NewInfo> adapter;
	/**
	 * After the first successful load, beans is the same list object the adapter holds, so items
	 * appended here by getData reach the adapter directly.
	 */
	List<NewInfo> beans = new ArrayList<NewInfo>();
	/**
	 * One-based page number: reset to 1 by GetIndexNewsList, raised by a pull-up, and lowered
	 * again in getData's failure callback so the same page is asked for next time.
	 */
	int page = 1;
	private boolean waitServer = false;
	/**
	 * Page key passed to both onPageStart and onPageEnd, so the two calls pair up in the
	 * analytics.
	 */
	private static final String UmengPage = "环创说说：FindMoreFragment";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
		application = (MyApplication) getActivity().getApplication();
		// uid and usertype are read once here and go into every request URL built later.
		uid = application.getUser_2().getLoginInfo().getUserid();
		usertype = application.getUserType();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause so each visible period of the page is counted.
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
		// Inflate the layout for this fragment
		View v = inflater.inflate(R.layout.find_more_layout, container, false);
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The screen metrics stored in dm later set the width and height suffix of the image URLs
		// in the adapter.
		dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// initView must run first, because it assigns listView, which EventView then uses.
		initView(view);
		EventView();
	}

	private void EventView() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long itemId) {
				// position 0 is the pull-to-refresh header, so items are offset by one
				Intent intent = new Intent(getActivity(),
						WebViewForFindTalkActivity.class);
				// The list header takes position 0, so position - 1 is the index into beans; the
				// same index goes out as "more" and comes back to onActivityResult.
				more = position - 1;
				intent.putExtra("FROM", 10088);
				// The link is given a source tag and a visitid query parameter set to the item's
				// id.
				intent.putExtra("URL", beans.get(position - 1).getLink()
						+ "?source=" + "android星苗云园区端" + "&visitid="
						+ beans.get(position - 1).getId());
				intent.putExtra("newId", beans.get(position - 1).getId());
				intent.putExtra("isLiked", beans.get(position - 1).isLiked());
				intent.putExtra("likeCount", beans.get(position - 1).getLikeCount());
				intent.putExtra("title", beans.get(position - 1).getTitle());
				intent.putExtra("summary", beans.get(position - 1).getSummary());
				intent.putExtra("cover", beans.get(position - 1).getCover());
				intent.putExtra("more", position - 1);
				intent.putExtra("newid", beans.get(position - 1).getId());
				intent.putExtra("IsComment", beans.get(position - 1).getIsComment());
				intent.putExtra("CommentCount",
						beans.get(position - 1).getCommentCount());
				intent.putExtra("CollectCount",
						beans.get(position - 1).getCollectCount());
				intent.putExtra("visitid", beans.get(position - 1).getId());

				intent.putExtra("position", position - 1);
				// provinceId and id are filled from the arguments each time a request URL is
				// built, so they are set by the time a row can be tapped.
				intent.putExtra("provinceId", provinceId);
				intent.putExtra("usertype", usertype);
				intent.putExtra("id", id);
				// Request code 1 is the case handled in onActivityResult.
				startActivityForResult(intent, 1);
			}
		});
	}

	private void initView(View view) {
		mRefreshView = (PullToRefreshListView) view
				.findViewById(R.id.more_point_listview_refreshview);
		// The inner ListView of the pull-to-refresh widget; adapters and click listeners are
		// attached to it.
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

		initRefreshview();
	}

	private void initRefreshview() {

		// BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page.
		mRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
		mRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				if (!isLoading) {
					isLoading = true;
					
					try {
						GetIndexNewsList(uid, usertype);
					} catch (IOException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				if (!isLoading) {
					isLoading = true;
					// page is raised before the request is built so getSendURL asks for the next
					// page; a failed request lowers it again.
					page++;
					getData();
				}
			}
		});

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		try {
			// First load of page 1. isLoading is not set here, but onRefreshSuccess clears it
			// either way.
			GetIndexNewsList(uid, usertype);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The retry image hides every panel and the list, shows the loading panel, and then
		// reloads page 1.
		mNoContentRefreshImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mOnContentLinela.setVisibility(View.GONE);
				mRefreshView.setVisibility(View.GONE);
				listView.setVisibility(View.GONE);
				mClassIdIsNullLayout.setVisibility(View.GONE);
				mContactLoadLayout.setVisibility(View.VISIBLE);
				try {
					GetIndexNewsList(uid, usertype);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}
	public void getData(){
		// 15000 ms timeout; the cache expiry of 1000 ms limits cached GET responses to about one
		// second.
		HttpUtils httputils = new HttpUtils(15000);
		httputils.configCurrentHttpCacheExpiry(1000*1);
		waitServer=true;
		httputils.send(HttpRequest.HttpMethod.GET, getSendURL(page, "true"),
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						waitServer = false;
						onRefreshSuccess();
						// Undoes the page++ from onPullUpToRefresh so the next pull-up retries the
						// same page.
						page = page - 1;
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						waitServer = false;
						onRefreshSuccess();
						Gson g = new Gson();
						NewInfoList bean = g.fromJson(responseInfo.result,
								NewInfoList.class);
						list1 = bean.getData();
						// A non-empty page is appended and the adapter is notified. An empty page
						// only shows a toast, and the list is left as it was.
						if (list1 != null && list1.size() > 0) {
							beans.addAll(list1);
							adapter.notifyDataSetChanged();
						} else {
							if (getActivity() != null) {
								ToastFactory.showToast(getActivity(),
										"没有更多内容了！");
							}
						}
					}
				});
		
	}
	String id;
	int provinceId;
	int more;

	/**
	 * Builds the paged list URL and, as a side effect, stores id and provinceId from the
	 * arguments. getArguments must not be null. For example, id "5", uid 42, usertype 1,
	 * provinceId 3 and pageIndex 2 give
	 * ...?PlatCateId=5&uId=42&usertype=1&provinceid=3&cityid=0&Page=2&PageSize=10.
	 */
	private String getSendURL(int pageIndex, String string) {
		
		Bundle bundle = getArguments();

		id = bundle.getString("id");
		provinceId = bundle.getInt("provinceId");
		
		return "http://api.xingmiaoyun.example/photo.asmx/"
				+ "GetNewListByCate" + "?PlatCateId=" + id + "&uId=" + uid
				+ "&usertype=" + usertype + "&provinceid=" + provinceId
				+ "&cityid=0" + "&Page=" + pageIndex + "&PageSize=" + 10;
	}

	/**
	 * Ends any request, successful or not: it clears isLoading, stops the refresh animation if one
	 * is running, and sets the header's last-updated label to the current time.
	 */
	public void onRefreshSuccess() {
		isLoading = false;
		if (mRefreshView.isRefreshing()) {
			mRefreshView.onRefreshComplete();
		}
		mRefreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
				"更新于 " + Util.getFormatDate("MM月dd日 HH时mm分"));

	}

	List<NewInfo> list1;

	/**
	 * Loads page 1 and replaces the whole list; page is reset first so the next pull-up asks for
	 * page 2.
	 */
	public void GetIndexNewsList(int uId, int usertype) throws IOException,
			JSONException {

		page = 1;
		HttpUtils httpUtils = new HttpUtils(15000);
		httpUtils.configCurrentHttpCacheExpiry(1000*1);
		HttpRequest.HttpMethod method = HttpRequest.HttpMethod.GET;

		httpUtils.send(method, getCategoryUrl(),
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {

						// Skips the UI work once the fragment is detached, since getActivity would
						// then return null.
						if (getActivity() != null) {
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
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Gson g = new Gson();
						NewInfoList bean = g.fromJson(responseInfo.result,
								NewInfoList.class);
						list1 = bean.getData();

						if (list1 != null && list1.size() > 0) {

							// Clearing the old list also empties the previous adapter's data;
							// beans then points to the new list, which the new adapter wraps.
							beans.clear();
							beans = list1;
							adapter = new MyListAdapter<NewInfo>(
									getActivity(), beans);
							listView.setAdapter(adapter);
							adapter.notifyDataSetChanged();

							mContactLoadLayout.setVisibility(View.GONE);
							mOnContentLinela.setVisibility(View.GONE);
							mClassIdIsNullLayout.setVisibility(View.GONE);
							mRefreshView.setVisibility(View.VISIBLE);
							listView.setVisibility(View.VISIBLE);

						} else {
							// An empty first page shows the empty-category panel and hides the
							// retry panel.
							mContactLoadLayout.setVisibility(View.GONE);
							mRefreshView.setVisibility(View.GONE);
							listView.setVisibility(View.GONE);
							mClassIdIsNullLayout.setVisibility(View.VISIBLE);
							mNoContentRefershLayout.setVisibility(View.GONE);
						}
						// Runs on both branches so isLoading is always cleared after a page-1
						// response.
						onRefreshSuccess();

					}
				});

	}

	/**
	 * Same URL as getSendURL, with Page fixed at 1; it also stores id and provinceId from the
	 * arguments.
	 */
	private String getCategoryUrl() {

		Bundle bundle = getArguments();

		id = bundle.getString("id");
		provinceId = bundle.getInt("provinceId");
		
		return "http://api.xingmiaoyun.example/photo.asmx/"
				+ "GetNewListByCate" + "?PlatCateId=" + id + "&uId=" + uid
				+ "&usertype=" + usertype + "&provinceid=" + provinceId
				+ "&cityid=" + 0 + "&Page=" + 1 + "&PageSize=" + 10;

	}

	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Case 1 is the detail activity started from an item tap. "more" is the index into beans
		// sent out with the intent, and the like and collect values returned update that bean in
		// place.
		switch (requestCode) {
		case 1:
			boolean liked = data.getBooleanExtra("isLiked", false);
			int more = data.getIntExtra("more", 0);
			int likeCount = data.getIntExtra("likeCount", 0);
			int CollectCount = data.getIntExtra("CollectCount", 0);
			beans.get(more).setLiked(liked);
			beans.get(more).setLikeCount(likeCount);
			beans.get(more).setCollectCount(CollectCount);
			break;

		default:
			break;
		}
	}

	/**
	 * Adapter with two row layouts. Position 0 uses the large cover layout and every other
	 * position uses the compact layout; convertView is ignored, so each call inflates a new row.
	 */
	class MyListAdapter<T> extends BaseAdapter {

		private Context context;
		private List<T> list;

		public MyListAdapter(Context context, List<T> list) {
			this.context = context;
			this.list = list;

		}

		/**
		 * Appends the items of a parsed response to the adapter's list.
		 */
		public void addlist(NewInfoList bean) {
			list.addAll(bean.getData());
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
			// The row position is used as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v;

			// the first item is shown with a large cover, the rest as compact rows
			if (position == 0) {
				v = LayoutInflater.from(context)
						.inflate(R.layout.find_say, null);
				ViewHolder holder = new ViewHolder();
				holder.shuo_chat = (TextView) v.findViewById(R.id.shuo_chat);
				holder.shuo_iamge = (ImageView) v.findViewById(R.id.shuo_iamge);
				holder.shuo_number = (TextView) v
						.findViewById(R.id.shuo_number);
				holder.shuo_time = (TextView) v.findViewById(R.id.shuo_time);
				holder.shuo_title = (TextView) v.findViewById(R.id.shuo_title);
				holder.say_line = v.findViewById(R.id.say_line);
				holder.layout =(LinearLayout) v.findViewById(R.id.shuo_one_image_layout);
				// The divider under the cover item is hidden when more rows follow and shown when
				// the cover item is the only row.
				if (list.size() > 1) {
					holder.say_line.setVisibility(View.GONE);
				} else {
					holder.say_line.setVisibility(View.VISIBLE);
				}
				itemMobileone(position, holder);

			} else {
				final ViewHoldertwo holdertwo = new ViewHoldertwo();
				v = LayoutInflater.from(context).inflate(
						R.layout.find_say_two, null);
				holdertwo.shuo_one_image = (ImageView) v
						.findViewById(R.id.shuo_one_image);
				holdertwo.shuo_one_title = (TextView) v
						.findViewById(R.id.shuo_one_title);
				holdertwo.shuo_one_onelabel = (TextView) v
						.findViewById(R.id.shuo_one_onelabel);
				holdertwo.shuo_one_twolabel = (TextView) v
						.findViewById(R.id.shuo_one_twolabel);
				holdertwo.shuo_one_threelable = (TextView) v
						.findViewById(R.id.shuo_one_threelable);
				holdertwo.shuo_one_time = (TextView) v
						.findViewById(R.id.shuo_one_time);
				holdertwo.shuo_one_number = (TextView) v
						.findViewById(R.id.shuo_one_number);
				holdertwo.shuo_one_chat = (TextView) v
						.findViewById(R.id.shuo_one_chat);
				holdertwo.layout=(RelativeLayout) v.findViewById(R.id.sey_re);
				// Stored in the adapter field so itemMobile can set this row container's height.
				params=(LinearLayout.LayoutParams) holdertwo.layout.getLayoutParams();

				itemMobile(position, holdertwo);
			}
			return v;
		}

		LinearLayout.LayoutParams params;
		/**
		 * Fills the cover row: title, comment count, view count (PV), relative time, and a cover
		 * image sized to half the screen width.
		 */
		private void itemMobileone(int position, ViewHolder holder) {

			// When IsComment is above zero, the comment count stays visible; otherwise it is
			// hidden.
			if (((NewInfo) list.get(position)).getIsComment() > 0) {

			} else {
				holder.shuo_chat.setVisibility(View.GONE); // 不显示
			}

			String shuo_title = ((NewInfo) list.get(position)).getTitle();
			int shuo_chat = ((NewInfo) list.get(position)).getCommentCount();
			int shuo_number = ((NewInfo) list.get(position)).getPV();
			String shuo_time = ((NewInfo) list.get(position)).getSendAt();

			holder.shuo_chat.setText(shuo_chat + "");
			holder.shuo_number.setText(shuo_number + "");
			holder.shuo_time.setText(Util.getTimeAgoYuer(
					Util.getLongTime(shuo_time), activity));
			holder.shuo_title.setText(shuo_title);

			String cover = ((NewInfo) list.get(position)).getCover();

			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.shuo_iamge.getLayoutParams();
			// Half the display width, for example 1080 px gives a 540 px image height.
			int width = getActivity().getWindowManager().getDefaultDisplay().getWidth() * 1 / 2;
			lp.height = width;
			holder.shuo_iamge.setLayoutParams(lp);
			
			// The overlay's background alpha is set to 100 out of 255, so the image shows through
			// it.
			holder.layout.getBackground().setAlpha(100);
			
			// The suffix is built from dm, so a 1080 px wide screen requests cover +
			// "@1080w_1080h_100q.jpg"; a placeholder shows while loading, and an error image shows
			// for an empty URI or a failed load.
			ImageLoader.getInstance()
					.displayImage(
							cover + "@" + dm.widthPixels + "w_"
									+ dm.widthPixels + "h_" + 100 + "q.jpg",
							holder.shuo_iamge,
							new DisplayImageOptions.Builder()
									.showStubImage(R.drawable.img_loading)
									.showImageForEmptyUri(
											R.drawable.img_load_faileure)
									.showImageOnFail(
											R.drawable.img_load_faileure)
									.cacheInMemory(true).cacheOnDisc(true)
									.displayer(new FadeInBitmapDisplayer(200))
									.build());

		}

		/**
		 * Fills a compact row: up to three category labels, title, time, view count, comment count
		 * and a square thumbnail.
		 */
		private void itemMobile(int position, ViewHoldertwo holder) {
			if (((NewInfo) list.get(position)).getIsComment() > 0) {

			} else {
				holder.shuo_one_chat.setVisibility(View.GONE); // 不显示
			}
			String more_title = ((NewInfo) list.get(position)).getTitle();

			// Label text is set only for one, two or three categories; with zero or more than
			// three, the labels keep their inflated text.
			if (((NewInfo) list.get(position)).getCategorys().size() == 3) {
				holder.shuo_one_onelabel.setText(((NewInfo) list.get(position))
						.getCategorys().get(0).getCategoryName());
				holder.shuo_one_twolabel.setText(((NewInfo) list.get(position))
						.getCategorys().get(1).getCategoryName());
				holder.shuo_one_threelable.setText(((NewInfo) list.get(position))
						.getCategorys().get(2).getCategoryName());
				holder.shuo_one_threelable.setVisibility(View.VISIBLE);
			} else if (((NewInfo) list.get(position)).getCategorys().size() == 2) {
				holder.shuo_one_onelabel.setText(((NewInfo) list.get(position))
						.getCategorys().get(0).getCategoryName());
				holder.shuo_one_twolabel.setText(((NewInfo) list.get(position))
						.getCategorys().get(1).getCategoryName());

				holder.shuo_one_threelable.setVisibility(View.INVISIBLE);
			} else if (((NewInfo) list.get(position)).getCategorys().size() == 1) {
				holder.shuo_one_onelabel.setText(((NewInfo) list.get(position))
						.getCategorys().get(0).getCategoryName());


				holder.shuo_one_twolabel.setVisibility(View.INVISIBLE);
				holder.shuo_one_threelable.setVisibility(View.INVISIBLE);
			}
			String more_time = ((NewInfo) list.get(position)).getSendAt();
			holder.shuo_one_title.setText(more_title);
			int more_number = ((NewInfo) list.get(position)).getPV();
			holder.shuo_one_time.setText(Util.getTimeAgoYuer(
					Util.getLongTime(more_time), activity));
			holder.shuo_one_number.setText(more_number + "");

			String cover = ((NewInfo) list.get(position)).getCover();

			int shuo_one_chat = ((NewInfo) list.get(position)).getCommentCount();

			holder.shuo_one_chat.setText(shuo_one_chat + "");
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.shuo_one_image.getLayoutParams();
			// A square thumbnail a quarter of the display width wide, for example 1080 px gives
			// 270 by 270.
			int width = getActivity().getWindowManager().getDefaultDisplay().getWidth() * 1 / 4;
			lp.height = width;
			lp.width=lp.height;
			holder.shuo_one_image.setLayoutParams(lp);
			
			
			// The row container is made as tall as the thumbnail, so every compact row has the
			// same height.
			params.height = lp.height;
			holder.layout.setLayoutParams(params);
			
			ImageLoader
					.getInstance()
					.displayImage(
							cover + "@" + dm.widthPixels + "w_"
									+ dm.widthPixels/3 + "h_" + 100 + "q.jpg",
							holder.shuo_one_image,
							new DisplayImageOptions.Builder()
									.showStubImage(R.drawable.img_loading)
									.showImageForEmptyUri(
											R.drawable.img_load_faileure)
									.showImageOnFail(
											R.drawable.img_load_faileure)
									.cacheInMemory(true).cacheOnDisc(true)
									.displayer(new FadeInBitmapDisplayer(200))
									.build());

		}

		/**
		 * Holds the views of the cover row for the current getView call only; it is not attached
		 * to the view as a tag.
		 */
		class ViewHolder {
			public TextView shuo_title;
			public ImageView shuo_iamge;
			public TextView shuo_chat;
			public TextView shuo_number;
			public TextView shuo_time;
			public View say_line;
			LinearLayout layout;

		}

		/**
		 * Holds the views of a compact row for one getView call; layout is the row container whose
		 * height is set to match the thumbnail.
		 */
		class ViewHoldertwo {
			public TextView shuo_one_title;
			public TextView shuo_one_onelabel;
			public TextView shuo_one_twolabel;
			public TextView shuo_one_threelable;
			public TextView shuo_one_time;
			TextView shuo_one_chat;
			TextView shuo_one_number;
			public ImageView shuo_one_image;
			RelativeLayout layout;

		}
	}

}
