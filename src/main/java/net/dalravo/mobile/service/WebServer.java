/*
 * Builds and sends GET requests to the main web service and classifies its JSON replies. Each
 * request method builds a query string of the form `Method=…&Token=…&…&Format=Json` and passes it
 * to GetServerData. initWebServer must run first: it stores the Context and installs one
 * GetServerCheckResultJson as GetServerData's shared result checker. That checker's retry flag and
 * its token refresh, which uses the stored Context, therefore apply to every request that goes
 * through GetServerData.
 */
package net.dalravo.mobile.service;

import android.content.Context;
import android.os.Handler;

import net.dalravo.mobile.content.ServerContents;
import net.dalravo.mobile.model.UpdateToken;
import net.dalravo.mobile.utils.EncodeUtils;

/**
 * Builds query-string requests against ServerContents.Root_WebService and hands them to
 * GetServerData; every method except GetToken is asynchronous and reports back through the given
 * Handler. Parameter values other than GetToken's user name are appended as they are, with no
 * URL encoding.
 */
public class WebServer {
	
	/**
	 * Static Context read only by GetServerCheckResultJson.handleTimeout; it stays null until
	 * initWebServer has run.
	 */
	private static Context mContext;
	/**
	 * Each call replaces GetServerData's checker with a new instance, so the Token-expired retry
	 * flag starts over as false.
	 */
	public static void initWebServer(Context context) {
		mContext = context;
		GetServerData.checkResult = new GetServerCheckResultJson();
	}
	
	
	
	/**
	 * Unlike the other methods here, it returns the reply string directly and sends no Token
	 * parameter.
	 */
	public static String GetToken(String Uname)
	{
		String URLString = ServerContents.Root_WebService +"?";
		URLString += "Method=BBC.User.GetToken";
		URLString += "&Uname=" + EncodeUtils.encodeParam(Uname);
		URLString += "&Format=Json";
		return GetServerData.getSynDataString(URLString);
	}
	
	/**
	 * Grade is appended exactly as passed, so an empty string sends `&Grade=` with no value.
	 */
	public static void GetClasses(String token, String Grade,Handler handler)
	{
		String URLString = ServerContents.Root_WebService +"?";
		URLString += "Method=BBC.Class.GetClasses";
		URLString += "&Token=" + token;
		URLString += "&Grade=" + Grade;
		URLString += "&Format=Json";
		GetServerData.getAsynData(URLString,handler);
	}
	
	public static void GetGradeStructs(String token, Handler handler)
	{
		String URLString = ServerContents.Root_WebService +"?";
		URLString += "Method=BBC.Grade.GetGradeStructs";
		URLString += "&Token=" + token;
		URLString += "&Format=Json";
		GetServerData.getAsynData(URLString,handler);
	}
	
	/**
	 * The page size is not a parameter; Num is always sent as 12.
	 */
	public static void GetClassTopicList(String token,String year, String month, String classid,String grade, String usertype, Handler handler)
	{
		String URLString = ServerContents.Root_WebService +"?";
		URLString += "Method=BBC.Mobile.Garden.getClassTopicList";
		URLString += "&Token=" + token;
		URLString += "&Year=" + year;
		URLString += "&Month=" + month;
		URLString += "&ClassId=" + classid;
		URLString += "&Num=12";
		URLString += "&Grade=" + grade;
		URLString += "&UserType="+usertype;
		URLString += "&Format=Json";
		GetServerData.getAsynData(URLString,handler);
	}
	
