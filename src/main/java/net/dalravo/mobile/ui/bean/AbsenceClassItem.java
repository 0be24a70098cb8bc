/*
 * Holds one class's absence figures: the class name, a student name, a count and the class's total
 * student count, each with its own getter and setter.
 */
package net.dalravo.mobile.ui.bean;

/**
 * 考勤统计中一个班的缺勤明细
 */
public class AbsenceClassItem {
	private String className;
	private String studentName;
	/**
	 * This is a boxed Integer, so an unset count is null, and unboxing it into an int throws a
	 * NullPointerException.
	 */
	private Integer count;
	private Integer classTotalSudetnCount;

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getStudentName() {
		return studentName;
	}

	public void setStudentName(String studentName) {
		this.studentName = studentName;
	}

	public Integer getCount() {
		return count;
	}

	public void setCount(Integer count) {
		this.count = count;
	}

	public Integer getClassTotalSudetnCount() {
		return classTotalSudetnCount;
	}

	public void setClassTotalSudetnCount(Integer classTotalSudetnCount) {
		this.classTotalSudetnCount = classTotalSudetnCount;
	}
}
