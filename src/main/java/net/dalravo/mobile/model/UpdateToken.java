/*
 * Requests a fresh token for the stored login name and saves it on the application object. The
 * boolean result reports whether that worked.
 */
package net.dalravo.mobile.model;

import android.content.Context;

import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.api.Jacksons;
import net.dalravo.mobile.service.WebServer;
import net.dalravo.mobile.ui.bean.CheckLoginTokenData;

/**
 * Token 过期时用登录名重新获取 Token 并保存到 MyApplication
 */
public class UpdateToken {

	/**
	 * 同步请求，不能在主线程调用；取到新 Token 返回 true
	 */
	public boolean updateToken(Context context) {
		MyApplication application = (MyApplication) context.getApplicationContext();
		// The chained getters assume a user with login info is already set. A null anywhere in the
		// chain throws here, outside the try block.
		String result = WebServer.GetToken(application.getUser_2().getLoginInfo().getUserName());
		try {
			CheckLoginTokenData data = new Jacksons().getObjectFromString(result, CheckLoginTokenData.class);
			// The token is replaced only by a parsed, successful response that has a payload. A
			// parse error or any missing part falls through to false and leaves the old token in
			// place.
			if (data != null && data.isSuccess() && data.getData() != null) {
				application.setToken(data.getData().getToken());
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
