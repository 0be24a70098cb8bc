/*
 * Confirmation screen for buying a chosen quantity of one product. onCreate reads the product item
 * and quantity from the launching intent, and it reads the signed-in user's details from the
 * application. initView then fills the views and works out the total. Tapping the buy view sends
 * the order to AliService.createDirectPro with mHandler. The handler parses the reply, passes a
 * successful order to Pay together with that same handler, and on a payment result string shows a
 * toast and replaces this screen with MyOrderActivity.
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
import android.widget.Toast;

import com.markupartist.android.widget.ActionBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.api.Jacksons;
import net.dalravo.mobile.change.listener.MaxLengthWatcherListener;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.service.AliService;
import net.dalravo.mobile.service.NetworkResult;
import net.dalravo.mobile.ui.bean.ProOrderBusinessrParamList;
import net.dalravo.mobile.ui.bean.ProOrderResult;
import net.dalravo.mobile.ui.bean.SelfServiceResultItem;
import net.dalravo.mobile.utils.Utils;
import net.dalravo.mobile.utils.ali.Pay;
import net.dalravo.mobile.utils.ali.PayResult;
import net.dalravo.mobile.widget.CustomProgressDialog;

public class SureOrderActivity extends Activity implements View.OnClickListener {
	private String TAG = "SureOrderActivity";

	/**
	 * mProNum is the quantity from the intent extra "num"; Bundle.getInt gives 0 when the key is
	 * missing, and the total is then 0.
	 */
	private int mPersonId = 0, mGardenId = 0, mProNum;
	/**
	 * mTotalPay is computed once in initView and is both shown and sent as the order amount in
	 * onClick, so the displayed and submitted totals are the same string.
	 */
	private String mGardenName, mClassName, mTotalPay;
	private DisplayImageOptions options; 
	
	private MyApplication application;

	private Jacksons jacksons;

	private ActionBar mActionBar;
	
	private TextView mReceiverName, mGardenNameText, mClassNameText, mOrderName,
			mOrderPrice, mOrderNumberText, mOrderDes, mOrderTotalPay,
			mOrderBuy, mOrderWarmTip, mOrderMessageMaxNum;
	private EditText mOrderMessage;
	private ImageView mOrderImage;
	/**
	 * Limit handed to MaxLengthWatcherListener together with the message box and its counter view.
	 */
	private int mMessageMaxNum = 200;
	
	/**
	 * Product chosen on the previous screen; initView and onClick dereference it, so the launching
	 * intent must carry it under key_serializable.
	 */
	private SelfServiceResultItem mSelfServiceResultItem = null;

	/**
	 * Replies for this screen: what 2 and 3 show an order error, 4 carries the order-creation JSON
	 * in the bundle, and 11001 carries a payment result string in msg.obj; any other code just
	 * closes the dialog.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// Runs before the switch so the dialog opened in onClick is closed whichever reply
			// arrives, error codes included.
			CustomProgressDialog.stopProgressDialog();

			super.handleMessage(msg);
			String result;
			switch (msg.what) {
			case 2:
			case 3:
				if (SureOrderActivity.this != null) {
					ToastFactory.showToast(SureOrderActivity.this, "创建订单出错,请重新尝试!");
				}

				break;

			case 4:
				Bundle resultbundle = msg.getData();
				result = resultbundle.getString(NetworkResult.data);
				// Stays null when parsing throws, because the exception is only printed; the null
				// check below then shows the same message as what 2 and 3.
				ProOrderResult proOrderResult = null;
				try {
					proOrderResult = jacksons
							.getObjectFromString(result,
									ProOrderResult.class);
				} catch (Jacksons.JsonException e) {
					e.printStackTrace();
				}
				if (proOrderResult == null) {
					ToastFactory.showToast(SureOrderActivity.this, "创建订单出错,请重新尝试!");
					break;
				}
				if (proOrderResult.getResult().equals(
						AliService.Result_success)) {
					// The payment takes name, price and the result object from the server reply
					// but the description from the local item, and receives mHandler as well.
					new Pay(SureOrderActivity.this, mHandler,proOrderResult
							.getProName(), mSelfServiceResultItem
							.getProdIntr(),
							proOrderResult.getCashPrice(),
							proOrderResult).pay();
				} else {
					ToastFactory.showToast(SureOrderActivity.this, proOrderResult
							.getMessage());
				}
				break;

			case 11001:
				PayResult payResult = new PayResult((String) msg.obj);

				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				payResult.getResult();

				String resultStatus = payResult.getResultStatus();
				
				// The intent is built the same way for every status, so success, pending and
				// failure all open MyOrderActivity with key_refresh true and
				// key_is_from_order_list false, then finish this screen.
				Intent intent = new Intent();
				intent.putExtra("key_refresh", true);
				
				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					if (SureOrderActivity.this != null) {
						Toast.makeText(SureOrderActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
					}

				} else if (TextUtils.equals(resultStatus, "8000")) {
					Toast.makeText(SureOrderActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (SureOrderActivity.this != null) {
						Toast.makeText(SureOrderActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
					}
				}
				intent.setClass(SureOrderActivity.this, MyOrderActivity.class);
				intent.putExtra("key_is_from_order_list", false);
				startActivity(intent);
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

		Bundle bundle = getIntent().getExtras();

		if (bundle != null) {
			mSelfServiceResultItem = (SelfServiceResultItem) bundle
					.getSerializable("key_serializable");
			mProNum = bundle.getInt("num");
		}
		// Product picture options: message_avatar shows while loading, for an empty URL and on
		// failure; images are cached in memory and on disc and fade in over 200 ms.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.message_avatar)
		.showImageForEmptyUri(R.drawable.message_avatar)
		.showImageOnFail(R.drawable.message_avatar)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.displayer(new FadeInBitmapDisplayer(200))
		.build();
		application = (MyApplication) getApplication();
		// These reads need a user with login info already stored in MyApplication; the garden ID
		// arrives as text, and a non-numeric value makes parseInt throw NumberFormatException
		// here.
		mPersonId = application.getUser_2().getLoginInfo().getUserid();
		mGardenId = Integer.parseInt(application.getUser_2().getLoginInfo()
				.getGardenID());
		mGardenName = application.getUser_2().getLoginInfo().getGardenName();
		mClassName = application.getUser_2().getLoginInfo().getClassName();

		jacksons = new Jacksons();
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initView() {
		mActionBar = (ActionBar) findViewById(R.id.action_bar);
		mActionBar.setHomeLeftBackAction(new ActionBar.IntentAction(this) {
			
			@Override
			public void performAction(View view) {
				SureOrderActivity.this.onBackPressed();
			}
		});
		mActionBar.setTitle("确认订单");

		mReceiverName = (TextView) findViewById(R.id.receiver_name);
		mGardenNameText = (TextView) findViewById(R.id.garden_name_text);
		mGardenNameText.setText(mGardenName);
		mClassNameText = (TextView) findViewById(R.id.class_name_text);
		mClassNameText.setText(mClassName);
		mOrderImage = (ImageView) findViewById(R.id.order_pro_url);
		ImageLoader.getInstance().displayImage(mSelfServiceResultItem.getOrigPicture(), mOrderImage, options);
		mOrderName = (TextView) findViewById(R.id.order_name_text);
		mOrderPrice = (TextView) findViewById(R.id.order_price_text);
		mOrderNumberText = (TextView) findViewById(R.id.order_number_text);
		mOrderDes = (TextView) findViewById(R.id.order_des_text);
		mOrderTotalPay = (TextView) findViewById(R.id.total_pay_text);
		mOrderMessage = (EditText) findViewById(R.id.order_des_edittext);
		mOrderMessageMaxNum = (TextView)findViewById(R.id.des_count);
		mOrderWarmTip = (TextView) findViewById(R.id.order_warm_tip_text);
		mOrderBuy = (TextView) findViewById(R.id.pro_buy_text);
		mOrderBuy.setOnClickListener(this);

		mReceiverName.setText(application.getUser_2().getLoginInfo()
				.getCname());
		mOrderName.setText(mSelfServiceResultItem.getProdName());
		mOrderPrice.setText("￥"+ Utils.getTwoNumFaterPoint(mSelfServiceResultItem.getCashPrice()) + "元");
		mOrderNumberText.setText("x"+mProNum);
		mOrderDes.setText(mSelfServiceResultItem.getProdIntr());
		// Unit price times quantity, formatted afterwards; a price of 12.5 and quantity 3 give
		// 37.5 before getTwoNumFaterPoint produces the shown and sent text.
		mTotalPay = Utils.getTwoNumFaterPoint(mSelfServiceResultItem.getCashPrice()*mProNum);
		mOrderTotalPay.setText(mTotalPay+"元");
		mOrderMessage.addTextChangedListener(new MaxLengthWatcherListener(mMessageMaxNum, mOrderMessage, mOrderMessageMaxNum));

		// With no prompt on the item, the view keeps whatever text the layout gives it.
		if (!TextUtils.isEmpty(mSelfServiceResultItem.getWarmPrompt())) {//温馨提示
			mOrderWarmTip.setText(mSelfServiceResultItem.getWarmPrompt());
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pro_buy_text:

			// Trimmed remark; an empty box sends an empty string.
			String remark = mOrderMessage.getText().toString().trim();
			
			
			
			// The order carries a single line item built from the current product and quantity,
			// with the unit price sent as a string.
			ArrayList<ProOrderBusinessrParamList> prParamodList = new ArrayList<ProOrderBusinessrParamList>();
			ProOrderBusinessrParamList proOrderBusinessrParamList = new ProOrderBusinessrParamList();
			proOrderBusinessrParamList.setCashPrice(""+mSelfServiceResultItem.getCashPrice());
			proOrderBusinessrParamList.setProdId(mSelfServiceResultItem.getProId());
			proOrderBusinessrParamList.setProdName(mSelfServiceResultItem.getProdName());
			proOrderBusinessrParamList.setProdQuantity(mProNum);
			prParamodList.add(proOrderBusinessrParamList);
			
			// The dialog opens before the request and is closed at the top of handleMessage.
			CustomProgressDialog.startProgressDialog(this, "正在创建订单...");
			AliService.createDirectPro(this, mHandler, jacksons,
					mPersonId, "" + mTotalPay,
					remark, mGardenId, mGardenName, prParamodList);
			break;

		default:
			break;
		}
	}
}
