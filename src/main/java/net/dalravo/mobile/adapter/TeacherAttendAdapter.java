/*
 * Lists one row per day of staff check-ins. Each row shows the date, then one inflated block per
 * department with its name and head count. Under each department, one plain TextView per record
 * shows the teacher's name and time. The department blocks are rebuilt from scratch on every bind.
 */
package net.dalravo.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.ui.bean.TeacherAttendItem;
import net.dalravo.mobile.ui.bean.TeacherAttendItemDepart;
import net.dalravo.mobile.ui.bean.TeacherRecordItem;

/**
 * 教职工出勤：每天一项，按部门列出当天有打卡记录的老师
 */
public class TeacherAttendAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<TeacherAttendItem> mItemList;

	public TeacherAttendAdapter(Context context, ArrayList<TeacherAttendItem> itemList) {
		mContext = context;
		mItemList = itemList;
	}

	@Override
	public int getCount() {
		return mItemList.size();
	}

	@Override
	public Object getItem(int position) {
		return mItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.teacher_attend_item, parent, false);
		}
		TeacherAttendItem item = mItemList.get(position);
		((TextView) convertView.findViewById(R.id.teacher_attend_time)).setText(item.getDayTime());
		LinearLayout departLayout = (LinearLayout) convertView.findViewById(R.id.teacher_attend_list);
		// Removing the old blocks first keeps a recycled row from showing another day's
		// departments.
		departLayout.removeAllViews();
		ArrayList<TeacherAttendItemDepart> departList = item.getTeacherDepartList();
		// A null or empty department list shows the no-record message and leaves the list area
		// empty.
		if (departList == null || departList.isEmpty()) {
			((TextView) convertView.findViewById(R.id.teacher_attend_info)).setText("当天没有打卡记录");
			return convertView;
		}
		((TextView) convertView.findViewById(R.id.teacher_attend_info)).setText("");
		for (TeacherAttendItemDepart depart : departList) {
			View departView = inflater.inflate(R.layout.teacher_attend_depart_item, departLayout, false);
			((TextView) departView.findViewById(R.id.teacher_attend_text)).setText(
					depart.getDepartName() + "（" + depart.getTeacherNum() + "人）");
			LinearLayout nameLayout = (LinearLayout) departView.findViewById(R.id.teacher_name_layout);
			for (TeacherRecordItem record : depart.getTeacherRecordList()) {
				// Name lines are created in code with default TextView styling, not inflated from
				// a layout.
				TextView nameText = new TextView(mContext);
				nameText.setText(record.getTeacherName() + "  " + record.getRecordTime());
				nameLayout.addView(nameText);
			}
			departLayout.addView(departView);
		}
		return convertView;
	}
}
