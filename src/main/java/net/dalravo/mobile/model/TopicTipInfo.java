/*
 * Holds a single integer count, which is public and also readable through getTotal.
 */
package net.dalravo.mobile.model;

import java.io.Serializable;

/**
 * 老师提醒（杠精彩）的待完成数
 */
public class TopicTipInfo implements Serializable {
	public int Total;

	public int getTotal() {
		return Total;
	}
}
