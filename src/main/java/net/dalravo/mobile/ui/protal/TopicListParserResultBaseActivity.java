package net.dalravo.mobile.ui.protal;

import com.googlecode.androidannotations.annotations.EActivity;

import java.util.ArrayList;

import net.dalravo.mobile.api.Jacksons;
import net.dalravo.mobile.model.TopicMonthInfo;
import net.dalravo.mobile.model.TopicMonthInfoData;
import net.dalravo.mobile.model.TopicMonthInfoList;
import net.dalravo.mobile.ui.protal.adapter.PullToRefreshListViewAdapter;

/**
 * Topic list whose pages are month groups. parserResult fills the adapter (type 0 replaces, 1
 * appends) and keeps mYear/mMonth at the month the next page starts from.
 */
@EActivity
public abstract class TopicListParserResultBaseActivity extends TopicListActivity {

	protected PullToRefreshListViewAdapter<TopicMonthInfo> adapter;
	/**
	 * 0 first page, 1 next page
	 */
	protected int type = 0;
	protected String mYear = "0";
	protected String mMonth = "0";

	@Override
	public int parserResult(String result) {
		TopicMonthInfoList monthInfoList = null;
		try {
			TopicMonthInfoData data = jacksons.getObjectFromString(result, TopicMonthInfoData.class);
			if (data != null) {
				monthInfoList = data.getData();
			}
		} catch (Jacksons.JsonException e) {
			e.printStackTrace();
		}
		ArrayList<TopicMonthInfo> months = monthInfoList != null ? monthInfoList.getList() : null;
		if (months == null || months.size() <= 0) {
			if (type == 1) {
				return 1;
			}
			adapter.setInfos(new ArrayList<TopicMonthInfo>());
			return 0;
		}
		if (type == 1) {
			adapter.addInfos(months);
		} else {
			adapter.setInfos(months);
		}
		// NextMonth is "yyyy-MM" of the month the next page starts from
		String nextMonth = monthInfoList.getNextMonth();
		if (monthInfoList.isIsNext() && nextMonth != null && nextMonth.contains("-")) {
			String[] date = nextMonth.split("-");
			mYear = date[0];
			mMonth = date[1];
			return 3;
		}
		return 2;
	}
}
