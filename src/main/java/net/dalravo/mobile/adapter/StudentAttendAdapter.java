/*
 * Lists one row per day of whole-school attendance. Each row shows the date, the expected and
 * absent counts, and one child view per class with its absence count. A class's name list shows
 * only when mIsExpandList.get(day).get(class) is true. A click on a class with absences flips that
 * flag and calls notifyDataSetChanged, which rebuilds the rows from the flags. The caller owns the
 * flag lists, and any missing entry reads as collapsed.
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
import net.dalravo.mobile.ui.bean.AbsenceClassItem;
import net.dalravo.mobile.ui.bean.AttendanceInfoItem;

/**
 * 全园幼儿出勤：每天一项，列出各班缺勤人数；点击有缺勤的班级展开或收起缺勤幼儿名单。
 * isExpandList.get(天).get(班) 保存展开状态。
 */
public class StudentAttendAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<AttendanceInfoItem> mItemList;
	private ArrayList<ArrayList<Boolean>> mIsExpandList;

	public StudentAttendAdapter(Context context, ArrayList<AttendanceInfoItem> itemList,
			ArrayList<ArrayList<Boolean>> isExpandList) {
		mContext = context;
		mItemList = itemList;
		mIsExpandList = isExpandList;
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
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.student_attend_day_item,
					parent, false);
		}
		AttendanceInfoItem item = mItemList.get(position);
		((TextView) convertView.findViewById(R.id.attend_day_text)).setText(item.getDayTime());
		((TextView) convertView.findViewById(R.id.attend_summary_text)).setText("应到"
				+ item.getTotalNum() + "人，缺勤" + item.getAbsenceCount() + "人");

		LinearLayout classLayout = (LinearLayout) convertView.findViewById(R.id.attend_class_layout);
		// Clearing first stops a recycled row from keeping the previous day's class views.
		classLayout.removeAllViews();
		ArrayList<AbsenceClassItem> classItems = item.getAbsenceClassItems();
		// With no class list, the row shows only the date and totals.
		if (classItems == null) {
			return convertView;
		}
		for (int i = 0; i < classItems.size(); i++) {
			classLayout.addView(createClassView(classLayout, position, i, classItems.get(i)));
		}
		return convertView;
	}

	private View createClassView(ViewGroup parent, final int day, final int index,
			AbsenceClassItem classItem) {
		View classView = LayoutInflater.from(mContext).inflate(R.layout.student_attend_class_item,
				parent, false);
		((TextView) classView.findViewById(R.id.attend_class_name)).setText(classItem.getClassName());
		((TextView) classView.findViewById(R.id.attend_class_count)).setText("缺勤"
				+ classItem.getCount() + "/" + classItem.getClassTotalSudetnCount());
		TextView students = (TextView) classView.findViewById(R.id.attend_class_students);
		students.setText(classItem.getStudentName());
		students.setVisibility(isExpand(day, index) ? View.VISIBLE : View.GONE);
		// Classes with zero absences get no listener, so they can never be expanded.
		if (classItem.getCount() > 0) {
			classView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The bounds check turns a click on a missing flag into a no-op. For example,
					// with only 3 day lists (0 to 2), a click on day 3 does nothing.
					if (day < mIsExpandList.size() && index < mIsExpandList.get(day).size()) {
						mIsExpandList.get(day).set(index, !isExpand(day, index));
						notifyDataSetChanged();
					}
				}
			});
		}
		return classView;
	}

	/**
	 * An index outside the flag lists counts as collapsed instead of throwing.
	 */
	private boolean isExpand(int day, int index) {
		return day < mIsExpandList.size() && index < mIsExpandList.get(day).size()
				&& mIsExpandList.get(day).get(index);
	}
}