	/**
	 * The int paging values become decimal text; pageSize 20 and pageIndex 1 give
	 * `&pageSize=20&pageIndex=1`.
	 */
	public static void GetTopicContentList(String token, String ClassID, String TopicID, String hasData, int pageSize, int pageIndex , Handler handler)
	{
		String URLString = ServerContents.Root_WebService +"?";
		URLString += "Method=BBC.Mobile.Teacher.getTopicContentList";
		URLString += "&Token=" + token;
		URLString += "&ClassID=" + ClassID;
		URLString += "&TopicID=" + TopicID;
		URLString += "&hasData=" + hasData;
		URLString += "&pageSize=" + pageSize;
		URLString += "&pageIndex=" + pageIndex;
		URLString += "&Format=Json";
		GetServerData.getAsynData(URLString,handler);
	}
	/**
	 * Sends only the token and paging, with no class, topic or date filters.
	 */
	public static void GetStudentTopicContentList(String token, int pageSize, int pageIndex, Handler handler)
	{
		String URLString = ServerContents.Root_WebService +"?";
		URLString += "Method=BBC.Mobile.Parent.getStudentTopicContentList";
		URLString += "&Token=" + token;
		URLString += "&pageSize=" + pageSize;
		URLString += "&pageIndex=" + pageIndex;
		URLString += "&Format=Json";
		GetServerData.getAsynData(URLString,handler);
	}
	/**
	 * 获取学生日子列表
	 * 
	 * @param token
	 * @param Year
	 * @param Month
	 * @param Num
	 * @param hasData
	 * @param handler
	 */
	public static void GetStudentTopicList(String token, String Year, String Month,String Num, boolean hasData, Handler handler)
	{
		String URLString = ServerContents.Root_WebService +"?";
		URLString += "Method=BBC.Mobile.Parent.getStudentTopicList";
		URLString += "&Token=" + token;
		URLString += "&Year=" + Year;
		URLString += "&Month=" + Month;
		URLString += "&Num=" + Num;
		// The boolean is concatenated as the literal text "true" or "false".
		URLString += "&hasData=" + hasData;
		URLString += "&Format=Json";
		GetServerData.getAsynData(URLString, handler);
	}
	
	//删除主题内容
	public static void DelecteTopicContent(  String Token
			, String TopicID
			, String StudentID
			, String TopicType
			, Handler handler
			)
	{
		
		String URLString = ServerContents.Root_WebService +"?";
		URLString += "Method=BBC.Mobile.ClassTopic.DelecteTopicContent";
		URLString += "&Token=" + Token;
		URLString += "&TopicID=" + TopicID;
		URLString += "&StudentID=" + StudentID;
		URLString += "&TopicType=" + TopicType;
		URLString += "&Format=Json";
		GetServerData.getAsynData(URLString,handler);	
	}

	/**
	 * Builds the same parameters as GetClassTopicList, minus ClassId, under a different Method
	 * name.
	 */
	public static void getGardenTopicList (String token
			, String year
			, String month
			, String grade
			, String usertype
			,Handler handler)
	
	{
		String URLString = ServerContents.Root_WebService +"?";
		URLString += "Method=BBC.Mobile.Garden.getGardenTopicList";
		URLString += "&Token=" + token;
		URLString += "&Year=" + year;
		URLString += "&Month=" + month;
		// The int 12 is converted by string concatenation, giving `&Num=12`.
		URLString += "&Num=" + 12;
		URLString += "&Grade=" + grade;
		URLString += "&UserType="+usertype;
		URLString += "&Format=Json";
		GetServerData.getAsynData(URLString,handler);	
	}
	
	//删除日子
	public static void DeleteGardenTopic(String Token
			,String TopicID
			,Handler handler
			)
	{
		String URLString = ServerContents.Root_WebService +"?";
		URLString += "Method=BBC.GardenTopic.DeleteBaseTopic";
		URLString += "&Token=" + Token;
		URLString += "&TopicID=" + TopicID;
		URLString += "&Format=Json";
		GetServerData.getAsynData(URLString,handler);
	}
	
