/*
 * Shows the logged-in user's notices as a paged list, ten per page, fetched through ApiService
 * with the replies posted to mHandler. The first page is requested from onViewCreated, from a
 * swipe refresh and from the retry image; later pages are requested by loadMore when the footer
 * row is scrolled into view or tapped. mHandler sends page replies to showPage, which replaces or
 * extends mNoticeInfoList, records mTotal and switches between the loading, empty and list
 * layouts. mPageNo and isLoading are shared across these steps so that a failed page can be
 * requested again. Subclasses override isSend to list sent notices instead.
 */
package net.dalravo.mobile.ui.protal.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.adapter.NoticeAdapter;
import net.dalravo.mobile.api.Jacksons;
import net.dalravo.mobile.autoupdate.internal.NetworkUtil;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.service.ApiService;
import net.dalravo.mobile.service.NetworkResult;
import net.dalravo.mobile.ui.bean.NoticeInfo;
import net.dalravo.mobile.ui.bean.NoticeInfoData;
import net.dalravo.mobile.ui.bean.ResultData;
import net.dalravo.mobile.ui.bean.Role;
import net.dalravo.mobile.widget.CustomProgressDialog;
import net.dalravo.umeng.UmengAnalytics;

/**
 * 收到的通知：分页列表，下拉刷新，滚到底部或点底部加载更多。NoticeSendFragment 在此基础上列出发出的通知
 */
