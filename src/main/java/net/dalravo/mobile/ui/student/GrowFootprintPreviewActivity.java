/*
 * Shows a read-only web preview of a student's growth record. onCreate sets up the web view and
 * reads "topicId", then getPublishedTemplates posts a request for the published templates of the
 * user's garden and grade. On success, gainTemplateid takes the first template's ID, term and
 * session, builds the preview page URL together with the garden, student, grade and topic IDs, and
 * loads it. A failed request or an empty template list shows a toast and loads nothing.
 */
package net.dalravo.mobile.ui.student;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.markupartist.android.widget.ActionBar;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.content.ServerContents;
import net.dalravo.umeng.UmengAnalytics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**档案预览
 */
public class GrowFootprintPreviewActivity extends Activity{
	
	/**
	 * Page name reported to analytics when the screen is shown and hidden.
	 */
	private static final String UmengPage="成长档案3.5（预览）： GrowFootprintPreviewActivity";
	
	
	/**
	 * 消息处理器
	 */
	private Handler mHandler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};
	private WebView mWebView;
	private ActionBar actionBar;
	private ImageView back;
	/**
	 * 幼儿园ID
	 */
	private String mGardenidString;
	private String mUnameString;
	/**
	 * 登录的token
	 */
	private String mTokenString;
	private String topicId;
	private MyApplication mMyApplication;
	
	
	
	/**
	 * Page start here and page end in onPause are paired, so each visible period is recorded once.
	 */
	protected void onResume() {
		super.onResume();
		UmengAnalytics.onPageStart(UmengPage);
		UmengAnalytics.onResume(this);
	}
	
	protected void onPause() {
		super.onPause();
		UmengAnalytics.onPageEnd(UmengPage);
		UmengAnalytics.onPause(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_grow_preview);
		back=(ImageView) findViewById(R.id.grow_Preview_iv);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				GrowFootprintPreviewActivity.this.finish();
			}
		});
		
		 // The cast requires the app's Application class to be MyApplication; the garden and grade
		 // IDs used below come from it.
		 mMyApplication = (MyApplication) this.getApplication();
		mWebView = (WebView) this.findViewById(R.id.webview_preview);
		// JavaScript is switched on, along with zoom and geolocation, for the preview page.
		mWebView.getSettings().setJavaScriptEnabled(true); // 设置WebView属性，能够执行Javascript脚本
		mWebView.getSettings().setLoadWithOverviewMode(true); 
		mWebView.getSettings().setBuiltInZoomControls(true);// 设置显示缩放按钮
		mWebView.getSettings().setSupportZoom(true);    //支持缩放
		mWebView.getSettings().setGeolocationEnabled(true);
		mWebView.setWebChromeClient(new WebChromeClient());
		mWebView.setWebViewClient(new WebViewClient());
		// Read before the request starts so that it is ready when gainTemplateid builds the URL.
		topicId = getIntent().getStringExtra("topicId");
		getPublishedTemplates();
	}
	
	
	public void getPublishedTemplates(){
		// Sets a 15000 ms timeout and a 1000 ms cache expiry for this request.
		HttpUtils httpUtils = new HttpUtils(15000);
		httpUtils.configCurrentHttpCacheExpiry(1000L);
		RequestParams rp = new RequestParams();
		
		// Fixed form fields name the service method, app key, app code and response format; the
		// garden and grade IDs select the templates.
		rp.addBodyParameter("Method", "BBC.GardenTemplate.GetPublishedTemplates");
		rp.addBodyParameter("AppKey", "SGA_APPKEY");
		rp.addBodyParameter("AppCode", "SGA");
		rp.addBodyParameter("Format", "Json");
		
		rp.addBodyParameter("GardenID", mMyApplication.getUser_2().getLoginInfo().getGardenID());
		rp.addBodyParameter("Grade", mMyApplication.getUser_2().getLoginInfo().getGradeid());
		// On failure a toast is shown and the web view loads nothing.
		httpUtils.send(HttpRequest.HttpMethod.POST,ServerContents.Root_WebService,rp,new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(getApplicationContext(), "获取模板失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String response = arg0.result;
				gainTemplateid(response);
			}
			
		});
	}
	
	public void gainTemplateid(String response){
		 try {
			JSONObject ob = new JSONObject(response); 
			// A missing "Success" or "Data" key throws a JSONException, which is only logged, and
			// a false "Success" does nothing; in both cases no toast appears and the web view
			// stays unloaded.
			if(ob.getBoolean("Success")){//成功
			  JSONArray  array  = ob.getJSONArray("Data");
			  if(array.length() > 0){
			    // Only the first template in the list is used.
			    JSONObject tempJsonObject = (JSONObject) array.get(0);
			    String Session = tempJsonObject.getString("Session");
			    String Term = tempJsonObject.getString("Term");
			    String templateid = tempJsonObject.getString("ID");
			    final StringBuilder url = new StringBuilder(ServerContents.DANGAN_35_URLString + "/produce/preview.html?");
				// The template ID is upper-cased before it goes into the query string.
				url.append("templateId=" + templateid.toUpperCase());
				url.append("&gardenId=" +mMyApplication.getUser_2().getLoginInfo().getGardenID());
				url.append("&studentId=" + getIntent().getStringExtra("studentId"));
				url.append("&gradeNum=" +mMyApplication.getUser_2().getLoginInfo().getGradeid());
				url.append("&term=" + Term);
				url.append("&session=" +Session);
				url.append("&topicId=" + topicId);
				mWebView.setVisibility(View.VISIBLE);
				mWebView.loadUrl(url.toString());
			 }else{
				// This toast is shown when the request succeeded but returned no templates.
				Toast.makeText(getApplicationContext(), "获取模板失败", Toast.LENGTH_SHORT).show();
			 }		
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
