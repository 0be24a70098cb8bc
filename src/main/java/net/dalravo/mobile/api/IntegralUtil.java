/*
 * Calls the school web service over HTTP and maps the JSON replies to beans. execute sets
 * 30-second timeouts and a JSON content type for POST and PUT, and it rejects any status other
 * than 200. Replies are parsed either straight from the stream or, when arrays arrive as quoted
 * strings, after the text is unwrapped. User data comes from the shared MyApplication, and
 * GetTopicContentList uses checkLogin to refresh an expired token, stores it back there and
 * retries once.
 */
package net.dalravo.mobile.api;

import com.github.kevinsawicki.http.HttpRequest;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.find.PointRuleBean;
import net.dalravo.mobile.model.TopicInfoData;
import net.dalravo.mobile.ui.bean.CheckLoginTokenData;

public class IntegralUtil {  
	/**
	 * In milliseconds; used for both the connect and the read timeout.
	 */
	private  static final int TIMEOUT = 30000;
	protected MyApplication myApplication;

	public IntegralUtil(MyApplication myApplication) {
		this.myApplication = myApplication;
	}

	/**
	 * Parses the response body directly; any parse error is printed and rethrown as a
	 * JsonException, and the reader is closed either way.
	 */
	private <V> V fromJsonWithObj(HttpRequest request, Class<V> clazz) throws IOException {
		Reader r = request.bufferedReader();
		try {
			return new Jacksons().getObjectFromReader(r, clazz);
		} catch (Exception e) {
			System.err.print(e);
			throw new Jacksons.JsonException(e);
		} finally {
			r.close();
		}
	}

	private <V> V fromJsonWithString(HttpRequest request, Class<V> clazz) throws IOException {
		Reader r = request.bufferedReader();
		try {
			BufferedReader br = new BufferedReader(r);
			String temp = "";
			String result = "";
			while ((temp = br.readLine()) != null) {
				result += temp;
			}
			// Unwraps arrays that the server sends as quoted JSON strings, after the lines have
			// been joined without separators. Example: {"Data":"[{\"a\":1}]"} becomes
			// {"Data":[{"a":1}]}.
			result = result.replace("\"[", "[").replace("]\"", "]")
					.replace("\\\"", "\"");

			return new Jacksons().getObjectFromString(result, clazz);
		} catch (Exception e) {
			System.err.print(e);
			throw new Jacksons.JsonException(e);
		} finally {
			r.close();
		}
	}

	protected HttpRequest execute(HttpRequest request) throws IOException {
		// ok() sends the request, so configure must run first, while headers and timeouts can
		// still be set.
		if (!configure(request).ok())
			throw new IOException("Unexpected response code: " + request.code());

		return request;
	}


	private HttpRequest configure(HttpRequest request) {
		request.connectTimeout(TIMEOUT).readTimeout(TIMEOUT);
		if (isPostOrPut(request)){
			request.contentType(Constants.Http.CONTENT_TYPE_JSON);
		}
		return addCredentialsTo(request);
	}

	private boolean isPostOrPut(HttpRequest request) {
		// Reads the method from the underlying HttpURLConnection.
		return request.getConnection().getRequestMethod().equals("POST") || request.getConnection().getRequestMethod().equals("PUT");
	}

	private HttpRequest addCredentialsTo(HttpRequest request) {
		// Returns the request unchanged; no credentials are added.
		return request;
	}

	public PointRuleBean OperPoint(int actionType, int usertype) throws IOException {
		try {
			// A GET with encode set to true, so the parameters are URL-encoded into the query
			// string. The bean is returned only when ErrorCode is 0; a failed request, a parse
			// error or a non-zero code all yield null instead of an exception.
			HttpRequest request = execute(HttpRequest.get(Constants.Http.URL_BASE + "/OperPoint", true,
					"gardenid", myApplication.getUser_2().LoginInfo.getGardenID(),
					"personid", myApplication.getUser_2().LoginInfo.getUserid(),
					"uname", myApplication.getUser_2().LoginInfo.getUserName(),
					"actionType", actionType,
					"from",0,
					"usertype",usertype
					));
			PointRuleBean resultEntity = fromJsonWithObj(request, PointRuleBean.class);
			if (resultEntity != null && resultEntity.ErrorCode == 0 ) {
				return resultEntity;
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取学习说说列表
	 * @param Token 用户登录凭证
	 * @param ClassID 班级ID（班级说说列表的时候赋值，其他默认为0）
	 * @param TopicID 学习说说ID
	 * @param hasData 是否需要获取详细数据（在主题内容列表这里永远为false，不加载图片等数据）
	 * @param pageSize 取多少行
	 * @param pageIndex 取的页码，也就是第几页
	 */
	public TopicInfoData GetTopicContentList(String Token, int ClassID,
			String TopicID, boolean hasData, int pageSize, int pageIndex) throws IOException {
		try {
			HttpRequest request = null;
			String url = Constants.Http.URL_BBCAPI_BASE + "BBC.Mobile.Teacher.getTopicContentList";
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("Token", Token);
			map.put("ClassID", ClassID);
			map.put("TopicID", TopicID);
			map.put("hasData", hasData);
			map.put("pageSize", pageSize);
			map.put("pageIndex", pageIndex);
			// A POST with the map appended to the URL as encoded query parameters; it goes
			// straight to parsing rather than through execute, so no timeouts or status check are
			// set here.
			request = HttpRequest.post(url, map, true);
			TopicInfoData resultEntity = fromJsonWithString(request, TopicInfoData.class);
			if (resultEntity != null && resultEntity.isSuccess() ) {
				// A successful reply carrying the token-expired text triggers one refresh:
				// checkLogin fetches a new token, which is stored in MyApplication and put in the
				// map before a single retry whose result is returned unchecked. A null checkLogin
				// result throws inside the try and ends in null.
				if (resultEntity.getResult().contains("Token已过期")) {
					CheckLoginTokenData checkLogin = checkLogin(myApplication.getUser_2().getLoginInfo().getUserName());
					this.myApplication.setToken(checkLogin.getData().getToken());
					map.put("Token", checkLogin.getData().getToken());
					request = HttpRequest.post(url, map, true);
					resultEntity = fromJsonWithString(request, TopicInfoData.class);
					return resultEntity;
				}
				return resultEntity;
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 刷新Token方法
	 * @param name
	 */
	public CheckLoginTokenData checkLogin(String name) throws IOException {
		CheckLoginTokenData checkLoginData = null;
		try {
			// Token=1 is sent as a fixed value and the user name is UTF-8 URL-encoded. One retry
			// is made when the first reply is null or unsuccessful, and the retry's result is
			// returned as is; any exception gives null.
			HttpRequest httpget = execute(HttpRequest.get(Constants.Http.URL_BBCAPI_BASE + "BBC.User.GetToken&Token=1" + "&Uname="+ URLEncoder.encode(name, "UTF-8")));
			checkLoginData = fromJsonWithObj(httpget,CheckLoginTokenData.class);
			if (checkLoginData == null || !checkLoginData.isSuccess()) {
				httpget = execute(HttpRequest.get(Constants.Http.URL_BBCAPI_BASE + "BBC.User.GetToken&Token=1" + "&Uname="+ URLEncoder.encode(name, "UTF-8")));
				checkLoginData = fromJsonWithObj(httpget,CheckLoginTokenData.class);
			} 
		} catch (Exception e) {
			e.printStackTrace();
			checkLoginData = null;
		}
		return checkLoginData;
	}

}
