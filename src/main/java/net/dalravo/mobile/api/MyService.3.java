package net.dalravo.mobile.api;
import android.text.TextUtils;

import com.github.kevinsawicki.http.HttpRequest;
import com.github.kevinsawicki.http.HttpRequest.HttpRequestException;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.api.Scope;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.db.comparator.ContactUserComparator;
import net.dalravo.mobile.ui.bean.ClassData.Clazz;
import net.dalravo.mobile.ui.bean.ContactInfo;
import net.dalravo.mobile.ui.bean.ContactUserItem;
import net.dalravo.mobile.ui.bean.DepartmentListData;
import net.dalravo.mobile.ui.bean.DepartmentListData.DepartmentList;
import net.dalravo.mobile.ui.bean.GradeStructData;
import net.dalravo.mobile.ui.bean.GradeStructData.GradeStructItem;
import net.dalravo.mobile.ui.bean.ReceiverData;
import net.dalravo.mobile.ui.bean.ReceiverData.Student;
import net.dalravo.mobile.ui.bean.ReceiverData.Teacher;
import net.dalravo.mobile.ui.bean.Role;
import net.dalravo.mobile.ui.bean.SNSSubject;
import net.dalravo.mobile.ui.bean.SNSSubject.Subject;
import net.dalravo.mobile.ui.bean.TeacherListByDepartIDData;
import net.dalravo.mobile.ui.bean.TeacherListByDepartIDData.TeacherListByDepartID;
import net.dalravo.mobile.ui.bean.User;
import net.dalravo.mobile.utils.LogHelper;

/**
 * Singleton bean: every request reads the shared loginInfo and application fields, so both must be
 * set before any call.
 */
@EBean(scope = Scope.Singleton)
public class MyService{
	private final static String MyService = "MyService";

	MyApplication application;

	private User.LoginInfo loginInfo;

	
	/**
	 * 获取家长收件人列表
	 * 
	 */
	public ArrayList<ContactInfo> getContactsByParent() throws IOException{
		ArrayList<ContactInfo> contactInfoList = new ArrayList<ContactInfo>();
		ContactInfo contactInfo = new ContactInfo();
		ArrayList<ArrayList<ContactUserItem>> contacArrayLists = new ArrayList<ArrayList<ContactUserItem>>();
		ArrayList<ContactUserItem> classNames = new ArrayList<ContactUserItem>();

		LogHelper.i(MyService, " getContacts----gid: " + loginInfo.getGardenID()+" Classid： "+loginInfo.getClassID());
		try {		
			// The true flag URL-encodes the gid and Classid query parameters.
			HttpRequest request = execute(HttpRequest.get(Constants.Http.URL_BASE + "/GetReceiversByParent", true, "gid", loginInfo.getGardenID(),"Classid", loginInfo.getClassID()));

			ReceiverData receiverData = fromJsonWithObj(request, ReceiverData.class);

			// Any server error returns null, not an empty list, so callers must check for null.
			if(receiverData == null || receiverData.errorCode != 0)
				return null;
			if(Role.STUDENT.equals(application.getAccountRole())){
				ArrayList<Teacher> newTeachers = new ArrayList<Teacher>();
				ArrayList<Teacher> teachers = receiverData.getTeachers();
				for(int i = 0;i < teachers.size();i++){
					Teacher teacher = teachers.get(i);
					// For a parent account, anyone whose position is not "老师" is always kept. A
					// plain teacher is kept only with a non-empty class name.
					if (!"老师".equals(teacher.getTPos())) {
						newTeachers.add(teacher);
					}else if (
							(!TextUtils.isEmpty(teacher.getClassName()))
							) {//老师有班级可以添加
						newTeachers.add(teacher);
					}
					// The loop walks the local teachers list, which still points at the server's
					// original list, so replacing the field on every pass only changes the result.
					// If the server sends no teachers, the field is never replaced and stays the
					// original, empty list.
					receiverData.setTeachers(newTeachers);
				}
			}
			ArrayList<Teacher> teacherList = receiverData.getTeachers();

			int teacherCount = teacherList.size();

			ArrayList<ContactUserItem> GardenTeacherContactUserItems = new ArrayList<ContactUserItem>();

			for(int i = 0;i < teacherCount;i++){
				Teacher teacher = teacherList.get(i);
				ContactUserItem contactUserItem = new ContactUserItem();
				contactUserItem.setContactName(teacher.getTName());
				contactUserItem.setContactId(teacher.getUserid()+"");
				contactUserItem.setTPos(teacher.getTPos());
				contactUserItem.setClassName(teacher.getClassName());
				contactUserItem.setContactAvatarUrl(teacher.getLogo());
				contactUserItem.setDepartmentID(teacher.getDepartmentID());
				contactUserItem.setDepartmentName(teacher.getDepartmentName());
				contactUserItem.setTMobile(teacher.getTMobile());
				GardenTeacherContactUserItems.add(contactUserItem);

			}
			// The sort runs for every role, but only a parent account turns the result into a
			// group. Other roles get one ContactInfo with empty lists.
			Collections.sort(GardenTeacherContactUserItems, new ContactUserComparator());
			if(Role.STUDENT.equals(application.getAccountRole())){
				contacArrayLists.add(GardenTeacherContactUserItems);

				ContactUserItem gardenContactUserItem = new ContactUserItem();
				gardenContactUserItem.setClassName("老师");
				// The header's count is the group size, so the two must be built from the same
				// list.
				gardenContactUserItem.setSutdentNum(GardenTeacherContactUserItems.size());
				classNames.add(gardenContactUserItem);
			}
			contactInfo.setContacArrayLists(contacArrayLists);
			contactInfo.setClassNames(classNames);
			// The result always holds exactly one ContactInfo on success.
			contactInfoList.add(contactInfo);
		} catch (
				HttpRequestException e) {
			LogHelper.i(MyService, " e: " + e);
			// HttpRequest wraps the underlying IOException in an unchecked HttpRequestException;
			// getCause() returns that IOException, so callers see the checked network error.
			throw e.getCause();
		}
		return contactInfoList;
	}


