package net.dalravo.mobile.api;

import com.github.kevinsawicki.http.HttpRequest;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.api.Scope;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.model.TopicInfoData;
import net.dalravo.mobile.service.GetServerData;
import net.dalravo.mobile.ui.bean.AddTopicReslutData;
import net.dalravo.mobile.ui.bean.CheckLoginTokenData;
import net.dalravo.mobile.ui.bean.TeacherRecordsData;
import net.dalravo.mobile.ui.bean.TopicBooleanResultData;
import net.dalravo.mobile.ui.bean.TopicResultData;
import net.dalravo.mobile.utils.LogHelper;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Service methods that query and update teacher, topic and garden data over HTTP.
 * When the server reports an expired token, the token is refreshed and the request
 * is sent once more.
 */
@EBean(scope = Scope.Singleton)
public class MyService {

	/**
	 * The log tag used for every message from this class.
	 */
	private static final String MyService = "MyService";
	
	/**
	 * Supplies the current user name for checkLogin and holds the token after a refresh.
	 */
	MyApplication application;

	/**
	 * Parses the string replies returned by GetServerData into result objects.
	 */
	@Bean
	Jacksons jacksons;
	
	/**
	 * Returns null when the reply can't be parsed or when its error code is anything other than 0.
	 * This method has no try block, so exceptions from the request or from parsing reach the
	 * caller. It does not refresh the token.
	 */
	public TeacherRecordsData getTeacherRecordsByGarden(int gid, String date)throws IOException {
    	
		LogHelper.i(MyService, "gid:"+gid+" date:"+date);
    	
        //1.first request
        HttpRequest request = HttpRequest.get(Constants.Http.URL_BASE + "/GetTeacherRecordsByGarden",
                true, "gid", gid, "date", date);
        
        request = execute(request);
        
        TeacherRecordsData teacherRecord = (TeacherRecordsData) fromJsonWithObj(request,
                TeacherRecordsData.class);
        
        // Only an error code of exactly 0 counts as success, and the data is discarded for any
        // other code.
        if (teacherRecord == null || teacherRecord.getErrorCode() != 0) {
      	  teacherRecord = null;
        }
        return teacherRecord;
    }
	
