/*
 * Serializable record of one topic in a month listing. Every field is public and has a getter, and
 * there are no setters. DoneCount and TotalCount are stored as strings while LIMITX and LIMITZ are
 * ints, so any arithmetic on the counts must parse them first.
 */
package net.dalravo.mobile.model;

import java.io.Serializable;

/**
 * 月份下的一个主题，含完成人数
 */
public class TopicListInfo implements Serializable {
	public String TopicID;
	public String Title;
	public String Summary;
	public String TopicType;
	public String TopicYear;
	public String TopicMonth;
	public String PersonID;
	public String DoneCount;
	public String TotalCount;
	public int LIMITX;
	public int LIMITZ;
	public boolean IsDistribution;

	public String getTopicID() {
		return TopicID;
	}

	public String getTitle() {
		return Title;
	}

	public String getSummary() {
		return Summary;
	}

	public String getTopicType() {
		return TopicType;
	}

	public String getTopicYear() {
		return TopicYear;
	}

	public String getTopicMonth() {
		return TopicMonth;
	}

	public String getPersonID() {
		return PersonID;
	}

	public String getDoneCount() {
		return DoneCount;
	}

	public String getTotalCount() {
		return TotalCount;
	}

	public int getLIMITX() {
		return LIMITX;
	}

	public int getLIMITZ() {
		return LIMITZ;
	}

	/**
	 * The getter keeps the field's own Is prefix, which gives the doubled name isIsDistribution.
	 */
	public boolean isIsDistribution() {
		return IsDistribution;
	}
}
