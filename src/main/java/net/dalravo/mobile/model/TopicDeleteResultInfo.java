/*
 * Holds two flags: Success for the call itself and Data for the deletion. As primitives, both are
 * false until set.
 */
package net.dalravo.mobile.model;

import java.io.Serializable;

/**
 * 删除主题内容的返回，Data 为是否删除成功
 */
public class TopicDeleteResultInfo implements Serializable {
	private boolean Success;
	private boolean Data;

	public boolean isSuccess() {
		return Success;
	}

	public boolean isData() {
		return Data;
	}
}
