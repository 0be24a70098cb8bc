/*
 * Compares the text form of CreateTime in ascending order, so records sort chronologically only
 * when all times share one fixed-width format.
 */
package net.dalravo.mobile.db.comparator;

import java.util.Comparator;

import net.dalravo.mobile.ui.bean.GiftHistoryList;

/**
 * 积分记录按CreateTime正序排列，调用者从后往前取，先显示最新的
 */
public class RecordPointComprator implements Comparator<GiftHistoryList.GiftList> {
	@Override
	public int compare(GiftHistoryList.GiftList o1, GiftHistoryList.GiftList o2) {
		return String.valueOf(o1.getCreateTime()).compareTo(String.valueOf(o2.getCreateTime()));
	}
}
