package net.dalravo.mobile.ui.protal.fragment;

/**
 * Data source of a BasePullToRefreshFragment. getData loads the first page and getNextData the
 * next one; both answer through the handler. parserResult returns the display mode: 0 empty,
 * 1 no more data, 2 last page, 3 more may follow.
 */
public interface BasePullToRefreshGetDataInterface {

	void getData(BasePullToRefreshFragment.GetDataListHandler handler);

	void getNextData(BasePullToRefreshFragment.GetDataListHandler handler);

	int parserResult(String result);
}
