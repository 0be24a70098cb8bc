package net.dalravo.mobile.api;

import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.api.Scope;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.campaign.CampaignData;
import net.dalravo.mobile.myself.CouponData;
import net.dalravo.mobile.myself.UpdateTicketsStatusData;
import net.dalravo.mobile.notification.NotificationData;
import net.dalravo.mobile.notification.NotificationDto;
import net.dalravo.mobile.recommendation.RecommendationData;
import net.dalravo.mobile.trend.TrendData;
import net.dalravo.mobile.ui.FindNewsData;
import net.dalravo.mobile.ui.bean.AddTopicTableInfoData;
import net.dalravo.mobile.ui.bean.CheckLoginTokenData;
import net.dalravo.mobile.ui.bean.ClassNotifyData;
import net.dalravo.mobile.ui.bean.NewTrendData;
import net.dalravo.mobile.ui.bean.ParentListData;
import net.dalravo.mobile.ui.bean.ResultData;
import net.dalravo.mobile.ui.bean.TestData;
import net.dalravo.mobile.ui.bean.TopicBooleanResultData;
import net.dalravo.mobile.ui.bean.TopicOneContentData;
import net.dalravo.mobile.ui.bean.TrendListData;
import net.dalravo.mobile.ui.bean.TrendPictureListData;
import net.dalravo.mobile.ui.bean.User;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.Util;
import org.json.JSONException;

/**
 * One shared instance serves all callers. The token refresh in the Garden calls writes to the
 * application object, so later calls see the new token.
 */
@EBean(scope = Scope.Singleton)
public class MyService {
	private static final String MyService = "MyService";
	MyApplication application;
	private Gson gson;
	@Bean
	Jacksons jacksons;
	private User.LoginInfo loginInfo;