	/**
	 * 获取收信人列表
	 * 
	 */
	public ContactInfo getContacts(ArrayList<Clazz> classList) throws IOException {
		ContactInfo contactInfo = new ContactInfo();
		ArrayList<ArrayList<ContactUserItem>> contacArrayLists = new ArrayList<ArrayList<ContactUserItem>>();
		ArrayList<ContactUserItem> classNames = new ArrayList<ContactUserItem>();


		LogHelper.i(MyService, " getContacts----gid: " + loginInfo.getGardenID()+" Classid： "+loginInfo.getClassID());
		try {
			HttpRequest request = null;
			if (Role.SCHOOL.equals(application.getAccountRole()) || 
					Role.HEALTHCARE.equals(application.getAccountRole())
					|| Role.TEACHER_LEADER.equals(application.getAccountRole())) {
				// The account role picks the endpoint. TEACHER_LEADER shares the garden endpoint
				// but is in none of the later role branches. Its result therefore keeps all
				// teachers and has no groups or headers.
				request = 	execute(HttpRequest.get(Constants.Http.URL_BASE + "/GetReceiversByGarden", true, "gid", loginInfo.getGardenID(),"Classid", loginInfo.getClassID()));
			}else if (Role.TEACHER.equals(application.getAccountRole())) {
				request = 	execute(HttpRequest.get(Constants.Http.URL_BASE + "/GetReceiversByTeacher", true, "gid", loginInfo.getGardenID(),"Classid", loginInfo.getClassID()));
			}else {
				request = 	execute(HttpRequest.get(Constants.Http.URL_BASE + "/GetReceiversByParent", true, "gid", loginInfo.getGardenID(),"Classid", loginInfo.getClassID()));
			}

			ReceiverData receiverData = fromJsonWithObj(request, ReceiverData.class);


			if(receiverData == null || receiverData.errorCode != 0)
				return null;

			if(Role.STUDENT.equals(application.getAccountRole())){
				ArrayList<Teacher> newTeachers = new ArrayList<Teacher>();
				ArrayList<Teacher> teachers = receiverData.getTeachers();
				for(int i = 0;i < teachers.size();i++){
					Teacher teacher = teachers.get(i);
					if (!"老师".equals(teacher.getTPos())) {
						newTeachers.add(teacher);
					}else if (
							(!TextUtils.isEmpty(teacher.getClassName()))
							) {//老师有班级可以添加
						newTeachers.add(teacher);
					}
					// Same pattern as the parent path: iteration runs over the original list, and
					// the filtered list is written back each pass.
					receiverData.setTeachers(newTeachers);
				}
			}else if(Role.SCHOOL.equals(application.getAccountRole()) || 
					Role.HEALTHCARE.equals(application.getAccountRole())
					|| Role.TEACHER.equals(application.getAccountRole())){
				ArrayList<Teacher> newTeachers = new ArrayList<Teacher>();
				ArrayList<Teacher> teachers = receiverData.getTeachers();
				for(int i = 0;i < teachers.size();i++){
					Teacher teacher = teachers.get(i);
					// Removes the logged-in user from their own receiver list, matching on user
					// id.
					if (loginInfo.getUserid() != teacher.getUserid()) {//筛选出来的老师不能是自己
						newTeachers.add(teacher);
					}
					receiverData.setTeachers(newTeachers);
				}
			}
			ArrayList<Teacher> teacherList = receiverData.getTeachers();
			ArrayList<Student> studentList = receiverData.getStudents();

			int teacherCount = teacherList.size();
			int studetnCount = studentList.size();

			ArrayList<ContactUserItem> teacherContactUserItems = new ArrayList<ContactUserItem>();//老师
			ArrayList<ContactUserItem> GardenTeacherContactUserItems = new ArrayList<ContactUserItem>();//园长老师
			ArrayList<ContactUserItem> teacherTeacherContactUserItems = new ArrayList<ContactUserItem>();//分组老师


			for(int i = 0;i < teacherCount;i++){
				Teacher teacher = teacherList.get(i);
				// Position is matched by exact text. Only "园长" goes to the principal group; every
				// other position, "老师" included, goes to the department groups.
				if (teacher.getTPos().equals("园长")) {
					ContactUserItem contactUserItem = new ContactUserItem();
					contactUserItem.setContactName(teacher.getTName());
					contactUserItem.setContactId(teacher.getUserid()+"");
					contactUserItem.setTPos(teacher.getTPos());
					contactUserItem.setClassName(teacher.getClassName());
					contactUserItem.setContactAvatarUrl(teacher.getLogo());
					contactUserItem.setDepartmentID(teacher.getDepartmentID());
					contactUserItem.setDepartmentName(teacher.getDepartmentName());
					GardenTeacherContactUserItems.add(contactUserItem);
				}else {
					ContactUserItem contactUserItem = new ContactUserItem();
					contactUserItem.setContactName(teacher.getTName());
					contactUserItem.setContactId(teacher.getUserid()+"");
					contactUserItem.setTPos(teacher.getTPos());
					contactUserItem.setClassName(teacher.getClassName());
					contactUserItem.setContactAvatarUrl(teacher.getLogo());
					contactUserItem.setDepartmentID(teacher.getDepartmentID());
					contactUserItem.setDepartmentName(teacher.getDepartmentName());
					teacherTeacherContactUserItems.add(contactUserItem);
				}

			}
			Collections.sort(GardenTeacherContactUserItems, new ContactUserComparator());
			Collections.sort(teacherTeacherContactUserItems, new ContactUserComparator());

			// Only non-principals are copied here, already sorted, so each department group built
			// below keeps the comparator's order.
			teacherContactUserItems.addAll(teacherTeacherContactUserItems);
			//家长分两组：园长，老师
			if(Role.STUDENT.equals(application.getAccountRole())){
				contacArrayLists.add(GardenTeacherContactUserItems);

				ContactUserItem gardenContactUserItem = new ContactUserItem();
				gardenContactUserItem.setClassName("园长");
				gardenContactUserItem.setSutdentNum(GardenTeacherContactUserItems.size());
				classNames.add(gardenContactUserItem);

				contacArrayLists.add(teacherContactUserItems);

				ContactUserItem teacherContactUserItem = new ContactUserItem();
				teacherContactUserItem.setClassName("老师");
				teacherContactUserItem.setSutdentNum(teacherContactUserItems.size());
				classNames.add(teacherContactUserItem);

			}else if (Role.SCHOOL.equals(application.getAccountRole()) || 
					Role.HEALTHCARE.equals(application.getAccountRole())
					|| Role.TEACHER.equals(application.getAccountRole())){//类型为1，园长，2老师（分组），3，学生（分组）
				ArrayList<String> teacherPartList = new ArrayList<String>();
				ArrayList<ArrayList<ContactUserItem>> teacherContactList = new ArrayList<ArrayList<ContactUserItem>>();
				// Groups the sorted non-principal teachers by department name, in first-seen
				// order. teacherPartList.get(i) names the group teacherContactList.get(i), so the
				// two lists must stay parallel. For example, departments A, B, A give names [A, B]
				// and groups [[t1, t3], [t2]]. A null department name forms its own group, because
				// ArrayList.contains and indexOf accept null.
				for (int i = 0; i < teacherContactUserItems.size(); i++) {
					if (teacherPartList.size() > 0) {//如果已经有一个或多个部门
						if (teacherPartList.contains(teacherContactUserItems.get(i).getDepartmentName())) {
							int index = teacherPartList.indexOf(teacherContactUserItems.get(i).getDepartmentName());
							ArrayList<ContactUserItem> teacherCOntactItem = teacherContactList.get(index);
							teacherCOntactItem.add(teacherContactUserItems.get(i));
						}else {
							teacherPartList.add(teacherContactUserItems.get(i).getDepartmentName());
							ArrayList<ContactUserItem> teacherCOntactItem = new ArrayList<ContactUserItem>();
							teacherCOntactItem.add(teacherContactUserItems.get(i));
							teacherContactList.add(teacherCOntactItem);
						}
					}else {//第一次
						teacherPartList.add(teacherContactUserItems.get(i).getDepartmentName());
						ArrayList<ContactUserItem> teacherCOntactItem = new ArrayList<ContactUserItem>();
						teacherCOntactItem.add(teacherContactUserItems.get(i));
						teacherContactList.add(teacherCOntactItem);
					}
				}
				//添加园长
				if (GardenTeacherContactUserItems!=null&& GardenTeacherContactUserItems.size()>0) {

					contacArrayLists.add(GardenTeacherContactUserItems);

					ContactUserItem teacherContactUserItem = new ContactUserItem();
					teacherContactUserItem.setClassName("园长");
					teacherContactUserItem.setKind(1);
					teacherContactUserItem.setSutdentNum(GardenTeacherContactUserItems.size());
					classNames.add(teacherContactUserItem);

				}
				//添加老师（分组）
				if (teacherPartList!=null &&teacherPartList.size()>0) {

					int teacherPartListSize = teacherPartList.size();
					for (int i = 0; i < teacherPartListSize; i++) {
						ArrayList<ContactUserItem> contactUserItems = teacherContactList.get(i);
						contacArrayLists.add(contactUserItems);

						ContactUserItem teacherContactUserItem = new ContactUserItem();
						teacherContactUserItem.setClassName(teacherPartList.get(i));
						teacherContactUserItem.setSutdentNum(contactUserItems.size());
						teacherContactUserItem.setKind(2);
						classNames.add(teacherContactUserItem);
					}

				}
			}
			//添加学生（分组）
			if (Role.SCHOOL.equals(application.getAccountRole()) || 
					Role.HEALTHCARE.equals(application.getAccountRole())) {
				if (classList!=null&& classList.size()>0) {
					ArrayList<Clazz> clazzs = classList;
					int classID;
					String className;
					int classListSize = clazzs.size();
					for (int i = 0; i < classListSize; i++) {
						Clazz clazz = clazzs.get(i);
						classID = clazz.getClassid();
						className = clazz.getClassname();
						ArrayList<ContactUserItem> studentContactUserItems = new ArrayList<>();
						for (int j = 0; j < studetnCount; j++) {
							Student student = studentList.get(j);
							// Students are placed by class id. A student whose class is not in
							// classList appears in no group.
							if (student.getClassID() == classID) {
								ContactUserItem contactUserItem = new ContactUserItem();
								contactUserItem.setContactName(student.getSName());
								contactUserItem.setContactId(student.getPersonID()+"");
								contactUserItem.setContactAvatarUrl(student.getLogo());
								contactUserItem.setTPos("学生");

								studentContactUserItems.add(contactUserItem);
							}
						}
						if (studentContactUserItems != null && studentContactUserItems.size() > 0) {
							Collections.sort(studentContactUserItems, new ContactUserComparator());
						}
						contacArrayLists.add(studentContactUserItems);

						ContactUserItem studentContactUserItem = new ContactUserItem();
						studentContactUserItem.setClassName(className);
						studentContactUserItem.setSutdentNum(studentContactUserItems.size());
						studentContactUserItem.setKind(3);
						classNames.add(studentContactUserItem);

					}

				}
			}else if (Role.TEACHER.equals(application.getAccountRole())) {
				// classID is a String; "0" means the teacher has no class, so no student group is
				// added. Otherwise every returned student goes into one group, with no class
				// filtering.
				if (!loginInfo.getClassID().equals("0")) {
					ArrayList<ContactUserItem> studentContactUserItems = new ArrayList<>();
					for (int i = 0; i < studetnCount; i++) {
						Student student = studentList.get(i);
						ContactUserItem contactUserItem = new ContactUserItem();
						contactUserItem.setContactName(student.getSName());
						contactUserItem.setContactId(student.getPersonID()+"");
						contactUserItem.setContactAvatarUrl(student.getLogo());
						contactUserItem.setTPos("学生");
						studentContactUserItems.add(contactUserItem);
					}
					// If sorting throws, the error is only logged and the unsorted list is still
					// used as the group.
					try {
						if (studentContactUserItems != null && studentContactUserItems.size() > 0) {
							Collections.sort(studentContactUserItems, new ContactUserComparator());
						}
					} catch (Exception e) {
						LogHelper.e(MyService, "Exception:" + e);
					}

					contacArrayLists.add(studentContactUserItems);

					ContactUserItem studentContactUserItem = new ContactUserItem();
					// The single class header takes the logged-in user's class name, not a name
					// sent by the server.
					studentContactUserItem.setClassName(application.getUser_2().getLoginInfo().getClassName());
					studentContactUserItem.setSutdentNum(studentContactUserItems.size());
					studentContactUserItem.setKind(3);
					classNames.add(studentContactUserItem);

				}

			}
			// contacArrayLists and classNames are parallel. The header at index k gives the name,
			// size and kind of group k: 1 for principals, 2 for a department, 3 for a class.
			contactInfo.setContacArrayLists(contacArrayLists);

			contactInfo.setClassNames(classNames);
		} catch (
				HttpRequestException e) {
			LogHelper.i(MyService, " e: " + e);
			throw e.getCause();
		}
		return contactInfo;
	}

