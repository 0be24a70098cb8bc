/*
 * Confirms and pays for one product. onCreate reads the ProOrderData and count extras. initView
 * shows the login's receiver, garden and class names, the product, and the total kept in
 * mTotalPay. The buy tap builds a one-line order and calls AliService.createDirectPro with
 * mHandler. mHandler parses the order reply and, on success, starts payment through Pay. When the
 * payment result arrives it shows a toast and moves to MyOrderActivity. Every reply goes through
 * that one handler, which first closes the progress dialog.
 */
package net.dalravo.mobile.ui.ali;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.markupartist.android.widget.ActionBar;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.ImageViewOptions;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.api.Jacksons;
import net.dalravo.mobile.change.listener.MaxLengthWatcherListener;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.service.AliService;
import net.dalravo.mobile.service.NetworkResult;
import net.dalravo.mobile.ui.bean.ProOrderBusinessrParamList;
import net.dalravo.mobile.ui.bean.ProOrderResult;
import net.dalravo.mobile.ui.bean.User;
import net.dalravo.mobile.utils.Utils;
import net.dalravo.mobile.utils.ali.Pay;
import net.dalravo.mobile.utils.ali.PayResult;
import net.dalravo.mobile.widget.CustomProgressDialog;

/**
 * 商品支付（"data" 为 ProOrderData，"count" 为数量文本）：显示收货信息、商品、数量和合计，
 * 通过 AliService 创建订单后用支付宝付款，付款结束后打开我的订单
 */
public class SelfBuyActivity extends Activity implements View.OnClickListener {

	private ProOrderData data;
	/**
	 * Never below 1; onCreate falls back to 1 for a missing or non-numeric count.
	 */
	private int mCount = 1;
	/**
	 * The formatted total, computed once in initView and sent unchanged with the order.
	 */
	private String mTotalPay;
	private EditText mOrderMessage;
	private MyApplication application;
	private Jacksons jacksons = new Jacksons();