	/**
	 * Every failure is logged and returned as null rather than thrown, so callers must treat null
	 * as the only error signal.
	 */
	public TopicBooleanResultData EditTopic(String Token, String TopicID,String TopicType,String Title,String Summary,int TotalScore,int MaxLength,String TableRowObject) throws IOException
	{
		try {
			String URL = Constants.Http.URL_BBCAPI_BASE + "BBC.Mobile.Garden.editTopic";
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("Token", Token);
			params.put("TopicID", TopicID);
			params.put("TopicType", TopicType);
			params.put("Title", Title);
			params.put("Summary", Summary);
			params.put("TotalScore", TotalScore);
			params.put("MaxLength", MaxLength);
			params.put("TableRowObject", TableRowObject);
			// With the encode flag set, HttpRequest URL-encodes the params and appends them to the
			// query string rather than sending them as a form body.
			HttpRequest request = HttpRequest.post(URL, params, true);
			TopicBooleanResultData result1 = fromJsonWithObj(request,TopicBooleanResultData.class);
			// A reply that is null or not successful gives null, even if it reports an expired
			// token. A null result text, a failed refresh or a parse error throws inside the try
			// and also ends as null.
			if (result1 != null && result1.isSuccess()) {
				// A reply can be successful and still carry the token-expired message in its
				// result text. In that case a new token is fetched for the logged-in user name and
				// stored on the application. The same request is then posted exactly once more.
				// The second reply is returned without checking success or expiry again.
				if (result1.getResult().contains("Token已过期")){
					CheckLoginTokenData checkLoginTokenData = checkLogin(application.getUser_2().getLoginInfo().getUserName());
					application.setToken(checkLoginTokenData.getData().getToken());
					// The retry always uses the application's refreshed token, not the Token
					// argument the caller passed in.
					params.put("Token", application.getToken());
					request = HttpRequest.post(URL, params, true);
					result1 = fromJsonWithObj(request,TopicBooleanResultData.class);
				}
				return result1;
			}
		} catch (Exception e) {
			LogHelper.e(MyService, "Exception:" + e);
		}
		return null;
	}
	public AddTopicTableInfoData GetGardenTableTopicDetail(String Token, String TopicID,String TopicType) throws IOException
	{
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("Token", Token);
			params.put("TopicID", TopicID);
			params.put("TopicType", TopicType);
			String URL = Constants.Http.URL_BBCAPI_BASE + "BBC.Mobile.Garden.getGardenTableTopicDetail";
			HttpRequest request = HttpRequest.post(URL, params, true);
			// This is parsed with fromJsonWithString, which unwraps arrays that arrive as quoted
			// strings before mapping onto the class.
			AddTopicTableInfoData result1 = fromJsonWithString(request,AddTopicTableInfoData.class);
			if (result1 != null && result1.isSuccess()) {
				if (result1.getResult().contains("Token已过期")){
					CheckLoginTokenData checkLoginTokenData = checkLogin(application.getUser_2().getLoginInfo().getUserName());
					application.setToken(checkLoginTokenData.getData().getToken());
					params.put("Token", application.getToken());
					request = HttpRequest.post(URL, params, true);
					result1 = fromJsonWithString(request,AddTopicTableInfoData.class);
				}
				return result1;
			}
		} catch (Exception e) {
			LogHelper.e(MyService, "Exception:" + e);
		}
		return null;
	}
	public TopicOneContentData GetTopicTableAssesses(String Token, String TopicID,String StudentID) throws IOException
	{
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("Token", Token);
			params.put("TopicID", TopicID);
			params.put("StudentID", StudentID);
			String URL = Constants.Http.URL_BBCAPI_BASE + "BBC.GardenTopic.GetTopicTableAssesses";
			HttpRequest request = HttpRequest.post(URL, params, true);
			TopicOneContentData result1 = fromJsonWithString(request,TopicOneContentData.class);
			if (result1 != null && result1.isSuccess()) {
				if (result1.getResult().contains("Token已过期")){
					CheckLoginTokenData checkLoginTokenData = checkLogin(application.getUser_2().getLoginInfo().getUserName());
					application.setToken(checkLoginTokenData.getData().getToken());
					params.put("Token", application.getToken());
					request = HttpRequest.post(URL, params, true);
					result1 = fromJsonWithString(request,TopicOneContentData.class);
				}
				return result1;
			}
		} catch (Exception e) {
			LogHelper.e(MyService, "Exception:" + e);
		}
		return null;
	}
	public TopicOneContentData GetTopicTableMultiples(String Token, String TopicID,String StudentID) throws IOException
	{
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("Token", Token);
			params.put("TopicID", TopicID);
			params.put("StudentID", StudentID);
			String URL = Constants.Http.URL_BBCAPI_BASE + "BBC.GardenTopic.GetTopicTableMultiples";
			HttpRequest request = HttpRequest.post(URL, params, true);
			TopicOneContentData result1 = fromJsonWithString(request,TopicOneContentData.class);
			if (result1 != null && result1.isSuccess()) {
				if (result1.getResult().contains("Token已过期")){
					CheckLoginTokenData checkLoginTokenData = checkLogin(application.getUser_2().getLoginInfo().getUserName());
					application.setToken(checkLoginTokenData.getData().getToken());
					params.put("Token", application.getToken());
					request = HttpRequest.post(URL, params, true);
					result1 = fromJsonWithString(request,TopicOneContentData.class);
				}
				return result1;
			}
		} catch (Exception e) {
			LogHelper.e(MyService, "Exception:" + e);
		}
		return null;
	}
	public TopicOneContentData GetTopicTableScores(String Token, String TopicID,String StudentID) throws IOException
	{
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("Token", Token);
			params.put("TopicID", TopicID);
			params.put("StudentID", StudentID);
			String URL = Constants.Http.URL_BBCAPI_BASE + "BBC.GardenTopic.GetTopicTableScores";
			HttpRequest request = HttpRequest.post(URL, params, true);
			TopicOneContentData result1 = fromJsonWithString(request,TopicOneContentData.class);
			if (result1 != null && result1.isSuccess()) {
				if (result1.getResult().contains("Token已过期")){
					CheckLoginTokenData checkLoginTokenData = checkLogin(application.getUser_2().getLoginInfo().getUserName());
					application.setToken(checkLoginTokenData.getData().getToken());
					params.put("Token", application.getToken());
					request = HttpRequest.post(URL, params, true);
					result1 = fromJsonWithString(request,TopicOneContentData.class);
				}
				return result1;
			}
		} catch (Exception e) {
			LogHelper.e(MyService, "Exception:" + e);
		}
		return null;
	}
	/*
   	 * 根据园所id 分页获取通知 pagesize[整数]：查询数量 pageindex[整数]：当前页
   	 */
	public ClassNotifyData getClassNotify(int gardenID, int pagesize,
			int pageindex) throws IOException {
		try {
			String url = Constants.Http.URL_BASE + "/GetTeacherNoticesByGardenID";

			HttpRequest request = execute(HttpRequest.get(url, true, "gardenID",
					gardenID, "pagesize", pagesize, "pageindex", pageindex));
			ClassNotifyData classNotifyData = fromJsonWithObj(request,
					ClassNotifyData.class);

			// Only errorCode 0 counts as success. Any other code, or a null parse result, gives
			// null.
			if (classNotifyData != null && classNotifyData.errorCode == 0) {
				return classNotifyData;
			}
			return null;
		} catch (HttpRequest.HttpRequestException exception) {
			// HttpRequest reports I/O failures as the unchecked HttpRequestException. Rethrowing
			// its cause hands callers the underlying IOException instead.
			throw exception.getCause();
		}
	}

	public static String stream2string(InputStream is, String encode) {
		String data = encode;
		if (is != null) {
			try {
				BufferedReader br = new BufferedReader(new InputStreamReader(is,
						encode));
				StringBuilder sb = new StringBuilder();

				String line;
				while ((line = br.readLine()) != null) {
					// Every line, including the last, gets "\n" appended, so "a\r\nb" reads back
					// as "a\nb\n".
					sb.append(line + "\n");
				}
				is.close();
				data = sb.toString();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return data;
	}

	/**
	 * test
	 * 
	 * @throws java.io.IOException
	 */
	public TestData getTest() throws IOException {
		try {
			String url = "http://192.168.1.234:8089/mobile/log/saveAccessLogs";

			Map<String, Object> params = new HashMap<String, Object>();

			params.put("mcode", "12345678123456781234567812345678");
			params.put("gid", loginInfo.getGardenID());
			params.put("account", loginInfo.getUserName());
			params.put("uname", "测试");
			HttpRequest request = execute(HttpRequest
					.post(url, params, true));
			Type jsonType = new TypeToken<List<TestData>>() {
			}.getType();
			Gson gson = new Gson();
			JsonArray jsonObject = new JsonArray();
			Reader reader = request.bufferedReader();

			List<TestData> jsonToList = gson.fromJson(reader, jsonType);
			LogHelper.i(MyService, "type");
			
				TestData checkLoginTokenData = fromJsonWithObj(request,
						TestData.class);
				
				return checkLoginTokenData;
		} catch (HttpRequest.HttpRequestException exception) {
			throw exception.getCause();
		}
	}
	/**
	 * 把json输入流转换为对象。
	 * 
	 * @param request
	 *            请求，其响应为json输入流
	 * @param cls
	 *            对象类
	 * @return 与json对应的对象实例
	 * @throws java.io.IOException
	 *             不能解析流
	 */
	 @SuppressWarnings("unused")
	private <V> V fromJsonWithArray(HttpRequest request, Class<V> cls) throws IOException {
		final Reader reader = request.bufferedReader();
		try {
			return jacksons.getObjectFromReader(request.bufferedReader(), cls);
		} catch (Exception e) {
			throw new Jacksons.JsonException(e);
		} finally {
			reader.close();
		}
	}
	/**
	 * 把json输入流转换为对象。
	 * 
	 * @param request
	 *            请求，其响应为json输入流
	 * @param cls
	 *            对象类
	 * @return 与json对应的对象实例
	 * @throws IOException
	 *             不能解析流
	 */
	 private <V> V fromJsonWithObj(HttpRequest request, Class<V> cls) throws IOException {
		// The reader is closed in finally whether or not parsing succeeds. Any parse failure is
		// printed to stderr and rethrown wrapped in Jacksons.JsonException.
		final Reader reader = request.bufferedReader();
		try {
			return jacksons.getObjectFromReader(reader, cls);

		} catch (Exception e) {
	        System.err.print(e);
	
			throw new Jacksons.JsonException(e);
		} finally {
			reader.close();
		}
	}
	
	 /**
     * 把json输入流转换为对象，先把字符串化的数组展开。
     * 
     * @param request
     *            请求，其响应为json输入流
     * @param cls
     *            对象类
     * @return 与json对应的对象实例
     * @throws IOException
     *             不能解析流
     */
     private <V> V fromJsonWithString(HttpRequest request, Class<V> cls) throws IOException {
        // The whole body is read into memory before parsing, unlike fromJsonWithObj, which parses
        // straight from the stream.
        final Reader reader = request.bufferedReader();
        BufferedReader br = new BufferedReader(reader);
        String s = "";
        String result = "";  
        // Lines are joined with nothing between them, so line breaks in the body are dropped
        // before the rewrites below.
        while((result = br.readLine())!=null){//使用readLine方法，一次读一行
        	s += result;
        }
      // The server sends some arrays as JSON strings, and these three textual rewrites unwrap them
      // before parsing. For example, {"Rows":"[{\"a\":1}]"} becomes {"Rows":[{"a":1}]}. The
      // rewrite ignores context, so any ordinary string value that starts with [, ends with ] or
      // holds an escaped quote is changed in the same way.
      result = s.replace("\"[", "[");
      result = result.replace("]\"", "]");
      result = result.replace("\\\"", "\"");
        try {
            return jacksons.getObjectFromString(result, cls);

        } catch (Exception e) {
            System.err.print(e);
    
            throw new Jacksons.JsonException(e);
        } finally {
            reader.close();
        }
    }
	 
	 // 去掉所有反斜杠，并把字符串化的对象展开后再解析
	 private <V> V fromJsonWithString1(HttpRequest request, Class<V> cls) throws IOException {
	        final Reader reader = request.bufferedReader();
	        BufferedReader br = new BufferedReader(reader);
	        String s = "";
	        String result = "";  
	        while((result = br.readLine())!=null){//使用readLine方法，一次读一行
	        	s += result;
	        }
	      result = s.replace("\\", "");
	      result = result.replace("\"{\"", "{\"");
	      result = result.replace("\"}\"", "\"}");
	        try {
	            return jacksons.getObjectFromString(result, cls);

	        } catch (Exception e) {
	            System.err.print(e);
	    
	            throw new Jacksons.JsonException(e);
	        } finally {
	            reader.close();
	        }
	    }
	
	/**
	 * @param page
	 * @param limit
	 * @param userType
	 * @throws IOException
	 */
	public ArrayList<CampaignData.CampaignDto> GetCampaignListNew(int page, int limit,String userType)
			throws IOException {
		try {
			String url = Constants.Http.PUBLISHER_URL_BASE + "v1/campaigns";
			HttpRequest request = execute(HttpRequest.get(url, true, "sent",
					true, "usertype", userType, "page", page, "limit", limit));
			CampaignData campaignListDataNew = fromJsonWithObj(request,
					CampaignData.class);
			// No error code is checked here; any reply that parses returns its data list.
			if (campaignListDataNew != null) {
				return campaignListDataNew.getData();
			}
			return null;
		} catch (HttpRequest.HttpRequestException exception) {
			throw exception.getCause();
		}
	}

	public ArrayList<NotificationDto> GetNotificationListNew(int page,
			int limit, String userType) throws IOException {
		try {
			String url = Constants.Http.PUBLISHER_URL_BASE + "v1/notifications";
			HttpRequest request = execute(HttpRequest.get(url, true, "sent",
					true, "usertype", userType, "page", page, "limit", limit));
			NotificationData campaignListDataNew = fromJsonWithObj(request,
					NotificationData.class);
			if (campaignListDataNew != null) {
				return campaignListDataNew.getData();
			}
			return null;
		} catch (HttpRequest.HttpRequestException exception) {
			throw exception.getCause();
		}
	}

	/**
	 * 获取推荐列表
	 * 
	 * @param userType 用户身份标记
	 * @param target 通知类型
	 * @param limit 每页获取多少条信息（不随请求发送）
	 * @throws IOException
	 */
	public ArrayList<RecommendationData.RecommendationDto> GetRecommendationListNew(
			String userType, String target, int limit) throws IOException {
		try {
			String url = Constants.Http.PUBLISHER_URL_BASE + "v1/recommendations";
			HttpRequest request = execute(HttpRequest.get(url, true, "usertype",
					userType, "target", target));
			RecommendationData campaignListDataNew = fromJsonWithObj(request,
					RecommendationData.class);
			if (campaignListDataNew != null) {
				return campaignListDataNew.getData();
			}
		} catch (HttpRequest.HttpRequestException exception) {
			throw exception.getCause();
		}
		return null;
	}
	/**
	 * 发现类新的动态
	 * @param userType 用户类型
	 * @param campaignLastTime 菜单一的时间
	 * @param postLastTime 菜单二的时间
	 * @throws IOException
	 */
	public ArrayList<FindNewsData.FindNewsListDto> GetFindNewsCount(String userType, String campaignLastTime, String postLastTime) throws IOException {
		try {
			// The URL already ends in '?', and HttpRequest appends the parameters right after it
			// without adding a second one.
			String url = Constants.Http.PUBLISHER_URL_BASE + "v1/recommendations/newcount?";
			HttpRequest request = execute(HttpRequest.get(url, true, "usertype",userType, "campaignLast", campaignLastTime, "postLast", postLastTime));
			FindNewsData data = fromJsonWithObj(request, FindNewsData.class);
			if (data != null) {
				return data.getData();
			}
		} catch (HttpRequest.HttpRequestException exception) {
			throw exception.getCause();
		}
		return null;
		
	}
	public ResultData.CommonResult AddTrend(String title, String summary,
			int weekday) throws IOException {
		return null;
	}

	public ResultData.CommonResult DeleteTrend(String attchmentId) throws IOException {
		return null;
	}

	public ArrayList<TrendListData.TrendListItem> GetTrendList(int page, int pagesize,
			int gid) throws IOException {
		return null;
	}

	public ArrayList<TrendData.TrendInfo> GetTrendListNew(int page, int pagesize, int gid)
			throws IOException {

		try {
			String url = Constants.Http.URL_BASE + "/GetTrendList";
			HttpRequest request = execute(HttpRequest.get(url, true, "gid", gid,
					"page", page, "pagesize", pagesize));
			TrendData trendListDatanew = fromJsonWithObj(request,
					TrendData.class);
			// Only ErrorCode 0 counts as success; any other code gives null.
			if (trendListDatanew != null && trendListDatanew.ErrorCode == 0) {
				ArrayList<TrendData.TrendInfo> rinfos = trendListDatanew
						.getDatas();
				for (int i = 0; i < rinfos.size(); i++) {
					String rr = Util.getLongTime(rinfos.get(i).getCreateTime())
							+ "";
				}
				return trendListDatanew.getDatas();
			}
			return null;
		} catch (HttpRequest.HttpRequestException exception) {
			throw exception.getCause();
		}
	}

	public ArrayList<TrendPictureListData.TrendPictureItem> GetTrendAttchmentList(int recipeid,
			int page, int pagesize) throws IOException {
		return null;
	}

	public ResultData.CommonResult AddTrendAttchment(String filePath, int recipeid,
			String title, String summary) throws IOException {
		return null;

	}

	public NewTrendData GetLastNewTrend(String stime) throws IOException {
		return null;
	}

	/**
	 * 优惠券列表
	 * 
	 * @param page
	 * @throws IOException
	 * @throws JSONException
	 */
	public ArrayList<CouponData.CouponInfoData> GetCouponList(int page) throws IOException,
			JSONException {

		try {
			String url = Constants.Http.URL_BASE + "/GetTickets";

			// Only page varies between calls; the page size is fixed at 10 items per request.
			HttpRequest request = execute(HttpRequest.get(url, true, "userID",
					1, "userType", 1, "pagesize", 10,
					"page", page));

			CouponData couponData = fromJsonWithObj(request, CouponData.class);

			if (couponData != null && couponData.getErrorCode() == 0) {
				return couponData.getData();
			}
			return null;
		} catch (HttpRequest.HttpRequestException exception) {
			throw exception.getCause();
		}
	}

	/**
	 * 使用优惠券时，调用此接口改变状态值
	 * 
	 * @param couponId
	 * @throws IOException
	 * @throws JSONException
	 */
	public UpdateTicketsStatusData UpdateTicketsStatus(int couponId)
			throws IOException, JSONException {

		try {
			String url = Constants.Http.URL_BASE + "/UpdateTicketsStatus";
			HttpRequest request = execute(HttpRequest.get(url, true, "id",
					couponId));

			UpdateTicketsStatusData updateTicketsStatusData = fromJsonWithObj(
					request, UpdateTicketsStatusData.class);

			// The reply is returned whatever its error code, so callers must check its status
			// themselves.
			if (updateTicketsStatusData != null) {
				return updateTicketsStatusData;
			}
			return null;
		} catch (HttpRequest.HttpRequestException exception) {
			throw exception.getCause();
		}
	}

	/**
	 * 删除此优惠券
	 * 
	 * @param couponId
	 * @throws IOException
	 * @throws JSONException
	 */
	public UpdateTicketsStatusData DeleteTickets(int couponId)
			throws IOException, JSONException {

		try {
			String url = Constants.Http.URL_BASE + "/DeleteTickets";
			HttpRequest request = execute(HttpRequest.get(url, true, "id",
					couponId));

			UpdateTicketsStatusData updateTicketsStatusData = fromJsonWithObj(
					request, UpdateTicketsStatusData.class);

			// As with UpdateTicketsStatus, the reply is returned without checking its error code.
			if (updateTicketsStatusData != null) {
				return updateTicketsStatusData;
			}
			return null;
		} catch (HttpRequest.HttpRequestException exception) {
			throw exception.getCause();
		}
	}
	public List<ParentListData.Parent> getParentList(String memberid) throws IOException {
		try {
			String url = Constants.Http.URL_BASE + "/GetParentList";

			HttpRequest request = execute(HttpRequest.get(url, true, "childid",
					memberid));
			ParentListData parentListData = fromJsonWithObj(request,
					ParentListData.class);

			if (parentListData != null && parentListData.errorCode == 0) {
				return parentListData.getParents();
			}
			// Unlike the other lookups, a failed reply here gives an empty list rather than null,
			// so callers can iterate without a null check.
			return Collections.emptyList();
		} catch (HttpRequest.HttpRequestException exception) {
			throw exception.getCause();
		}
	}
}
