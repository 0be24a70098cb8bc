/*
 * Holder for one entry in a message list: its kind, an int icon and an icon URL, title, time
 * strings, content text, an Intent to open, a text colour code, a counter, a warm-text flag and
 * chat contact details. Every field is public and also has a getter and setter, so both routes
 * read and write the same value.
 */
package net.dalravo.mobile.ui.bean;

import android.content.Intent;

/**
 * 聊天消息实体类
 */
public class ChatNewsItem {
	/**
	 * These codes are plain static ints; nothing in this class checks kind or chatKind against
	 * them.
	 */
	public static int Notice = 1;//通知
	public static int Subject = 2;//主题
	public static int Share = 3;//分享
	public static int attendence = 4;//考勤
	public static int Chat = 5;//聊天
	public static int recipe = 6;//食谱
	public int getKind() {
		return kind;
	}

	public void setKind(int kind) {
		this.kind = kind;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Intent getIntent() {
		return intent;
	}

	public void setIntent(Intent intent) {
		this.intent = intent;
	}

	public int kind;
	public int icon;
	public String iconUrl;
	public String title;
	public String createTime;
	public String content;
	public Intent intent;
	/**
	 * textColor starts at 1, and longTime stays null until it is set; createTime and longTime are
	 * both kept as strings.
	 */
	public int textColor = 1;
	public String longTime;

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public String getLongTime() {
		return longTime;
	}

	public void setLongTime(String longTime) {
		this.longTime = longTime;
	}

	/**
	 * A new item starts with the flag off and count at 0; the flag's setter is named
	 * setShowWarmText, following bean naming for an is-prefixed boolean.
	 */
	public boolean isShowWarmText = false;
	public int count = 0;
	public int chatKind;
	public String chatContactId;
	public String chatContactName;
	public String chatContactTPos;

	public boolean isShowWarmText() {
		return isShowWarmText;
	}

	public void setShowWarmText(boolean isShowWarmText) {
		this.isShowWarmText = isShowWarmText;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getChatKind() {
		return chatKind;
	}

	public void setChatKind(int chatKind) {
		this.chatKind = chatKind;
	}

	public String getChatContactId() {
		return chatContactId;
	}

	public void setChatContactId(String chatContactId) {
		this.chatContactId = chatContactId;
	}

	public String getChatContactName() {
		return chatContactName;
	}

	public void setChatContactName(String chatContactName) {
		this.chatContactName = chatContactName;
	}

	public String getChatContactTPos() {
		return chatContactTPos;
	}

	public void setChatContactTPos(String chatContactTPos) {
		this.chatContactTPos = chatContactTPos;
	}

}
