/*
 * BBC interface reply: a success flag plus the evaluation content as a string.
 */
package net.dalravo.mobile.ui.bean;

/**
 * BBC 接口的主题评价内容
 */
public class TopicOneContentData {
	private boolean Success;
	private String Result;

	public boolean isSuccess() {
		return Success;
	}

	public String getResult() {
		return Result;
	}
}
