/*
 * Confirms a purchase: shows the product passed in the "data" extra with its name, price and a
 * full-width picture, lets the user set a quantity with plus and minus buttons, and hands the
 * product and quantity on to the payment screen. onCreate must call init before data, because data
 * fills the views and uses the image options that init creates. Every button tap is handled in
 * this activity's onClick.
 */
package net.dalravo.mobile.ui.ali;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.markupartist.android.widget.ActionBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.mode.ToastFactory;

/**
 * 描述: 确定购买商品界面
 */

public class SelfOrderActivity extends Activity implements View.OnClickListener {

    private Button button_add;
    private Button button_reduction;
    private EditText et_count;
    private ActionBar action_bar;
    private Button bt_pay;
    private ImageView iv_icon;
    private TextView tv_money;
    private TextView tv_pro_name;
    /**
     * Product received from the caller; read in data() and passed on unchanged when paying.
     */
    private ProOrderData data;
    private DisplayImageOptions options; // 缓存

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self_order);
        init();
        data();
    }

    /**
     * 初始化
     */
    public void init() {
        options = new DisplayImageOptions.Builder().showStubImage(R.drawable.message_avatar).showImageForEmptyUri(R.drawable.message_avatar)
                .showImageOnFail(R.drawable.message_avatar).cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
                .displayer(new FadeInBitmapDisplayer(200)) // 是否图片加载好后渐入的动画时间//
                .build();
        tv_pro_name = (TextView) findViewById(R.id.tv_pro_name);
        tv_money = (TextView) findViewById(R.id.tv_money);
        iv_icon = (ImageView) findViewById(R.id.iv_icon);

        button_reduction = (Button) findViewById(R.id.button_reduction1);
        button_add = (Button) findViewById(R.id.button_add1);
        button_add.setOnClickListener(this);
        button_reduction.setOnClickListener(this);
        et_count = (EditText) findViewById(R.id.et_count);
        // Quantity starts at 1, and the user may also type a value directly.
        et_count.setText("1");
        action_bar = (ActionBar) findViewById(R.id.action_bar);
        bt_pay = (Button) findViewById(R.id.bt_pay);

        bt_pay.setOnClickListener(this);

        action_bar.setHomeLeftBackAction(new ActionBar.IntentAction(this) {
            @Override
            public void performAction(View view) {
                onBackPressed();
            }
        });
        action_bar.setTitle("确认商品");
    }

    public void data() {
        // The caller must put a ProOrderData under "data"; the following lines read its name,
        // price and picture directly.
        data = (ProOrderData) getIntent().getSerializableExtra("data");
        tv_pro_name.setText(data.getProdName());
        tv_money.setText(data.getCashPrice() + "元");

        if (iv_icon != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) iv_icon.getLayoutParams();
            // The picture spans the screen width and one third of its height, e.g. 1080x1920 gives
            // 1080x640.
            param.height = dm.heightPixels / 3;
            param.width = dm.widthPixels;
            iv_icon.setLayoutParams(param);

            ImageLoader.getInstance().displayImage(data.getOrigPicture(), iv_icon, options);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.bt_pay:
            Intent intent = new Intent();
            intent.setClass(SelfOrderActivity.this, SelfBuyActivity.class);
            intent.putExtra("data", data);
            // The quantity is passed as the field's raw text, not as a parsed number.
            intent.putExtra("count", et_count.getText().toString());
            startActivity(intent);
            // finish removes this screen, so going back from the payment screen skips it.
            finish();
            break;

        case R.id.button_add1:
            // If parsing fails, count stays 0 and the field is reset to 1, so the check below
            // skips the increment; typed 0 or negative values are also left unchanged, while "3"
            // becomes "4".
            Integer count = 0;
            try {
                count = Integer.parseInt(et_count.getText().toString());

            } catch (Exception e) {
                ToastFactory.showToast(this, "输入格式错误");
                et_count.setText("1");
            }
            if (count > 0) {
                et_count.setText(count + 1 + "");
            }

            break;

        case R.id.button_reduction1:

            Integer count2 = 0;
            try {
                count2 = Integer.parseInt(et_count.getText().toString());
            } catch (Exception e) {
                ToastFactory.showToast(this, "输入格式错误");
                et_count.setText("1");
            }
            // Only values above 1 are decremented, so the minus button stops at 1: "5" becomes "4"
            // and "1" stays "1".
            if (count2 > 1) {
                et_count.setText(count2 - 1 + "");
            }

            break;

        default:
            break;
        }

    }

}
