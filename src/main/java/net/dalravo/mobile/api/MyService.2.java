package net.dalravo.mobile.api;

import android.text.TextUtils;

import com.github.kevinsawicki.http.HttpRequest;
import com.github.kevinsawicki.http.HttpRequest.HttpRequestException;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.api.Scope;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.db.comparator.ContactUserComparator;
import net.dalravo.mobile.ui.bean.ChildGardenListData;
import net.dalravo.mobile.ui.bean.ContactInfo;
import net.dalravo.mobile.ui.bean.ContactUserItem;
import net.dalravo.mobile.ui.bean.ContactsInfoData;
import net.dalravo.mobile.ui.bean.ContactsInfoData.ClassStudentInfo;
import net.dalravo.mobile.ui.bean.ContactsInfoData.DepartmentInfoItem;
import net.dalravo.mobile.ui.bean.ContactsInfoData.SelfGardenInfo;
import net.dalravo.mobile.ui.bean.ContactsInfoData.StudentInfoItem;
import net.dalravo.mobile.ui.bean.ContactsInfoData.TeacherInfoItem;
import net.dalravo.mobile.ui.bean.ContactsInfoData.TeacherList;
import net.dalravo.mobile.ui.bean.PubCommentData;
import net.dalravo.mobile.ui.bean.PubContData;
import net.dalravo.mobile.ui.bean.ReceiverData;
import net.dalravo.mobile.ui.bean.ReceiverData.Teacher;
import net.dalravo.mobile.ui.bean.ResultData;
import net.dalravo.mobile.ui.bean.Role;
import net.dalravo.mobile.ui.bean.SNSSubjects;
import net.dalravo.mobile.ui.bean.User;
import net.dalravo.mobile.utils.LogHelper;

@EBean(scope = Scope.Singleton)
public class MyService {
	
	private static final String MyService = "MyService";
	MyApplication application;
	private User.LoginInfo loginInfo;

	// 获取主题列表ByExpert
	public List<SNSSubjects.Subject> getSubjectListByExpert(String expertid,int page) throws IOException {
		// 1.获取用户是教师还是家长
		LogHelper.i(MyService, "getSubjectListByExpert");
		try {
			// The server code for the user type is 8 for principal, health-care or lead teacher, 4
			// for a plain teacher, and 2 for every other role.
			int utype = 2;
			if (Role.SCHOOL.equals(application.getAccountRole()) || Role.HEALTHCARE.equals(application.getAccountRole()) || Role.TEACHER_LEADER.equals(application.getAccountRole())) {
				//园长 或 保健医
				utype = 8;
			}else if(Role.TEACHER.equals(application.getAccountRole())){
				//老师
				utype = 4;
			}
			LogHelper.i(MyService, "expertid: " + expertid + " Page: "+ page + " Pagesize: 10utype: " + utype);
			// Paging uses a fixed page size of 10. The page number is passed through unchanged.
			HttpRequest req = execute(HttpRequest
					.get(Constants.Http.URL_BASE + "/GetSubjectList", true,
							"expertid", expertid, "Page",
							page, "Pagesize",
							10, "utype", utype));
			SNSSubjects resp = fromJsonWithObj(req, SNSSubjects.class);
			if (resp != null && resp.errorCode == 0) {
				return resp.getSubjects();
			} else {
				// A failed or rejected response gives an empty list rather than null, so callers
				// can iterate without a null check.
				return Collections.emptyList();
			}
		} catch (HttpRequestException e) {
			// The library wraps I/O failures in HttpRequestException. Rethrowing the cause lets
			// callers handle a plain IOException, as each method declares.
			throw e.getCause();
		}
	}
	
	// 获取发布内容
	public List<PubContData.PubCont> getPublishContentBySubID(String subid) throws IOException {
		try {
			HttpRequest req = execute(HttpRequest
					.get(Constants.Http.URL_BASE + "/GetPublishContentBySubID", false,
							"subid", subid));
			PubContData resp = fromJsonWithObj(req, PubContData.class);
			if (resp != null && resp.errorCode == 0) {
				return resp.getPubcons();
			} else {
				return Collections.emptyList();
			}
		} catch (HttpRequestException e) {
			throw e.getCause();
		}
	}

