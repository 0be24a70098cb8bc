/*
 * Shows per-class growth-record counts for one month. mMonth holds the first day of the chosen
 * month, and load turns it into a first-to-last-day range. load fetches the garden's records in a
 * SafeAsyncTask and swaps them into mRecords, which RecordAdapter reads. Picking a date moves
 * mMonth and reloads, while tapping the refresh icon reloads the same month. Each load hides the
 * no-content and refresh panels first; onFinally shows the refresh panel on failure or the
 * no-content panel when no records came back.
 */
package net.dalravo.mobile.ui.school.fragment;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.ui.BaseFragment;
import net.dalravo.mobile.ui.MyServiceProvider;
import net.dalravo.mobile.ui.bean.GardenBBCDataT;
import net.dalravo.mobile.utils.SafeAsyncTask;

/**
 * 成长档案数据统计：选定月份内各班的成长档案完成和编辑数量
 */
@EFragment(R.layout.statistics)
public class StatisticsFragment extends BaseFragment implements View.OnClickListener {

	@Bean protected MyServiceProvider serviceProvider;
	@ViewById(R.id.startdate_select) protected LinearLayout mDateSelectLayout;
	@ViewById(R.id.startdate) protected TextView mDateText;
	@ViewById(R.id.listview) protected ListView mListView;
	@ViewById(R.id.statics_nocontent_linela) protected LinearLayout mNoContentLayout;
	@ViewById(R.id.statics_refresh_layout) protected LinearLayout mRefreshLayout;
	@ViewById(R.id.statics_refresh_imageview) protected ImageView mRefreshImageview;

	/**
	 * Used only in load, before the task starts, so both range strings are formatted on the
	 * caller's thread.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Kept on day 1 of the chosen month; load clones it to build the range end.
	 */
	private Calendar mMonth = Calendar.getInstance();
	/**
	 * Replaced as a whole on success. The adapter reads this field on every call, so
	 * notifyDataSetChanged shows the new list.
	 */
	private List<GardenBBCDataT.GardenBBC> mRecords = new ArrayList<GardenBBCDataT.GardenBBC>();
	private RecordAdapter mAdapter = new RecordAdapter();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Moves today to the first of the current month, so the first load covers the whole month.
		mMonth.set(Calendar.DAY_OF_MONTH, 1);
		mListView.setAdapter(mAdapter);
		mDateSelectLayout.setOnClickListener(this);
		mRefreshImageview.setOnClickListener(this);
		load();
	}

	@Override
	public void onClick(View v) {
		// Only the date row and the refresh icon are registered, so any other click reloads the
		// same month.
		if (v.getId() == R.id.startdate_select) {
			new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int month, int day) {
					// The day picked is ignored. DatePicker and Calendar both count months from 0,
					// so month is passed through unchanged.
					mMonth.set(year, month, 1);
					load();
				}
			}, mMonth.get(Calendar.YEAR), mMonth.get(Calendar.MONTH), 1).show();
		} else {
			load();
		}
	}

	/**
	 * Loads the records from the first to the last day of the chosen month
	 */
	private void load() {
		// One is added because Calendar.MONTH is 0-based; for example, MONTH 1 shows "2月".
		mDateText.setText(mMonth.get(Calendar.YEAR) + "年" + (mMonth.get(Calendar.MONTH) + 1) + "月");
		Calendar end = (Calendar) mMonth.clone();
		// The end is the month's real last day. April gives day 30, and February gives 28 or 29,
		// so the range runs from "yyyy-MM-01" to that day.
		end.set(Calendar.DAY_OF_MONTH, end.getActualMaximum(Calendar.DAY_OF_MONTH));
		final String begin = sdf.format(mMonth.getTime());
		final String endDay = sdf.format(end.getTime());
		new SafeAsyncTask<List<GardenBBCDataT.GardenBBC>>() {
			// Kept per task, so a failure in one load does not affect the next.
			private boolean failed = false;

			@Override
			protected void onPreExecute() throws Exception {
				hide(true);
				mRefreshLayout.setVisibility(View.GONE);
				mNoContentLayout.setVisibility(View.GONE);
			}

			@Override
			public List<GardenBBCDataT.GardenBBC> call() throws Exception {
				// parseInt runs inside call, so a non-numeric garden id throws inside the task
				// rather than in onPreExecute.
				int gid = Integer.parseInt(application.getUser_2().getLoginInfo().getGardenID());
				return serviceProvider.getMyService(application).getGardenBBCRecordByTeacher(begin, endDay, gid);
			}

			@Override
			protected void onException(Exception e) throws RuntimeException {
				super.onException(e);
				// Set after the base handling so onFinally can choose the refresh panel.
				failed = true;
			}

			@Override
			protected void onSuccess(List<GardenBBCDataT.GardenBBC> records) throws Exception {
				// A null result becomes an empty list, so getCount and the isEmpty check in
				// onFinally never see null.
				mRecords = records == null ? new ArrayList<GardenBBCDataT.GardenBBC>() : records;
				mAdapter.notifyDataSetChanged();
			}

			@Override
			protected void onFinally() throws RuntimeException {
				hide(false);
				// On failure only the refresh panel shows; on success with zero records only the
				// no-content panel shows.
				if (failed) {
					mRefreshLayout.setVisibility(View.VISIBLE);
				} else if (mRecords.isEmpty()) {
					mNoContentLayout.setVisibility(View.VISIBLE);
				}
			}
		}.execute();
	}

	private class RecordAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mRecords.size();
		}

		@Override
		public Object getItem(int position) {
			return mRecords.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A row layout is inflated only when none is recycled; the texts are set on every
				// call.
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.statistics_item, parent, false);
			}
			GardenBBCDataT.GardenBBC record = mRecords.get(position);
			((TextView) convertView.findViewById(R.id.class_name)).setText(record.getClassname());
			((TextView) convertView.findViewById(R.id.status)).setText(
					"完成 " + record.getCompletecounts() + "  编辑 " + record.getEditcount());
			return convertView;
		}
	}
}
