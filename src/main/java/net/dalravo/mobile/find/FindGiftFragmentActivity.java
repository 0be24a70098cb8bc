/*
 * Shows the points mall in a WebView whose address comes from the server. onCreate sets up the
 * action bar and calls getpointUrl, which posts the user id and a role code, reads the page
 * address from the JSON reply and loads it. The back arrow and the hardware back key both step
 * back through the WebView's history first, and leave the screen only when there is nothing to go
 * back to. It extends Activity directly, so it looks up its own ActionBar from the layout.
 */
package net.dalravo.mobile.find;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.markupartist.android.widget.ActionBar;

import java.util.ArrayList;
import java.util.List;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.ui.bean.Role;
import net.dalravo.umeng.UmengAnalytics;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class FindGiftFragmentActivity extends Activity {
	private static final String UmengPage = "积分商城： FindGiftFragmentActivity";
	private String FindGiftFragmentActivity = "FindGiftFragmentActivity ";
	protected MyApplication application;
	private ActionBar mActionBar;
	private WebView wv;
	private String url;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.jifenshangcheng);
		 mActionBar = (ActionBar)findViewById(R.id.action_bar) ;
		 mActionBar.setHomeLeftBackAction(new ActionBar.IntentAction(this) {
				@Override
			 public void performAction(View view) {
					 if(wv.canGoBack()) {
						 wv.goBack();
					 } else {
						 onBackPressed();
					 }
				 }
			 });
		 mActionBar.setTitle("积分商城");
		// wv is assigned after the back action is registered; the action reads wv only when
		// tapped, and by then it is set.
		wv = (WebView) findViewById(R.id.wv);
		application = (MyApplication) getApplication();
		getpointUrl();
	}

	@Override
	protected void onResume() {
		super.onResume();
		UmengAnalytics.onPageStart(UmengPage);
		UmengAnalytics.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		UmengAnalytics.onPageEnd(UmengPage);
		UmengAnalytics.onPause(this);
	}

	@SuppressLint("JavascriptInterface")
	public void addJSmethod() {
		// The interface is added only on API 17 (JELLY_BEAN_MR1) and up; older versions get no
		// "external3" object. It runs after loadUrl in getpointUrl.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			wv.addJavascriptInterface(this, "external3");
		}
	}

	public void getpointUrl() {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("userID", application.getUser_2()
				.getLoginInfo().getUserid()+""));

		// Role codes: school or teacher leader send userType "8", teacher sends "4" and healthcare
		// sends "16". Any other role sends userID alone.
		if (Role.SCHOOL.equals(application.getAccountRole())
				|| Role.TEACHER_LEADER.equals(application.getAccountRole())) {
			list.add(new BasicNameValuePair("userType", "8"));
		} else if (Role.TEACHER.equals(application.getAccountRole())) {
			list.add(new BasicNameValuePair("userType", "4"));
		} else if (Role.HEALTHCARE.equals(application.getAccountRole())) {
			list.add(new BasicNameValuePair("userType", "16"));
		}

		// 使用HttpUtils 请求
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter(list);
		// 发送请求，选择请求方式，填写请求地址
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://api.kindercloud.example/photo.asmx/GetDuiLoginUrl", params,
				new RequestCallBack<String>() {
					// 结果回调入口
					@Override
					public void onSuccess(ResponseInfo<String> result) {
						try {
							// The expected reply looks like {ErrorCode: 0, commonreturn:
							// {stringvalue: address}}. Any nonzero ErrorCode shows a failure
							// toast. A missing key or malformed JSON throws JSONException, which
							// is caught below and shows the parse-error toast.
							JSONObject ob = new JSONObject(result.result);
							int code = ob.getInt("ErrorCode");
							if (code == 0) {
								JSONObject tempString = ob
										.getJSONObject("commonreturn");
								url = tempString.getString("stringvalue");
								if (url != null) {
									final WebSettings settings = wv
											.getSettings();
									settings.setJavaScriptEnabled(true);
									// 设置加载进来的页面自适应手机屏幕
									settings.setUseWideViewPort(true);
									settings.setLoadWithOverviewMode(true);
									settings.setBuiltInZoomControls(true);
									wv.loadUrl(url);
									// Loading the new URL in the same view and returning true
									// keeps every link inside this WebView.
									wv.setWebViewClient(new WebViewClient() {
										@Override
										public boolean shouldOverrideUrlLoading(
												WebView view, String url) {
											view.loadUrl(url);
											return true;
										}
									});
									addJSmethod();
								} else {
									ToastFactory.showToast(
											FindGiftFragmentActivity.this,
											"网址解析出错");
								}
							} else {
								ToastFactory.showToast(
										FindGiftFragmentActivity.this,
										"获取积分商城地址失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastFactory.showToast(
									FindGiftFragmentActivity.this,
									"网址解析出错");
						}
					}

					// 结果回调异常入口
					@Override
					public void onFailure(HttpException exception, String strMsg) {
						// A network failure leaves the WebView blank, with only a toast and no
						// retry.
						ToastFactory.showToast(
								FindGiftFragmentActivity.this,
								"获取积分商城地址失败");
					}
				});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed only when the WebView has history; otherwise the default handling
		// closes the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && wv.canGoBack()) {
			wv.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
