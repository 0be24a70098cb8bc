/*
 * Shows a borderless dialog with two linked wheels, grades on the first and their classes on the
 * second, built from the application's grade structure items and class list. initProvinceDatas
 * fills two maps keyed by grade name, one to class names and one to class id strings with matching
 * indexes, plus the grade array shown on the first wheel. Moving the grade wheel reloads the class
 * wheel at its first item, while moving the class wheel updates the current name and id.
 * Confirming passes a label with the class name, and the class id, to the listener and then
 * dismisses.
 */
package net.dalravo.mobile.album.kinder;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.ui.bean.ClassData;
import net.dalravo.mobile.ui.bean.GradeStructData;
import net.dalravo.mobile.wheelview.wheel.widget.OnWheelChangedListener;
import net.dalravo.mobile.wheelview.wheel.widget.WheelView;
import net.dalravo.mobile.wheelview.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * 无边框dialog,通过两级滚轮选择年级和班级
 */
public class KinderWheelView1 extends Dialog implements View.OnClickListener,
OnWheelChangedListener {
	/** 年级数据 **/
	protected String[] mProvinceDatas;
	/** 年级名与其班级名的对应关系 **/
	protected Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();
	/**
	 * Scratch arrays holding the latest grade's class ids and names while initProvinceDatas builds
	 * the maps.
	 */
	protected String[] integers;
	protected String[] strings;
	/**
	 * Id of the selected class; null when the current grade has no classes.
	 */
	protected String classid;
	/**
	 * Maps grade name to class id strings, index-aligned with mCitisDatasMap, so the same wheel
	 * position picks both the name and the id.
	 */
	protected Map<String, String[]> map = new HashMap<String, String[]>();

	private WheelView ww_province;
	private WheelView ww_city;
	/** 当前年级名和班级名 **/
	protected String mCurrentProviceName,  mCurrentCityName;

	private TextView tv_cancel, tv_ok;
	private LinearLayout ll_layout;
	private Context mContext;

	private OnDistrictSelectDialogListener1 mOnDistrictSelectDialogListener;

	private MyApplication application;

	/** 构造函数 参数说明：第一个为上下文， 第二个为监听器， 第三个为应用对象 **/
	public KinderWheelView1(Context context, OnDistrictSelectDialogListener1 DistrictSelectDialogListener, MyApplication application) {
		// The view is built in onCreate, so the grade and class data is read from application when
		// the dialog is first shown, not here.
		super(context, R.style.quick_option_dialog);
		mContext = context;
		mOnDistrictSelectDialogListener = DistrictSelectDialogListener;
		this.application = application;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kinder_album_wheelview);
		initView();
	}

	public void initView() {
		tv_cancel = (TextView) findViewById(R.id.Kinder_districtselectdialog_cancel);
		tv_ok = (TextView) findViewById(R.id.Kinder_districtselectdialog_ok);
		ww_province = (WheelView) findViewById(R.id.Kinder_districtselectdialog);
		ww_city = (WheelView) findViewById(R.id.Kinderchild_districtselectdialog);
		ll_layout = (LinearLayout) findViewById(R.id.Kinder_DistrictSelectDialog);
		ll_layout.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);
		tv_ok.setOnClickListener(this);
		ww_province.addChangingListener(this);
		ww_city.addChangingListener(this);
		// Data must be built before the first adapter is set; updateCities then seeds the class
		// wheel and the current selection for the first grade.
		initProvinceDatas();
		ww_province.setViewAdapter(new ArrayWheelAdapter<String>(mContext,
				mProvinceDatas));
		ww_province.setVisibleItems(7);
		ww_city.setVisibleItems(7);
		updateCities();
	}

	/**
	 * Ww 滚轮监听	 */
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == ww_province) {
			updateCities();
		}else if (wheel ==ww_city) {
			// Reads the new index directly, then initCity recomputes the name and classid from
			// both wheels' current items.
			mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[newValue];
			initCity();
		}
	}
	/**
	 * 获取当前滚轮名称
	 */
	private void initCity() {
		int pCurrent = ww_province.getCurrentItem();
		mCurrentProviceName = mProvinceDatas[pCurrent];
		int current =ww_city.getCurrentItem();
		mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[current];
		// The same position indexes the id array, since both arrays were filled in the same loop.
		classid = map.get(mCurrentProviceName)[current];
	}

	@Override
	/**
	 * 点击事件的处理
	 */
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.Kinder_DistrictSelectDialog:// 点击空白处回收窗口
			dismiss();
			break;
		case R.id.Kinder_districtselectdialog_cancel:// 关闭窗口
			dismiss();
			break;
		case R.id.Kinder_districtselectdialog_ok:// 传递参数 关闭窗口

			// The label wraps the class name; both it and classid can be null when no grade has
			// classes.
			mOnDistrictSelectDialogListener.getDistrict("班级相册(" + mCurrentCityName + ") ",classid);
			dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * Ww 滚轮动态连接事件 进行绑定
	 */
	private void updateCities() {

		int pCurrent = ww_province.getCurrentItem();
		// An empty grade list gives pCurrent 0 with no entry, so the name becomes null and both
		// map lookups return null.
		mCurrentProviceName = pCurrent < mProvinceDatas.length ? mProvinceDatas[pCurrent] : null;
		String[] cities = mCitisDatasMap.get(mCurrentProviceName);
		String[] ids = map.get(mCurrentProviceName);
		mCurrentCityName = cities != null && cities.length > 0 ? cities[0] : null;
		classid = ids != null && ids.length > 0 ? ids[0] : null;
		// With no classes, the wheel shows one blank entry instead of an empty adapter.
		if (cities == null) {
			cities = new String[] { "" };
		}
		ww_city.setViewAdapter(new ArrayWheelAdapter<String>(mContext, cities));
		ww_city.setCurrentItem(0);
		String[] ships = { "" };
		
	}

	/**
	 * 省份数据初始化
	 */
	protected void initProvinceDatas() {
		List<String> mCitisList = new ArrayList<String>();
		List<String> mIDlist = new ArrayList<String>();
		
		List<String> mShiplist = new ArrayList<String>();

		String gradeID = null;
		mShiplist.clear();
		application.getGradeStructItems().size();
		// For each grade item, collects every class whose gradenum equals the grade's value. The
		// grade name is added once per matched class, so grades without classes never reach the
		// wheel, though they still get empty arrays in both maps. A later grade item with the same
		// name replaces the earlier arrays.
		for (int j = 0; j < (application.getGradeStructItems().size()); j++) {

			for (int i = 0; i < application.getClazzs().size(); i++) {
				if (application.getGradeStructItems().get(j).getValue()
						== application.getClazzs().get(i).getGradenum()) {
					gradeID = application.getClazzs().get(i).getClassid()
							+ "";
					mCitisList.add(application.getClazzs().get(i).getClassname());
					mIDlist.add(gradeID);
					mShiplist.add(application.getGradeStructItems().get(j).getName());
				}
			}

			// Fresh arrays are made on each pass, so every map entry owns its own array; the lists
			// are then cleared for the next grade.
			strings = new String[mCitisList.size()];
			strings = mCitisList.toArray(strings);
			mCitisList.clear();

			integers = new String[mIDlist.size()];
			integers = mIDlist.toArray(integers);
			mIDlist.clear();

			mCitisDatasMap.put(application.getGradeStructItems().get(j)
					.getName(), strings);
			map.put(application.getGradeStructItems().get(j).getName(),
					integers);

		}

		// 去除重复的年级名
		for (int m = 0; m < mShiplist.size(); m++) {
			for (int n = m + 1; n < mShiplist.size(); n++) {
				if (mShiplist.get(m).equals(mShiplist.get(n))) {
					mShiplist.remove(n);
					n--;
				}

			}
		}
		mProvinceDatas = new String[mShiplist.size()];
		mProvinceDatas = mShiplist.toArray(mProvinceDatas);

	}

	/**
	 * 选择结果回调
	 */
public interface OnDistrictSelectDialogListener1 {
	void getDistrict(String receiver, String classid);
}
}
