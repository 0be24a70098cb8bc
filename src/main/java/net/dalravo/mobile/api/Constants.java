/*
 * Holds the app's fixed server addresses, page sizes, request parameter names and application keys
 * as static fields that the API classes read.
 */
package net.dalravo.mobile.api;

import net.dalravo.mobile.content.ServerContents;

public class Constants {

	public final static String UPDATE_URL = "http://api.school-app.example/photo.asmx/GetAppVersion?appid=YOUR_APP_ID&version=";

	/**
	 * HTTP settings; fields not marked final, such as the base URLs, can be reassigned at run
	 * time, and every caller reads the current value.
	 */
	public static class Http {
		
		public final static String CONTENT_TYPE_JSON = "application/json";
		/**
		 * Page sizes are row counts per request: the home list asks for 3 and the others ask for
		 * 10.
		 */
		public final static int PAGE_SIZE = 10;
		public final static int Home_PAGE_SIZE = 3;
		public final static int Notification_PAGE_SIZE = 10;
		public final static int Trend_PAGE_SIZE = 10;
		public final static int Campaign_PAGE_SIZE = 10;
		public final static int Garden_Recipe_PAGE_SIZE = 10;

		public final static String USERNAME = "username";
		public final static String PASSWORD = "password";
		public final static String SESSION_TOKEN = "sessionToken";

		public static String URL_BASE = "http://api.school-app.example/photo.asmx/";


		public static String PUBLISHER_URL_BASE = "http://publisher.school-app.example/";
		/**
		 * Built once at class initialization from ServerContents.Root_WebService; callers append a
		 * method name after Method=, for example IntegralUtil adds BBC.User.GetToken.
		 */
		public static String URL_BBCAPI_BASE = ServerContents.Root_WebService + "?Format=Json&Auth=YOUR_AUTH&AppKey=YOUR_APP_KEY&Method=";

		//自助点餐的URL
		public static String Url_SelfService="http://prodorder.school-app.example:58081/order-api/";
		/**
		 * Url_SelfService starts out equal to this formal address, and Url_Test_SelfService is the
		 * alternative.
		 */
		public static String Url_Formal_SelfService="http://prodorder.school-app.example:58081/order-api/";
		public static String Url_Test_SelfService="http://203.0.113.10:48086/order-api/";
		// 支付加密钥匙
		public static String aliDesEncode="YOUR_PAY_KEY";


	}


	/**幼儿园的AppKey**/
	public static final String YOUERYUAN_APP_KEY_STRING = "YOUR_APP_KEY,YOUR_MASTER_SECRET";
	/**幼儿园的ios的AppKey**/
	public static final String YOUERYUAN_APP_KEY_STRING_IOS = "YOUR_IOS_APP_KEY,YOUR_IOS_MASTER_SECRET";
	/**
	 * Each app key string holds two comma-separated values.
	 */
	public static final String DALRAVO_APP_KEY_STRING = "YOUR_APP_KEY,YOUR_MASTER_SECRET";
	/**学校 AppKey **/
	public static final String DALRAVO_SCHOOL_APP_KEY = "YOUR_SCHOOL_APP_KEY,YOUR_SCHOOL_MASTER_SECRET";

	//发现
	public static final String FindSecret = "http://sysadmin.school-app.example/getpassword/MobileRecoverPassword.aspx";
	//发现的积分规则地址
	public static final String IntegralRuleURL = "http://sysadmin.school-app.example/getpassword/MobileRecoverPassword.aspx";
	//发现学前教育生活
	public static final String PreschoolEducationLife = "http://sysadmin.school-app.example/getpassword/MobileRecoverPassword.aspx";
}
