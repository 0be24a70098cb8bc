/*
 * Address-book row used both for people and for group headings. It holds id, name, avatar,
 * position, mobile, class, member id, department, student count and a kind.
 */
package net.dalravo.mobile.ui.bean;

/**
 * 通讯录中的联系人，或分组标题（kind 1 园长，2 部门，3 班级）
 */
public class ContactUserItem {
	private String contactId;
	private String contactName;
	/**
	 * Public field that is also reachable through its getter and setter.
	 */
	public String contactAvatarUrl;
	private String tPos;
	private String tMobile;
	private String className;
	private String memberId;
	/**
	 * The department id and name are set separately, and nothing keeps them consistent.
	 */
	private int departmentID;
	private String departmentName;
	/**
	 * Defaults to 0, which is none of 1, 2 or 3, so a row built without setKind is not a heading
	 * of any listed kind.
	 */
	private int kind;
	/**
	 * Student count, 0 when not set.
	 */
	private int sutdentNum;

	public String getContactId() {
		return contactId;
	}

	public void setContactId(String contactId) {
		this.contactId = contactId;
	}

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public String getContactAvatarUrl() {
		return contactAvatarUrl;
	}

	public void setContactAvatarUrl(String contactAvatarUrl) {
		this.contactAvatarUrl = contactAvatarUrl;
	}

	public String getTPos() {
		return tPos;
	}

	public void setTPos(String tPos) {
		this.tPos = tPos;
	}

	public String getTMobile() {
		return tMobile;
	}

	public void setTMobile(String tMobile) {
		this.tMobile = tMobile;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public int getDepartmentID() {
		return departmentID;
	}

	public void setDepartmentID(int departmentID) {
		this.departmentID = departmentID;
	}

	public String getDepartmentName() {
		return departmentName;
	}

	public void setDepartmentName(String departmentName) {
		this.departmentName = departmentName;
	}

	public int getKind() {
		return kind;
	}

	public void setKind(int kind) {
		this.kind = kind;
	}

	public int getSutdentNum() {
		return sutdentNum;
	}

	public void setSutdentNum(int sutdentNum) {
		this.sutdentNum = sutdentNum;
	}
}
