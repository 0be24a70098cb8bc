/*
 * Read-only post record holding title, summary, cover and link strings. All fields are private,
 * with getters and no setters or constructor.
 */
package net.dalravo.mobile.notification;

/**
 * 通知中的一篇文章，link 在 WebPageActivity 中打开
 */
public class NotificationPostDto {

	private String title;
	private String summary;
	private String cover;
	private String link;

	public String getTitle() {
		return title;
	}

	public String getSummary() {
		return summary;
	}

	public String getCover() {
		return cover;
	}

	public String getLink() {
		return link;
	}
}