	/**
	 * Returns null when the reply is missing, reports failure, or throws. hasData, pageSize and
	 * pageIndex are passed to the server unchanged.
	 */
	public TopicInfoData GetTopicContentList(String Token,int ClassID, String TopicID,boolean hasData,	int pageSize, int pageIndex)throws IOException {
		
		try {
        String url = Constants.Http.URL_BBCAPI_BASE +  "BBC.Mobile.Teacher.getTopicContentList";
        
        
        // With this HttpRequest.post overload, the map entries are URL-encoded into the query
        // string. A HashMap gives no fixed order for them.
        Map<String, Object> params = new HashMap<String, Object>();
        
        params.put("Token", Token);
        params.put("ClassID", ClassID);
        params.put("TopicID", TopicID);
        params.put("hasData", hasData);
        params.put("pageSize", pageSize);
        params.put("pageIndex", pageIndex);

        // first request
        HttpRequest request = HttpRequest.post(url, params, true);

        TopicInfoData topicInfoData = (TopicInfoData) fromJsonWithString(
                request, TopicInfoData.class);

        if (topicInfoData == null || topicInfoData.isSuccess()==false) {
            topicInfoData = null;
        } else {

            // The expired-token text is only looked for after isSuccess() is true, so a failed
            // reply returns null without a token refresh. After one refresh the request is sent
            // once more, and that second reply is returned without checking isSuccess() or the
            // expired text again.
            if (topicInfoData.getResult().contains("Token已过期")) {
                //过期
            	//1.重新登录并更新Token
                
                CheckLoginTokenData checkLoginTokenData = checkLogin(application.getUser_2().getLoginInfo().getUserName());
                // If checkLogin returns null or its data is missing, the NullPointerException here
                // is caught below and the method returns null, and the stored token stays as it
                // was.
                application.setToken(checkLoginTokenData.getData().getToken());

                
                //2.再次提交请求
                params.put("Token", application.getToken());
                request = HttpRequest.post(url, params, true);

                topicInfoData = (TopicInfoData) fromJsonWithString(
                        request, TopicInfoData.class);
            }

        }
			return topicInfoData;

        }catch (Exception ex) {
            LogHelper.e(MyService, "Exception:" + ex);
            return null;
        }

		
	}

	
	/**
	 * Sends a form post through GetServerData and parses the reply text with jacksons. It follows
	 * the same null and expired-token rules as the other topic methods.
	 */
	public TopicResultData FillTopicText(String Token,String TopicID, String Studentids,String Text, String Aideo)throws IOException {
		
		try {
			String url = Constants.Http.URL_BBCAPI_BASE
					+ "BBC.ClassTopic.FillTopicText";

			// ArrayList keeps the pairs in the order they were added, so they reach the form body
			// in that order.
			List<NameValuePair> pair = new ArrayList<NameValuePair>();
			pair.add(new BasicNameValuePair("Token", Token));
			pair.add(new BasicNameValuePair("TopicID", TopicID));
			pair.add(new BasicNameValuePair("Studentids", Studentids));
			pair.add(new BasicNameValuePair("Text", Text));
			pair.add(new BasicNameValuePair("Aideo", Aideo));

			// first request
			String result = GetServerData.postSynDataString(url, pair);

			// A null parse result is handled by the isSuccess check below, the same way as a
			// failed reply.
			TopicResultData topicInfoData = (TopicResultData) jacksons
					.getObjectFromString(result, TopicResultData.class);
			
			if (topicInfoData == null || topicInfoData.isSuccess()==false) {
				topicInfoData = null;
			} else {

				if (topicInfoData.getResult().contains("Token已过期")) {
					// 过期
					// 1.重新登录并更新Token

					CheckLoginTokenData checkLoginTokenData = checkLogin(application.getUser_2().getLoginInfo().getUserName());
					application.setToken(checkLoginTokenData.getData().getToken());

					// 2.再次提交请求
					pair.add(new BasicNameValuePair("Token", application.getToken()));
					// The retry reuses the same list, which now has the refreshed token pair added
					// at the end.
					result = GetServerData.postSynDataString(url, pair);

					topicInfoData = (TopicResultData) jacksons
							.getObjectFromString(result, TopicResultData.class);
				}

			}
			return topicInfoData;

        }catch (Exception ex) {
            LogHelper.e(MyService, "Exception:" + ex);
            return null;
        }
		
	}

	
	/**
	 * TableObject and the other string arguments are passed through unchanged, and AideoTimelength
	 * is sent as its decimal text.
	 */
	public TopicResultData createTableTopic(String Token,String TopicID, String StudentIDs, String TopicType, String TopicDesc, String TopicSoundUrl, int AideoTimelength, String TableObject)throws IOException {
		
		try {
			String url = Constants.Http.URL_BBCAPI_BASE
					+ "BBC.Mobile.Public.createTableTopic";

			List<NameValuePair> pair = new ArrayList<NameValuePair>();
			pair.add(new BasicNameValuePair("Token", Token));
			pair.add(new BasicNameValuePair("TopicID", TopicID));
			pair.add(new BasicNameValuePair("StudentIDs", StudentIDs));
			pair.add(new BasicNameValuePair("TopicType", TopicType));
			pair.add(new BasicNameValuePair("TopicDesc", TopicDesc));
			pair.add(new BasicNameValuePair("TopicSoundUrl", TopicSoundUrl));
			// String concatenation turns the int into decimal text, for example 15 becomes "15".
			pair.add(new BasicNameValuePair("AideoTimelength", AideoTimelength + ""));
			pair.add(new BasicNameValuePair("TableObject", TableObject));

			// first request
			String result = GetServerData.postSynDataString(url, pair);

			TopicResultData topicInfoData = (TopicResultData) jacksons
					.getObjectFromString(result, TopicResultData.class);
			
			if (topicInfoData == null || topicInfoData.isSuccess()==false) {
				topicInfoData = null;
			} else {

				if (topicInfoData.getResult().contains("Token已过期")) {
					// 过期
					// 1.重新登录并更新Token

					CheckLoginTokenData checkLoginTokenData = checkLogin(application.getUser_2().getLoginInfo().getUserName());
					application.setToken(checkLoginTokenData.getData().getToken());

					// 2.再次提交请求
					pair.add(new BasicNameValuePair("Token", application.getToken()));
					result = GetServerData.postSynDataString(url, pair);

					topicInfoData = (TopicResultData) jacksons
							.getObjectFromString(result, TopicResultData.class);
				}

			}
			return topicInfoData;

        }catch (Exception ex) {
            LogHelper.e(MyService, "Exception:" + ex);
            return null;
        }
		
	}

	
	/**
	 * The three isUpdate flags are sent as the text "true" or "false". The int lengths are sent as
	 * decimal text.
	 */
	public TopicResultData FillTopicVideo(String Token,String TopicID, String Studentids,String Video, String VideoImageUrl , int TimeLength, 
			String RowContent, String Aideo, int AideoTimelength,boolean isUpdateVideo, boolean isUpdateRowContent, boolean isUpdateAideo)throws IOException {
		
		try {
			String url = Constants.Http.URL_BBCAPI_BASE
					+ "BBC.Mobile.ClassTopic.FillTopicVideo";

			List<NameValuePair> pair = new ArrayList<NameValuePair>();
			pair.add(new BasicNameValuePair("Token", Token));
			pair.add(new BasicNameValuePair("TopicID", TopicID));
			pair.add(new BasicNameValuePair("Studentids", Studentids));
			pair.add(new BasicNameValuePair("Video", Video));
			pair.add(new BasicNameValuePair("VideoImageUrl", VideoImageUrl));
			pair.add(new BasicNameValuePair("TimeLength", TimeLength + ""));
			pair.add(new BasicNameValuePair("RowContent", RowContent));
			pair.add(new BasicNameValuePair("Aideo", Aideo));
			pair.add(new BasicNameValuePair("AideoTimelength", AideoTimelength + ""));
			
			// Concatenating a boolean with "" gives "true" or "false", which is the form these
			// flags are sent in.
			pair.add(new BasicNameValuePair("isUpdateVideo", isUpdateVideo + ""));
			pair.add(new BasicNameValuePair("isUpdateRowContent", isUpdateRowContent + ""));
			pair.add(new BasicNameValuePair("isUpdateAideo", isUpdateAideo + ""));

			// first request
			String result = GetServerData.postSynDataString(url, pair);

			TopicResultData topicInfoData = (TopicResultData) jacksons
					.getObjectFromString(result, TopicResultData.class);
			
			if (topicInfoData == null || topicInfoData.isSuccess()==false) {
				topicInfoData = null;
			} else {

				if (topicInfoData.getResult().contains("Token已过期")) {
					// 过期
					// 1.重新登录并更新Token

					CheckLoginTokenData checkLoginTokenData = checkLogin(application.getUser_2().getLoginInfo().getUserName());
					application.setToken(checkLoginTokenData.getData().getToken());

					// 2.再次提交请求
					pair.add(new BasicNameValuePair("Token", application.getToken()));
					result = GetServerData.postSynDataString(url, pair);

					topicInfoData = (TopicResultData) jacksons
							.getObjectFromString(result, TopicResultData.class);
				}

			}
			return topicInfoData;

        }catch (Exception ex) {
            LogHelper.e(MyService, "Exception:" + ex);
            return null;
        }
		
	}

	
	/**
	 * The image list is sent under the key ImageUrls. The flags are sent as "true" or "false".
	 */
	public TopicResultData FillTopicImage(String Token,String TopicID, String StudentIDs,String ImageUrls, String RowContent, String Aideo, 
			boolean isUpdateImage, boolean isUpdateRowContent, boolean isUpdateAideo, int AideoTimeLength)throws IOException {
		
		try {
			String url = Constants.Http.URL_BBCAPI_BASE
					+ "BBC.Mobile.ClassTopic.FillTopicImage";

			List<NameValuePair> pair = new ArrayList<NameValuePair>();
			pair.add(new BasicNameValuePair("Token", Token));
			pair.add(new BasicNameValuePair("TopicID", TopicID));
			pair.add(new BasicNameValuePair("StudentIDs", StudentIDs));
			pair.add(new BasicNameValuePair("ImageUrls", ImageUrls));
			pair.add(new BasicNameValuePair("RowContent", RowContent));
			pair.add(new BasicNameValuePair("Aideo", Aideo));
			
			pair.add(new BasicNameValuePair("isUpdateImage", isUpdateImage + ""));
			pair.add(new BasicNameValuePair("isUpdateRowContent", isUpdateRowContent + ""));
			pair.add(new BasicNameValuePair("isUpdateAideo", isUpdateAideo + ""));
			pair.add(new BasicNameValuePair("AideoTimeLength", AideoTimeLength + ""));

			// first request
			String result = GetServerData.postSynDataString(url, pair);

			TopicResultData topicInfoData = (TopicResultData) jacksons
					.getObjectFromString(result, TopicResultData.class);
			
			if (topicInfoData == null || topicInfoData.isSuccess()==false) {
				topicInfoData = null;
			} else {

				if (topicInfoData.getResult().contains("Token已过期")) {
					// 过期
					// 1.重新登录并更新Token

					CheckLoginTokenData checkLoginTokenData = checkLogin(application.getUser_2().getLoginInfo().getUserName());
					application.setToken(checkLoginTokenData.getData().getToken());

					// 2.再次提交请求
					pair.add(new BasicNameValuePair("Token", application.getToken()));
					result = GetServerData.postSynDataString(url, pair);

					topicInfoData = (TopicResultData) jacksons
							.getObjectFromString(result, TopicResultData.class);
				}

			}
			return topicInfoData;

        }catch (Exception ex) {
            LogHelper.e(MyService, "Exception:" + ex);
            return null;
        }
		
	}
	
	
	
