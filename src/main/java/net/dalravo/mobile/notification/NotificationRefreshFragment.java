/*
 * Shows notification posts in a pull-to-refresh list, loading them from the service ten entries
 * per page for the signed-in account's role. After the views are wired, onActivityCreated reads
 * the garden id and calls refresh. GetNotificationData then loads page 1, flattens each entry's
 * posts into mNotificationPostsList and attaches a fresh adapter. A pull-up runs
 * GetMoreNotificationData, which appends the next page and notifies that adapter. An empty or
 * failed first load swaps the list for a no-content panel whose look depends on the network type,
 * and the tasks coordinate through the shared page, isLoading and iSLoadPullDownRefre fields.
 */
package net.dalravo.mobile.notification;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshBase;
import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshListView;
import com.googlecode.androidannotations.annotations.App;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EFragment;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;

import java.util.ArrayList;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.ImageViewOptions;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.album.AlbumItemInfo;
import net.dalravo.mobile.autoupdate.internal.NetworkUtil;
import net.dalravo.mobile.db.ChatDatabaseHlper;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.ui.BaseFragment;
import net.dalravo.mobile.ui.MyServiceProvider;
import net.dalravo.mobile.ui.bean.Role;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.SafeAsyncTask;
import net.dalravo.mobile.utils.ToastUtil;
import net.dalravo.mobile.utils.Util;
import net.dalravo.mobile.utils.Utils;
import net.dalravo.mobile.webpage.WebPageActivity;
import net.dalravo.mobile.widget.CustomProgressDialog;
import net.dalravo.umeng.UmengAnalytics;

@EFragment
public class NotificationRefreshFragment extends BaseFragment {

	/**
	 * Both tasks log under this tag when the account role maps to no user type.
	 */
	private final static String LOG_TAG = "NotificationRefreshFragment ";

	@Bean
	protected MyServiceProvider serviceProvider;

	/* views */
	protected PullToRefreshListView refreshView;
	protected TextView mNetWorkError;
	protected ListView listView;
	protected ImageView mNoContentRefreshImageview;
	protected ImageView mNoNotificationImageView;
	protected LinearLayout mLoadLinela;
	protected LinearLayout mNoNotificationLinela;

	protected boolean listShown;

	protected boolean isLoaded = false;

	@App
	MyApplication application;

	private ChatDatabaseHlper chatDatabaseHelper;

	/**
	 * Parsed from the login info in onActivityCreated; the tasks only write it into their log
	 * messages.
	 */
	public int gid;

	public boolean isShowNoContent = false;

	private int screenWidthDip;

	/**
	 * Screen width minus a 15 dp margin, computed once in onCreate; for example, a 1080 px screen
	 * with a 45 px margin gives 1035.
	 */
	private int mPictureWidthPix;

	/**
	 * Flat list the adapter reads directly and item clicks index into; a full load clears and
	 * refills it, and a load-more appends to it.
	 */
	private ArrayList<NotificationPostDto> mNotificationPostsList = new ArrayList<NotificationPostDto>();
	private NotificationAdapter mNotificationAdapter;

	private int mUploadNumLimit = 9;

	private ArrayList<AlbumItemInfo> mUploadPicList = new ArrayList<AlbumItemInfo>();

	/**
	 * True only while a pull-down reload is in flight, so that GetNotificationData.onFinally knows
	 * to run onRefreshSuccess.
	 */
	private boolean iSLoadPullDownRefre = false;

	/**
	 * Blocks a second pull from starting a load while one is running; the pull listeners set it,
	 * and onRefreshSuccess or GetMoreNotificationData.onSuccess clear it.
	 */
	boolean isLoading = false;

	/**
	 * Next 1-based page to request. A full load resets it to 1, the first pull-up raises it to 2
	 * before fetching, and each non-empty page adds one more, so an empty result makes the next
	 * pull-up retry the same page.
	 */
	private int page = 1;

	public String iskg = "0";

	/**
	 * Page name passed to the analytics start and end calls in onResume and onPause, which must
	 * stay paired.
	 */
	private static final String UmengPage = "通知： NotificationRefreshFragment";

