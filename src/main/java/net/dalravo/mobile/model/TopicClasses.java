/*
 * One class from a topic response, with its id, name and grade number held in public fields and
 * read through getters.
 */
package net.dalravo.mobile.model;

import java.io.Serializable;

public class TopicClasses implements Serializable {
	public int ClassID;
	public String ClassName;
	public int GradeNum;

	public int getClassID() {
		return ClassID;
	}

	public String getClassName() {
		return ClassName;
	}

	public int getGradeNum() {
		return GradeNum;
	}
}
