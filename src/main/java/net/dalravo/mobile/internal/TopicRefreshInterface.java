/*
 * A single callback with no arguments, so implementers must reload any data they show themselves.
 */
package net.dalravo.mobile.internal;

/**
 * 主题内容变化后刷新界面
 */
public interface TopicRefreshInterface {
	void refreshUI();
}
