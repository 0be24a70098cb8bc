/*
 * Shows the signed-in user's orders in a pull-to-refresh list, loaded page by page from a JSON
 * POST endpoint. onCreate builds the views and requests page one. Pulling down reloads page one
 * and pulling up asks for the next page; both go through httpRequestOrder, whose callback parses
 * the reply and either hands the items to showContent or switches to the empty or error panel
 * through noContent. The fields pageNo, mIsClear, isLoading and iSLoadPullDownRefre carry the
 * state of the request in flight from the trigger to the callback. A Handler, also given to the
 * list adapter, takes cancel-order and payment results and reloads page one when mIsRefresh is
 * set.
 */
package net.dalravo.mobile.ui.ali;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshBase;
import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.markupartist.android.widget.ActionBar;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.adapter.OrderListAdapter;
import net.dalravo.mobile.api.Jacksons;
import net.dalravo.mobile.autoupdate.internal.NetworkUtil;
import net.dalravo.mobile.content.ServerContents;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.service.AliService;
import net.dalravo.mobile.service.NetworkResult;
import net.dalravo.mobile.ui.bean.OrderKListData;
import net.dalravo.mobile.ui.bean.OrderKListItem;
import net.dalravo.mobile.ui.bean.OrderResult;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.Util;
import net.dalravo.mobile.utils.ali.PayResult;
import net.dalravo.mobile.widget.ContactServiceDialog;
import net.dalravo.mobile.widget.CustomProgressDialog;
import net.dalravo.umeng.UmengAnalytics;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderActivity extends Activity {
	
	/**
	 * Message code for a cancel-order reply, handled by mHandler, which is passed to
	 * OrderListAdapter.
	 */
	public static final int CancelOrder = 10001; // 取消订单
	
	private MyApplication application;

	private ActionBar mActionBar;

	private PullToRefreshListView refreshView;

	/**
	 * Set by showContent after each non-empty page by comparing the number of held orders with
	 * mTotal.
	 */
	private boolean mIsLoadOver = false;

	private ListView listView;
	/**
	 * One-based page index: getFirstPageContent resets it to 1, loadMore adds one, and a failed
	 * load-more takes it back.
	 */
	private int pageNo = 1;
	private int pageSize = 10;
	/**
	 * Total order count taken from each successful reply before its items are shown.
	 */
	private int mTotal;

	/**
	 * Guards both pull listeners so that a pull made while a request is running starts nothing;
	 * the handler, onRefreshSuccess and onFailure clear it.
	 */
	protected boolean isLoading = false;
	/** 如果是下拉刷新则为true */
	private boolean iSLoadPullDownRefre = false;
	/**
	 * True while the pending request is for page one; the callback uses it to replace rather than
	 * append, and to pick between the empty panel and a pageNo rollback on failure.
	 */
	private boolean mIsClear = false;
	
	private boolean mIsFromOrderList = true;  // 是否来自于订单列表
	/**
	 * refresh() reloads only when this is true, and the callbacks stop the progress dialog only
	 * when it is true, because that dialog is started only by refresh().
	 */
	private boolean mIsRefresh = false;  // 是否要刷新

	/** 加载成功但是无数据的情况下显示 */
	protected ImageView mNoContentImageView;
	/** 数据下载,上传的进度圈 */
	private LinearLayout mLoadLayout;
	/** 没有数据提示页面 */
	private LinearLayout mNoContentLayout;
	// 加载失败和无网络提示
	protected ImageView mRefreshImageview;
	protected TextView mNetWorkError;

	/** 订单列表 */
	private ArrayList<OrderKListItem> mOrderList = new ArrayList<OrderKListItem>();

	private OrderListAdapter mOrderListAdapter;

	private static final String UmengPage = "我的订单： MyOrderActivity";

	private static String MyOrderActivity = "MyOrderActivity";
	private Jacksons jacksons;
	private int personId;

	/**
	 * Every message clears isLoading first, so any reply, whatever its code, lets the next pull
	 * through.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isLoading = false;
			switch (msg.what) {
			case 4: { // 订单列表加载成功
				Bundle bundle = msg.getData();
				String data = bundle.getString(NetworkResult.data);
				LogHelper.i(MyOrderActivity, "data:" + data);
				if (iSLoadPullDownRefre) {
					onRefreshSuccess();
				}
				try {
					OrderKListData orderKListData = jacksons.getObjectFromString(data, OrderKListData.class);
					
					
				} catch (Jacksons.JsonException e) {
					e.printStackTrace();
				}
			}
				break;
			case CancelOrder: {
				Bundle bundle = msg.getData();
				String cancelOrderData = bundle.getString(NetworkResult.data);
				OrderResult orderResult = null;
				try {
					orderResult = jacksons.getObjectFromString(cancelOrderData, OrderResult.class);
				} catch (Jacksons.JsonException e) {
					e.printStackTrace();
				}
				CustomProgressDialog.stopProgressDialog();
				// If the reply fails to parse, orderResult stays null and the cancel counts as
				// failed; the progress dialog is stopped before either toast.
				if(orderResult != null && orderResult.getData().getResult().equals(AliService.Result_success)) {
					ToastFactory.showToast(MyOrderActivity.this, "取消成功!");
					mIsRefresh = true;
					refresh();
				} else {
					ToastFactory.showToast(MyOrderActivity.this, "取消失败!");
				}
			}
				break;
			// Codes 2 and 3 share this branch: finish any pull gesture, then show the empty panel,
			// which noContent turns into the network-error view when the device is offline.
			case 2: // 订单列表加载出错或失败
			case 3:
				if (iSLoadPullDownRefre) {
					if (refreshView.isRefreshing()) {
						refreshView.onRefreshComplete();
					}
					iSLoadPullDownRefre = false;
				}
				noContent(true);
				break;
			case 11001: { // 支付宝支付结果
				// msg.obj must hold the raw result string; PayResult parses the status out of it.
				PayResult payResult = new PayResult((String) msg.obj);

				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				payResult.getResult();

				String resultStatus = payResult.getResultStatus();

				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(MyOrderActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(MyOrderActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

					} else {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						Toast.makeText(MyOrderActivity.this, "支付失败", Toast.LENGTH_SHORT).show();

					}
				}
				// Page one is reloaded after every payment outcome, failures included, so the list
				// reflects the server's current order state.
				mIsRefresh = true;
				refresh();
			}
				break;
			default:
				break;
			}

		}
	};

	/**
	 * Ends the pull animation only if it is still running and clears the pull flag, so the next
	 * reply is not treated as a pull.
	 */
	private void refreshFinish() {
		iSLoadPullDownRefre = false;
		if (refreshView.isRefreshing()) {
			refreshView.onRefreshComplete();
		}
	}

	/**
	 * 下拉刷新成功
	 */
	public void onRefreshSuccess() {
		isLoading = false;
		refreshFinish();
		// Stamps the pull header with the current time in month, day, hour and minute form.
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("更新于 " + Util.getFormatDate("MM月dd日 HH时mm分"));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.self_service);
		// Defaults to true when the starting Intent lacks the extra.
		mIsFromOrderList = getIntent().getBooleanExtra("key_is_from_order_list", true);
		initView();
		jacksons = new Jacksons();
		application = (MyApplication) getApplication();
		// personId must be read before getFirstPageContent, because getJsonString puts it in every
		// request body.
		personId = application.getUser_2().getLoginInfo().getUserid();
		getFirstPageContent();
	}

	protected void onResume() {
		super.onResume();
		UmengAnalytics.onPageStart(UmengPage);
		UmengAnalytics.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		UmengAnalytics.onPageEnd(UmengPage);
		UmengAnalytics.onPause(this);
	};

	/**
	 * Reloads only if the new Intent carries key_refresh as true; otherwise mIsRefresh becomes
	 * false and refresh() does nothing.
	 */
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		mIsRefresh = intent.getBooleanExtra("key_refresh", false);
		refresh();
	};
	/**
	 * 需要刷新时重新加载第一页
	 */
	private void refresh() {
		if(mIsRefresh) {
			CustomProgressDialog.startProgressDialog(MyOrderActivity.this, "正在刷新...");
			getFirstPageContent();
		}
	}

	private void getFirstPageContent() {
		pageNo = 1;
		mIsClear = true;
		httpRequestOrder(pageNo, pageSize);
	}

	private void loadMore() {
		pageNo += 1;
		mIsClear = false;
		httpRequestOrder(pageNo, pageSize);
	}


	/**
	 * An empty or null page changes nothing if orders are already shown, so a load-more past the
	 * end leaves the list as it is; the empty panel appears only when nothing at all has been
	 * loaded.
	 */
	private void showContent(final ArrayList<OrderKListItem> orderList, boolean isClear) {
		if (orderList != null && orderList.size() != 0) {
			if (isClear) {
				if (mOrderList != null && mOrderList.size() > 0) {
					mOrderList.clear();
				}
			}
			mOrderList.addAll(orderList);
			if (mOrderList.size() <= mTotal){
				mIsLoadOver = true;
			} else {
				mIsLoadOver = false;
			}

			mLoadLayout.setVisibility(View.GONE);
			mNoContentLayout.setVisibility(View.GONE);
			refreshView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.VISIBLE);

			// Page one gets a fresh adapter, which also scrolls the list back to the top; later
			// pages are appended to the shared mOrderList and only trigger a redraw.
			if (isClear) {
				mOrderListAdapter = new OrderListAdapter(MyOrderActivity.this, mOrderList, mHandler, jacksons, personId);
				listView.setAdapter(mOrderListAdapter);
			} else {
				mOrderListAdapter.notifyDataSetChanged();
			}

		} else {
			if (mOrderList.size() == 0) {
				noContent(true);
			}
		}

	}


	/**
	 * With isSuccess false the error text and retry image always appear; with true the panel shows
	 * the empty image unless NetworkUtil.getNetworkType returns 0, in which case it shows the
	 * error and retry views instead.
	 */
	private void noContent(boolean isSuccess) {
		refreshView.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
		mLoadLayout.setVisibility(View.GONE);
		mNoContentLayout.setVisibility(View.VISIBLE);
		if (isSuccess) {
			if (NetworkUtil.getNetworkType(MyOrderActivity.this) != 0) {
				mNetWorkError.setVisibility(View.GONE);
				mRefreshImageview.setVisibility(View.GONE);
				mNoContentImageView.setVisibility(View.VISIBLE);
			} else {
				mNoContentImageView.setVisibility(View.GONE);
				mNetWorkError.setVisibility(View.VISIBLE);
				mRefreshImageview.setVisibility(View.VISIBLE);
			}
		} else {
			mNoContentImageView.setVisibility(View.GONE);
			mNetWorkError.setVisibility(View.VISIBLE);
			mRefreshImageview.setVisibility(View.VISIBLE);
		}
	}

	private void initView() {
		mActionBar = (ActionBar) findViewById(R.id.action_bar);
		mActionBar.setHomeLeftBackAction(new ActionBar.IntentAction(this) {
			@Override
			public void performAction(View view) {
				MyOrderActivity.this.onBackPressed();
			}
		});
		mActionBar.setTitle("我的订单");
		mActionBar.addAction(new ActionBar.IntentAction(this, R.drawable.actionbar_menu_selector, "联系客服") {

			@Override
			public void performAction(View view) {
				new ContactServiceDialog(MyOrderActivity.this).showContactServiceDialog();
			}
		});

		refreshView = (PullToRefreshListView) findViewById(R.id.self_service_refreshview);
		// BOTH turns on pull-down and pull-up, which map to onPullDownToRefresh and
		// onPullUpToRefresh below.
		refreshView.setMode(PullToRefreshBase.Mode.BOTH);
		refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (!isLoading) {
					isLoading = true;
					iSLoadPullDownRefre = true;
					getFirstPageContent();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (!isLoading) {
					isLoading = true;
					// Set for pull-up too, so that onSuccess calls onRefreshSuccess and the
					// pull-up animation ends.
					iSLoadPullDownRefre = true;
					loadMore();
				}
			}

		});
		listView = refreshView.getRefreshableView();

		mLoadLayout = (LinearLayout) findViewById(R.id.self_service_load_linela);
		mNoContentLayout = (LinearLayout) findViewById(R.id.self_service_nocontent_linela);

		mNoContentImageView = (ImageView) findViewById(R.id.self_service_empty_image);

		mRefreshImageview = (ImageView) findViewById(R.id.self_service_refresh_imageview);
		// Retry hides the list and the panel, shows the loading layout and requests page one
		// again.
		mRefreshImageview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				refreshView.setVisibility(View.GONE);
				listView.setVisibility(View.GONE);
				mNoContentLayout.setVisibility(View.GONE);
				mLoadLayout.setVisibility(View.VISIBLE);
				getFirstPageContent();
			}
		});
		mNetWorkError = (TextView) findViewById(R.id.self_service_error_text);
	}

	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * post方式请求
	 */
	public void httpRequestOrder(int pageNo, int pageSize) {
		// The endpoint path is appended to the base address from ServerContents.URL_PRO.
		String requestUrl = new StringBuilder(ServerContents.URL_PRO).append("api/orders/get").toString();
		HttpUtils httputils = new HttpUtils();

		RequestParams params = new RequestParams();
		params.addHeader("Content-Type", "application/json"); // 设置请求头
		try {
			// 参数1，json格式，参数2，编码
			params.setBodyEntity(new StringEntity(getJsonString(pageNo, pageSize), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		httputils.send(HttpRequest.HttpMethod.POST, // 请求类型
				requestUrl, params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String message) {
						isLoading = false;
						refreshFinish();
						// On page one the empty panel is shown; on a load-more, pageNo steps back,
						// so after a failed page 3 it is 2 again and the next pull-up asks for 3
						// once more.
						if (mIsClear) {
							noContent(true);
						} else {
							MyOrderActivity.this.pageNo -= 1;
						}
						if(mIsRefresh) {
							CustomProgressDialog.stopProgressDialog();
						}
						// The library's failure message is shown to the user as it is.
						Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (iSLoadPullDownRefre) {
							onRefreshSuccess();
						}
						try {
							OrderKListData orderKListData = jacksons.getObjectFromString(responseInfo.result, OrderKListData.class);
							// Only the two known result values are acted on; any other value
							// leaves the screen as it was.
							if(orderKListData.getData().getResult().equals(AliService.Result_success)){
								
								mTotal = orderKListData.getData().getTotal();
								showContent(orderKListData.getData().getOrderList(), mIsClear);
								if(mIsRefresh) {
									CustomProgressDialog.stopProgressDialog();
								}
							} else if(orderKListData.getData().getResult().equals(AliService.Result_failure)) {
								if(mIsRefresh) {
									CustomProgressDialog.stopProgressDialog();
								}
								noContent(false);
							}
						} catch (Jacksons.JsonException e) {
							e.printStackTrace();
							if(mIsRefresh) {
								CustomProgressDialog.stopProgressDialog();
							}
							noContent(false);
						}
					}

				});

	}
	
	/**
	 * Builds the request envelope
	 * {"head":{...},"body":{"businessParam":{"personId","pageNo","pageSize"}}}; seqNo is a new
	 * random UUID on each call and sendTime is the current time formatted by Util.mDateFormat6. If
	 * a put throws, the partly built object is returned.
	 */
	public String getJsonString(int pageNo, int pageSize) {
		JSONObject json = new JSONObject();
		JSONObject head = new JSONObject();
		JSONObject body = new JSONObject();
		JSONObject bodycontent = new JSONObject();
		try {
			head.put("seqNo", UUID.randomUUID().toString());
			head.put("userName", "BHYF_JAVA");
			head.put("password", "YOUR_API_PASSWORD");
			head.put("apiName", "get_direct_productlist_by_user");
			head.put("sendLogo", "0");
			head.put("sendIp", "192");
			head.put("receiveLogo", "BHYF-SERVICE");
			head.put("sendTime", Util.mDateFormat6.format(new Date()));
			json.putOpt("head", head);

			bodycontent.put("personId", personId);
			bodycontent.put("pageNo", pageNo);
			bodycontent.put("pageSize", pageSize);
			body.putOpt("businessParam", bodycontent);
			json.putOpt("body", body);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
}
