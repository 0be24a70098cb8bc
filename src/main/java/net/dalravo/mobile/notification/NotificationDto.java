/*
 * Wraps a private list of NotificationPostDto posts, which can only be read through its getter.
 */
package net.dalravo.mobile.notification;

import java.util.ArrayList;

/**
 * 一条通知，含若干篇文章
 */
public class NotificationDto {

	private ArrayList<NotificationPostDto> posts;

	public ArrayList<NotificationPostDto> getPosts() {
		return posts;
	}
}
