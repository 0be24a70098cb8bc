/*
 * Immutable description of the newest release; AppUpdateService compares code with the installed
 * versionCode and downloads targetUrl.
 */
package net.dalravo.mobile.autoupdate;

/**
 * 服务器上的最新版本
 */
public class Version {
	/** 与 versionCode 比较 */
	public final int code;
	public final String name;
	/** 更新说明 */
	public final String feature;
	/** apk 下载地址 */
	public final String targetUrl;

	public Version(int code, String name, String feature, String targetUrl) {
		this.code = code;
		this.name = name;
		this.feature = feature;
		this.targetUrl = targetUrl;
	}
}
