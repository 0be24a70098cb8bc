/*
 * Hosts a pull-to-refresh scroll view around a list and turns network replies into one of several
 * display states. Fetching and parsing are delegated to a BasePullToRefreshGetDataInterface:
 * pull-down calls getData, pull-up calls getNextData, and each request gets a GetDataListHandler
 * whose handleMessage maps the reply to a mode for updateRefreshView. The isBottom flag, set by
 * mode 2 and cleared by modes 0 and 3, stops pull-up from asking for more pages. setAdapter and
 * setGetDataInterface must be called before onActivityCreated, which installs the adapter and may
 * start the first load.
 */
package net.dalravo.mobile.ui.protal.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshBase;
import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshScrollView;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.api.Jacksons;
import net.dalravo.mobile.service.NetworkResult;
import net.dalravo.mobile.ui.BaseFragment;
import net.dalravo.mobile.ui.bean.Role;
import net.dalravo.mobile.utils.Util;

@EFragment(R.layout.view_pulltorefresh)
public class BasePullToRefreshFragment extends BaseFragment {

	@ViewById(R.id.tab_refreshview)
	public PullToRefreshScrollView mRefreshView;
	@ViewById(R.id.view_topic_listview)
	public ListView topicListView;
	@ViewById(R.id.network_error_layout)
	public LinearLayout errorLayout;
	@ViewById(R.id.no_content_layout)
	public LinearLayout nocontentLayout;
	@ViewById(R.id.load_layout)
	public LinearLayout loadLayout;

	@Bean
	Jacksons jacksons;
	private BaseAdapter adapter;
	private BasePullToRefreshGetDataInterface getDataInterface;

	/**
	 * True once a reply has parsed to mode 2; while set, pull-up only ends the refresh and shows a
	 * toast.
	 */
	private boolean isBottom = false;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
		mRefreshView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
					@Override
					public void onPullDownToRefresh(
							final PullToRefreshBase<ScrollView> refreshView) {
						getData();
					}

					@Override
					public void onPullUpToRefresh(
							final PullToRefreshBase<ScrollView> refreshView) {
						if (!isBottom) {
							getNextData();
						} else {
							if (mRefreshView.isRefreshing()) {
								mRefreshView.onRefreshComplete();
								CharSequence str = "没有更多数据了！";
								Toast.makeText(getActivity(), str,
										Toast.LENGTH_SHORT).show();
							}
						}
					}
				});
		// Uses whatever adapter was set by this point; a later setAdapter call does not reach the
		// list view.
		topicListView.setAdapter(adapter);

		// School and teacher-leader accounts load only when the activity was started with extras;
		// all other roles load on creation.
		if (Role.SCHOOL.equals(application.getAccountRole())
				|| Role.TEACHER_LEADER.equals(application.getAccountRole())) {
			if (getActivity().getIntent().getExtras() != null) {
				getDataFirst();
			}
		} else {
			getDataFirst();
		}
	}

	/**
	 * Shows the loading layout in place of the refresh view until the first reply reaches
	 * updateRefreshView, which swaps them back.
	 */
	public void getDataFirst() {
		loadLayout.setVisibility(View.VISIBLE);
		mRefreshView.setVisibility(View.GONE);
		getData();
	}

	public void setAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
	}

	public void setGetDataInterface(
			BasePullToRefreshGetDataInterface getDataInterface) {
		this.getDataInterface = getDataInterface;
	}

	public void updateRefreshView(int mode) {
		// Modes 0 and 3 re-enable paging; modes 1 and 4 leave isBottom as it was.
		if (mode == 0 || mode == 3) {
			isBottom = false;
		}

		String label = "";
		// For example, a parsed result of 2 sets isBottom, labels the header with the
		// no-more-topics text, and reaches the final branch, so the list stays visible.
		if (mode == 2) {
			isBottom = true;
			label = "没有更多主题";
		} else {
			label = "更新于 " + Util.getFormatDate("MM月dd日 HH时mm分");
		}

		loadLayout.setVisibility(View.GONE);
		mRefreshView.setVisibility(View.VISIBLE);

		mRefreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		if (mode == 0) {
			errorLayout.setVisibility(View.GONE);
			nocontentLayout.setVisibility(View.VISIBLE);
			topicListView.setVisibility(View.GONE);
		} else if (mode == 4) {
			errorLayout.setVisibility(View.VISIBLE);
			nocontentLayout.setVisibility(View.GONE);
			topicListView.setVisibility(View.GONE);
		} else if (mode == 1) {
			CharSequence str = "没有更多数据了！";
			Toast.makeText(getActivity(), str, Toast.LENGTH_SHORT).show();
		} else {
			errorLayout.setVisibility(View.GONE);
			nocontentLayout.setVisibility(View.GONE);
			topicListView.setVisibility(View.VISIBLE);
		}
		if (mRefreshView.isRefreshing()) {
			mRefreshView.onRefreshComplete();
		}
	}

	public void updateRefreshView() {
		if (mRefreshView.isRefreshing()) {
			mRefreshView.onRefreshComplete();
		}
	}

	/**
	 * Without a data interface nothing is fetched, so a running refresh is simply ended.
	 */
	private void getData() {
		if (getDataInterface != null) {
			// The handler is built with a null context and empty title and text.
			getDataInterface.getData(new GetDataListHandler(null, "", ""));
		} else {
			if (mRefreshView.isRefreshing()) {
				mRefreshView.onRefreshComplete();
			}
		}
	}

	private void getNextData() {
		if (getDataInterface != null) {
			getDataInterface.getNextData(new GetDataListHandler(null, "", ""));
		} else {
			if (mRefreshView.isRefreshing()) {
				mRefreshView.onRefreshComplete();
			}
		}
	}

	/**
	 * With no data interface the result maps to mode 0, which shows the empty-content layout.
	 */
	private int parserResult(String result) {
		if (getDataInterface != null) {
			return getDataInterface.parserResult(result);
		}

		return 0;
	}

	// //////////////////////////////getDataList//////////////////////////////
	/**
	 * 获取数据列表
	 */
	public class GetDataListHandler extends NetworkResult {

		public GetDataListHandler(Context context, String tile, String text) {
			super(context, tile, text);
		}

		@Override
		public void handleMessage(Message msg) {
			// what 2 and any unlisted code keep mode 0 (empty content), what 3 becomes mode 4
			// (error layout), and what 4 takes the mode parsed by the interface.
			int mode = 0;
			if (msg.what == 2) {
				mode = 0;
			} else if (msg.what == 4) {
				Bundle bundle = msg.getData();
				String result = bundle.getString(NetworkResult.data);
				mode = parserResult(result);
			} else if (msg.what == 3) {
				mode = 4;
			}
			// The views are updated before the base handler processes the message.
			updateRefreshView(mode);
			super.handleMessage(msg);
		}
		
	}

}