	/**
	 * 获取所有部门列表
	 * 
	 * @throws IOException
	 */
	public ArrayList<DepartmentList> getDepartmentList() throws IOException {
		ArrayList<DepartmentList> departmentLists = new ArrayList<DepartmentList>();
		try {
			HttpRequest request = execute(HttpRequest.get(Constants.Http.URL_BASE+"/GetDepartmentList",true,
					"gid", loginInfo.getGardenID()));

			DepartmentListData departmentListData =  fromJsonWithObj(request, DepartmentListData.class);
			// On a server error this returns an empty list, not null, unlike the contact and
			// subject lookups.
			if (departmentListData == null || departmentListData.getErrorCode() != 0) {
				return departmentLists;
			}
			departmentLists = departmentListData.getDepartmentinfos();
			return departmentLists;
		} catch (HttpRequestException e) {
			LogHelper.i(MyService, "e: " + e);
			throw e.getCause();
		}
	}

	/**
	 * 获取所有部门列表
	 * 
	 * @throws IOException
	 */
	public ArrayList<DepartmentList> getDepartmentList(int gid) throws IOException {
		ArrayList<DepartmentList> departmentLists = new ArrayList<DepartmentList>();
		try {
			LogHelper.i(MyService, "gid:"+loginInfo.getGardenID() );
			// The garden is taken from the argument, not from loginInfo.
			HttpRequest request = execute(HttpRequest.get(Constants.Http.URL_BASE+"/GetDepartmentList",true,
					"gid", gid));

			DepartmentListData departmentListData =  fromJsonWithObj(request, DepartmentListData.class);
			if (departmentListData == null || departmentListData.getErrorCode() != 0) {
				return departmentLists;
			}
			departmentLists = departmentListData.getDepartmentinfos();
			return departmentLists;
		} catch (HttpRequestException e) {
			LogHelper.i(MyService, "e: " + e);
			throw e.getCause();
		}
	}