	/**
	 * The image is sent under the key ImageUrl, in the singular, and the update flags are sent as
	 * "true" or "false".
	 */
	public TopicResultData MultiModifyTopicImage(String Token,String TopicID, String StudentIDs, String ImageUrl, String RowContent, String Aideo, 
			boolean isUpdateImage, boolean isUpdateRowContent, boolean isUpdateAideo, int AideoTimeLength)throws IOException {
		
		try {
			String url = Constants.Http.URL_BBCAPI_BASE
					+ "BBC.Mobile.ClassTopic.MultiModifyTopicImage";

			List<NameValuePair> pair = new ArrayList<NameValuePair>();
			pair.add(new BasicNameValuePair("Token", Token));
			pair.add(new BasicNameValuePair("TopicID", TopicID));
			pair.add(new BasicNameValuePair("StudentIDs", StudentIDs));
			pair.add(new BasicNameValuePair("ImageUrl", ImageUrl));
			pair.add(new BasicNameValuePair("RowContent", RowContent));
			pair.add(new BasicNameValuePair("Aideo", Aideo));
			
			pair.add(new BasicNameValuePair("isUpdateImage", isUpdateImage + ""));
			pair.add(new BasicNameValuePair("isUpdateRowContent", isUpdateRowContent + ""));
			pair.add(new BasicNameValuePair("isUpdateAideo", isUpdateAideo + ""));
			pair.add(new BasicNameValuePair("AideoTimeLength", AideoTimeLength + ""));

			// first request
			String result = GetServerData.postSynDataString(url, pair);

			TopicResultData topicInfoData = (TopicResultData) jacksons
					.getObjectFromString(result, TopicResultData.class);
			
			if (topicInfoData == null || topicInfoData.isSuccess()==false) {
				topicInfoData = null;
			} else {

				if (topicInfoData.getResult().contains("Token已过期")) {
					// 过期
					// 1.重新登录并更新Token

					CheckLoginTokenData checkLoginTokenData = checkLogin(application.getUser_2().getLoginInfo().getUserName());
					application.setToken(checkLoginTokenData.getData().getToken());
					application.setToken(checkLoginTokenData.getData().getToken());

					// 2.再次提交请求
					pair.add(new BasicNameValuePair("Token", application.getToken()));
					result = GetServerData.postSynDataString(url, pair);

					topicInfoData = (TopicResultData) jacksons
							.getObjectFromString(result, TopicResultData.class);
				}

			}
			return topicInfoData;

        }catch (Exception ex) {
            LogHelper.e(MyService, "Exception:" + ex);
            return null;
        }
		
	}
	
