/*
 * Wraps a private list of NotificationDto items, exposed only by a getter. Nothing in this class
 * sets the list.
 */
package net.dalravo.mobile.notification;

import java.util.ArrayList;

/**
 * 通知列表（publisher v1/notifications）
 */
public class NotificationData {

	private ArrayList<NotificationDto> data;

	public ArrayList<NotificationDto> getData() {
		return data;
	}
}
