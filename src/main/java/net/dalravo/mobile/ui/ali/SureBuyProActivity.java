/*
 * Lets the user pick how many of one product to buy. onCreate reads the product from the intent.
 * initView fills in the image, name and unit price and wires the minus, add and buy views to
 * onClick. onClick keeps mNum at 1 or more and calls showNum after each change, so the count and
 * total always match it. The buy view passes the product and the chosen count to SureOrderActivity
 * and then closes this screen.
 */
package net.dalravo.mobile.ui.ali;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.markupartist.android.widget.ActionBar;
import com.nostra13.universalimageloader.core.ImageLoader;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.ImageViewOptions;
import net.dalravo.mobile.ui.bean.SelfServiceResultItem;
import net.dalravo.mobile.utils.Utils;

/**
 * 选择购买数量（"key_serializable" 为 SelfServiceResultItem），显示合计，确定后去确认订单（SureOrderActivity，带 num）
 */
public class SureBuyProActivity extends Activity implements View.OnClickListener {

	private SelfServiceResultItem mSelfServiceResultItem;
	private TextView mNumText;
	private TextView mTotalPayText;
	/**
	 * Chosen quantity, which starts at 1. Only the minus and add branches change it, and only the
	 * add branch has no upper bound.
	 */
	private int mNum = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sure_buy_pro);
		// This must run before initView, which reads the product's picture, name and price
		// straight away.
		mSelfServiceResultItem = (SelfServiceResultItem) getIntent().getSerializableExtra("key_serializable");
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
		actionBar.setTitle("购买数量");
		ImageLoader.getInstance().displayImage(mSelfServiceResultItem.getOrigPicture(),
				(ImageView) findViewById(R.id.pro_image), ImageViewOptions.getSamplePicOptions());
		((TextView) findViewById(R.id.pro_name)).setText(mSelfServiceResultItem.getProdName());
		((TextView) findViewById(R.id.pro_price)).setText("￥"
				+ Utils.getTwoNumFaterPoint(mSelfServiceResultItem.getCashPrice()) + "元");
		mNumText = (TextView) findViewById(R.id.pro_num_text);
		mTotalPayText = (TextView) findViewById(R.id.total_pay_text);
		findViewById(R.id.pro_minus_image).setOnClickListener(this);
		findViewById(R.id.pro_add_image).setOnClickListener(this);
		findViewById(R.id.pro_buy_text).setOnClickListener(this);
		// Shows the starting quantity of 1 and its total before any click.
		showNum();
	}

	/**
	 * 数量与合计，例如单价 12.5、数量 3 显示 37.50元
	 */
	private void showNum() {
		// Concatenating with "" turns the int into text; TextView.setText(int) would treat the
		// number as a string resource id.
		mNumText.setText("" + mNum);
		mTotalPayText.setText(Utils.getTwoNumFaterPoint(mSelfServiceResultItem.getCashPrice() * mNum) + "元");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pro_minus_image:
			// 最少买 1 件
			if (mNum > 1) {
				mNum--;
				showNum();
			}
			break;
		case R.id.pro_add_image:
			// Each tap adds one and redraws the total, for example 3 becomes 4 with no cap.
			mNum++;
			showNum();
			break;
		case R.id.pro_buy_text:
			Intent intent = new Intent(this, SureOrderActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("key_serializable", mSelfServiceResultItem);
			bundle.putInt("num", mNum);
			intent.putExtras(bundle);
			startActivity(intent);
			// finish removes this screen from the back stack, so pressing Back on the order screen
			// does not return to the quantity picker.
			finish();
			break;
		default:
			break;
		}
	}
}
