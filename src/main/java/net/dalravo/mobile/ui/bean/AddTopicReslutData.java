/*
 * Result of adding a topic: a success flag and a result text, both read-only.
 */
package net.dalravo.mobile.ui.bean;

/**
 * 新增园所主题的返回结果
 */
public class AddTopicReslutData {
	private boolean Success;
	private String Result;

	public boolean isSuccess() {
		return Success;
	}

	public String getResult() {
		return Result;
	}
}
