/*
 * Holds the login name sent as the business parameter of a direct login by user.
 */
package net.dalravo.mobile.Login;

/**
 * 按登录名直接登录（create_direct_login_by_user）的业务参数
 */
public class DL_LoginNameBusinessParam {
	private String loginName;

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}
}
