/*
 * Response wrapper holding a result text, a success flag and a list of TopicInfo items. All three
 * fields are private and can only be read through their getters.
 */
package net.dalravo.mobile.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * BBC接口返回的主题内容列表
 */
public class TopicInfoData implements Serializable {
	private String Result;
	private boolean Success;
	private ArrayList<TopicInfo> Data;

	public String getResult() {
		return Result;
	}

	public boolean isSuccess() {
		return Success;
	}

	public ArrayList<TopicInfo> getData() {
		return Data;
	}
}
