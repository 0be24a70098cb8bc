/*
 * Pairs the Success flag with the list of TopicClasses; the list is returned as stored, with no
 * copy and no null check.
 */
package net.dalravo.mobile.model;

import java.io.Serializable;
import java.util.List;

/**
 * BBC.Class.GetClasses 的返回
 */
public class TopicClassesData implements Serializable {
	private boolean Success;
	private List<TopicClasses> Data;

	public boolean isSuccess() {
		return Success;
	}

	public List<TopicClasses> getData() {
		return Data;
	}
}
