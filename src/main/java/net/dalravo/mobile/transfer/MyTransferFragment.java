/*
 * Loads the logged-in user's transfer records and lists the successful ones. onCreate reads the
 * user id and type from the application's login info, onViewCreated looks up the pull-to-refresh
 * list, the loading layout and the empty-state image, and onActivityCreated then sends one GET
 * request. The callback parses the JSON into AppRecordListInfo, copies records whose status is
 * "TRADE_SUCCESS" into the shared data list and binds that list to Myadapter. A failed request, or
 * a response with no matching records, hides the list and shows the empty-state image instead. The
 * views must be looked up before the request starts, because both callbacks use them.
 */
package net.dalravo.mobile.transfer;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshListView;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.ui.BaseFragment;
import net.dalravo.mobile.utils.Util;
import net.dalravo.umeng.UmengAnalytics;

public class MyTransferFragment extends BaseFragment {
	private static final String UmengPage = "转帐记录：MyTransferFragment";
	private Activity activity;
	/**
	 * Holds the filtered records shown by the adapter; the adapter keeps this same list object,
	 * not a copy.
	 */
	List<AppRecordListInfo.DataBean> data = new ArrayList<AppRecordListInfo.DataBean>();
	private LinearLayout mContactLoadLayout;
	private PullToRefreshListView mRefreshView;
	private ListView listView;
	AppRecordListInfo bean;
	private ImageView null_transfer;
	private int uid;
	private int usertype;
	Myadapter myadapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = (MyApplication) getActivity().getApplication();
		// Read once when the fragment is created; uid later becomes the uId query value.
		uid = application.getUser_2().getLoginInfo().getUserid();
		usertype = application.getUser_2().getLoginInfo().getUserType();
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
		View view = inflater.inflate(R.layout.mytransfer_list, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
		EventView();
	}

	private void EventView() {

	}

	private void initView(View views) {
		mRefreshView = (PullToRefreshListView) views
				.findViewById(R.id.mytransfer_listview);
		listView = mRefreshView.getRefreshableView();
		mContactLoadLayout = (LinearLayout) views
				.findViewById(R.id.my_transfer_more_contact_load_layout);
		null_transfer = (ImageView) views.findViewById(R.id.null_transfer);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onViewCreated, so the view fields the callbacks use are already set. The
		// second argument becomes the uType query value, so uid 42 gives uId=42&uType=8.
		GetAPRecordList(uid, 8);
	}