public class NoticeReceiveFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
		AbsListView.OnScrollListener {

	/**
	 * Sent as the page size on every request; together with mTotal it decides whether the footer
	 * stays in the list.
	 */
	private static final int PAGE_SIZE = 10;

	/**
	 * Set in onAttach and used by onCreate to reach the application, so onCreate depends on
	 * onAttach having run first.
	 */
	protected Activity activity;
	protected MyApplication application;
	private Jacksons jacksons = new Jacksons();
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private ListView listView;
	private View moreView;
	private ProgressBar progressBar;
	private LinearLayout mLoadLayout;
	private LinearLayout mNoContentLayout;
	private ImageView mNoContentImageView;
	private ImageView mRefreshImageview;
	private TextView mNetWorkError;
	private NoticeAdapter mNoticeAdapter;

	/**
	 * The same list object is handed to NoticeAdapter, so it is cleared and refilled in place
	 * rather than replaced.
	 */
	private ArrayList<NoticeInfo> mNoticeInfoList = new ArrayList<NoticeInfo>();
	private String mPersonId;
	/**
	 * One-based page number. It is raised before a next-page request and lowered again on failure,
	 * so a retry asks for the same page.
	 */
	private int mPageNo = 1;
	/**
	 * Total count from the last successful reply. It starts at 0, so loadMore does nothing until a
	 * first page has arrived.
	 */
	private int mTotal;
	/**
	 * Set by request and cleared when a page reply or failure message arrives; it keeps loadMore
	 * from starting overlapping requests.
	 */
	private boolean isLoading = false;
	/**
	 * Adapter position of the last visible row, footer included, as last reported by onScroll.
	 */
	private int visibleLastIndex = 0;

	/**
	 * false: received notices; NoticeSendFragment returns true
	 */
	protected boolean isSend() {
		return false;
	}

	protected String getUmengPage() {
		return "收到的通知： NoticeReceiveFragment";
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = (MyApplication) activity.getApplication();
		// The numeric user id is turned into a String by appending an empty string.
		mPersonId = application.getUser_2().getLoginInfo().getUserid() + "";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.class_notice, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swiperefreshlayout);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mSwipeRefreshLayout.setColorSchemeResources(R.color.swiperefresh_color1, R.color.swiperefresh_color2,
				R.color.swiperefresh_color3, R.color.swiperefresh_color4);
		listView = (ListView) view.findViewById(R.id.listview);
		mLoadLayout = (LinearLayout) view.findViewById(R.id.self_service_load_linela);
		mNoContentLayout = (LinearLayout) view.findViewById(R.id.self_service_nocontent_linela);
		mNoContentImageView = (ImageView) view.findViewById(R.id.self_service_empty_image);
		mNetWorkError = (TextView) view.findViewById(R.id.self_service_error_text);
		mRefreshImageview = (ImageView) view.findViewById(R.id.self_service_refresh_imageview);
		mRefreshImageview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refresh();
			}
		});
		// The footer is inflated once with no parent. showPage adds it to the list only while more
		// rows remain on the server.
		moreView = LayoutInflater.from(activity).inflate(R.layout.wait_progress, null);
		progressBar = (ProgressBar) moreView.findViewById(R.id.load_more_progress);
		moreView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		listView.setOnScrollListener(this);
		// The adapter is given mHandler and the code 1002, so results of deletes it starts come
		// back to the 1002 case below.
		mNoticeAdapter = new NoticeAdapter(activity, mNoticeInfoList, isSend(), mPersonId,
				application.getUser_2().getLoginInfo().getGardenID(), mHandler, 1002, isKindergarten());
		listView.setAdapter(mNoticeAdapter);
		// Once this runs the views are bound, so refresh no longer returns early.
		getFirstPage();
	}

	private int isKindergarten() {
		Role role = application.getAccountRole();
		// Gives 1 for the SCHOOL, TEACHER_LEADER and HEALTHCARE roles and 0 for any other role,
		// passed to the adapter as an int flag.
		return Role.SCHOOL.equals(role) || Role.TEACHER_LEADER.equals(role) || Role.HEALTHCARE.equals(role) ? 1 : 0;
	}

	@Override
	public void onResume() {
		super.onResume();
		UmengAnalytics.onPageStart(getUmengPage());
	}

	@Override
	public void onPause() {
		super.onPause();
		UmengAnalytics.onPageEnd(getUmengPage());
	}

	/**
	 * 重新加载第一页
	 */
	public void refresh() {
		// Views are bound in onViewCreated; a call made before then does nothing.
		if (mSwipeRefreshLayout == null) {
			return;
		}
		// The loading layout stays up until showPage or the failure case swaps it back for the
		// list or the empty layout.
		mSwipeRefreshLayout.setVisibility(View.GONE);
		mNoContentLayout.setVisibility(View.GONE);
		mLoadLayout.setVisibility(View.VISIBLE);
		getFirstPage();
	}

	@Override
	public void onRefresh() {
		// Unlike refresh, this leaves the list visible while the swipe spinner runs.
		listView.setSelection(0);
		getFirstPage();
	}

	private void getFirstPage() {
		// The list itself is cleared only when a reply parses, so a failed refresh keeps the old
		// rows on screen.
		mPageNo = 1;
		request(1001);
	}

	private void loadMore() {
		// Example: with mTotal 25 and 20 rows loaded, page 3 is requested; once 25 rows are loaded
		// it returns at once.
		if (isLoading || mNoticeInfoList.size() >= mTotal) {
			return;
		}
		progressBar.setVisibility(View.VISIBLE);
		// Raised before the request is sent. showPage or the handler's failure case lowers it if
		// the page does not arrive.
		mPageNo++;
		request(1003);
	}

	private void request(int what) {
		// Also set for first-page requests, so loadMore stays blocked while page 1 loads.
		isLoading = true;
		if (isSend()) {
			ApiService.GetNoticeListBySender(mPersonId, PAGE_SIZE, mPageNo, mHandler, what);
		} else {
			ApiService.GetNoticeListByReceiver(mPersonId, PAGE_SIZE, mPageNo, mHandler, what);
		}
	}

	/**
	 * 1001 first page, 1003 next page, 1002 delete result; 2/3 request failed
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (activity == null || listView == null) {
				return;
			}
			// The reply body is read from the message bundle under NetworkResult.data.
			String data = msg.getData().getString(NetworkResult.data);
			switch (msg.what) {
			case 1001:
			case 1003:
				isLoading = false;
				mSwipeRefreshLayout.setRefreshing(false);
				// Code 1001 tells showPage to replace the list; code 1003 appends to it.
				showPage(data, msg.what == 1001);
				break;
			case 1002:
				// A delete counts as successful only when the reply parses and its commonreturn
				// boolvalue is true. A parse error leaves resultData null and shows the failure
				// toast.
				CustomProgressDialog.stopProgressDialog();
				ResultData resultData = null;
				try {
					resultData = jacksons.getObjectFromString(data, ResultData.class);
				} catch (Jacksons.JsonException e) {
					e.printStackTrace();
				}
				if (resultData != null && resultData.getCommonreturn() != null
						&& resultData.getCommonreturn().isBoolvalue()) {
					ToastFactory.showToast(activity, "删除成功！");
					// Reloading from page 1 drops the deleted row and refreshes mTotal.
					refresh();
				} else {
					ToastFactory.showToast(activity, "删除失败！");
				}
				break;
			default:
				// Only a pending page request rolls the page back, not a failed delete.
				if (isLoading && mPageNo > 1) {
					mPageNo--;
				}
				// Clearing the flag lets the footer or a scroll start another attempt.
				isLoading = false;
				CustomProgressDialog.stopProgressDialog();
				mSwipeRefreshLayout.setRefreshing(false);
				progressBar.setVisibility(View.GONE);
				// With no rows to keep, noContent(false) shows the error text and the retry image.
				if (mNoticeInfoList.isEmpty()) {
					noContent(false);
				} else {
					mLoadLayout.setVisibility(View.GONE);
					mSwipeRefreshLayout.setVisibility(View.VISIBLE);
				}
				break;
			}
		}
	};

	private void showPage(String data, boolean isFirst) {
		NoticeInfoData noticeData = null;
		try {
			// A parse error leaves noticeData null and takes the failure branch below, as does a
			// non-zero errorCode.
			noticeData = jacksons.getObjectFromString(data, NoticeInfoData.class);
		} catch (Jacksons.JsonException e) {
			e.printStackTrace();
		}
		progressBar.setVisibility(View.GONE);
		if (noticeData == null || noticeData.errorCode != 0) {
			if (!isFirst) {
				// Only a next-page request has raised mPageNo; a first-page request already reset
				// it to 1.
				mPageNo--;
			}
			if (mNoticeInfoList.isEmpty()) {
				noContent(false);
			} else {
				mLoadLayout.setVisibility(View.GONE);
				mSwipeRefreshLayout.setVisibility(View.VISIBLE);
			}
			return;
		}
		// Updated on every successful reply, so a refresh also picks up changes to the server's
		// count.
		mTotal = noticeData.getTotalcount();
		if (isFirst) {
			mNoticeInfoList.clear();
		}
		if (noticeData.getData() != null) {
			mNoticeInfoList.addAll(noticeData.getData());
		}
		// A successful reply with no rows at all goes to noContent(true).
		if (mNoticeInfoList.isEmpty()) {
			noContent(true);
			return;
		}
		// 还有更多时显示底部的加载更多
		if (mNoticeInfoList.size() < mTotal) {
			// The footer count is checked so moreView is added at most once. Example: total 25
			// with 10 rows loaded adds it, and reaching 25 rows removes it.
			if (listView.getFooterViewsCount() == 0) {
				listView.addFooterView(moreView);
			}
		} else if (listView.getFooterViewsCount() > 0) {
			listView.removeFooterView(moreView);
		}
		mLoadLayout.setVisibility(View.GONE);
		mNoContentLayout.setVisibility(View.GONE);
		mSwipeRefreshLayout.setVisibility(View.VISIBLE);
		// The adapter is notified only after the list has been changed.
		mNoticeAdapter.notifyDataSetChanged();
	}

	/**
	 * Empty list: the empty image when the load succeeded online, else the error text and retry
	 */
	private void noContent(boolean isSuccess) {
		mSwipeRefreshLayout.setVisibility(View.GONE);
		mLoadLayout.setVisibility(View.GONE);
		mNoContentLayout.setVisibility(View.VISIBLE);
		// empty is true only after a successful load while NetworkUtil.getNetworkType does not
		// return 0. Otherwise the error text and retry image are shown in place of the empty
		// image.
		boolean empty = isSuccess && NetworkUtil.getNetworkType(activity) != 0;
		mNoContentImageView.setImageResource(R.drawable.no_message);
		mNoContentImageView.setVisibility(empty ? View.VISIBLE : View.GONE);
		mNetWorkError.setVisibility(empty ? View.GONE : View.VISIBLE);
		mRefreshImageview.setVisibility(empty ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Example: first visible item 5 with 6 items visible gives 10.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 底部的加载更多可见时加载下一页
		if (scrollState == SCROLL_STATE_IDLE && visibleLastIndex == mNoticeInfoList.size()) {
			// With 10 rows the footer sits at position 10, so stopping with index 10 visible loads
			// the next page. Without a footer the last index stays below the list size and this
			// never fires.
			loadMore();
		}
	}
}
