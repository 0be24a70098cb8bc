package net.dalravo.mobile.api;
import android.os.Handler;

import com.github.kevinsawicki.http.HttpRequest;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.api.Scope;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import net.dalravo.mobile.ui.bean.AbsenceClassItem;
import net.dalravo.mobile.ui.bean.AttendanceInfoItem;
import net.dalravo.mobile.ui.bean.ClassBBCDataT;
import net.dalravo.mobile.ui.bean.ClassData;
import net.dalravo.mobile.ui.bean.GardenBBCData;
import net.dalravo.mobile.ui.bean.GardenBBCDataT;
import net.dalravo.mobile.ui.bean.Records;
import net.dalravo.mobile.ui.bean.ResultData;
import net.dalravo.mobile.ui.bean.User;
import net.dalravo.mobile.utils.LogHelper;

/**
 * Singleton bean that calls the remote school endpoints for notices, attendance,
 * classes and behaviour records.
 */
@EBean(scope = Scope.Singleton)
public class MyService {
	private static final String MyService = "MyService";
	private User.LoginInfo loginInfo;

	public Boolean SendNotice(String content, String objects, String tag, String sendName) throws IOException {
		try {
			String	fullUrl = Constants.Http.URL_BASE
					+ "/SendNotice";
			
			// Passing true makes HttpRequest URL-encode the parameters, so content with spaces or
			// Chinese text reaches the server intact. loginInfo must be set before any call,
			// because every request that reads it dereferences it.
			HttpRequest httpRequest = HttpRequest.get(fullUrl, true, 
					"title", "",
					"content", content, "sendid", Integer.valueOf(loginInfo.getUserid()), "gardenid", loginInfo.getGardenID(),
					"objects", objects);
			
			ResultData resultData = fromJsonWithObj(execute(httpRequest),
					ResultData.class);

			if (resultData == null || resultData.errorCode != 0) {
				return false;
			}else{
				// The push is queued only when the server reports the notice as sent. If queuing
				// the push throws, the IOException escapes even though the notice itself went out.
				if(resultData.getCommonreturn().boolvalue)
					addPushQueue(tag, "你有新通知-"+sendName+"给你发的通知", 2, 0); // 推送
				return resultData.getCommonreturn().boolvalue;
			}
		} catch (HttpRequest.HttpRequestException e) {
			// HttpRequest wraps I/O failures in an unchecked HttpRequestException, and rethrowing
			// its cause surfaces the original IOException to callers.
			throw e.getCause();
		}
	}

	/**
	 * Returns null when the response can't be read or errorCode is non-zero.
	 */
	public ResultData addPushQueue(String tags, String content, int type, int jpush) throws IOException {
		try {
			String	fullUrl = Constants.Http.URL_BASE
					+ "/AddPushQueue";
			
			HttpRequest httpRequest = HttpRequest.get(fullUrl, true, 
					"tags", tags,
					"sendid", Integer.valueOf(loginInfo.getUserid()),
					"title", "", "content", content, 
					"type", type,
					"jpush", jpush, "appkey", "" );
			
			ResultData resultData = fromJsonWithObj(execute(httpRequest), ResultData.class);
			if (resultData == null || resultData.errorCode != 0) {
				resultData = null;
			} else {
				LogHelper.i(MyService, "addPushQueue-- success");
			}

			return resultData;
		} catch (HttpRequest.HttpRequestException e) {
			throw e.getCause();
		}

	}

