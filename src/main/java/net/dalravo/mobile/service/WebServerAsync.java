/*
 * Blocking counterparts of the web calls, returning parsed results instead of posting to a
 * Handler. Two login paths are provided. One form-posts encoded uname and pass to the
 * `/CheckLogin` endpoint. The other posts a JSON envelope, made of a signed head and a body
 * holding the login name, to the XXT API. Three topic-list queries parse the reply into
 * TopicMonthInfoData, and one returns the raw reply string. Every Jackson parse or write failure
 * is caught and printed, so callers see null or an empty payload rather than an exception.
 */
package net.dalravo.mobile.service;

import android.app.Activity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.dalravo.mobile.Login.DL_LoginNameBusinessParam;
import net.dalravo.mobile.api.Constants;
import net.dalravo.mobile.api.Jacksons;
import net.dalravo.mobile.content.ServerContents;
import net.dalravo.mobile.model.TopicMonthInfoData;
import net.dalravo.mobile.ui.bean.Param;
import net.dalravo.mobile.ui.bean.ParamBodyBusiness;
import net.dalravo.mobile.ui.bean.SelfServiceHead;
import net.dalravo.mobile.ui.bean.User;
import net.dalravo.mobile.utils.EncodeUtils;
import net.dalravo.mobile.utils.MD5;
import net.dalravo.mobile.utils.Util;
import net.dalravo.mobile.utils.Utils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class WebServerAsync {

	/**
	 * One Jacksons instance is shared by all the static methods, for both serialising and parsing.
	 */
	static Jacksons jacksons = new Jacksons();
	
	/**
	 * The seqNo is the MD5.get32MD5Str digest of a string containing the login name, `sendLogo=0`
	 * and a fixed suffix. sendLogo is also set to 0 on the head, so changing one means changing
	 * the other. The send time is formatted with Util.mDateFormat9 at the moment of the call.
	 */
	private static SelfServiceHead getHead(String apiName, Activity activity, String loginName) {
		SelfServiceHead head = new SelfServiceHead();
		String md5Str = "loginName=" + loginName + "&sendLogo=0&"
				+ "YOUR_SEQ_NO_SALT";

		head.setSeqNo(MD5.get32MD5Str(md5Str));
		head.setUserName("YOUR_SERVICE_USER");
		head.setPassword("YOUR_SERVICE_PASSWORD");
		head.setApiName(apiName);
		head.setSendLogo(0);
		// The Activity is used only here, to look up the sender IP.
		head.setSendIp(Utils.getIp(activity));
		head.setReceiveLogo("BHYF-SERVICE");
		head.setSendTime(Util.mDateFormat9.format(new Date()));
		return head;
	}

	/**
	 * Builds a Param of head plus business body, serialises it to JSON and posts it as the single
	 * form field "param". The reply is then parsed into User.
	 */
	public static User create_direct_login_by_user(final String loginName, Activity activity) {
		Param param = new Param();

		SelfServiceHead head = getHead("create_direct_login_by_user", activity, loginName);

		param.setHead(head);

		ParamBodyBusiness paramBodyBusiness = new ParamBodyBusiness();

		DL_LoginNameBusinessParam loginNameBusinessParam = new DL_LoginNameBusinessParam();
		loginNameBusinessParam.setLoginName(loginName);

		paramBodyBusiness.setBusinessParam(loginNameBusinessParam);
		param.setBody(paramBodyBusiness);

		// Starting from "" means that if serialisation throws, the request is still posted with an
		// empty param value.
		String json = "";
		try {
			json = jacksons.readAsString(param);
		} catch (Jacksons.JsonException e) {
			e.printStackTrace();
		}

		List<NameValuePair> post = new ArrayList<NameValuePair>();
		post.add(new BasicNameValuePair("param", json));

		String result = GetServerData.postSynDataString(
				ServerContents.Root_WebService_XXT_API, post);
		// Remains null when the reply cannot be parsed, and that null is what the caller receives.
		User loginInfo = null;
		try {
			loginInfo = jacksons.getObjectFromString(result, User.class);
		} catch (Jacksons.JsonException e) {
			e.printStackTrace();
		}
		return loginInfo;
	}
	/**
	 * Both credentials pass through EncodeUtils.encodeParam before being added as form fields. A
	 * reply that cannot be parsed yields null rather than an exception.
	 */
	public static User login(String username,String password) 
			throws IOException {
		String url = Constants.Http.URL_BASE + "/CheckLogin";
		List<NameValuePair> post = new ArrayList<NameValuePair>();
		post.add(new BasicNameValuePair("uname", EncodeUtils
				.encodeParam(username)));
		post.add(new BasicNameValuePair("pass", EncodeUtils
				.encodeParam(password)));

		String result = GetServerData.postSynDataString(url, post);
		User user = null;
		try {
			user = jacksons.getObjectFromString(result,User.class);
		} catch (Jacksons.JsonException e) {
			e.printStackTrace();
		}
		return user;
	}
	/**
	 * 获取学生日子列表
	 * 
	 * @param token
	 * @param Year
	 * @param Month
	 * @param Num
	 * @param hasData
	 */
	public static TopicMonthInfoData GetStudentTopicList(String token, String Year, String Month,String Num, boolean hasData)
	{
		// Sends the same query string as WebServer.GetStudentTopicList, but waits for the reply
		// and parses it here.
		String URLString = ServerContents.Root_WebService +"?";
		URLString += "Method=BBC.Mobile.Parent.getStudentTopicList";
		URLString += "&Token=" + token;
		URLString += "&Year=" + Year;
		URLString += "&Month=" + Month;
		URLString += "&Num=" + Num;
		URLString += "&hasData=" + hasData;
		URLString += "&Format=Json";
		String result = GetServerData.getSynDataString(URLString); 
		TopicMonthInfoData topicMonthInfoData = null;
		try {
			topicMonthInfoData = jacksons.getObjectFromString(result,TopicMonthInfoData.class);
		} catch (Jacksons.JsonException e) {
			e.printStackTrace();
		}
		return topicMonthInfoData;
	}
	
	public static TopicMonthInfoData GetClassTopicList(String token,String year, String month, String classid,String grade, String usertype)
	{
		String URLString = ServerContents.Root_WebService +"?";
		URLString += "Method=BBC.Mobile.Garden.getClassTopicList";
		URLString += "&Token=" + token;
		URLString += "&Year=" + year;
		URLString += "&Month=" + month;
		URLString += "&ClassId=" + classid;
		// As in the Handler version, Num is always 12 rather than a parameter.
		URLString += "&Num=12";
		URLString += "&Grade=" + grade;
		URLString += "&UserType="+usertype;
		URLString += "&Format=Json";
		String result = GetServerData.getSynDataString(URLString); 
		TopicMonthInfoData topicMonthInfoData = null;
		try {
			topicMonthInfoData = jacksons.getObjectFromString(result,TopicMonthInfoData.class);
		} catch (Jacksons.JsonException e) {
			e.printStackTrace();
		}
		return topicMonthInfoData;
	}
	/**
	 * 获取老师杠精彩的列表
	 * @param token
	 * @param Year
	 * @param Month
	 * @param Num
	 */
	public static TopicMonthInfoData getTeacherAlertStudentTopicList(String token , String Year, String Month,String Num) {
		// Returns null if the reply does not parse as TopicMonthInfoData.
		String URLString = ServerContents.Root_WebService +"?";
		URLString += "Method=BBC.Mobile.Parent.getTeacherAlertStudentTopicList";
		URLString += "&Token=" + token;
		URLString += "&Year=" + Year;
		URLString += "&Month=" + Month;
		URLString += "&Num=" + Num;
		URLString += "&Format=Json";
		String result = GetServerData.getSynDataString(URLString); 
		TopicMonthInfoData topicMonthInfoData = null;
		try {
			topicMonthInfoData = jacksons.getObjectFromString(result,TopicMonthInfoData.class);
		} catch (Jacksons.JsonException e) {
			e.printStackTrace();
		}
		return topicMonthInfoData;
	}
	
	/**
	 * Unlike its siblings, it does no parsing and hands back the reply string exactly as
	 * GetServerData returns it.
	 */
	public static String GetTopicContentList(String token, String ClassID, String TopicID, String hasData, int pageSize, int pageIndex)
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
		String result = GetServerData.getSynDataString(URLString); 
		return result;
	}
}
