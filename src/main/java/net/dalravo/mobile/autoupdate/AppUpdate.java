package net.dalravo.mobile.autoupdate;

/**
 * 检查新版本并下载安装。callOnResume / callOnPause 与界面的 onResume / onPause（或 onDestroy）配对，
 * 期间才能在下载完成后弹出安装。
 */
public interface AppUpdate {

	/**
	 * 后台请求 url，用 parser 解析；有新版本时提示更新
	 */
	void checkLatestVersion(String url, ResponseParser parser);

	void callOnResume();

	void callOnPause();
}