	private void GetAPRecordList(int uid, int usertype) {
		// Sets a 15000 ms timeout; the next line lets a cached response to this GET be reused for
		// up to 1000 ms.
		HttpUtils httpUtils = new HttpUtils(15000);
		httpUtils.configCurrentHttpCacheExpiry(1000);
		httpUtils.send(HttpRequest.HttpMethod.GET,
				getSendURL(uid, usertype), new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {

						// The response can arrive after the fragment is detached; with no activity
						// there is no context for the toast, so the callback stops here.
						if (getActivity() == null)
							return;
						ToastFactory.showToast(getActivity(), "请求失败");

						mContactLoadLayout.setVisibility(View.GONE);
						mRefreshView.setVisibility(View.GONE);
						listView.setVisibility(View.GONE);
						null_transfer.setVisibility(View.VISIBLE);
						// Resets the pull-to-refresh header so it does not stay in the refreshing
						// state.
						onRefreshSuccess();

					}

					@Override
					public void onSuccess(ResponseInfo responseInfo) {

						// An empty body returns before any view change, so the loading layout
						// keeps whatever visibility it had.
						if (TextUtils.isEmpty((String) responseInfo.result))
							return;

						bean = new Gson().fromJson(
								(String) responseInfo.result,
								AppRecordListInfo.class);
						// The list is made visible before filtering; the branches below hide it
						// again when nothing qualifies.
						mRefreshView.setVisibility(View.VISIBLE);
						listView.setVisibility(View.VISIBLE);
						onRefreshSuccess();

						if (bean.getData().size() > 0) {
							// only successful transfers are listed
							for (int i = 0; i < bean.getData().size(); i++) {
								if (bean.getData().get(i).getAPStatus()
										.equals("TRADE_SUCCESS")) {
									data.add(bean.getData().get(i));
								} else {
									bean.getData().remove(responseInfo);
								}
							}

							// A new adapter is created for each response, bound to the shared data
							// list.
							if (data.size() > 0) {
								listView.setAdapter(new Myadapter(
										getActivity(), data));
								null_transfer.setVisibility(View.GONE);
								mContactLoadLayout.setVisibility(View.GONE);
							} else {
								mRefreshView.setVisibility(View.GONE);
								listView.setVisibility(View.GONE);
								mContactLoadLayout.setVisibility(View.GONE);
								null_transfer.setVisibility(View.VISIBLE);
							}
						} else {
							mRefreshView.setVisibility(View.GONE);
							listView.setVisibility(View.GONE);
							mContactLoadLayout.setVisibility(View.GONE);
							null_transfer.setVisibility(View.VISIBLE);
						}
					}

				});

	}

	public void onRefreshSuccess() {
		// onRefreshComplete is called only while a refresh is active; the last-updated label is
		// set either way, using a timestamp from Util.getFormatDate in the pattern shown.
		if (mRefreshView.isRefreshing()) {
			mRefreshView.onRefreshComplete();
		}
		mRefreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
				"更新于 " + Util.getFormatDate("MM月dd日 HH时mm分"));

	}

	/**
	 * Binds each filtered record to one row; getItem returns the position itself, not the record.
	 */
	class Myadapter extends BaseAdapter {
		Context content;
		List<AppRecordListInfo.DataBean> bean;

		public Myadapter(Context content, List<AppRecordListInfo.DataBean> bean) {
			this.content = content;
			this.bean = bean;
		}

		@Override
		public int getCount() {
			return bean.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View views = LayoutInflater.from(content).inflate(
					R.layout.mytransfer_item, null);
			TextView transfer_money = (TextView) views
					.findViewById(R.id.transfer_money);
			TextView transfer_time = (TextView) views
					.findViewById(R.id.transfer_time);
			TextView transfer_APGoods = (TextView) views
					.findViewById(R.id.transfer_APGoods);
			TextView transfer_APDesc = (TextView) views
					.findViewById(R.id.transfer_APDesc);
			View item_line = views.findViewById(R.id.item_line);
			// The amount is "¥" plus Java's double text, so 50 becomes "¥50.0" and 12.5 becomes
			// "¥12.5".
			transfer_money.setText("¥" + bean.get(position).getAPValue());
			transfer_time.setText(bean.get(position).getAPCreatetime());
			transfer_APGoods.setText(bean.get(position).getAPGoods());
			transfer_APDesc.setText(bean.get(position).getAPDesc());
			// A null or empty description leaves the text view empty, so the separator line and
			// the description are hidden; any text shows both.
			if (!TextUtils.isEmpty(transfer_APDesc.getText().toString())) {
				item_line.setVisibility(View.VISIBLE);
				transfer_APDesc.setVisibility(View.VISIBLE);
			} else {
				item_line.setVisibility(View.GONE);
				transfer_APDesc.setVisibility(View.GONE);
			}
			return views;
		}
	}

	private String getSendURL(int uid, int usertype) {
		StringBuffer buf = new StringBuffer();
		String url = "https://api.example/photo.asmx/GetAPRecordList";

		// Both values are ints, so plain concatenation is enough: uid 42 and type 8 append
		// "?uId=42&uType=8" to the endpoint.
		String uids = "?uId=" + uid + "&";
		String types = "uType=" + usertype;

		buf.append(url).append(uids).append(types);

		return buf.toString();
	}

}
