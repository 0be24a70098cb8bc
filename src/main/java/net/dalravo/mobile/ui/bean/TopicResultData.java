/*
 * BBC interface reply to filling in a topic: a success flag plus result text.
 */
package net.dalravo.mobile.ui.bean;

/**
 * BBC 接口填写主题的结果
 */
public class TopicResultData {
	private boolean Success;
	private String Result;

	public boolean isSuccess() {
		return Success;
	}

	public String getResult() {
		return Result;
	}
}
