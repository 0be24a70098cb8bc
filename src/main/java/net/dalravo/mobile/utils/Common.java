/*
 * Shared constants: file extensions and the student-selection mode enum.
 */
package net.dalravo.mobile.utils;

/**
 * 公共常量
 */
public class Common {

	/** 文件后缀（不含点） */
	public static class Prefix {
		public static final String Mp4 = "mp4";
		public static final String Png = "png";
	}

	/** 选择学生的方式：批量填写、未完成、已完成 */
	public enum SelectStudentType {
		Batch, NotFinish, Finish;

		public static SelectStudentType StringToEnum(String type) {
			// valueOf is case-sensitive and throws for unknown names or null.
			return valueOf(type);
		}
	}
}
