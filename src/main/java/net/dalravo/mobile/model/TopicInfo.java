/*
 * Holds one student's entry under a topic in public fields with getters and some setters,
 * including its ContentList of TopicInfoContent rows. Nested helpers interpret and sort these
 * entries. TopicInfoType maps the TopicType text to an enum. Two comparators order entries by
 * update time or by student name, and a third orders table rows by ROW_NAME.
 */
package net.dalravo.mobile.model;

import java.io.Serializable;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Locale;

/**
 * 一个学生在某个主题下完成的内容（BBC接口 Data 数组的一项）
 */
public class TopicInfo implements Serializable {
	public String TopicID;
	public int PersonID;
	public String StudentName;
	public String Logo;
	public String TopicType;
	public String Title;
	public String LastUpdatedDate;
	public String Datadesc;
	public String AideoUrl;
	public int AideoTimelength;
	public int UserType;
	public int LIMITX;
	public int LIMITY;
	public int LIMITZ;
	public ArrayList<TopicInfoContent> ContentList;

	public String getTopicID() {
		return TopicID;
	}

	public void setTopicID(String topicID) {
		TopicID = topicID;
	}

	public int getPersonID() {
		return PersonID;
	}

	public void setPersonID(int personID) {
		PersonID = personID;
	}

	public String getStudentName() {
		return StudentName;
	}

	public String getLogo() {
		return Logo;
	}

	public String getTopicType() {
		return TopicType;
	}

	public void setTopicType(String topicType) {
		TopicType = topicType;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getLastUpdatedDate() {
		return LastUpdatedDate;
	}

	public String getDatadesc() {
		return Datadesc;
	}

	public String getAideoUrl() {
		return AideoUrl;
	}

	public void setAideoUrl(String aideoUrl) {
		AideoUrl = aideoUrl;
	}

	public int getAideoTimelength() {
		return AideoTimelength;
	}

	public void setAideoTimelength(int aideoTimelength) {
		AideoTimelength = aideoTimelength;
	}

	public int getUserType() {
		return UserType;
	}

	public int getLIMITX() {
		return LIMITX;
	}

	public void setLIMITX(int lIMITX) {
		LIMITX = lIMITX;
	}

	public int getLIMITY() {
		return LIMITY;
	}

	public int getLIMITZ() {
		return LIMITZ;
	}

	public ArrayList<TopicInfoContent> getContentList() {
		return ContentList;
	}

	//主题类型，与服务器返回的 TopicType 文字一致
	public enum TopicInfoType {
		/**
		 * None also serves as the fallback for unknown or null type text.
		 */
		Text, Image, MultImage, Aideo, Video, TableScore, TableMultiple, TableAssess, None;

		public static TopicInfoType StringToEnum(String type) {
			for (TopicInfoType t : values()) {
				// Exact, case-sensitive match on the constant name: "Image" gives Image, but
				// "image" gives None, and so does null because equals(null) is false.
				if (t.name().equals(type)) {
					return t;
				}
			}
			return None;
		}
	}

	//按更新时间排序，新的在前
	public static class SortLastUpdatedDate implements Comparator<TopicInfo> {
		@Override
		public int compare(TopicInfo o1, TopicInfo o2) {
			if (o1.LastUpdatedDate != null && o2.LastUpdatedDate != null) {
				// Compares the date text case-insensitively with the operands swapped, so later
				// dates come first when both use one fixed-width format such as yyyy-MM-dd
				// HH:mm:ss.
				return o2.LastUpdatedDate.compareToIgnoreCase(o1.LastUpdatedDate);
			}
			// When either date is null, the pair is treated as equal.
			return 0;
		}
	}

	//按学生姓名拼音排序
	public static class SortStudentNamePinYin implements Comparator<TopicInfo> {
		/**
		 * Created once for each comparator and reused, ordering names by the collator's rules for
		 * Locale.CHINA.
		 */
		private final Collator collator = Collator.getInstance(Locale.CHINA);

		@Override
		public int compare(TopicInfo o1, TopicInfo o2) {
			// A null name is compared as the empty string, which sorts before any non-empty name.
			String n1 = o1.StudentName == null ? "" : o1.StudentName;
			String n2 = o2.StudentName == null ? "" : o2.StudentName;
			return collator.compare(n1, n2);
		}
	}

	//表格类主题按行名排序
	public static class SortTableName implements Comparator<TopicInfoContent> {
		@Override
		public int compare(TopicInfoContent o1, TopicInfoContent o2) {
			if (o1.ROW_NAME != null && o2.ROW_NAME != null) {
				// A plain case-sensitive comparison, so row 10 sorts before row 9 because '1'
				// precedes '9'; a null ROW_NAME on either side makes the pair equal.
				return o1.ROW_NAME.compareTo(o2.ROW_NAME);
			}
			return 0;
		}
	}
}
