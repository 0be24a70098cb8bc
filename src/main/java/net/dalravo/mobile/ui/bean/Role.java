package net.dalravo.mobile.ui.bean;

/**
 * 账号角色，由登录信息的 job 得到
 */
public enum Role {
	SCHOOL("kindergarten"), // 园长
	TEACHER_LEADER("teacherleader"), // 主管老师
	HEALTHCARE("healthcare"), // 保健老师
	TEACHER("member"), // 老师
	STUDENT("parents"); // 家长

	private final String job;

	Role(String job) {
		this.job = job;
	}

	/**
	 * 不认识的 job 按家长处理，与登录时 usertype 取 1 一致
	 */
	public static Role fromString(String job) {
		for (Role role : values()) {
			if (role.job.equals(job)) {
				return role;
			}
		}
		return STUDENT;
	}
}
