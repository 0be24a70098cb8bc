/*
 * Response wrapper with a result text, a success flag and a TopicMonthInfoList payload. The fields
 * are private and read-only through their getters.
 */
package net.dalravo.mobile.model;

import java.io.Serializable;

/**
 * BBC接口返回的按月主题列表
 */
public class TopicMonthInfoData implements Serializable {
	private String Result;
	private boolean Success;
	private TopicMonthInfoList Data;

	public String getResult() {
		return Result;
	}

	public boolean isSuccess() {
		return Success;
	}

	public TopicMonthInfoList getData() {
		return Data;
	}
}
