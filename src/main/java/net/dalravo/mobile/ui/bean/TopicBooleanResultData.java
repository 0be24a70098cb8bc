/*
 * Success flag and result text from the BBC interface, read through getters.
 */
package net.dalravo.mobile.ui.bean;

/**
 * BBC 接口的布尔结果
 */
public class TopicBooleanResultData {
	private boolean Success;
	private String Result;

	public boolean isSuccess() {
		return Success;
	}

	public String getResult() {
		return Result;
	}
}