	/**
	 * Unlike the other fill methods, this one sends its parameters through HttpRequest with a map.
	 * TimeLength is stored as an Integer and becomes text when it is encoded.
	 */
	public TopicResultData FillTopicAideo(String Token,String TopicID, String Studentids,String Aideo, int TimeLength)throws IOException {
		
		try {
			String url = Constants.Http.URL_BBCAPI_BASE
					+ "BBC.ClassTopic.FillTopicAideo";

			Map<String, Object> params = new HashMap<String, Object>();

	        params.put("Token", Token);
	        params.put("TopicID", TopicID);
	        params.put("Studentids", Studentids);
	        params.put("Aideo", Aideo);
	        params.put("TimeLength", TimeLength);


	        // first request
	        HttpRequest request = HttpRequest.post(url, params, true);

	        TopicResultData topicInfoData = (TopicResultData) fromJsonWithObj(
	                request, TopicResultData.class);
			
			if (topicInfoData == null || topicInfoData.isSuccess()==false) {
				topicInfoData = null;
			} else {

				if (topicInfoData.getResult().contains("Token已过期")) {
					// 过期
					// 1.重新登录并更新Token

					CheckLoginTokenData checkLoginTokenData = checkLogin(application.getUser_2().getLoginInfo().getUserName());
					application.setToken(checkLoginTokenData.getData().getToken());

					// 2.再次提交请求
					params.put("Token", application.getToken());
					request = HttpRequest.post(url, params, true);

					topicInfoData = (TopicResultData) fromJsonWithObj(request,
							TopicResultData.class);
				}

			}
			return topicInfoData;

        }catch (Exception ex) {
            LogHelper.e(MyService, "Exception:" + ex);
            return null;
        }
		
	}

	
	/**
	 * All three arguments go straight into the URL. The result is null whenever the reply is
	 * missing, reports failure, or throws.
	 */
	public TopicInfoData GetOneTopicContent(String Token,String TopicID,String StudentID)throws IOException {
		
		try {
		// The parameters are joined onto the URL as they are, with no URL encoding, so each value
		// goes out exactly as given.
		String url = Constants.Http.URL_BBCAPI_BASE + "BBC.Mobile.ClassTopic.GetOneTopicContent"
				+"&Token="+Token+"&TopicID="+TopicID+"&StudentID="+StudentID;
		HttpRequest request = HttpRequest.get(url);

        // The request is passed through execute before it is parsed.
        request = execute(request);

        TopicInfoData topicInfoData = (TopicInfoData) fromJsonWithString(
                request, TopicInfoData.class);

        if (topicInfoData == null || topicInfoData.isSuccess()==false) {
            topicInfoData = null;
        } else {

        	if (topicInfoData.getResult().contains("Token已过期")) {
                //过期
            	//1.重新登录并更新Token
                
                CheckLoginTokenData checkLoginTokenData = checkLogin(application.getUser_2().getLoginInfo().getUserName());
                application.setToken(checkLoginTokenData.getData().getToken());
                
                // The URL is built again so that it carries the refreshed token from application,
                // not the Token argument.
                String url2 = Constants.Http.URL_BBCAPI_BASE + "BBC.Mobile.ClassTopic.GetOneTopicContent"
        				+"&Token="+application.getToken()+"&TopicID="+TopicID+"&StudentID="+StudentID;
        		 request = HttpRequest.post(url2,true,null);

                topicInfoData = (TopicInfoData) fromJsonWithString(
                        request, TopicInfoData.class);
            }

        }
        
		return topicInfoData;

        }catch (Exception ex) {
            LogHelper.e(MyService, "Exception:" + ex);
            return null;
        }
	}
	
