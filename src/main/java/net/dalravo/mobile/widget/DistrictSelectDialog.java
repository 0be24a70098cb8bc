/*
 * Dialog with a single wheel listing a fixed array of province names. The same array backs both
 * the wheel adapter and the lookup on confirm, so the wheel's current index maps directly to a
 * name. OK passes that name to the listener and dismisses; cancel only dismisses.
 */
package net.dalravo.mobile.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.wheelview.wheel.widget.WheelView;
import net.dalravo.mobile.wheelview.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * 滚轮选择所在省份，确定后把省份名交给监听
 */
public class DistrictSelectDialog extends Dialog implements View.OnClickListener
{
	private static final String[] PROVINCES = { "北京市", "天津市", "上海市", "重庆市", "河北省",
			"山西省", "辽宁省", "吉林省", "黑龙江省", "江苏省", "浙江省", "安徽省", "福建省", "江西省",
			"山东省", "河南省", "湖北省", "湖南省", "广东省", "海南省", "四川省", "贵州省", "云南省",
			"陕西省", "甘肃省", "青海省", "台湾省", "内蒙古自治区", "广西壮族自治区", "西藏自治区",
			"宁夏回族自治区", "新疆维吾尔自治区", "香港特别行政区", "澳门特别行政区" };

	private Context mContext;
	private WheelView ww_province;
	private OnDistrictSelectDialogListener mListener;

	/**
	 * The listener is called without a null check, so it must not be null when OK is pressed.
	 */
	public DistrictSelectDialog(Context context, OnDistrictSelectDialogListener listener)
	{
		super(context, R.style.quick_option_dialog);
		mContext = context;
		mListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_district_select);
		findViewById(R.id.tv_districtselectdialog_cancel).setOnClickListener(this);
		findViewById(R.id.tv_districtselectdialog_ok).setOnClickListener(this);
		ww_province = (WheelView) findViewById(R.id.province_districtselectdialog);
		// Views are wired in onCreate, which runs on first show, so ww_province is null before
		// then.
		ww_province.setViewAdapter(new ArrayWheelAdapter<String>(mContext, PROVINCES));
		// Seven rows of the wheel are visible at once.
		ww_province.setVisibleItems(7);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.tv_districtselectdialog_ok:
			mListener.getDistrict(PROVINCES[ww_province.getCurrentItem()]);
			dismiss();
			break;
		case R.id.tv_districtselectdialog_cancel:
			dismiss();
			break;
		default:
			break;
		}
	}

	public interface OnDistrictSelectDialogListener
	{
		public void getDistrict(String address);
	}
}
