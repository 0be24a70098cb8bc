/*
 * Maps one private message to a row of the messagedata table through ORMLite field annotations;
 * DatabaseHelper creates the table from these fields and its DAOs read and write instances. id is
 * generated by the database on insert. Every other field is a plain column with a getter and a
 * setter that perform no checks. sendTime is stored as a Date column.
 */
package net.dalravo.mobile.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

/**
 * 一条私信。parentId 是发送人 id 接接收人 id 的字符串，标识一段对话；
 * userId 是收到它的账号。
 */
@DatabaseTable(tableName = "messagedata")
public class MessageData implements Serializable {

	/**
	 * The version is fixed, so serialized instances stay readable as long as the fields are
	 * unchanged.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Assigned by the database when the row is created; ORMLite writes the generated value back
	 * into this field, so a new object keeps 0 until it is saved.
	 */
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	private int userId;
	@DatabaseField
	private String pid;
	@DatabaseField
	private String parentId;
	@DatabaseField
	private String content;
	/**
	 * No field is marked non-null, so this and every other object column may hold null.
	 */
	@DatabaseField
	private Date sendTime;
	@DatabaseField
	private String sendID;
	@DatabaseField
	private String sendName;
	@DatabaseField
	private String receiverID;
	@DatabaseField
	private String receiverName;
	@DatabaseField
	private String className;
	@DatabaseField
	private String jobName;
	@DatabaseField
	private String logo;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Date getSendTime() {
		return sendTime;
	}

	public void setSendTime(Date sendTime) {
		this.sendTime = sendTime;
	}

	public String getSendID() {
		return sendID;
	}

	public void setSendID(String sendID) {
		this.sendID = sendID;
	}

	public String getSendName() {
		return sendName;
	}

	public void setSendName(String sendName) {
		this.sendName = sendName;
	}

	public String getReceiverID() {
		return receiverID;
	}

	public void setReceiverID(String receiverID) {
		this.receiverID = receiverID;
	}

	public String getReceiverName() {
		return receiverName;
	}

	public void setReceiverName(String receiverName) {
		this.receiverName = receiverName;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getJobName() {
		return jobName;
	}

	public void setJobName(String jobName) {
		this.jobName = jobName;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}
}
