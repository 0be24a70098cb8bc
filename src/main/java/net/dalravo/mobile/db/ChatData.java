/*
 * ORMLite entity for the chatdata table, one row per conversation summary, with each field stored
 * in a column named after it and accessed through getters and setters. The database assigns id on
 * insert. The other fields hold display data (title, content, icon, colour, url), unread state,
 * sender and receiver, and the owning account.
 */
package net.dalravo.mobile.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * 消息页的一行会话：一种消息（kind）或与一个人（parentId）的私信，
 * 按 userId 区分登录的账号。
 */
@DatabaseTable(tableName = "chatdata")
public class ChatData {

	/**
	 * Generated by the database on insert; ORMLite finds the row by this value on update and
	 * delete.
	 */
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	private int userId;
	@DatabaseField
	private Date createTime;
	/**
	 * 毫秒时间的字符串，用于排序和比较新旧
	 */
	@DatabaseField
	private String longTime;
	@DatabaseField
	private boolean isRead;
	@DatabaseField
	private String title;
	@DatabaseField
	private String content;
	@DatabaseField
	private int kind;
	@DatabaseField
	private int icon;
	@DatabaseField
	private int iconKind;
	@DatabaseField
	private String url;
	@DatabaseField
	private int textColor;
	/**
	 * 有未读的新消息
	 */
	@DatabaseField
	private boolean isWarm;
	/**
	 * 未读条数
	 */
	@DatabaseField
	private int count;
	/**
	 * sendId and receiverId are ints while parentId is a string, so matching a person across them
	 * needs a conversion.
	 */
	@DatabaseField
	private int sendId;
	@DatabaseField
	private String sendName;
	@DatabaseField
	private int receiverId;
	@DatabaseField
	private String receiverName;
	@DatabaseField
	private String parentId;
	@DatabaseField
	private String tPos;
	@DatabaseField
	private String className;

	public int getId() {
		return id;
	}

	/**
	 * Setting an existing id makes update and delete act on that row; leaving it at 0 lets the
	 * database choose one on insert.
	 */
	public void setId(int id) {
		this.id = id;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public String getLongTime() {
		return longTime;
	}

	public void setLongTime(String longTime) {
		this.longTime = longTime;
	}

	public boolean isRead() {
		return isRead;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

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

	public void setIconKind(int iconKind) {
		this.iconKind = iconKind;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public boolean isWarm() {
		return isWarm;
	}

	/**
	 * Named to pair with isWarm; ORMLite reads and writes the field directly, not through this
	 * setter.
	 */
	public void setWarm(boolean isWarm) {
		this.isWarm = isWarm;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getSendId() {
		return sendId;
	}

	public void setSendId(int sendId) {
		this.sendId = sendId;
	}

	public String getSendName() {
		return sendName;
	}

	public void setSendName(String sendName) {
		this.sendName = sendName;
	}

	public int getReceiverId() {
		return receiverId;
	}

	public void setReceiverId(int receiverId) {
		this.receiverId = receiverId;
	}

	public String getReceiverName() {
		return receiverName;
	}

	public void setReceiverName(String receiverName) {
		this.receiverName = receiverName;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getTPos() {
		return tPos;
	}

	public void setTPos(String tPos) {
		this.tPos = tPos;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}
}