	//###添加老师话题
	public AddTopicReslutData AddGardenTopic(String Token, String TopictypeCode,String Grade, String TopicYear,  String TopicMonth,
			String Title, String Summary, int Usertype,int LimitX,int Limitz)throws IOException {
		
		try {
			String url = Constants.Http.URL_BBCAPI_BASE + "BBC.GardenTopic.AddGardenTopic";

			Map<String, Object> params = new HashMap<String, Object>();

	        params.put("Token", Token);
	        params.put("TopictypeCode", TopictypeCode);
	        params.put("Grade", Grade);
	        params.put("TopicYear", TopicYear);
	        params.put("TopicMonth", TopicMonth);
	        params.put("Title", Title);
	        params.put("Summary", Summary);
	        params.put("Usertype", Usertype);
	        // The server receives the key spelled Limitx, not the Java parameter name LimitX.
	        params.put("Limitx", LimitX);
	        params.put("Limitz", Limitz);


	        // first request
	        HttpRequest request = HttpRequest.post(url, params, true);

	        AddTopicReslutData topicInfoData = (AddTopicReslutData) fromJsonWithObj(
	                request, AddTopicReslutData.class);
			
			if (topicInfoData == null || topicInfoData.isSuccess()==false) {
				topicInfoData = null;
			} else {

				if (topicInfoData.getResult().contains("Token已过期")) {
					// 过期
					// 1.重新登录并更新Token

					CheckLoginTokenData checkLoginTokenData = checkLogin(application.getUser_2().getLoginInfo().getUserName());
					application.setToken(checkLoginTokenData.getData().getToken());

					// 2.再次提交请求
					params.put("Token", application.getToken());
					request = HttpRequest.post(url, params, true);

					topicInfoData = (AddTopicReslutData) fromJsonWithObj(request,
							AddTopicReslutData.class);
				}

			}
			return topicInfoData;

        }catch (Exception ex) {
            LogHelper.e(MyService, "Exception:" + ex);
            return null;
        }
		
	}
	
