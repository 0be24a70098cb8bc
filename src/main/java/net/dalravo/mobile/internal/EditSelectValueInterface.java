/*
 * Both callbacks receive the first and the second column positions, in that order.
 */
package net.dalravo.mobile.internal;

/**
 * 两列选择框的回调：确定时交回选中的两个位置，第一列滑动停下时先通知调用者，以便更新第二列
 */
public interface EditSelectValueInterface {
	void setvalue(int firstData, int secondData);

	void setSlideFirstValue(int firstData, int secondData);
}
