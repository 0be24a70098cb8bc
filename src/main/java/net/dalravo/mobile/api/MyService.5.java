package net.dalravo.mobile.api;

import com.github.kevinsawicki.http.HttpRequest;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.api.Scope;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.db.comparator.GardenTemplateComprator;
import net.dalravo.mobile.db.comparator.ListNameComprator;
import net.dalravo.mobile.ui.bean.CardRecordData;
import net.dalravo.mobile.ui.bean.ClassBBCData;
import net.dalravo.mobile.ui.bean.ExpertData;
import net.dalravo.mobile.ui.bean.GardenTemplateData;
import net.dalravo.mobile.ui.bean.GrowthRecordData;
import net.dalravo.mobile.ui.bean.PageSubjectData;
import net.dalravo.mobile.ui.bean.ResultData;
import net.dalravo.mobile.ui.bean.Role;
import net.dalravo.mobile.ui.bean.StudentCardRecordData;
import net.dalravo.mobile.ui.bean.StudentData;
import net.dalravo.mobile.ui.bean.TodayUserRecordData;
import net.dalravo.mobile.ui.bean.User;
import net.dalravo.mobile.utils.EncodeAndUnEncode;
import net.dalravo.mobile.utils.LogHelper;

@EBean(scope = Scope.Singleton)
public class MyService {

	private static final String MyService = "MyService";
	private User.LoginInfo loginInfo;

	MyApplication application;

	// ================== 班级宝贝成长 家长获取
	public List<ClassBBCData.ClassBBC> getClassBBCRecordByParent(int gcid, String begintime, String endtime) throws IOException {
		try {
			LogHelper.i(MyService, "Gcid: " + gcid + " Begintime: " + begintime + " Endtime: " + endtime);
			HttpRequest request = execute(HttpRequest.get(Constants.Http.URL_BASE + "/GetClassBBCRecordByParent", true, "Gcid", gcid, "begintime",
					begintime, "endtime", endtime));
			ClassBBCData classData = fromJsonWithObj(request, ClassBBCData.class);
			if (classData != null && classData.errorCode == 0) {
				return classData.getClassbbcrecords();
			}
		} catch (HttpRequest.HttpRequestException e) {
			throw e.getCause();
		}

		return Collections.emptyList();
	}

	// ================== 学生列表 老师获取
	public List<StudentData.Student> getStudents() throws IOException {
		try {
			HttpRequest request = execute(HttpRequest.get(Constants.Http.URL_BASE + "/GetStudentList", true,
					"Classid", loginInfo.getClassID()));
			StudentData studentData = fromJsonWithObj(request, StudentData.class);
			if (studentData != null && studentData.errorCode == 0) {
				return studentData.getMobileitemstudents();
			}
		} catch (HttpRequest.HttpRequestException e) {
			throw e.getCause();
		}

		return Collections.emptyList();
	}


	public ArrayList<StudentData.Student> getStudents(int classID) throws IOException {
		try {
			HttpRequest request = execute(HttpRequest.get(Constants.Http.URL_BASE + "/GetStudentList", true,
					"Classid", classID));
			StudentData studentData = fromJsonWithObj(request, StudentData.class);
			if (studentData != null && studentData.errorCode == 0) {
				return studentData.getMobileitemstudents();
			}
		} catch (HttpRequest.HttpRequestException e) {
			throw e.getCause();
		}

		return null;
	}

	public ResultData updatePwd(String pwd, String newPwd) throws IOException {

		try {
			HttpRequest request = execute(HttpRequest.get(Constants.Http.URL_BASE + "/ReSetPassWord", true,
					"name", loginInfo.getUserName(), "OldPassword", pwd, "NewPassword", newPwd));
			final ResultData resultData = fromJsonWithObj(request, ResultData.class);
			return resultData;
		} catch (HttpRequest.HttpRequestException e) {
			throw e.getCause();
		}
	}

