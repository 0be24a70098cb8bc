/*
 * Response wrapper carrying only a success flag and a TopicTipInfo payload. Unlike the other
 * wrappers, it has no result text field.
 */
package net.dalravo.mobile.model;

import java.io.Serializable;

/**
 * BBC.Mobile.ClassTopic.GetTeacherAlert 的返回
 */
public class TopicTipInfoData implements Serializable {
	private boolean Success;
	private TopicTipInfo Data;

	public boolean isSuccess() {
		return Success;
	}

	public TopicTipInfo getData() {
		return Data;
	}
}
