/*
 * Builds requests for named server methods and sends them, with one static method per server call.
 * Most methods append the server method name to Constants.Http.URL_BASE and put every argument
 * into a form-parameter list, with ints turned into decimal text. The asynchronous methods pass
 * that list, the caller's Handler and the request code to GetAliServiceData.postAsynData.
 * getNewPMS, getNewAnnouncement, GetLastNewRecipe and getNewShare instead call
 * GetServerData.postSynDataString and return the body it gives, or null. getToken alone targets
 * ServerContents.Root_WebService and carries its arguments in the query string. No state is shared
 * between calls.
 */
package net.dalravo.mobile.service;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import net.dalravo.mobile.api.Constants;
import net.dalravo.mobile.content.ServerContents;
import net.dalravo.mobile.utils.EncodeUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ApiService {
	private static String ApiService = "ApiService";
	
	
	//根据账号获取Token
	public static void getToken(String Uname,Handler mHandler,int request){
		// Unlike the other calls, the arguments travel in the URL itself: the result is
		// Root_WebService followed by ?Method=BBC.User.GetToken&Uname=<Uname after
		// EncodeUtils.encodeParam>&Format=Json, and only Uname varies.
		StringBuilder Url = new StringBuilder(ServerContents.Root_WebService);
			
			Url.append("?");
			Url.append("Method=BBC.User.GetToken");
			Url.append("&Uname="+EncodeUtils.encodeParam(Uname));
			Url.append("&Format=Json");
			// The form list stays empty because every value is already in the query string.
			List<NameValuePair> pair = new ArrayList<NameValuePair>();
			
			GetAliServiceData.postAsynData(Url.toString(), pair, mHandler, request);
	}
	public static void GetTeacherNoticesByGardenID(String gardenID,String classId,int pagesize,int pageindex,Handler mHandler,int request){
		StringBuilder Url = new StringBuilder(Constants.Http.URL_BASE);		
			// The server method called is GetTeacherNoticesByGardenIDNew, not the Java method's
			// name, so search by the server name when tracing this call.
			Url.append("GetTeacherNoticesByGardenIDNew");
			List<NameValuePair> pair = new ArrayList<NameValuePair>();
			pair.add(new BasicNameValuePair("gardenID",gardenID));
			pair.add(new BasicNameValuePair("classId",classId));
			// pagesize and pageindex go out as decimal text, so 20 and 1 become "20" and "1".
			// Their base and range are decided by the server.
			pair.add(new BasicNameValuePair("pagesize",pagesize+""));
			pair.add(new BasicNameValuePair("pageindex",pageindex+""));			
			GetAliServiceData.postAsynData(Url.toString(), pair, mHandler, request);
	}
	
	
	//接收信息列表
	public static void GetNoticeListByReceiver(String personid,int pagesize,int pageindex,Handler mHandler,int request){
		StringBuilder Url = new StringBuilder(Constants.Http.URL_BASE);		
			Url.append("GetNoticeListByReceiver");
			List<NameValuePair> pair = new ArrayList<NameValuePair>();
			pair.add(new BasicNameValuePair("personid",personid));
			pair.add(new BasicNameValuePair("pagesize",pagesize+""));
			pair.add(new BasicNameValuePair("pageindex",pageindex+""));			
			GetAliServiceData.postAsynData(Url.toString(), pair, mHandler, request);
	}
	
	//发送信息列表
	public static void GetNoticeListBySender(String personid,int pagesize,int pageindex,Handler mHandler,int request){
		StringBuilder Url = new StringBuilder(Constants.Http.URL_BASE);		
			// The server method is GetNoticeListBySend, which differs from this Java method's
			// name.
			Url.append("GetNoticeListBySend");
			List<NameValuePair> pair = new ArrayList<NameValuePair>();
			pair.add(new BasicNameValuePair("personid",personid));
			pair.add(new BasicNameValuePair("pagesize",pagesize+""));
			pair.add(new BasicNameValuePair("pageindex",pageindex+""));			
			GetAliServiceData.postAsynData(Url.toString(), pair, mHandler, request);
	}
	
	//删除一条消息
	public static void DeleteNotice(String personid,String notice_id,String gid,int iskindergarten,Handler mHandler,int request){
		StringBuilder Url = new StringBuilder(Constants.Http.URL_BASE);		
			Url.append("DeleteNotice");
			List<NameValuePair> pair = new ArrayList<NameValuePair>();
			pair.add(new BasicNameValuePair("personid",personid));
			pair.add(new BasicNameValuePair("notice_id",notice_id));
			pair.add(new BasicNameValuePair("gid",gid));
			// iskindergarten is an int here and is sent as text, so 1 becomes "1". DeleteRecipe
			// and DeleteTrend take their equivalent flag as a String and forward it unchanged.
			pair.add(new BasicNameValuePair("iskindergarten",iskindergarten+""));			
			GetAliServiceData.postAsynData(Url.toString(), pair, mHandler, request);
	}
	
	//获取年级结构
	public static void GetGradeStruct(Handler mHandler,int request){
		StringBuilder Url = new StringBuilder(Constants.Http.URL_BASE);		
			Url.append("GetGradeStruct");
			// No parameters are added, so the server receives an empty form.
			List<NameValuePair> pair = new ArrayList<NameValuePair>();
					
			GetAliServiceData.postAsynData(Url.toString(), pair, mHandler, request);
	}
	
	
	//根据gid获取班级列表
	public static void GetClassListByGid(String gid,Handler mHandler,int request){
		StringBuilder Url = new StringBuilder(Constants.Http.URL_BASE);		
			Url.append("GetClassListByGid");
			List<NameValuePair> pair = new ArrayList<NameValuePair>();
			pair.add(new BasicNameValuePair("gid",gid));
			GetAliServiceData.postAsynData(Url.toString(), pair, mHandler, request);
	}
	
	//根据图片list发送通知给多人
	public static void SendImagesNotice(String SendId,String Title,String Content,String SendSign,String GardenId,String Range,String SendObjects,String  ImageList,Handler mHandler,int request){
		StringBuilder Url = new StringBuilder(Constants.Http.URL_BASE);		
			Url.append("SendImagesNotice");
			List<NameValuePair> pair = new ArrayList<NameValuePair>();
			pair.add(new BasicNameValuePair("SendId",SendId));
			pair.add(new BasicNameValuePair("Title",Title));
			pair.add(new BasicNameValuePair("Content",Content));
			pair.add(new BasicNameValuePair("SendSign",SendSign));	
			pair.add(new BasicNameValuePair("GardenId",GardenId));
			pair.add(new BasicNameValuePair("Range",Range));
			pair.add(new BasicNameValuePair("SendObjects",SendObjects));
			// SendObjects and ImageList are single strings, so the caller must pack any list into
			// one value in the format the server reads.
			pair.add(new BasicNameValuePair("ImageList",ImageList));
			GetAliServiceData.postAsynData(Url.toString(), pair, mHandler, request);
	}
	
	
	//根据图片list发送通知给多人，附带时间
	public static void SendImagesNoticeWithTime(String SendId,String Title,String Content,String SendSign,String GardenId,String Range,String SendObjects,String  ImageList,String Times,Handler mHandler,int request){
		StringBuilder Url = new StringBuilder(Constants.Http.URL_BASE);		
			Url.append("SendImagesNoticeWithTime");
			List<NameValuePair> pair = new ArrayList<NameValuePair>();
			pair.add(new BasicNameValuePair("SendId",SendId));
			pair.add(new BasicNameValuePair("Title",Title));
			pair.add(new BasicNameValuePair("Content",Content));
			pair.add(new BasicNameValuePair("SendSign",SendSign));	
			pair.add(new BasicNameValuePair("GardenId",GardenId));
			pair.add(new BasicNameValuePair("Range",Range));
			pair.add(new BasicNameValuePair("SendObjects",SendObjects));
			pair.add(new BasicNameValuePair("ImageList",ImageList));
			// Same fields and order as SendImagesNotice plus Times, sent to a different server
			// method.
			pair.add(new BasicNameValuePair("Times",Times));

			GetAliServiceData.postAsynData(Url.toString(), pair, mHandler, request);
	}
	
	
	public static void AddPushQueue(String tags,String sendid,String content,int type,int jpush,Handler mHandler,int request){
		StringBuilder Url = new StringBuilder(Constants.Http.URL_BASE);		
			Url.append("AddPushQueue");
			List<NameValuePair> pair = new ArrayList<NameValuePair>();
			pair.add(new BasicNameValuePair("tags",tags));
			pair.add(new BasicNameValuePair("sendid",sendid));
			// title and appkey are always sent as empty strings, so callers cannot set them
			// through this method.
			pair.add(new BasicNameValuePair("title",""));
			pair.add(new BasicNameValuePair("content",content));	
			pair.add(new BasicNameValuePair("type",type+""));
			pair.add(new BasicNameValuePair("jpush",jpush+""));
			pair.add(new BasicNameValuePair("appkey",""));
		
			GetAliServiceData.postAsynData(Url.toString(), pair, mHandler, request);
	}
	
	public static void AddOrEditRecipe(String recipeId,String personid,String weekday,String Title,String summary,String gardenId,String iskindergarten,String imgAddList,String imgDelList,Handler mHandler,int request){
		StringBuilder Url = new StringBuilder(Constants.Http.URL_BASE);		
			Url.append("AddOrEditRecipe");
			List<NameValuePair> pair = new ArrayList<NameValuePair>();
			pair.add(new BasicNameValuePair("recipeId",recipeId));
			pair.add(new BasicNameValuePair("personid",personid));
			pair.add(new BasicNameValuePair("weekday",weekday));
			pair.add(new BasicNameValuePair("Title",Title));	
			pair.add(new BasicNameValuePair("summary",summary));
			pair.add(new BasicNameValuePair("gardenId",gardenId));
			// Here iskindergarten arrives as a String and is forwarded as-is, unlike DeleteNotice,
			// which converts an int.
			pair.add(new BasicNameValuePair("iskindergarten",iskindergarten));
			pair.add(new BasicNameValuePair("imgAddList",imgAddList));
			pair.add(new BasicNameValuePair("imgDelList",imgDelList));
		
			GetAliServiceData.postAsynData(Url.toString(), pair, mHandler, request);
	}
	
	public static void DeleteRecipe(String personid,String recipeid,String iskg,Handler mHandler,int request){
		StringBuilder Url = new StringBuilder(Constants.Http.URL_BASE);		
			Url.append("DeleteRecipe");
			List<NameValuePair> pair = new ArrayList<NameValuePair>();
			pair.add(new BasicNameValuePair("personid",personid));
			pair.add(new BasicNameValuePair("recipeid",recipeid));
			// For this call the kindergarten flag goes out under the name iskg.
			pair.add(new BasicNameValuePair("iskg",iskg));
		
			GetAliServiceData.postAsynData(Url.toString(), pair, mHandler, request);
	}
	
	public static String getNewPMS(String userid,String stime){
		StringBuilder Url = new StringBuilder(Constants.Http.URL_BASE);		
			Url.append("GetNewMessageList");
			List<NameValuePair> pair = new ArrayList<NameValuePair>();
			pair.add(new BasicNameValuePair("userid",userid));
			pair.add(new BasicNameValuePair("stime",stime));
			// usertype is fixed at "1" for every call.
			pair.add(new BasicNameValuePair("usertype","1"));
		
			// Runs on the caller's thread and blocks until the response arrives or the 30 s
			// timeouts expire. The result is null for a non-200 status, a missing body or an I/O
			// error.
			return GetServerData.postSynDataString(Url.toString(), pair);
	}
	
	
	public static String getNewAnnouncement(String userid,String stime){
		StringBuilder Url = new StringBuilder(Constants.Http.URL_BASE);		
			Url.append("GetTopNewNoticeByPersonID");
			List<NameValuePair> pair = new ArrayList<NameValuePair>();
			// The userid argument is sent under the parameter name personid.
			pair.add(new BasicNameValuePair("personid",userid));
			pair.add(new BasicNameValuePair("stime",stime));
			return GetServerData.postSynDataString(Url.toString(), pair);
	}
	
	public static String GetLastNewRecipe(String gardenid,String stime){
		StringBuilder Url = new StringBuilder(Constants.Http.URL_BASE);		
			Url.append("GetLastNewRecipes");
			List<NameValuePair> pair = new ArrayList<NameValuePair>();
			pair.add(new BasicNameValuePair("gardenid",gardenid));
			pair.add(new BasicNameValuePair("stime",stime));
			// Synchronous like getNewPMS; the result is the raw body string or null.
			return GetServerData.postSynDataString(Url.toString(), pair);
	}
	
	public static String getNewShare(String memberid,String stime){
		StringBuilder Url = new StringBuilder(Constants.Http.URL_BASE);		
			Url.append("GetNewDynamicNews");
			List<NameValuePair> pair = new ArrayList<NameValuePair>();
			pair.add(new BasicNameValuePair("memberid",memberid));
			pair.add(new BasicNameValuePair("stime",stime));
			return GetServerData.postSynDataString(Url.toString(), pair);
	}
	
	public static void AddTrend(String gid,String imgAddList,String operId,String trendTitle,String trendDesc,Handler mHandler,int request){
		StringBuilder Url = new StringBuilder(Constants.Http.URL_BASE);		
			Url.append("AddTrend");
			List<NameValuePair> pair = new ArrayList<NameValuePair>();
			pair.add(new BasicNameValuePair("gid",gid));
			// imgAddList is sent under the parameter name strImgList.
			pair.add(new BasicNameValuePair("strImgList",imgAddList));
			pair.add(new BasicNameValuePair("operId",operId));
			pair.add(new BasicNameValuePair("trendTitle",trendTitle));	
			pair.add(new BasicNameValuePair("trendDesc",trendDesc));
			
		
			GetAliServiceData.postAsynData(Url.toString(), pair, mHandler, request);
	}
	
	public static void DeleteTrend(String gid,String operId,String trendId,String iskg,Handler mHandler,int request){
		StringBuilder Url = new StringBuilder(Constants.Http.URL_BASE);		
			Url.append("DeleteTrend");
			List<NameValuePair> pair = new ArrayList<NameValuePair>();
			pair.add(new BasicNameValuePair("gid",gid));
			pair.add(new BasicNameValuePair("operId",operId));
			pair.add(new BasicNameValuePair("trendId",trendId));
			pair.add(new BasicNameValuePair("iskg",iskg));
		
			// Asynchronous: the outcome reaches mHandler tagged with request, and this method
			// returns at once.
			GetAliServiceData.postAsynData(Url.toString(), pair, mHandler, request);
	}
}
