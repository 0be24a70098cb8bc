/*
 * Keeps one list of rows for subclasses to render, and every method that changes it ends with
 * notifyDataSetChanged so the attached list view redraws from the new contents.
 */
package net.dalravo.mobile.ui.protal.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉刷新列表的适配器基类：第一页用 setInfos 替换数据，后续页用 addInfos 追加
 */
public abstract class PullToRefreshListViewAdapter<T> extends BaseAdapter {

	/**
	 * The methods copy the given elements into this list rather than keep the caller's list, so
	 * later changes to that list do not show here.
	 */
	protected List<T> infos = new ArrayList<T>();

	/** 用新数据替换列表，数据为空时不改动并返回 false */
	public boolean setInfos(ArrayList<T> newInfos) {
		// An empty page leaves the old rows in place, so a refresh that returns nothing does not
		// blank the list.
		if (newInfos == null || newInfos.isEmpty()) {
			return false;
		}
		infos.clear();
		infos.addAll(newInfos);
		notifyDataSetChanged();
		return true;
	}

	/** 追加一页数据，数据为空时返回 false */
	public boolean addInfos(ArrayList<T> newInfos) {
		if (newInfos == null || newInfos.isEmpty()) {
			return false;
		}
		infos.addAll(newInfos);
		notifyDataSetChanged();
		return true;
	}

	public void clearData() {
		infos.clear();
		notifyDataSetChanged();
	}
}
