/*
 * Serializable holder for a list of StudentTopicInfo entries. It can travel only if those entries
 * are Serializable too.
 */
package net.dalravo.mobile.ui.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 选中的学生，以 Serializable 传回
 */
public class SendStudentInfoData implements Serializable {
	private ArrayList<StudentTopicInfoData.StudentTopicInfo> sendStudentInfoList;

	public ArrayList<StudentTopicInfoData.StudentTopicInfo> getSendStudentInfoList() {
		return sendStudentInfoList;
	}

	public void setSendStudentInfoList(ArrayList<StudentTopicInfoData.StudentTopicInfo> sendStudentInfoList) {
		this.sendStudentInfoList = sendStudentInfoList;
	}
}