	//下发主题
	public static void DistributeClassTopic(String Token
			,String TopicID
			,String grade
			,Handler handler
			)
	{
		
		String URLString = ServerContents.Root_WebService +"?";
		URLString += "Method=BBC.GardenTopic.distributeClassTopic";
		URLString += "&Token=" + Token;
		// The single TopicID argument is sent under the plural key TopicIDs, so the caller's
		// string is what the server receives as the ID list.
		URLString += "&TopicIDs=" + TopicID;
		
		URLString += "&Grade=" + grade;
		
		URLString += "&Format=Json";
		GetServerData.getAsynData(URLString,handler);
	}

	//撤销下发的主题
	public static void WithdrawClassTopic(String Token
			,String TopicID
			,Handler handler
			)
	{
		String URLString = ServerContents.Root_WebService +"?";
		URLString += "Method=BBC.GardenTopic.withdrawClassTopic";
		URLString += "&Token=" + Token;
		// Uses the same plural TopicIDs key as DistributeClassTopic.
		URLString += "&TopicIDs=" + TopicID;
		URLString += "&Format=Json";
		GetServerData.getAsynData(URLString,handler);
	}
	
	/**
	 * 教师杠精彩日子
	 * @param Token
	 * @param TopicID
	 * @param handler
	 */
	public static void AddTeacherAlert(String Token
			,String TopicID
			,Handler handler
			)
	{
		// Sends only the token and the one topic ID.
		String URLString = ServerContents.Root_WebService +"?";
		URLString += "Method=BBC.Mobile.ClassTopic.AddTeacherAlert";
		URLString += "&Token=" + Token;
		URLString += "&TopicID=" + TopicID;
		URLString += "&Format=Json";
		GetServerData.getAsynData(URLString,handler);
	}

	/**
	 * 老师获取精彩、日子
	 * 
	 * @param Token
	 * @param handler
	 */
	public static void GetTeacherAlert(String Token
			,Handler handler
			)
	{
		// Takes no filter beyond the token.
		String URLString = ServerContents.Root_WebService +"?";
		URLString += "Method=BBC.Mobile.ClassTopic.GetTeacherAlert";
		URLString += "&Token=" + Token;
		URLString += "&Format=Json";
		GetServerData.getAsynData(URLString,handler);
	}
	/**
	 * 获取老师杠精彩的列表
	 * @param token
	 * @param Year
	 * @param Month
	 * @param Num
	 * @param handler
	 */
	public static void getTeacherAlertStudentTopicList(String token , String Year, String Month,String Num, Handler handler) {
		// Year, Month and Num are all strings and are appended unchanged.
		String URLString = ServerContents.Root_WebService +"?";
		URLString += "Method=BBC.Mobile.Parent.getTeacherAlertStudentTopicList";
		URLString += "&Token=" + token;
		URLString += "&Year=" + Year;
		URLString += "&Month=" + Month;
		URLString += "&Num=" + Num;
		URLString += "&Format=Json";
		GetServerData.getAsynData(URLString, handler);
	}
	
	/**
	 * isLoop belongs to the instance. initWebServer installs a single instance, so the flag is
	 * shared across every request checked through GetServerData.
	 */
	public static class GetServerCheckResultJson implements GetServerCheckResult {
		private boolean isLoop = false;

		@Override
		public int checkResult(String jsonString) {
			 if (jsonString != null && !jsonString.equals("")) {
				// 校验请求结果是否成功获取
				if (jsonString.contains("\"Success\":true")) {
					isLoop = false;
					return 4;
				}
				// 请求结果失败
				else if (jsonString.contains("\"Success\":false")) {
					// Token 过期时只重试一次，避免循环刷新
					if(jsonString.contains("Token已过期") && !isLoop) {
						isLoop = true;
						return 6;
					}
					// Any other failure response clears the flag, as a success response does.
					isLoop = false;
				}
			} else if (jsonString == null) { // 请求结果失败
				return 3;
			}
			return 2;
		}
		

		@Override
		public boolean handleTimeout() {
			
			// Returns UpdateToken.updateToken's boolean unchanged, passing the Context stored by
			// initWebServer, which is null if that was never called.
			return new UpdateToken().updateToken(mContext);
		}

	}
	
}
