package net.dalravo.mobile.internal;

/**
 * 用户取消登录进度框时的回调
 */
public interface DismissListener {
	/** 放弃正在进行的登录 */
	void cancelLogin();
}