	// 获取评论列表
	public List<PubCommentData.Comment> getCommentList(String subid,int page) throws IOException {
		try {
			LogHelper.i(MyService, "subid: " + subid + " pagesize: 10 page: " + page);
			// Comments page with the same fixed size of 10.
			HttpRequest req = execute(HttpRequest
					.get(Constants.Http.URL_BASE + "/GetCommentList", false,
							"subid", subid, "pagesize",
							10, "page",
							page));
			PubCommentData resp = fromJsonWithObj(req, PubCommentData.class);
			if (resp != null && resp.errorCode == 0) {
				return resp.getComments();
			} else {
				return Collections.emptyList();
			}
		} catch (HttpRequestException e) {
			throw e.getCause();
		}
	}

	// 发表评论
	public boolean addComment(String subid, String content) throws IOException {
		try {
			// The comment is posted under the signed-in member's id. Only a zero error code counts
			// as success.
			HttpRequest req = execute(HttpRequest
					.get(Constants.Http.URL_BASE + "/AddComment", true,
							"subid", subid, "userid",
							loginInfo.getMemberid(), "content",
							content));
			ResultData resp = fromJsonWithObj(req, ResultData.class);
			if (resp != null && resp.errorCode == 0) {
				return true;
			} else {
				return false;
			}
		} catch (HttpRequestException e) {
			throw e.getCause();
		}
	}

	// 获取接收对象
	public ReceiverData getReceivers() throws IOException {
		try {
			LogHelper.i(MyService, " gid: " + loginInfo.getGardenID() + " Classid： " + loginInfo.getClassID());
			HttpRequest req = null;
			// The endpoint is chosen by role. Any role other than principal, health-care, lead
			// teacher or teacher falls to the parent endpoint.
			if(Role.SCHOOL.equals(application.getAccountRole()) 
					|| Role.HEALTHCARE.equals(application.getAccountRole()) 
					|| Role.TEACHER_LEADER.equals(application.getAccountRole())){
				//园长 或 保健医
				req = execute(HttpRequest.get(Constants.Http.URL_BASE
						+ "/GetReceiversByGarden", true, "gid",
						loginInfo.getGardenID(), "Classid",
						loginInfo.getClassID()));
			}else if(Role.TEACHER.equals(application.getAccountRole())){
				//老师
				req = execute(HttpRequest.get(Constants.Http.URL_BASE
						+ "/GetReceiversByTeacher", true, "gid",
						loginInfo.getGardenID(), "Classid",
						loginInfo.getClassID()));
			}else{
				//家长
				req = execute(HttpRequest.get(Constants.Http.URL_BASE
						+ "/GetReceiversByParent", true, "gid",
						loginInfo.getGardenID(), "Classid",
						loginInfo.getClassID()));
			}
			ReceiverData resp = fromJsonWithObj(req, ReceiverData.class);
			if (resp != null && resp.errorCode == 0) {
				// 如果角色为学生,排除职位为老师但是班级为空的人
				if (Role.STUDENT.equals(application.getAccountRole())) {
					ArrayList<Teacher> teacherList = new ArrayList<Teacher>();
					ArrayList<Teacher> teacherList2 = resp.getTeachers();
					for (int i = 0; i < teacherList2.size(); i++) {
						Teacher t = teacherList2.get(i);
						String tpos = t.getTPos();
						if ("老师".equals(tpos)) {
							if (!TextUtils.isEmpty(t.getClassName())) {
								teacherList.add(t);
							}
						} else {
							teacherList.add(t);
						}
						resp.setTeachers(teacherList);
					}
				}
				return resp;
			} else {
				// Unlike the list methods, a failed call here returns null, and callers must check
				// for it.
				return null;
			}

		} catch (HttpRequestException e) {
			LogHelper.i(MyService, " e: " + e);
			throw e.getCause();
		}
	}
	
