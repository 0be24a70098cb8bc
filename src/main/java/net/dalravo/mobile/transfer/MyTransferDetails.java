/*
 * Shows one transfer's details from intent extras: the amount, goods, creation time and
 * description go straight into text views, and the status extra picks a success or a failure
 * label.
 */
package net.dalravo.mobile.transfer;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.ui.BaseActivity;

public class MyTransferDetails extends BaseActivity {
	private TextView detailes_money, detailes_state, details_Explain,
			details_time, goods;
	private static final String name = "转帐记录详情";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.mytransfer_details);
		application = (MyApplication) getApplication();
		initView();
	}

	private void initView() {
		Intent intent = getIntent();
		detailes_money = (TextView) findViewById(R.id.detailes_money);
		detailes_state = (TextView) findViewById(R.id.detailes_state);
		details_Explain = (TextView) findViewById(R.id.details_Explain);
		details_time = (TextView) findViewById(R.id.details_time);
		goods = (TextView) findViewById(R.id.goods);
		// A missing extra falls back to 0, so the label reads "¥0.0"; a value of 12.5 shows
		// "¥12.5".
		detailes_money.setText("¥" + intent.getDoubleExtra("APValue", 0));
		goods.setText(intent.getStringExtra("APGoods"));
		details_time.setText(intent.getStringExtra("APCreatetime"));
		details_Explain.setText(intent.getStringExtra("APDesc"));
		// The "APStatus" extra must be present; any value other than exactly "TRADE_SUCCESS", case
		// included, gets the failure label.
		if (intent.getStringExtra("APStatus").equals("TRADE_SUCCESS")) {
			detailes_state.setText("转帐成功");
		} else {
			detailes_state.setText("转帐失败");
		}
		addBackAction();
		getMyActionBar().setTitle("转帐记录");
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void afterViews() {

	}

}
