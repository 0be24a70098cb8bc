/*
 * Shows one product from the SelfServiceResultItem in the key_serializable extra: its picture,
 * name, price and description. Tapping the buy text opens SureBuyProActivity with the same item.
 * onCreate binds the action bar and the buy listener first, then showData reads the extra and
 * passes its fields to show. Subclasses reuse the layout and show by overriding showData and
 * onClick. The Umeng page label includes the runtime class name.
 */
package net.dalravo.mobile.ui.ali;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.markupartist.android.widget.ActionBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.ui.bean.SelfServiceResultItem;
import net.dalravo.mobile.utils.Utils;
import net.dalravo.umeng.UmengAnalytics;

/**
 * 服务项目详情（"key_serializable" 为 SelfServiceResultItem）：图片、名称、价格和介绍，点购买去选数量
 */
public class ProDetailActivity extends Activity implements View.OnClickListener {

	/**
	 * Built from getClass(), so each subclass reports its own simple name in the page label.
	 */
	private final String UmengPage = "商品详情： " + getClass().getSimpleName();

	private SelfServiceResultItem data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.self_detail);
		initView();
		// showData is the hook subclasses replace. One that does so leaves this class's data
		// unset.
		showData();
	}

	protected void showData() {
		data = (SelfServiceResultItem) getIntent().getSerializableExtra("key_serializable");
		show(data.getOrigPicture(), data.getProdName(), data.getCashPrice(), data.getProdIntr());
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

	private void initView() {
		ActionBar actionBar = (ActionBar) findViewById(R.id.action_bar);
		actionBar.setHomeLeftBackAction(new ActionBar.IntentAction(this) {
			@Override
			public void performAction(View view) {
				onBackPressed();
			}
		});
		actionBar.setTitle("商品详情");
		findViewById(R.id.pro_buy_text).setOnClickListener(this);
	}

	/** 图片、名称、价格和介绍 */
	protected void show(String picture, String name, double price, String intr) {
		// The same placeholder is used while loading, for an empty URI and on failure. Images are
		// cached in memory and on disk and fade in over 200 ms.
		DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(R.drawable.message_avatar)
				.showImageForEmptyUri(R.drawable.message_avatar).showImageOnFail(R.drawable.message_avatar)
				.cacheInMemory(true).cacheOnDisc(true).displayer(new FadeInBitmapDisplayer(200)).build();
		ImageLoader.getInstance().displayImage(picture, (ImageView) findViewById(R.id.pro_datail_image), options);
		((TextView) findViewById(R.id.pro_name_text)).setText(name);
		((TextView) findViewById(R.id.pro_price)).setText("￥" + Utils.getTwoNumFaterPoint(price) + "元");
		((TextView) findViewById(R.id.pro_des_text)).setText(intr);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pro_buy_text:
			// 选数量后确认订单
			Intent intent = new Intent(this, SureBuyProActivity.class);
			// The whole item is passed on under the same key.
			intent.putExtra("key_serializable", data);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
