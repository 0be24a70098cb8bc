/*
 * Transfer screen that reads an amount, a purpose and a note, checks them when the button is
 * pressed, and starts a Pay payment whose outcome returns to mHandler. Status 9000 opens
 * MyTransfer and closes this screen. Status 8000 and every other status only show a toast. Page
 * start and end are logged to Umeng in onResume and onPause.
 */
package net.dalravo.mobile.transfer;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.ui.BaseActivity;
import net.dalravo.mobile.utils.Utils;
import net.dalravo.mobile.utils.ali.Pay;
import net.dalravo.mobile.utils.ali.PayResult;
import net.dalravo.umeng.UmengAnalytics;

/**
 * 快捷转账（园长）：填金额、用途和备注，用支付宝付款；付款成功后打开转帐记录
 */
public class QuickTransferActivity extends BaseActivity {

	private static final String UmengPage = "快捷转账： QuickTransferActivity";

	private EditText mMoneyEdit;
	private EditText mGoodsEdit;
	private EditText mDescEdit;

	/**
	 * Built with the no-argument Handler constructor while the activity is created, so it is bound
	 * to the main thread and Pay's result is handled there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only Pay's result message is handled. Any other what is ignored.
			if (msg.what != Pay.SDK_PAY_FLAG) {
				return;
			}
			// msg.obj is cast to String, so the sender must put the raw payment result there.
			String resultStatus = new PayResult((String) msg.obj).getResultStatus();
			// 9000 支付成功，8000 等待支付结果确认，其余为失败
			if (TextUtils.equals(resultStatus, "9000")) {
				ToastFactory.showToast(QuickTransferActivity.this, "转账成功");
				startActivity(new Intent(QuickTransferActivity.this, MyTransfer.class));
				finish();
			} else if (TextUtils.equals(resultStatus, "8000")) {
				ToastFactory.showToast(QuickTransferActivity.this, "支付结果确认中");
			} else {
				ToastFactory.showToast(QuickTransferActivity.this, "转账失败");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate so the field is already set while BaseActivity's onCreate
		// runs.
		application = (MyApplication) getApplication();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quick_transfer);
		afterViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		UmengAnalytics.onPageStart(UmengPage);
		UmengAnalytics.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		UmengAnalytics.onPageEnd(UmengPage);
		UmengAnalytics.onPause(this);
	}

	@Override
	protected void afterViews() {
		addBackAction();
		getMyActionBar().setTitle("快捷转账");
		mMoneyEdit = (EditText) findViewById(R.id.transfer_money);
		mGoodsEdit = (EditText) findViewById(R.id.transfer_APGoods);
		mDescEdit = (EditText) findViewById(R.id.transfer_APDesc);
		findViewById(R.id.btn_transfer).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.btn_transfer) {
			return;
		}
		double money = 0;
		try {
			// Empty or non-numeric text becomes 0 and is then rejected by the amount check below.
			money = Double.parseDouble(mMoneyEdit.getText().toString().trim());
		} catch (NumberFormatException e) {
			money = 0;
		}
		String goods = mGoodsEdit.getText().toString().trim();
		// The amount is checked before the purpose, so when both are invalid only the amount toast
		// shows. Zero and negative amounts are refused.
		if (money <= 0) {
			ToastFactory.showToast(this, "请输入正确的金额");
		} else if (TextUtils.isEmpty(goods)) {
			ToastFactory.showToast(this, "请输入转账用途");
		} else {
			// The amount goes through Utils.getTwoNumFaterPoint before reaching Pay. The note may
			// be empty, and the last argument is null.
			new Pay(this, mHandler, goods, mDescEdit.getText().toString().trim(),
					Utils.getTwoNumFaterPoint(money), null).pay();
		}
	}
}