	/**
	 * 2 / 3 创建订单失败，4 创建订单的返回，Pay.SDK_PAY_FLAG 支付结果
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message closes the progress dialog first, whatever its what value.
			CustomProgressDialog.stopProgressDialog();
			super.handleMessage(msg);
			switch (msg.what) {
			case 2:
			case 3:
				ToastFactory.showToast(SelfBuyActivity.this, "创建订单出错,请重新尝试!");
				break;
			case 4:
				ProOrderResult proOrderResult = null;
				try {
					// A parse failure leaves proOrderResult null and falls through to the generic
					// error toast.
					proOrderResult = jacksons.getObjectFromString(msg.getData().getString(NetworkResult.data),
							ProOrderResult.class);
				} catch (Jacksons.JsonException e) {
					e.printStackTrace();
				}
				if (proOrderResult == null) {
					ToastFactory.showToast(SelfBuyActivity.this, "创建订单出错,请重新尝试!");
				} else if (AliService.Result_success.equals(proOrderResult.getResult())) {
					// mHandler is passed in, so the payment result comes back to the
					// Pay.SDK_PAY_FLAG case below.
					new Pay(SelfBuyActivity.this, mHandler, proOrderResult.getProName(), data.getProdIntr(),
							proOrderResult.getCashPrice(), proOrderResult).pay();
				} else {
					ToastFactory.showToast(SelfBuyActivity.this, proOrderResult.getMessage());
				}
				break;
			case Pay.SDK_PAY_FLAG:
				String resultStatus = new PayResult((String) msg.obj).getResultStatus();
				// Status "9000" gets the success toast, "8000" the pending toast, and anything
				// else the failure toast.
				if (TextUtils.equals(resultStatus, "9000")) {
					ToastFactory.showToast(SelfBuyActivity.this, "支付成功");
				} else if (TextUtils.equals(resultStatus, "8000")) {
					ToastFactory.showToast(SelfBuyActivity.this, "支付结果确认中");
				} else {
					ToastFactory.showToast(SelfBuyActivity.this, "支付失败");
				}
				// 无论结果如何，订单都已创建，到我的订单查看或继续支付
				Intent intent = new Intent(SelfBuyActivity.this, MyOrderActivity.class);
				intent.putExtra("key_refresh", true);
				intent.putExtra("key_is_from_order_list", false);
				startActivity(intent);
				// finish removes this screen, so going back from the order list skips it.
				finish();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sure_order);
		application = (MyApplication) getApplication();
		data = (ProOrderData) getIntent().getSerializableExtra("data");
		try {
			// For example, "3" gives 3; "0" and "-2" give 1 through Math.max; "" and null give 1
			// through the catch.
			mCount = Math.max(1, Integer.parseInt(getIntent().getStringExtra("count")));
		} catch (NumberFormatException e) {
			mCount = 1;
		}
		initView();
	}

	private void initView() {
		ActionBar actionBar = (ActionBar) findViewById(R.id.action_bar);
		actionBar.setHomeLeftBackAction(new ActionBar.IntentAction(this) {
			@Override
			public void performAction(View view) {
				onBackPressed();
			}
		});
		actionBar.setTitle("确认订单");
		// Needs a logged-in user; the receiver, garden and class names all come from its login
		// info.
		User.LoginInfo login = application.getUser_2().getLoginInfo();
		((TextView) findViewById(R.id.receiver_name)).setText(login.getCname());
		((TextView) findViewById(R.id.garden_name_text)).setText(login.getGardenName());
		((TextView) findViewById(R.id.class_name_text)).setText(login.getClassName());
		ImageLoader.getInstance().displayImage(data.getOrigPicture(), (ImageView) findViewById(R.id.order_pro_url),
				ImageViewOptions.getSamplePicOptions());
		((TextView) findViewById(R.id.order_name_text)).setText(data.getProdName());
		((TextView) findViewById(R.id.order_price_text)).setText("￥"
				+ Utils.getTwoNumFaterPoint(data.getCashPrice()) + "元");
		((TextView) findViewById(R.id.order_number_text)).setText("x" + mCount);
		((TextView) findViewById(R.id.order_des_text)).setText(data.getProdIntr());
		// The total is unit price times count, e.g. 12.5 × 3 = 37.5, formatted by
		// Utils.getTwoNumFaterPoint.
		mTotalPay = Utils.getTwoNumFaterPoint(data.getCashPrice() * mCount);
		((TextView) findViewById(R.id.total_pay_text)).setText(mTotalPay + "元");
		mOrderMessage = (EditText) findViewById(R.id.order_des_edittext);
		// Hands the note field and the des_count counter to MaxLengthWatcherListener with a limit
		// of 200.
		mOrderMessage.addTextChangedListener(new MaxLengthWatcherListener(200, mOrderMessage,
				(TextView) findViewById(R.id.des_count)));
		findViewById(R.id.pro_buy_text).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pro_buy_text:
			// 订单只有这一种商品
			ArrayList<ProOrderBusinessrParamList> prodList = new ArrayList<ProOrderBusinessrParamList>();
			ProOrderBusinessrParamList prod = new ProOrderBusinessrParamList();
			// The unit price is sent as plain string concatenation, e.g. 12.5 becomes "12.5". The
			// total is sent as the formatted mTotalPay.
			prod.setCashPrice("" + data.getCashPrice());
			prod.setProdId(data.getProId());
			prod.setProdName(data.getProdName());
			prod.setProdQuantity(mCount);
			prodList.add(prod);
			User.LoginInfo login = application.getUser_2().getLoginInfo();
			// mHandler closes this dialog when any reply arrives.
			CustomProgressDialog.startProgressDialog(this, "正在创建订单...");
			// The login's garden id is parsed to int here, and the order note is trimmed first.
			AliService.createDirectPro(this, mHandler, jacksons, login.getUserid(), mTotalPay,
					mOrderMessage.getText().toString().trim(), Integer.parseInt(login.getGardenID()),
					login.getGardenName(), prodList);
			break;
		default:
			break;
		}
	}
}
