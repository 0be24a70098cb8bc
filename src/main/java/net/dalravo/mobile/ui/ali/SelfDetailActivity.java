/*
 * Reuses ProDetailActivity's screen for a ProOrderData read from the data extra, and sends the buy
 * tap to SelfOrderActivity with the same item.
 */
package net.dalravo.mobile.ui.ali;

import android.content.Intent;
import android.view.View;

import net.obdevex.gardenschool.R;

/**
 * 自助服务商品详情（"data" 为 ProOrderData）：与服务项目详情同样显示，点购买去选数量后支付
 */
public class SelfDetailActivity extends ProDetailActivity {

	/**
	 * Separate from the parent's private data, which stays null in this class.
	 */
	private ProOrderData data;

	@Override
	protected void showData() {
		data = (ProOrderData) getIntent().getSerializableExtra("data");
		show(data.getOrigPicture(), data.getProdName(), data.getCashPrice(), data.getProdIntr());
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.pro_buy_text) {
			// 选数量后去支付
			Intent intent = new Intent(this, SelfOrderActivity.class);
			intent.putExtra("data", data);
			startActivity(intent);
		}
	}
}