	public ResultData checkApp(String gardenId, int code) throws IOException {
		LogHelper.e(MyService, "checkApp--");
		try {
			HttpRequest request = execute(HttpRequest.get(Constants.Http.URL_BASE + "/CheckApp", true,
					"gid", gardenId, "acode", 1));
			ResultData resultData = fromJsonWithObj(request, ResultData.class);
			return resultData;
		} catch (HttpRequest.HttpRequestException e) {
			throw e.getCause();
		}
	}

	public boolean sendGarden(boolean isteacher, boolean isstu, int classid,String contents)
			throws IOException {
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("classid", classid);
			params.put("isteacher", isteacher);
			params.put("isstu", isstu);
			params.put("uid", loginInfo.getUserid());
			params.put("title", "");
			params.put("contents", contents);
			params.put("gid", loginInfo.getGardenID());
			HttpRequest request = execute(HttpRequest.get(Constants.Http.URL_BASE
					+ "/SendGardenAnnouncement", params, true));
			ResultData resultData = fromJsonWithObj(request, ResultData.class);
			if (resultData != null && resultData.errorCode == 0) {

				// 推送记录
				String gardenid = this.application.getUser_2().getLoginInfo()
						.getGardenID();
				int gardenId = Integer.parseInt(gardenid);				
				
				if (isteacher && !isstu) {// 老师
					try{
					addPushRecord(gardenId, 0, 0, "member", 2, 0, "");
					}catch (HttpRequest.HttpRequestException e) {
						LogHelper.i(MyService, "e: "+e.toString());
					}
				} else if (!isteacher && isstu) {// 家长
					try{
					addPushRecord(gardenId, 0, 0, "parents", 2, 0, "");
					}catch (HttpRequest.HttpRequestException e) {
						LogHelper.i(MyService, "e: "+e.toString());
					}

				} else if (isteacher && isstu) {// 全部
					try{
					addPushRecord(gardenId, 0, 0, "", 2, 0, "");
					}catch (HttpRequest.HttpRequestException e) {
						LogHelper.i(MyService, "e: "+e.toString());
					}
				}
				return true;
			}
			return false;
		} catch (HttpRequest.HttpRequestException e) {
			throw e.getCause();
		}
	}

	public boolean sendClass(String contents)
			throws IOException {
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("personid", loginInfo.getUserid());
			params.put("classid", loginInfo.getClassID());
			params.put("title", "");
			params.put("contents", contents);
			params.put("gid", loginInfo.getGardenID());
			HttpRequest request = execute(HttpRequest.get(Constants.Http.URL_BASE
					+ "/SendClassAnnouncement", params, true));
			ResultData resultData = fromJsonWithObj(request, ResultData.class);
			if (resultData != null && resultData.errorCode == 0) {

				// 推送记录
				String gardenid = this.application.getUser_2().getLoginInfo()
						.getGardenID();
				int gardenId = Integer.parseInt(gardenid);
				String classid = this.application.getUser_2().getLoginInfo()
						.getClassID();
				int classId = Integer.parseInt(classid);
				
				try{
				addPushRecord(gardenId, classId, 0,  "parents", 2, 0, "");
				}catch (HttpRequest.HttpRequestException e) {
					LogHelper.i(MyService, "e: "+e.toString());
				}
				return true;
				
			}
			return false;
		} catch (HttpRequest.HttpRequestException e) {
			throw e.getCause();
		}

	}

	// ================================== 宝贝接送情况签到列表 老师
	public CardRecordData getStudentCardRecords() throws IOException {
		try {
			HttpRequest request = execute(HttpRequest.get(Constants.Http.URL_BASE + "/GetStudentCardRecords",
					true, "classid", loginInfo.getClassID()));
			CardRecordData resultData = fromJsonWithObj(request, CardRecordData.class);
			if (resultData != null && resultData.errorCode == 0) {
				ArrayList<CardRecordData.CardRecord> cardRecordList = resultData.getCardrecords();
				int cardRecordListSize = cardRecordList.size();
				int signInNumber = 0;
				for (int i = 0; i < cardRecordListSize; i++) {
					CardRecordData.CardRecord cardRecord = cardRecordList.get(i);
					if (cardRecord.isIsRecord()) {
						signInNumber++;
					}
				}
				resultData.setSignAllNumber(cardRecordListSize);
				resultData.setSignInNumber(signInNumber);
				return resultData;
			}
		} catch (HttpRequest.HttpRequestException e) {
			throw e.getCause();
		}

		return null;
	}

	public CardRecordData getAttendanceStudentCardRecords() throws IOException {
		try {
			HttpRequest request = execute(HttpRequest.get(Constants.Http.URL_BASE + "/GetStudentCardRecords",
					true, "classid", loginInfo.getClassID()));
			CardRecordData resultData = fromJsonWithObj(request, CardRecordData.class);
			if (resultData != null && resultData.errorCode == 0) {
				ArrayList<CardRecordData.CardRecord> attentanceCardRecords = new ArrayList<CardRecordData.CardRecord>();
				ArrayList<CardRecordData.CardRecord> cardrecords = resultData.getCardrecords();
				int cardRecordsSize = cardrecords.size();
				int signExitNumber = 0;
				for (int i = 0; i < cardRecordsSize; i++) {
					if(cardrecords.get(i).isIsRecord() || cardrecords.get(i).isIsLeave()){
						CardRecordData.CardRecord cardRecord = cardrecords.get(i);
						attentanceCardRecords.add(cardRecord);
					}
					if(cardrecords.get(i).isIsLeave()){
						signExitNumber++;
					}
				}
				resultData.setSignAllNumber(cardRecordsSize);
				resultData.setSignExitNumber(signExitNumber);
				
				resultData.setCardrecords(attentanceCardRecords);
				return resultData;
			}
		} catch (HttpRequest.HttpRequestException e) {
			throw e.getCause();
		}
		return null;
	}

	// ================================ 获取多种宝贝接送情况信息
	public TodayUserRecordData.TodayUserRecord getTodayUserRecord(String checkTime) throws IOException {
		try {
			LogHelper.i(MyService, "personid: " + loginInfo.getUserid() + " checktime: " + checkTime);
			HttpRequest request = execute(HttpRequest.get(Constants.Http.URL_BASE + "/GetTodayUserRecord",
					true, "personid", loginInfo.getUserid(), "checktime", checkTime));
			TodayUserRecordData resultData = fromJsonWithObj(request, TodayUserRecordData.class);
			if (resultData != null && resultData.errorCode == 0) {
				final TodayUserRecordData.TodayUserRecord todayUserRecord = resultData.getRecord();
				if(todayUserRecord != null){
					todayUserRecord.setSysTime(resultData.systime);
					todayUserRecord.setDayTime(checkTime);
				}
				return todayUserRecord;
			}

		} catch (HttpRequest.HttpRequestException e) {
			throw e.getCause();
		}
		return null;
	}
	
	// ============================ 请假宝贝
	public TodayUserRecordData.TodayUserRecord updateStuRecordRemark(int userId, String remark) throws IOException {
		try {
			HttpRequest request = execute(HttpRequest.get(Constants.Http.URL_BASE + "/UpdateStuRecordRemark", true, "personid", userId, "remark", remark));
			TodayUserRecordData resultData = fromJsonWithObj(request, TodayUserRecordData.class);
			if (resultData != null && resultData.errorCode == 0) {
				return resultData.getRecord();
			}

		} catch (HttpRequest.HttpRequestException e) {
			throw e.getCause();
		}
		return null;
	}
	
	public boolean updateStudentCardRecord(int userId) throws IOException {
		try {
			HttpRequest request = execute(HttpRequest.get(Constants.Http.URL_BASE + "/UpdateStudentCardRecord", true, "gid", loginInfo.getGardenID(), "userid", userId));
			ResultData resultData = fromJsonWithObj(request, ResultData.class);
			if (resultData != null && resultData.errorCode == 0) {
				return true;
			}
	
		} catch (HttpRequest.HttpRequestException e) {
			throw e.getCause();
		}
		return false;
	}

	public StudentCardRecordData updateStudentCardRecordNew(int userId, int actiontype)
			throws IOException {
		try {
			HttpRequest request = execute(HttpRequest.get(Constants.Http.URL_BASE
					+ "/UpdateStudentCardRecordNew", true, "gid", loginInfo
					.getGardenID(), "userid", userId, "actiontype", actiontype, "ht", 0));
			StudentCardRecordData studentCardRecordData = fromJsonWithObj(request, StudentCardRecordData.class);
			return studentCardRecordData;
		} catch (HttpRequest.HttpRequestException e) {
			throw e.getCause();
		}
	}

	public ArrayList<PageSubjectData.PageSubject> getPageSubjectList(String stime) throws IOException {
		try {
			int utype;
			if(Role.SCHOOL.equals(this.application.getAccountRole()) || Role.HEALTHCARE.equals(this.application.getAccountRole()) ||
					Role.TEACHER_LEADER.equals(this.application.getAccountRole())){
				utype = 8;
			}else if(Role.TEACHER.equals(this.application.getAccountRole())){
				utype = 4;
			}else{
				utype = 2;
			}
			HttpRequest request = execute(HttpRequest.get(Constants.Http.URL_BASE + "/GetPageSubjectListByTime",
					true, "utype", utype, "stime", stime));
			PageSubjectData pageSubjectData = fromJsonWithObj(request,
					PageSubjectData.class);
			if (pageSubjectData != null && pageSubjectData.errorCode == 0) {
				ArrayList<PageSubjectData.PageSubject> subjects = pageSubjectData.getSubjects();
				int subjectSize = subjects.size();
				for(int i=0;i<subjectSize;i++){
					subjects.get(i).setPageSubjectPosition(i);
				}
				return subjects;
			}
		} catch (HttpRequest.HttpRequestException e) {
			throw e.getCause();
		}

		return null;
	}

	// ================================= 专家列表
	public List<ExpertData.Expert> getExpertList() throws IOException {
		try {
			LogHelper.i(MyService, "userid: "
					+ loginInfo.getMemberid());
			HttpRequest request = execute(HttpRequest.get(Constants.Http.URL_BASE + "/GetExpertList",
					true, "userid", loginInfo.getMemberid()));
			ExpertData resultData = fromJsonWithObj(request,
					ExpertData.class);
			if (resultData != null && resultData.errorCode == 0) {
				return resultData.getExperts();
			}

		} catch (HttpRequest.HttpRequestException e) {
			throw e.getCause();
		}
		return Collections.emptyList();
	}

	// ======================================= 成长记录
	/**
	 * 获取成长记录
	 * 
	 * @return
	 * @throws IOException
	 */
	public List<GrowthRecordData.GrowthRecord> getGrowthRecords() throws IOException {
		try {
			LogHelper.i(MyService, "memberid: "
					+ loginInfo.getMemberid());
			HttpRequest request = execute(HttpRequest.get(
					Constants.Http.URL_BASE + "/GetMoldFootPrintByUserID", true,
					"memberid", loginInfo.getMemberid()));
			GrowthRecordData growthRecordData = fromJsonWithObj(request,
					GrowthRecordData.class);
			if (growthRecordData != null && growthRecordData.errorCode == 0) {
				return growthRecordData.getFootprints();
			}
		} catch (HttpRequest.HttpRequestException e) {
			throw e.getCause();
		}

		return Collections.emptyList();
	}

	public ArrayList<GardenTemplateData.GardenTemplate> getGardenPageList(String muid, String moldyear,int year) throws IOException {

		try {
			LogHelper.i(MyService, "muid: " + muid + " gid: "
					+ loginInfo.getGardenID() + " gradeid: "
					+ loginInfo.getGradeid() + " updatetime: " + moldyear);
			HttpRequest request = execute(HttpRequest.get(
					Constants.Http.URL_BASE + "/GetGardenPageList", true,
					"muid", muid, "gid", loginInfo.getGardenID(), "gradeid",
					loginInfo.getGradeid(), "updatetime", moldyear));
			GardenTemplateData gardenTemplateData = fromJsonWithObj(request,
					GardenTemplateData.class);
			if (gardenTemplateData != null && gardenTemplateData.errorCode == 0) {
				ArrayList<GardenTemplateData.GardenTemplate> pagelist = gardenTemplateData
						.getPagelist();
				int pageListSize = pagelist.size();
				for (int i = 0; i < pageListSize; i++) {
					String listname = EncodeAndUnEncode.unescape(pagelist.get(i).getListname());
					pagelist.get(i).setListname(listname);
				}

				Collections.sort(pagelist, new ListNameComprator());

				if (pageListSize == 0) {
					return pagelist;
				}

				// 按列表名分组，组内再排序
				ArrayList<GardenTemplateData.GardenTemplate> pageListSecond = new ArrayList<GardenTemplateData.GardenTemplate>();
				ArrayList<GardenTemplateData.GardenTemplate> list = new ArrayList<GardenTemplateData.GardenTemplate>();
				String listName = pagelist.get(0).getListname();

				for (int j = 0; j < pageListSize; j++) {
					GardenTemplateData.GardenTemplate gardenTemplate = pagelist.get(j);
					if (j == (pageListSize - 1)) {
						pageListSecond.add(gardenTemplate);
						Collections.sort(pageListSecond, new GardenTemplateComprator());
						list.addAll(pageListSecond);
						pageListSecond.clear();
					} else if (gardenTemplate.getListname().equals(listName)) {
						pageListSecond.add(gardenTemplate);
					} else {
						LogHelper.i(MyService, "!!gardenTemplate.getListname().equals(listName)");
						Collections.sort(pageListSecond, new GardenTemplateComprator());
						list.addAll(pageListSecond);
						listName = gardenTemplate.getListname();
						pageListSecond.clear();
						pageListSecond.add(gardenTemplate);
					}
					
				}
				
				int pageListThirdSize = list.size();
				for (int m = 0; m < pageListThirdSize; m++) {
					GardenTemplateData.GardenTemplate gardenTemplate = list.get(m);
					String newPhotoUrl = "http://images.app-host.example/rendering/"
							+ year + "/"
							+ loginInfo.getGardenID() + "/"	+ loginInfo.getGradeid() + "/"
							+ muid + "/" + gardenTemplate.getGuid() + "/"
							+ loginInfo.getUserid() + "/"
							+ loginInfo.getClassID() + "/"
							+ loginInfo.getMemberid() + ".jpg";
					
					list.get(m).setPhotoUrl(newPhotoUrl);
				}

				return list;
			}
		} catch (HttpRequest.HttpRequestException e) {
			LogHelper.i(MyService, "HttpRequestException: " + e);
			throw e.getCause();
		}
		return null;
	}

	public ResultData AddLoginLog(String content, String loginip) throws IOException {
		try {

			LogHelper.i(MyService, "loginip:" + loginip);
			HttpRequest request = execute(HttpRequest.get(
					Constants.Http.URL_BASE + "/AddLoginLog", true, "personid",
					loginInfo.getUserid(), "gardenid",
					loginInfo.getGardenID(), "classid",
					loginInfo.getClassID(), "content", content, "memberid",
					loginInfo.getMemberid(), "loginip", loginip));
			ResultData resultData = fromJsonWithObj(request,
					ResultData.class);

			if (resultData != null && resultData.errorCode == 0) {
				LogHelper.i(MyService, "result:" + resultData.getCommonreturn().isBoolvalue());
				return resultData;
			}
		} catch (HttpRequest.HttpRequestException e) {
			LogHelper.i(MyService, "HttpRequestException: " + e);
			throw e.getCause();
		}
		return null;
	}


	
}
