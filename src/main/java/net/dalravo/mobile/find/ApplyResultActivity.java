/*
 * Lets the user fetch their design application and passes it to FindDesignActivity. The button
 * calls GetDesignApply, which posts the logged-in user's id and parses the reply with Gson into a
 * DesignApplyBean. If that works, it opens FindDesignActivity with the bean and closes this
 * screen. FindDesignActivity returns here after a successful submit, so the two screens alternate.
 */
package net.dalravo.mobile.find;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.markupartist.android.widget.ActionBar;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.service.RequestNamevaluePairList;
import net.dalravo.mobile.ui.BaseActivity;
import net.dalravo.mobile.widget.CustomProgressDialog;
import net.dalravo.umeng.UmengAnalytics;

public class ApplyResultActivity extends BaseActivity{
	/**
	 * The same constant goes to the start call in onResume and the end call in onPause, so both
	 * calls name one page.
	 */
	private static final String UmengPage = "科创设计申请结果： ApplyResultActivity";
	private MyApplication application;
	private ActionBar mActionBar;
	private Button find_apply_btn;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_applyresult);
		addBackAction();
		application=(MyApplication)getApplication();
		mActionBar= getMyActionBar();
		mActionBar.setTitle("申请结果") ;
		find_apply_btn=(Button) findViewById(R.id.find_apply_btn);
		find_apply_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GetDesignApply();
				
			}
		});
	}

	@Override
	protected void afterViews() {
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
	

	
	public void GetDesignApply(){
		HttpUtils httputils = new HttpUtils();

		RequestNamevaluePairList requestlist = new RequestNamevaluePairList(this);
		// The application must already hold login info: getUser_2().LoginInfo is read with no null
		// check.
		requestlist.addKey("loginUid", application.getUser_2().LoginInfo.getUserid()+"");
		requestlist.addKey("source","APP");
		// Called after the last addKey and before requestlist.list is copied into the POST body.
		requestlist.gainSignature();

		RequestParams param = new RequestParams();	
		param.addBodyParameter(requestlist.list);

		httputils.send(HttpRequest.HttpMethod.POST, "http://api.kindercloud.example/photo.asmx/GetDesignApply", param,new RequestCallBack<String>() {


			@Override
			public void onFailure(HttpException error, String msg) {
				CustomProgressDialog.stopProgressDialog();
				ToastFactory.showToast(ApplyResultActivity.this, "获取设计申请失败");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				CustomProgressDialog.stopProgressDialog();
				Gson gson = new Gson();
				DesignApplyBean applyBean = null;
				try {
					applyBean = gson.fromJson(responseInfo.result, DesignApplyBean.class);
				} catch (JsonParseException e) {
					applyBean = null;
				}
				// A JsonParseException and a null result are both treated as failure; Gson gives
				// null for an empty body. Only a toast shows, and the user stays here to retry.
				if (applyBean == null) {
					ToastFactory.showToast(ApplyResultActivity.this, "获取设计申请失败");
					return;
				}
				Intent intent = new Intent(ApplyResultActivity.this,FindDesignActivity.class);
				Bundle bundle = new Bundle();
				// The key "DesignApplyBean" must match the one FindDesignActivity reads back.
				// finish() then drops this screen from the back stack.
				bundle.putSerializable("DesignApplyBean", applyBean);
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
			}

		});

	}
	
	
}