	// 获取娃娃园信息列表
	public ChildGardenListData getChildGardenInfos() throws IOException {
		try {
			HttpRequest req = execute(HttpRequest.get(Constants.Http.URL_BASE
					+ "/GetChildGardenByGid", true, "gid",
					loginInfo.getGardenID()));
			ChildGardenListData resp = fromJsonWithObj(req,
					ChildGardenListData.class);
			if (resp != null && resp.errorCode == 0) {
				return resp;
			} else {
				return null;
			}

		} catch (HttpRequestException e) {
			LogHelper.i(MyService, " e: " + e);
			throw e.getCause();
		}
	}
	
	// 获取幼儿园‐联系人信息(新)
	public ArrayList<ContactInfo> getNewContacts() throws IOException {
		// The result holds the own garden first (when present), then one entry per non-null child
		// garden, in server order.
		ArrayList<ContactInfo> newInfos=new ArrayList<ContactInfo>();
		try {
			LogHelper.i(MyService, " getContacts----gid: " + loginInfo.getGardenID() + " Classid： " + loginInfo.getClassID());
			HttpRequest req = null;
			// Only the principal-group roles and the teacher role pick an endpoint here.
			if(Role.SCHOOL.equals(application.getAccountRole()) 
					|| Role.HEALTHCARE.equals(application.getAccountRole()) 
					|| Role.TEACHER_LEADER.equals(application.getAccountRole())){
				//园长 或 保健医
				req = execute(HttpRequest.get(Constants.Http.URL_BASE + "/GetContactByGarden", true, "gid", loginInfo.getGardenID()));
			}else if(Role.TEACHER.equals(application.getAccountRole())){
				//老师
				req = execute(HttpRequest.get(Constants.Http.URL_BASE + "/GetContactByTeacher", true, "gid", loginInfo.getGardenID(), "Classid",
						loginInfo.getClassID()));
			}
			
			ContactsInfoData resp = fromJsonWithObj(req, ContactsInfoData.class);
			// A missing response or a nonzero error code yields an empty list, not null.
			if(resp == null || resp.errorCode != 0)
				return newInfos;
			
			// 本园信息
			SelfGardenInfo selfginfo = resp.getSelfginfo();
			if(selfginfo != null){
				ContactInfo contactInfo = new ContactInfo();
				ArrayList<ArrayList<ContactUserItem>> contacArrayLists = new ArrayList<ArrayList<ContactUserItem>>();
				ArrayList<ContactUserItem> classNames = new ArrayList<ContactUserItem>();		
					TeacherList ginfo = selfginfo.getGinfo();
					if (ginfo != null) {
						contactInfo.setGardenID(ginfo.getGardenID());
						contactInfo.setGardenName(ginfo.getGardenName());
						contactInfo.setParent(ginfo.getParent());
						ArrayList<DepartmentInfoItem> childDepart = ginfo.getChildDepart();
						if (childDepart != null && childDepart.size() > 0) {
							int childDepartSize = childDepart.size();
							for (int i = 0; i < childDepartSize; i++) {
								DepartmentInfoItem departmentInfoItem = childDepart.get(i);
								ContactUserItem classContactUserItem = new ContactUserItem();
								classContactUserItem.setClassName(departmentInfoItem.getDepartmentName());
								classContactUserItem.setSutdentNum(departmentInfoItem.getTCount());
								classContactUserItem.setDepartmentID(departmentInfoItem.getDepartmentID());
								// Kind 1 marks the principal group (ID 0 or named "园长"), kind 2
								// other departments, and kind 3 below marks student classes. All
								// three share one header list.
								if(departmentInfoItem.getDepartmentID() == 0 || departmentInfoItem.getDepartmentName().equals("园长")){
									classContactUserItem.setKind(1);
								}else{
									classContactUserItem.setKind(2);
								}
								
								classNames.add(classContactUserItem);

								ArrayList<TeacherInfoItem> teachers = departmentInfoItem
										.getTeachers();
								if (teachers != null && teachers.size() > 0) {
									ArrayList<ContactUserItem> teacherContactUserItemList = new ArrayList<ContactUserItem>();
									int teachersSize = teachers.size();
									for (int j = 0; j < teachersSize; j++) {
										TeacherInfoItem teacherInfoItem = teachers.get(j);

										// 添加条件（过滤自己 比较memberId(老师: Userid)）
										if(application.getUser_2().getLoginInfo().getUserid() == teacherInfoItem.getUserid()){
											// Index i is valid here only because department
											// headers are the first entries added to classNames,
											// so position i is this department's header. Removing
											// the signed-in teacher lowers that header's count,
											// but never below zero.
											ContactUserItem removeContactUserItem = classNames.get(i);		
											if(removeContactUserItem.getSutdentNum()-1 >= 0)
											{
												removeContactUserItem.setSutdentNum(removeContactUserItem.getSutdentNum()-1);
											}
											
											continue;
										}
										
										ContactUserItem teacherContactUserItem = new ContactUserItem();

										teacherContactUserItem.setClassName(teacherInfoItem
												.getClassName());
										teacherContactUserItem.setContactAvatarUrl(teacherInfoItem
												.getLogo());
										teacherContactUserItem
												.setContactId(teacherInfoItem
														.getUserid() + "");
										teacherContactUserItem
												.setContactName(teacherInfoItem
														.getTName());
										teacherContactUserItem
												.setTPos(teacherInfoItem
														.getTPos());
										teacherContactUserItem.setTMobile(teacherInfoItem.getTMobile());
										teacherContactUserItemList
												.add(teacherContactUserItem);
									}
									
									// Each group's list is sorted on its own. Headers keep server
									// order, so sorting never breaks the header-to-list pairing.
									Collections.sort(teacherContactUserItemList,
											new ContactUserComparator()); 
									
									contacArrayLists
											.add(teacherContactUserItemList);
								} else {
									// An empty list keeps the department header paired with a list
									// when it has no teachers.
									ArrayList<ContactUserItem> studentContactUserItemList = new ArrayList<ContactUserItem>();
									contacArrayLists.add(studentContactUserItemList);
								}

							}
						}

					}

					ArrayList<ClassStudentInfo> classes = selfginfo
							.getClasses();

					if (classes != null && classes.size() > 0) {
						int classesSize = classes.size();
						for (int k = 0; k < classesSize; k++) {
							ClassStudentInfo classStudentInfo = classes.get(k);

							ContactUserItem classContactUserItem = new ContactUserItem();
							classContactUserItem.setClassName(classStudentInfo
									.getClassName());
							classContactUserItem.setSutdentNum(classStudentInfo
									.getSCount());
							classContactUserItem.setDepartmentID(classStudentInfo
									.getClassID());
							// Classes are added after all departments, so in the own garden,
							// headers with kind 3 always follow those with kinds 1 and 2.
							classContactUserItem.setKind(3);
							classNames.add(classContactUserItem);

							ArrayList<StudentInfoItem> students = classStudentInfo
									.getStudents();

							if (students != null && students.size() > 0) {
								ArrayList<ContactUserItem> studentContactUserItemList = new ArrayList<ContactUserItem>();
								int studentsSize = students.size();
								for (int m = 0; m < studentsSize; m++) {
									StudentInfoItem studentInfoItem = students
											.get(m);

									ContactUserItem studentContactUserItem = new ContactUserItem();

									studentContactUserItem
											.setClassName(classStudentInfo
													.getClassName());
									studentContactUserItem
											.setContactAvatarUrl(studentInfoItem
													.getLogo());
									// Students are keyed by PersonID, while teachers are keyed by
									// Userid. The student's memberid is kept separately below.
									studentContactUserItem
											.setContactId(studentInfoItem
													.getPersonID() + "");
									studentContactUserItem
											.setContactName(studentInfoItem
													.getSName());
									// Students get a fixed position label, since the server data
									// gives them none.
									studentContactUserItem.setTPos("学生");
									studentContactUserItem.setMemberId(studentInfoItem.getMemberid());
									studentContactUserItemList
											.add(studentContactUserItem);
								}
								
								Collections.sort(studentContactUserItemList,
										new ContactUserComparator()); 
								
								contacArrayLists
										.add(studentContactUserItemList);
							} else {
								ArrayList<ContactUserItem> studentContactUserItemList = new ArrayList<ContactUserItem>();
								contacArrayLists.add(studentContactUserItemList);
							}

						}

					}

				// classNames and contacArrayLists are parallel. Entry n of classNames is the
				// header for list n, so every header gets exactly one list, even an empty one. Any
				// branch that adds a header without a list shifts all later pairs.
				contactInfo.setClassNames(classNames);
				contactInfo.setContacArrayLists(contacArrayLists);

				newInfos.add(contactInfo);
			}
			
			// 下属园信息
			ArrayList<TeacherList> childginfo = resp.getChildginfo();
			// Without child gardens, the result holds only the own garden, or nothing.
			if(childginfo == null || childginfo.size() <= 0)
				return newInfos;
				
			ContactInfo contactInfo;
			ArrayList<ArrayList<ContactUserItem>> contacArrayLists;
			ArrayList<ContactUserItem> classNames;
			int childginfoSize = childginfo.size();
			for(int s = 0; s < childginfoSize; s++){
				TeacherList ginfo = childginfo.get(s);
				if (ginfo != null) {
					// Each child garden gets fresh collections, so no entries leak between
					// gardens.
					contactInfo = new ContactInfo();
					contacArrayLists = new ArrayList<ArrayList<ContactUserItem>>();
					classNames = new ArrayList<ContactUserItem>();
					
					contactInfo.setGardenID(ginfo.getGardenID());
					contactInfo.setGardenName(ginfo.getGardenName());
					contactInfo.setParent(ginfo.getParent());
					ArrayList<DepartmentInfoItem> childDepart = ginfo.getChildDepart();
					if (childDepart != null && childDepart.size() > 0) {
						int childDepartSize = childDepart.size();
						for (int i = 0; i < childDepartSize; i++) {
							DepartmentInfoItem departmentInfoItem = childDepart.get(i);
							ContactUserItem classContactUserItem = new ContactUserItem();
							classContactUserItem.setClassName(departmentInfoItem.getDepartmentName());
							classContactUserItem.setSutdentNum(departmentInfoItem.getTCount());
							classContactUserItem.setDepartmentID(departmentInfoItem.getDepartmentID());
							// This uses the same kind rule as the own garden. Child gardens list
							// departments only, not student classes.
							if(departmentInfoItem.getDepartmentID() == 0 || departmentInfoItem.getDepartmentName().equals("园长")){
								classContactUserItem.setKind(1);
							}else{
								classContactUserItem.setKind(2);
							}
							classNames.add(classContactUserItem);

							ArrayList<TeacherInfoItem> teachers = departmentInfoItem.getTeachers();
							if (teachers != null && teachers.size() > 0) {
								ArrayList<ContactUserItem> teacherContactUserItemList = new ArrayList<ContactUserItem>();
								int teachersSize = teachers.size();
								for (int j = 0; j < teachersSize; j++) {
									TeacherInfoItem teacherInfoItem = teachers.get(j);
									
									ContactUserItem teacherContactUserItem = new ContactUserItem();

									teacherContactUserItem.setClassName(teacherInfoItem.getClassName());
									teacherContactUserItem.setContactAvatarUrl(teacherInfoItem.getLogo());
									teacherContactUserItem.setContactId(teacherInfoItem.getUserid() + "");
									teacherContactUserItem.setContactName(teacherInfoItem.getTName());
									teacherContactUserItem.setTPos(teacherInfoItem.getTPos());
									teacherContactUserItem.setTMobile(teacherInfoItem.getTMobile());
									teacherContactUserItemList.add(teacherContactUserItem);
								}

								Collections.sort(teacherContactUserItemList, new ContactUserComparator()); 
								contacArrayLists.add(teacherContactUserItemList);
							} else {
								ArrayList<ContactUserItem> studentContactUserItemList = new ArrayList<ContactUserItem>();
								contacArrayLists.add(studentContactUserItemList);
							}

						}
					}

					contactInfo.setClassNames(classNames);
					contactInfo.setContacArrayLists(contacArrayLists);
					newInfos.add(contactInfo);
				}
			}
			
		} catch (HttpRequestException e) {
			LogHelper.i(MyService, " e: " + e);
			throw e.getCause();
		}
		return newInfos;
	}
}
