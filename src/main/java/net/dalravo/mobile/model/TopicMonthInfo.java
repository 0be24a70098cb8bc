/*
 * Pairs a month label, kept as a string, with the list of topics for that month. Both fields are
 * public and also have getters.
 */
package net.dalravo.mobile.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 一个月份（DateTime 形如 yyyy-MM）及其主题列表
 */
public class TopicMonthInfo implements Serializable {
	public String DateTime;
	public ArrayList<TopicListInfo> List;

	public String getDateTime() {
		return DateTime;
	}

	public ArrayList<TopicListInfo> getList() {
		return List;
	}
}