	/**
	 * Clears both load flags so later pulls can start, ends the header animation if it is still
	 * running, and stamps the header with a month, day, hour and minute label.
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
		super.onCreate(savedInstanceState);

		// Reads the real display width in pixels for the picture width below.
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int space = Utils.Dp2Px(getActivity(), 15.0F);
		mPictureWidthPix = dm.widthPixels - space;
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
		return inflater.inflate(R.layout.pull_refresh, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		refreshView = (PullToRefreshListView) view
				.findViewById(R.id.pulldown_refreshview);
		// BOTH enables pull-down, which reloads page 1, and pull-up, which fetches the next page.
		refreshView.setMode(PullToRefreshBase.Mode.BOTH);
		listView = refreshView.getRefreshableView();
		listView.setPadding(0, 0, 0, 0);
		listView.setBackgroundResource(R.color.color_contact_garden_name);
		listView.setDividerHeight(5);

		mLoadLinela = (LinearLayout) view
				.findViewById(R.id.pull_refresh_load_linela);
		mNoNotificationLinela = (LinearLayout) view
				.findViewById(R.id.pull_refresh_nocontent_linela);

		mNoNotificationImageView = (ImageView) view
				.findViewById(R.id.pull_refresh_empty);
		mNoContentRefreshImageview = (ImageView) view
				.findViewById(R.id.pull_refresh_imageview);
		// The retry image hides the list and the empty panel, shows the loading panel and reloads
		// from page 1.
		mNoContentRefreshImageview
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						refreshView.setVisibility(View.GONE);
						listView.setVisibility(View.GONE);
						mNoNotificationLinela.setVisibility(View.GONE);
						mLoadLinela.setVisibility(View.VISIBLE);
						refresh();
					}
				});
		mNetWorkError = (TextView) view.findViewById(R.id.pull_refresh_error);
		// With pauseOnScroll false and pauseOnFling true, images keep loading during a touch
		// scroll but pause during a fling.
		PauseOnScrollListener listener = new PauseOnScrollListener(
				ImageLoader.getInstance(), false, true);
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
						// Marking the pull-down flag lets GetNotificationData.onFinally reset both
						// flags; the time label is updated even when a load is already running and
						// this pull is ignored.
						if (!isLoading) {
							isLoading = true;
							iSLoadPullDownRefre = true;
							refresh();
						}
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(
										"更新于 "
												+ Util.getFormatDate("MM月dd日 HH时mm分"));
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Starts a page fetch only when idle; GetMoreNotificationData.onSuccess
						// clears the flag again.
						if (!isLoading) {
							isLoading = true;
							new GetMoreNotificationData().execute();
						}
					}
				});

		// Integer.parseInt throws NumberFormatException if the stored garden id is not a decimal
		// integer, and refresh is then never reached.
		gid = Integer.parseInt(application.getUser_2().getLoginInfo()
				.getGardenID());
		refresh();
	}

	/**
	 * Always starts over from page 1 and replaces the whole list.
	 */
	public void refresh() {

		new GetNotificationData().execute();
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	private Handler mUIHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 1001:
				hide(false);
				break;

			// Shows the same no-content panel that GetNotificationData.onSuccess shows for an
			// empty result.
			case 1002:

				hide(false);

				refreshView.setVisibility(View.GONE);
				listView.setVisibility(View.GONE);
				mLoadLinela.setVisibility(View.GONE);
				mNoNotificationLinela.setVisibility(View.VISIBLE);
				// A network type other than 0 shows the no-notification image; 0 shows the error
				// text together with the retry image.
				if (NetworkUtil.getNetworkType(getActivity()) != 0) {

					mNetWorkError.setVisibility(View.GONE);
					mNoContentRefreshImageview.setVisibility(View.GONE);
					mNoNotificationImageView.setVisibility(View.VISIBLE);
				} else {

					mNoNotificationImageView.setVisibility(View.GONE);
					mNetWorkError.setVisibility(View.VISIBLE);
					mNoContentRefreshImageview.setVisibility(View.VISIBLE);
				}

				break;

			default:
				break;
			}
		}
	};

	/**
	 * Messages 2 and 3 only close the progress dialog; message 4 also shows a toast and reloads.
	 * call() uses this handler to post work back to the thread it was created on.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 2:
			case 3: {
				CustomProgressDialog.stopProgressDialog();
				break;
			}

			case 4: {

				CustomProgressDialog.stopProgressDialog();
				sendNotificationFinish(msg);
				break;
			}

			default:
				break;
			}
		}
	};

	/**
	 * Shows a fixed toast and then reloads page 1.
	 */
	private void sendNotificationFinish(Message msg) {
		@SuppressWarnings("unused")
		Bundle bundle = msg.getData();

		ToastFactory.showToast(getActivity(), "删除成功！");

		refresh();
	}

	@SuppressWarnings("static-access")
	private class GetNotificationData extends
			SafeAsyncTask<ArrayList<NotificationDto>> {

		@Override
		protected void onPreExecute() throws Exception {
			super.onPreExecute();
			// Runs before call(), so the request always asks for the first page.
			page = 1;
		}

		@Override
		public ArrayList<NotificationDto> call() throws Exception {
			ArrayList<NotificationDto> notificationListItemList = null;
			String userType = null;
			// SCHOOL or TEACHER_LEADER maps to "principal", HEALTHCARE or TEACHER to "teacher";
			// any other role returns null without a network call, and onSuccess treats that as an
			// empty list.
			if (Role.SCHOOL.equals(application.getAccountRole())
					|| Role.TEACHER_LEADER.equals(application.getAccountRole())) {
				userType = "principal";
			} else if (Role.HEALTHCARE.equals(application.getAccountRole())
					|| Role.TEACHER.equals(application.getAccountRole())) {
				userType = "teacher";
			} else {

				LogHelper.i(
						LOG_TAG,
						"gid is wrong, the value is " + gid);
				return notificationListItemList;
			}
			// Any exception thrown here is not caught in this task and reaches onException.
			notificationListItemList = serviceProvider.getMyService(
					application).GetNotificationListNew(page, 10, userType);

			return notificationListItemList;

		}

		@Override
		protected void onSuccess(ArrayList<NotificationDto> notificationListItemList) throws Exception {

			// A null or empty page replaces the whole list area with the no-content panel.
			if (null == notificationListItemList
					|| notificationListItemList.size() <= 0) {
				refreshView.setVisibility(View.GONE);
				listView.setVisibility(View.GONE);
				mLoadLinela.setVisibility(View.GONE);
				mNoNotificationLinela.setVisibility(View.VISIBLE);
				if (NetworkUtil.getNetworkType(getActivity()) != 0) {

					mNetWorkError.setVisibility(View.GONE);
					mNoContentRefreshImageview.setVisibility(View.GONE);
					mNoNotificationImageView.setVisibility(View.VISIBLE);
				} else {

					mNoNotificationImageView.setVisibility(View.GONE);
					mNetWorkError.setVisibility(View.VISIBLE);
					mNoContentRefreshImageview.setVisibility(View.VISIBLE);
				}
				return;
			}

			refreshView.setVisibility(View.VISIBLE);
			// Flattens entries in order; for example, two entries holding 3 and 1 posts give 4
			// rows, the first entry's 3 posts first.
			if(mNotificationPostsList != null) {
				mNotificationPostsList.clear();
			}
			for(int i = 0 ; i < notificationListItemList.size(); i++) {
				for(int j = 0 ; j < notificationListItemList.get(i).getPosts().size(); j++) {
					mNotificationPostsList.add(notificationListItemList.get(i).getPosts().get(j));
				}
			}
			
			listView.setVisibility(View.VISIBLE);
			mLoadLinela.setVisibility(View.GONE);
			mNoNotificationLinela.setVisibility(View.GONE);
			// A new adapter is built on each full load, and this is the instance
			// GetMoreNotificationData later notifies.
			mNotificationAdapter = new NotificationAdapter(getActivity());
			listView.setAdapter(mNotificationAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent(getActivity(), WebPageActivity.class);
					// The id equals the position because getItemId returns the position, so it
					// indexes straight into the post list.
					intent.putExtra("TITLE", mNotificationPostsList.get((int)id).getTitle());
					intent.putExtra("URL", mNotificationPostsList.get((int)id).getLink());
					startActivity(intent);
				}
			});
		}

		@Override
		protected void onException(Exception e) throws RuntimeException {
			super.onException(e);
			// Only a failure with the list still hidden brings up the no-content panel; if the
			// list is already showing, its old rows stay on screen.
			if (refreshView.getVisibility() != View.VISIBLE) {
				mUIHandler.sendEmptyMessage(1002);
			}
		}

		@Override
		protected void onFinally() throws RuntimeException {
			super.onFinally();
			// Loads started from onActivityCreated or the retry image leave the flags alone; only
			// pull-down loads reset them here.
			if (iSLoadPullDownRefre) {
				onRefreshSuccess();
			}
		}

	}

	@SuppressWarnings("static-access")
	private class GetMoreNotificationData extends
			SafeAsyncTask<ArrayList<NotificationDto>> {

		@Override
		protected void onPreExecute() throws Exception {
			super.onPreExecute();
			// Keeps the refresh indicator showing until onFinally completes it.
			refreshView.setRefreshing();
			// After a full load page is still 1, so the first pull-up requests page 2.
			if(page == 1){
				page++;
			}
		}

		@Override
		public ArrayList<NotificationDto> call() throws Exception {
			ArrayList<NotificationDto> notificationListItemList = null;
			// Failures are caught here, so the task returns null and onSuccess shows the
			// no-more-items toast instead of reaching onException.
			try {
				String userType = null;
				if (Role.SCHOOL.equals(application.getAccountRole())
						|| Role.TEACHER_LEADER.equals(application.getAccountRole())) {
					userType = "principal";
				} else if (Role.HEALTHCARE.equals(application.getAccountRole())
						|| Role.TEACHER.equals(application.getAccountRole())) {
					userType = "teacher";
				} else {

					LogHelper.i(
							LOG_TAG,
							"gid is wrong, the value is " + gid);
					return notificationListItemList;
				}
				notificationListItemList = serviceProvider.getMyService(
						application).GetNotificationListNew(page, 10, userType);
			} catch (Exception e) {
				e.printStackTrace();
				// call() runs off the main thread, where no toast can be made.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// The fragment may have been detached by the time this runnable runs.
						if (null != getActivity()) {
							ToastUtil.showMessage(getActivity(), getResources()
									.getString(R.string.network_err));
						}
					}
				});
			}

			return notificationListItemList;

		}

		@Override
		protected void onSuccess(ArrayList<NotificationDto> notificationListItemList) throws Exception {
			
			// Cleared before the checks so the next pull-up can start even after an empty page.
			isLoading = false;

			if (null == notificationListItemList
					|| notificationListItemList.size() <= 0) {

				if (null != getActivity()) {
					ToastUtil.showMessage(getActivity(), "没有更多活动了");
				}

				return;
			}

			for(int i = 0 ; i < notificationListItemList.size(); i++) {
				for(int j = 0 ; j < notificationListItemList.get(i).getPosts().size(); j++) {
					mNotificationPostsList.add(notificationListItemList.get(i).getPosts().get(j));
				}
			}

			// Advances only after a non-empty page was appended.
			page++;
		}

		@Override
		protected void onFinally() throws RuntimeException {
			super.onFinally();
			// Runs after success or failure, so the footer indicator always stops and the list
			// redraws with any appended posts.
			if (refreshView.isRefreshing()) {
				refreshView.onRefreshComplete();
			}
			mNotificationAdapter.notifyDataSetChanged();

		}

	}

	/**
	 * Reads the fragment's post list directly, so every change to that list must be followed by
	 * notifyDataSetChanged.
	 */
	class NotificationAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public NotificationAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		class HoldView {
			public ImageView notification_item_image;
			public TextView notification_item_title;
			public TextView notification_item_summary;
		}

		@Override
		public int getCount() {
			return mNotificationPostsList.size();
		}

		@Override
		public Object getItem(int position) {

			return mNotificationPostsList.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup v) {
			// Recycled rows keep their holder in the view tag, and a new holder is made only when
			// a row is first inflated.
			HoldView holdView = null;
			if (convertView == null) {
				holdView = new HoldView();
				convertView = inflater.inflate(
						R.layout.list_item_notification_item, null);
				convertView.setTag(holdView);
			} else {
				holdView = (HoldView) convertView.getTag();
			}
			holdView.notification_item_image = (ImageView) convertView
					.findViewById(R.id.notification_item_image);

			holdView.notification_item_title = (TextView) convertView
					.findViewById(R.id.notification_item_title);
			holdView.notification_item_summary = (TextView) convertView
					.findViewById(R.id.notification_item_summary);
			WindowManager wm = getActivity().getWindowManager();
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holdView.notification_item_image
					.getLayoutParams();
			// Image height is screen width × 5 / 14 using integer division; for example, a 1080 px
			// width gives 5400 / 14 = 385 px.
			lp.height = wm.getDefaultDisplay().getWidth() * 5 / 14;
			holdView.notification_item_image.setLayoutParams(lp);

			NotificationPostDto NotificationPostsListItem = mNotificationPostsList
					.get(position);

			// Both branches set visibility because rows are recycled, and a row that hid its image
			// for one post must show it again for the next.
			if (null != NotificationPostsListItem.getCover()) {

				holdView.notification_item_image.setVisibility(View.VISIBLE);

				ImageLoader.getInstance().displayImage(
						NotificationPostsListItem.getCover(),
						holdView.notification_item_image,
						ImageViewOptions.getSamplePicOptions());

			} else {

				holdView.notification_item_image.setVisibility(View.GONE);
			}

			// Title and summary are made visible and set on every bind so that no text from a
			// recycled row stays behind.
			holdView.notification_item_title.setVisibility(View.VISIBLE);
			holdView.notification_item_title.setText(NotificationPostsListItem.getTitle());
			holdView.notification_item_summary.setVisibility(View.VISIBLE);
			holdView.notification_item_summary.setText(NotificationPostsListItem
					.getSummary());
			return convertView;
		}
	}

}