	public Attendance getAttendance(String date) throws IOException {
		LogHelper.i(MyService,"date:" + date);
		try {
			String fullUrl = Constants.Http.URL_BASE
					+ "/GetGardenRecord";
			
			// A null date defaults to today on the device clock, formatted as yyyy-MM-dd.
			if (null == date) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				date = sdf.format(new Date());
			}
			
			
			HttpRequest httpRequest = HttpRequest.get(fullUrl, true, 
					"gid", loginInfo.getGardenID(),
					"begintime", date);
			
			// Unlike getNoRecords, errorCode is not checked here, so the caller has to inspect it
			// on the returned object.
			Attendance attendance = fromJsonWithObj(execute(httpRequest),
					Attendance.class);

			return attendance;
		} catch (HttpRequest.HttpRequestException e) {
			throw e.getCause();
		}
	}

	public Records getNoRecords(String date) throws IOException {
		try {
			String fullUrl = Constants.Http.URL_BASE
					+ "/GetStudentNoRecords";
			
			if (null == date) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				date = sdf.format(new Date());
			}
			
			LogHelper.i(MyService," gid:" + loginInfo.getGardenID() + " begintime: " + date);
			
			HttpRequest httpRequest = HttpRequest.get(fullUrl, true, 
					"gid", loginInfo.getGardenID(),
					"begintime", date);
			
			Records records = fromJsonWithObj(execute(httpRequest),
					Records.class);

			// A non-zero errorCode is reported as null, the same as an unreadable response.
			if (records == null || records.errorCode != 0) {
				return null;
			}

			return records;
		} catch (HttpRequest.HttpRequestException e) {
			throw e.getCause();
		}

	}
	/**
	 * 获取考勤信息数组并填充考勤信息列表
	 */
	public ArrayList<AttendanceInfoItem> getAttendItemList(String sdate,
			String edate, int gid, ArrayList<ClassData.Clazz> mClassList,
			ArrayList<ArrayList<Boolean>> isExpandList, Handler handler) throws IOException {
		ArrayList<AttendanceInfoItem> attendanceInfoItemList = new ArrayList<AttendanceInfoItem>();
		Records records = null;
		// Any failure here, network or parsing, is only logged. It is then handled as no data, and
		// the handler receives message 1.
		try {
			records = getNoRecordsByDate(sdate, edate, gid);
		} catch (Exception e) {
			LogHelper.e(MyService,"Exception :" + e);
		}
		if (records != null) {
			ArrayList<Records.RecordItem> rds = records.getRds();
			if (rds != null && rds.size() > 0) {
				int rdsSize = rds.size();
				Records.RecordItem recordItem = null;
				// Days are walked from the last record to the first, so the returned list and the
				// rows added to isExpandList are in the reverse of the server's order.
				for (int i = rdsSize - 1; i >= 0; i--) {
					recordItem = rds.get(i);
					AttendanceInfoItem attendanceInfoItem = new AttendanceInfoItem();
					attendanceInfoItem.setDayTime(recordItem.getDate());

					ArrayList<Records.Record> norecords = recordItem.getNorecords();
					if (norecords != null && norecords.size() > 0) {

						ArrayList<String> classNameList = new ArrayList<String>();
						ArrayList<String> studentNameList = new ArrayList<String>();
						ArrayList<Integer> studentCountList = new ArrayList<Integer>();
						ArrayList<Integer> classTotalNum = new ArrayList<Integer>();// 各班的总人数
						ArrayList<Boolean> isClassStudentNameAdded = new ArrayList<Boolean>();
						int norecordCount = norecords.size();
						int classSize = mClassList.size();
						int totalGardenStudentCount = 0;// 当天该园总人数
						// Every list built here is indexed by position in mClassList and ends up
						// with exactly classSize entries. A class with no absences keeps an empty
						// name and a count of 0.
						for (int k = 0; k < classSize; k++) {
							ClassData.Clazz clazz = mClassList.get(k);
							classNameList.add(clazz.getClassname());
							studentNameList.add("");
							studentCountList.add(0);

							classTotalNum.add(clazz.getC_scount());
							totalGardenStudentCount = totalGardenStudentCount
									+ clazz.getC_scount();

							isClassStudentNameAdded.add(false);
						}

						// Each absence record is checked against every class, which costs classes
						// × records. A record whose classid matches no class in mClassList is left
						// out of every count and of the day's total.
						for (int k = 0; k < classSize; k++) {

							for (int j = 0; j < norecordCount; j++) {
								norecords.get(j)
										.getClassname();
								String studentName = norecords.get(j)
										.getStudentname();
								int classGid = norecords.get(j).getClassid();
								int clsGid = mClassList.get(k).getClassid();
								if (clsGid == classGid) {
									// The first student in a class sets the name, and later ones
									// are appended with "、". For example, A and then B gives "A、B"
									// with a count of 2.
									if (isClassStudentNameAdded.get(k)) {
										studentNameList.set(k,
												studentNameList.get(k) + "、"
														+ studentName);
										studentCountList.set(k,
												studentCountList.get(k) + 1);
									} else {
										isClassStudentNameAdded.set(k, true);
										studentNameList.set(k, studentName);
										studentCountList
												.set(k, studentCountList.get(k) + 1);
									}
								}

							}
						}

						// 列表班级细数项的一些细数信息
						ArrayList<AbsenceClassItem> absenceClassItems = new ArrayList<AbsenceClassItem>();
						ArrayList<Boolean> isExpandItem = new ArrayList<Boolean>();
						int totalGardenUnAttendStudentCount = 0;// 当天该园未来总人数
						for (int j = 0; j < classSize; j++) {
							AbsenceClassItem absenceClassItem = new AbsenceClassItem();
							absenceClassItem.setClassName(classNameList.get(j));
							absenceClassItem.setStudentName(studentNameList
									.get(j));
							absenceClassItem.setCount(studentCountList.get(j));

							totalGardenUnAttendStudentCount = totalGardenUnAttendStudentCount
									+ studentCountList.get(j);

							absenceClassItem.setClassTotalSudetnCount(classTotalNum
									.get(j));
							absenceClassItems.add(absenceClassItem);
							isExpandItem.add(false);
						}

						// The shown total is the larger of the summed class sizes and the absence
						// count, so the absence count never exceeds the total. For example,
						// classes of 20 and 15 with 3 absent give 35, and sizes of 0 with 2 absent
						// give 2.
						if (totalGardenStudentCount >= totalGardenUnAttendStudentCount) {
							attendanceInfoItem
									.setTotalNum(totalGardenStudentCount);
						} else {
							attendanceInfoItem
									.setTotalNum(totalGardenUnAttendStudentCount);
						}

						attendanceInfoItem
								.setAbsenceCount(totalGardenUnAttendStudentCount
										+ "");
						// The caller's isExpandList is appended to and never cleared. It gets one
						// row per day, in the same order as the returned list, and each row holds
						// one false per class.
						isExpandList.add(isExpandItem);

						// The list is never null. It is empty only when mClassList is empty, and
						// in that case the item keeps no class breakdown.
						if (absenceClassItems != null
								&& absenceClassItems.size() > 0) {
							attendanceInfoItem
									.setAbsenceClassItems(absenceClassItems);
						}

					} else {
						// This branch covers a day with no absences. norecordCount is 0, so every
						// class keeps a count of 0 and an empty name, and the day's absence count
						// is 0.
						ArrayList<String> classNameList = new ArrayList<String>();
						ArrayList<String> studentNameList = new ArrayList<String>();
						ArrayList<Integer> studentCountList = new ArrayList<Integer>();
						ArrayList<Integer> classTotalNum = new ArrayList<Integer>();// 各班的总人数
						ArrayList<Boolean> isClassStudentNameAdded = new ArrayList<Boolean>();
						// norecords may be null here
						int norecordCount = norecords == null ? 0 : norecords.size();

						int classSize = mClassList.size();
						int totalGardenStudentCount = 0;// 当天该园总人数
						for (int k = 0; k < classSize; k++) {
							ClassData.Clazz clazz = mClassList.get(k);
							classNameList.add(clazz.getClassname());
							studentNameList.add("");
							studentCountList.add(0);

							classTotalNum.add(clazz.getC_scount());
							totalGardenStudentCount = totalGardenStudentCount
									+ clazz.getC_scount();

							isClassStudentNameAdded.add(false);
						}

						for (int k = 0; k < classSize; k++) {

							for (int j = 0; j < norecordCount; j++) {
								norecords.get(j)
										.getClassname();
								String studentName = norecords.get(j)
										.getStudentname();
								int classGid = norecords.get(j).getClassid();
								int clsGid = mClassList.get(k).getClassid();
								if (clsGid == classGid) {
									if (isClassStudentNameAdded.get(k)) {
										studentNameList.set(k,
												studentNameList.get(k) + "、"
														+ studentName);
										studentCountList.set(k,
												studentCountList.get(k) + 1);
									} else {
										isClassStudentNameAdded.set(k, true);
										studentNameList.set(k, studentName);
										studentCountList.set(k,
												studentCountList.get(k) + 1);
									}
								}

							}
						}

						// 列表班级细数项的一些细数信息
						ArrayList<AbsenceClassItem> absenceClassItems = new ArrayList<AbsenceClassItem>();
						ArrayList<Boolean> isExpandItem = new ArrayList<Boolean>();
						int totalGardenUnAttendStudentCount = 0;// 当天该园未来总人数
						for (int j = 0; j < classSize; j++) {
							AbsenceClassItem absenceClassItem = new AbsenceClassItem();
							absenceClassItem.setClassName(classNameList.get(j));
							absenceClassItem.setStudentName(studentNameList
									.get(j));
							absenceClassItem.setCount(studentCountList.get(j));

							totalGardenUnAttendStudentCount = totalGardenUnAttendStudentCount
									+ studentCountList.get(j);

							absenceClassItem.setClassTotalSudetnCount(classTotalNum
									.get(j));
							absenceClassItems.add(absenceClassItem);
							isExpandItem.add(false);
						}

						if (totalGardenStudentCount >= totalGardenUnAttendStudentCount) {
							attendanceInfoItem
									.setTotalNum(totalGardenStudentCount);
						} else {
							attendanceInfoItem
									.setTotalNum(totalGardenUnAttendStudentCount);
						}

						attendanceInfoItem
								.setAbsenceCount(totalGardenUnAttendStudentCount
										+ "");
						isExpandList.add(isExpandItem);

						if (absenceClassItems != null
								&& absenceClassItems.size() > 0) {
							attendanceInfoItem
									.setAbsenceClassItems(absenceClassItems);
						}

					}


					attendanceInfoItemList.add(attendanceInfoItem);

				}
				return attendanceInfoItemList;
			}
			else{
				// An empty day list also gives null, but unlike a failed request it does not
				// notify the handler.
				return null;
			}
		}else{
			// Message 1 tells the handler the request failed or returned a non-zero errorCode.
			handler.sendEmptyMessage(1);
			return null;
		}
	}

	public Records getNoRecordsByDate(String sdate, String edate, int gid) throws IOException {
		try {
			String fullUrl = Constants.Http.URL_BASE
					+ "/GetStudentNoRecordsByDate";

			HttpRequest httpRequest = HttpRequest.get(fullUrl, true, 
					"sdate", sdate,
					"edate", edate,
					"gid", gid);
			
			Records records = fromJsonWithObj(execute(httpRequest),
					Records.class);

			if (records == null || records.errorCode != 0) {
				return null;
			}

			return records;
		} catch (HttpRequest.HttpRequestException e) {
			throw e.getCause();
		}

	}

	/**
	 * Gives an empty list, not null, when the response is unreadable or errorCode is non-zero.
	 */
	public ArrayList<ClassData.Clazz> getClasses() throws IOException {
		ArrayList<ClassData.Clazz> classlist = new ArrayList<ClassData.Clazz>();
		try {
			LogHelper.i(MyService,
					"GetClassListByGid：  gid: " + loginInfo.getGardenID());
			
			String fullUrl = Constants.Http.URL_BASE
					+ "/GetClassListByGid";

			HttpRequest httpRequest = HttpRequest.get(fullUrl, true, 
					"gid", loginInfo.getGardenID());
			
			ClassData classData = fromJsonWithObj(execute(httpRequest),
					ClassData.class);

			if (classData != null && classData.errorCode == 0) {
				classlist = classData.getClasslist();
			}
			return classlist;
		} catch (HttpRequest.HttpRequestException e) {
			throw e.getCause();
		}

	}

	/**
	 * Gets the class list of the given garden.
	 * 
	 * @param gid
	 * @return classes
	 * @throws IOException 
	 */
	public ArrayList<ClassData.Clazz> getClasses(int gid) throws IOException {
		// The request uses the gid argument, while the log line shows the login's garden.
		ArrayList<ClassData.Clazz> classlist = new ArrayList<ClassData.Clazz>();
		try {
			LogHelper.i(MyService,
					"GetClassListByGid：  gid: " + loginInfo.getGardenID());
			
			String fullUrl = Constants.Http.URL_BASE
					+ "/GetClassListByGid";

			HttpRequest httpRequest = HttpRequest.get(fullUrl, true, 
					"gid", gid);
			
			ClassData classData = fromJsonWithObj(execute(httpRequest),
					ClassData.class);

			if (classData != null && classData.errorCode == 0) {
				classlist = classData.getClasslist();
			}
			return classlist;
		} catch (HttpRequest.HttpRequestException e) {
			throw e.getCause();
		}

	}

	/**
	 * Returns the whole response, or null on an unreadable response or a non-zero errorCode.
	 */
	public ClassData getGardenClassInfo() throws IOException {
		try {
			LogHelper.i(MyService,
					"GetClassListByGid：  gid: " + loginInfo.getGardenID());
			
			String fullUrl = Constants.Http.URL_BASE
					+ "/GetClassListByGid";

			HttpRequest httpRequest = HttpRequest.get(fullUrl, true, 
					"gid", loginInfo.getGardenID());
			
			ClassData classData = fromJsonWithObj(execute(httpRequest),
					ClassData.class);

			if (classData != null && classData.errorCode == 0) {
				return classData;
			} else {
				return null;
			}

		} catch (HttpRequest.HttpRequestException e) {
			throw e.getCause();
		}

	}

	public ClassData getGardenClassInfo(int gid) throws IOException {
		try {
			LogHelper.i(MyService,
					"GetClassListByGid：  gid: " + loginInfo.getGardenID());
			String fullUrl = Constants.Http.URL_BASE
					+ "/GetClassListByGid";

			HttpRequest httpRequest = HttpRequest.get(fullUrl, true, 
					"gid", gid);
			
			ClassData classData = fromJsonWithObj(execute(httpRequest),
					ClassData.class);

			if (classData != null && classData.errorCode == 0) {
				return classData;
			} else {
				return null;
			}
		} catch (HttpRequest.HttpRequestException e) {
			throw e.getCause();
		}

	}

	public ArrayList<ClassData.Clazz> getClassesByNoticeRead(int atype) throws IOException {
		ArrayList<ClassData.Clazz> classlist = new ArrayList<ClassData.Clazz>();
		try {
			LogHelper.i(MyService,
					"GetClassListByGid：  gid: " + loginInfo.getGardenID());
			
			String fullUrl = Constants.Http.URL_BASE
					+ "/GetClassListByGid";

			HttpRequest httpRequest = HttpRequest.get(fullUrl, true, 
					"gid", loginInfo.getGardenID());
			
			ClassData classData = fromJsonWithObj(execute(httpRequest),
					ClassData.class);

			if (classData != null && classData.errorCode == 0) {
				classlist = classData.getClasslist();

				/** 新建其他 */
				if (atype == 5) {
					ClassData.Clazz clazz = new ClassData.Clazz();
					clazz.setClassid(0);
					clazz.setClassname("其他");

					classlist.add(clazz);

				}

			}

		} catch (HttpRequest.HttpRequestException e) {
			throw e.getCause();
		}

		return classlist;
	}

	public List<GardenBBCDataT.GardenBBC> getGardenBBCRecordByTeacher(String begintime,
			String endtime, int gid) throws IOException {
		try {

			LogHelper.i(MyService, "gid: " + gid + "Begintime: " + begintime
					+ " Endtime:" + endtime);
			
			String fullUrl = Constants.Http.URL_BASE
					+ "/GetGardenBBCRecordByTeacher";

			HttpRequest httpRequest = HttpRequest.get(fullUrl, true, 
					"gid", gid,
					"Begintime", begintime, "Endtime", endtime);
			
			GardenBBCDataT gardenBBCDataT = fromJsonWithObj(execute(httpRequest),
					GardenBBCDataT.class);
			if (gardenBBCDataT != null && gardenBBCDataT.errorCode == 0) {
				return gardenBBCDataT.getGardenbbcrecords();
			}
		} catch (HttpRequest.HttpRequestException e) {
			throw e.getCause();
		}
		// The fallback is an immutable empty list, so callers must not add to it.
		return Collections.emptyList();
	}

	public List<ClassBBCDataT.ClassBBC> getClassBBCRecordByTeacher(int grade, int gcid,
			String begintime, String endtime) throws IOException {
		try {
			LogHelper.i(MyService,
					"gid: " + loginInfo.getGardenID() + " Grade: " + grade
							+ " Gcid: " + gcid + " Begintime: " + begintime
							+ " Endtime: " + endtime);
			LogHelper.i(MyService, "gid: " + loginInfo.getGardenID() + "Grade"
					+ grade + "Gcid" + gcid + "Begintime: " + begintime
					+ " Endtime:" + endtime);
			
			String fullUrl = Constants.Http.URL_BASE
					+ "/GetClassBBCRecordByTeacher";

			// The garden comes from the login, unlike getClassBBCList, which takes gid as an
			// argument.
			HttpRequest httpRequest = HttpRequest.get(fullUrl, true, 
					"gid", loginInfo.getGardenID(),
					"Grade", grade, "Gcid", gcid, "Begintime", begintime,
					"Endtime", endtime);
			
			ClassBBCDataT classData = fromJsonWithObj(execute(httpRequest),
					ClassBBCDataT.class);

			if (classData != null && classData.errorCode == 0) {
				return classData.getClassbbcrecords();
			}
		} catch (HttpRequest.HttpRequestException e) {
			throw e.getCause();
		}
		return Collections.emptyList();
	}

	/**
	 * Loads the class BBC records and wraps them with the completion and edit counts;
	 * any error is logged and gives null.
	 */
	public ClassBBCDataT.ClassBBCDataList getClassBBCList(int grade, int gcid,
			String begintime, String endtime, int gid) throws IOException {
		try {
			LogHelper.i(MyService,
					"gid: " + loginInfo.getGardenID() + " Grade: " + grade
							+ " Gcid: " + gcid + " Begintime: " + begintime
							+ " Endtime: " + endtime);
			
			String fullUrl = Constants.Http.URL_BASE
					+ "/GetClassBBCRecordByTeacher";

			HttpRequest httpRequest = HttpRequest.get(fullUrl, true, 
					"gid", gid,
					"Grade", grade, "Gcid", gcid, "Begintime", begintime,
					"Endtime", endtime);
			
			ClassBBCDataT classData = fromJsonWithObj(execute(httpRequest),
					ClassBBCDataT.class);

			if (classData != null && classData.errorCode == 0) {
				return classData.getClassBBCDataList(
						classData.getClassbbcrecords(),
						classData.getCompletecounts(), classData.getEditcount());
			}
		} catch (Exception e) {
			LogHelper.e(MyService, "error:" + e);
		}
		return null;
	}

	public List<GardenBBCData.GardenBBC> getGardenBBCRecordByParent(String begintime,
			String endtime, int gid) throws IOException {
		try {
			LogHelper.i(MyService, "gid: " + gid + " Begintime: " + begintime
					+ " Endtime: " + endtime);
			
			String fullUrl = Constants.Http.URL_BASE
					+ "/GetGardenBBCRecordByParent";

			HttpRequest httpRequest = HttpRequest.get(fullUrl, true, 
					"gid", gid,
					"Begintime", begintime, "Endtime", endtime);
			
			GardenBBCData gardenBBCData = fromJsonWithObj(execute(httpRequest),
					GardenBBCData.class);

			if (gardenBBCData != null && gardenBBCData.errorCode == 0) {
				return gardenBBCData.getGardenbbcrecords();
			}

		} catch (HttpRequest.HttpRequestException e) {
			throw e.getCause();
		}
		// Returns an immutable empty list when the response is unreadable or errorCode is
		// non-zero.
		return Collections.emptyList();
	}

}
