/*
 * Registers the device with JPush under an alias and tags derived from the logged-in user, and
 * reports results through its own TagAliasCallback. initPush reads the user's garden, class, grade
 * and department ids and a job code taken from the account role, then builds up to seven tags and
 * sends them with an alias. rushPush instead registers a fixed alias and two fixed tags. gotResult
 * logs only successful registrations.
 */
package net.dalravo.mobile.jpush;

import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import java.util.HashSet;
import java.util.Set;

import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.ui.bean.Role;
import net.dalravo.mobile.utils.ExampleUtil;
import net.dalravo.mobile.utils.LogHelper;

public class JpushUtils implements TagAliasCallback{
    /**
     * Used only as the log tag in gotResult.
     */
    private String JpushUtils="JpushUtils";
    private Context mContext; 
    public JpushUtils(Context context){
    	this.mContext=context;
    }

    public void initPush(MyApplication application){
     //别名
     String alias ="u"+application.getUser_2().getLoginInfo().getUserid();
     //标签
     Set<String> tags = new HashSet<String>();
     String gid=application.getUser_2().getLoginInfo().getGardenID();
     String classid=application.getUser_2().getLoginInfo().getClassID();
     String gradeid=application.getUser_2().getLoginInfo().getGradeid();
     int departmentid=application.getUser_2().getLoginInfo().getDepartmentID();
     // Job code: 8 for school and teacher-leader accounts, 4 for teachers and healthcare staff, 2
     // for every other role.
     int job;
     if(Role.SCHOOL.equals(application.getAccountRole())||Role.TEACHER_LEADER.equals(application.getAccountRole())){
    	 job=8;
     }else if(Role.TEACHER.equals(application.getAccountRole())||Role.HEALTHCARE.equals(application.getAccountRole())){
    	 job=4;
     }else{
    	 job=2;
     }
     
     //幼儿园用户
     String tag_garden = "g"+gid;
     //幼儿园角色用户
     String tag_garden_job = "g"+gid+"_j"+job;
     //班级用户
     String tag_class = "c"+classid;
     //角色用户
     String tag_job = "j"+job;
     //班级角色用户
     String tag_class_job = "c"+classid+"_j"+job;
     //年级角色用户
     String tag_gid_gradeid_job="g"+gid+"_gr"+gradeid+"_j"+job;
     //部门
     String tag_gid_department="g"+gid+"_d"+departmentid;
     // Example: garden 12, class 5, grade 3, department 7 and a teacher give g12, g12_j4, c5, j4,
     // c5_j4, g12_gr3_j4 and g12_d7. Each tag that fails ExampleUtil.isValidTagAndAlias is dropped
     // on its own rather than stopping the registration.
     if(ExampleUtil.isValidTagAndAlias(tag_garden)){
    	 tags.add(tag_garden);
     }
     
     if(ExampleUtil.isValidTagAndAlias(tag_garden_job)){
    	 tags.add(tag_garden_job);
     }
     if(ExampleUtil.isValidTagAndAlias(tag_class)){
    	 tags.add(tag_class);
     }
     if(ExampleUtil.isValidTagAndAlias(tag_job)){
    	 tags.add(tag_job);
     }
     if(ExampleUtil.isValidTagAndAlias(tag_class_job)){
    	 tags.add(tag_class_job);
     }
     if(ExampleUtil.isValidTagAndAlias(tag_gid_gradeid_job)){
    	 tags.add(tag_gid_gradeid_job);
     }
     if(ExampleUtil.isValidTagAndAlias(tag_gid_department)){
    	 tags.add(tag_gid_department);
     }
     if(TextUtils.isEmpty(alias)){
         return ;
     }
     // If the alias fails the check, nothing is sent at all; if no tag passed, null is sent in
     // place of the tag set.
     if(ExampleUtil.isValidTagAndAlias(alias)){
	     if(tags.size()==0){
	         JPushInterface.setAliasAndTags(mContext, alias, null,JpushUtils.this);
	     }else if(tags.size()>0){

         JPushInterface.setAliasAndTags(mContext, alias, tags,JpushUtils.this);
     }
     }
    }
    /**
     * 刷新极光标签
     */
    public void rushPush(){
        Set<String> tags = new HashSet<String>();
        String gardentag="gynyjy";
        String classtag="cynyjy";
        tags.add(gardentag);
        tags.add(classtag);
        String alias="uynyjy";
        JPushInterface.setAliasAndTags(mContext, alias, tags,this);
    }

	@Override
	public void gotResult(int code,String alias, Set<String> tags) {
		// Only code 0 is logged; every other result code is ignored.
		switch(code){
		case 0:
		 String logs = "Set tag and alias success, alias = " + alias + "; tags = " + tags;
		 LogHelper.e(JpushUtils, "logs: "+logs);
		 break;
		}
	}
   
}
