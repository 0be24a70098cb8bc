/*
 * Holds a success flag, a result text and a list of TopicInfoContent; an instance made with new
 * holds false and nulls.
 */
package net.dalravo.mobile.ui.bean;

import java.util.ArrayList;

import net.dalravo.mobile.model.TopicInfoContent;

/**
 * 表格主题详情的返回结果
 */
public class AddTopicTableInfoData {
	private boolean Success;
	private String Result;
	private ArrayList<TopicInfoContent> Data;

	public boolean isSuccess() {
		return Success;
	}

	public String getResult() {
		return Result;
	}

	public ArrayList<TopicInfoContent> getData() {
		return Data;
	}
}