	/**
	 * 获取部门老师列表
	 * 
	 * @throws IOException
	 */
	public ArrayList<TeacherListByDepartID> getTeacherListByDepartID(int departid) throws IOException {
		LogHelper.i(MyService, "gid :"+loginInfo.getGardenID() +" departid: "+departid);
		ArrayList<TeacherListByDepartID> teacherListByDepartIDs = new ArrayList<TeacherListByDepartIDData.TeacherListByDepartID>();
		try {
			HttpRequest request = execute(HttpRequest.get(Constants.Http.URL_BASE+"/GetTeacherListByDepartID",true,
					"gid", loginInfo.getGardenID(),"departid",departid));

			TeacherListByDepartIDData teacherListByDepartIDData =  fromJsonWithObj(request, TeacherListByDepartIDData.class);
			// An error response yields an empty list, so callers cannot tell "no teachers" from a
			// failure.
			if (teacherListByDepartIDData == null || teacherListByDepartIDData.getErrorCode() != 0) {
				return teacherListByDepartIDs;
			}
			teacherListByDepartIDs = teacherListByDepartIDData.getTeacherlist();
			return teacherListByDepartIDs;
		} catch (HttpRequestException e) {
			LogHelper.i(MyService, "e: " + e);
			throw e.getCause();
		}
	}


	/**
	 * 查询主题详情
	 * 
	 * @param sid
	 * @throws IOException
	 */
	public Subject getSubject(String sid) throws IOException {
		try {
			HttpRequest request = execute(HttpRequest.get(Constants.Http.URL_BASE + "/GetSubjectByPKID", true, "pkid", sid));

			SNSSubject subject = fromJsonWithObj(request, SNSSubject.class);
			// Returns null both on an unparsable body and on a non-zero errorCode.
			if(subject == null || subject.errorCode != 0)
				return null;

			return subject.getSubject();
		} catch (HttpRequestException e) {
			throw e.getCause();
		}
	}

	public ArrayList<GradeStructItem> GetGradeStruct() throws IOException {
		try {
			// Sends no garden or class parameters, so the result does not depend on the logged-in
			// user.
			HttpRequest request = execute(HttpRequest.get(Constants.Http.URL_BASE + "/GetGradeStruct"));
			GradeStructData gradeStructData = fromJsonWithObj(request, GradeStructData.class);
			if(gradeStructData==null || gradeStructData.errorCode!=0){
				return null;
			}
			return gradeStructData.getGradeStructs();
		} catch (HttpRequestException e) {
			throw e.getCause();
		}
	}

}
