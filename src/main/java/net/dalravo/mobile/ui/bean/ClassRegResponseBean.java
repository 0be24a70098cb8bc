/*
 * Holds a class's registration counts (new, total and not registered) plus a list of per-student
 * entries with name, logo, parent count and a new flag. The three counts are separate fields, and
 * nothing here keeps them in step with regList.
 */
package net.dalravo.mobile.ui.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 班级注册人数信息
 */
public class ClassRegResponseBean implements Serializable {
	private int newRegCount;
	private int totalRegCount;
	private int noRegCount;
	
	public int getNewRegCount() {
		return newRegCount;
	}
	public void setNewRegCount(int newRegCount) {
		this.newRegCount = newRegCount;
	}
	public int getTotalRegCount() {
		return totalRegCount;
	}
	public void setTotalRegCount(int totalRegCount) {
		this.totalRegCount = totalRegCount;
	}
	public int getNoRegCount() {
		return noRegCount;
	}
	public void setNoRegCount(int noRegCount) {
		this.noRegCount = noRegCount;
	}
	
	public List<RegInfo> regList;
	
	public List<RegInfo> getRegList() {
		return regList;
	}
	public void setRegList(List<RegInfo> regList) {
		this.regList = regList;
	}

	/**
	 * RegInfo is a non-static inner class, so each entry holds a reference to its enclosing bean,
	 * and Java serialization writes that bean along with it; the outer class being Serializable is
	 * what lets this succeed.
	 */
	public class RegInfo implements Serializable{
		private int personid;
		private String studentName;
		private String studentLogo;
		private int parentCount;
		private boolean isNew;
		
		public boolean isNew() {
			return isNew;
		}
		public void setNew(boolean isNew) {
			this.isNew = isNew;
		}
		public int getPersonid() {
			return personid;
		}
		public void setPersonid(int personid) {
			this.personid = personid;
		}
		public String getStudentName() {
			return studentName;
		}
		public void setStudentName(String studentName) {
			this.studentName = studentName;
		}
		public String getStudentLogo() {
			return studentLogo;
		}
		public void setStudentLogo(String studentLogo) {
			this.studentLogo = studentLogo;
		}
		public int getParentCount() {
			return parentCount;
		}
		public void setParentCount(int parentCount) {
			this.parentCount = parentCount;
		}
	}
}