	/**
	 * TotalScore and MaxLength are sent as numbers in the query. TableRowObject is passed through
	 * as text.
	 */
	public TopicBooleanResultData AddGardenTableTopic(String Token, String TopictypeCode,String Grade, String TopicYear,  String TopicMonth,
			String Title, String Summary, int Usertype,int TotalScore,int MaxLength,String TableRowObject)throws IOException {
		
		try {
			String url = Constants.Http.URL_BBCAPI_BASE + "BBC.Mobile.Garden.AddGardenTableTopic";

			Map<String, Object> params = new HashMap<String, Object>();

	        params.put("Token", Token);
	        params.put("TopictypeCode", TopictypeCode);
	        params.put("Grade", Grade);
	        params.put("TopicYear", TopicYear);
	        params.put("TopicMonth", TopicMonth);
	        params.put("Title", Title);
	        params.put("Summary", Summary);
	        params.put("Usertype", Usertype);
	        params.put("TotalScore", TotalScore);
	        params.put("MaxLength", MaxLength);
	        params.put("TableRowObject", TableRowObject);
	        


	        // first request
	        HttpRequest request = HttpRequest.post(url, params, true);

	        TopicBooleanResultData topicInfoData = (TopicBooleanResultData) fromJsonWithObj(
	                request, TopicBooleanResultData.class);
			
			if (topicInfoData == null || topicInfoData.isSuccess()==false) {
				topicInfoData = null;
			} else {

				if (topicInfoData.getResult().contains("Token已过期")) {
					// 过期
					// 1.重新登录并更新Token

					CheckLoginTokenData checkLoginTokenData = checkLogin(application.getUser_2().getLoginInfo().getUserName());
					application.setToken(checkLoginTokenData.getData().getToken());

					// 2.再次提交请求
					params.put("Token", application.getToken());
					request = HttpRequest.post(url, params, true);

					topicInfoData = (TopicBooleanResultData) fromJsonWithObj(request,
							TopicBooleanResultData.class);
				}

			}
			return topicInfoData;

        }catch (Exception ex) {
            LogHelper.e(MyService, "Exception:" + ex);
            return null;
        }
		
	}

	
}
