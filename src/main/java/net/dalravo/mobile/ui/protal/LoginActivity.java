/*
 * Runs the login screen. It reads a password or a single sign-on token from the launching intent,
 * fills the username and password fields from that, from the screen that logged out, from the
 * application's saved account or from preferences, and may start a login at once. Every login
 * passes through executeLogin into a background LoginTask, whose onSuccess rejects errors and
 * unsupported roles, saves the account, derives a user type and fires two POST requests. The
 * province request always ends in startLogin2Main, which routes by push message extras.
 * mIsLoginTaskCancle and loginTask are shared between the task and the lifecycle callbacks, so a
 * cancelled login's result is ignored.
 */
package net.dalravo.mobile.ui.protal;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.googlecode.androidannotations.annotations.App;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.IOException;
import java.util.ArrayList;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.DESPlus72;
import net.dalravo.mobile.Login.SaveLoginUsrInfo;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.SampleWebViewClient;
import net.dalravo.mobile.api.Constants;
import net.dalravo.mobile.autoupdate.internal.NetworkUtil;
import net.dalravo.mobile.change.listener.LoginTextWatcher;
import net.dalravo.mobile.content.ServerContents;
import net.dalravo.mobile.db.DBHelper;
import net.dalravo.mobile.db.DBInfo;
import net.dalravo.mobile.db.MessageData;
import net.dalravo.mobile.internal.DismissListener;
import net.dalravo.mobile.jpush.JsonUtils;
import net.dalravo.mobile.jpush.NewMsgData;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.service.WebServerAsync;
import net.dalravo.mobile.ui.BaseActivity;
import net.dalravo.mobile.ui.GardenShareFragmentActivity_;
import net.dalravo.mobile.ui.MainNewActivity;
import net.dalravo.mobile.ui.MyServiceProvider;
import net.dalravo.mobile.ui.bean.User;
import net.dalravo.mobile.utils.SafeAsyncTask;
import net.dalravo.mobile.utils.ShortCutUtils;
import net.dalravo.mobile.utils.SpUtil;
import net.dalravo.mobile.utils.SystemParamsUtils;
import net.dalravo.mobile.utils.ToastUtil;
import net.dalravo.mobile.view.LoginInfoListWindowTool;
import net.dalravo.mobile.widget.CustomProgressDialog;
import net.dalravo.mobile.widget.SwitchApiDialog;
import net.dalravo.umeng.UmengAnalytics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录
 */
@EActivity(R.layout.login_activity)
public class LoginActivity extends BaseActivity implements View.OnClickListener, DismissListener {
	private static final String TAG = "LoginActivity ";
	/**
	 * Page name passed to the analytics page start in onResume and page end in onPause; both calls
	 * must use the same string.
	 */
	private  final String UmengPage = "登陆： LoginActivity";
	@ViewById(R.id.password)
	public EditText mPasswordEdt;
	@ViewById(R.id.username)
	public EditText mUsernameEdt;
	@ViewById(R.id.login)
	public Button mLoginBtn;
	@ViewById(R.id.switch_api)
	protected TextView mSwitchApi;
	@ViewById(R.id.loginLayout)
	public LinearLayout loginLayout;
	@App
	MyApplication application;

	@ViewById(R.id.login_delete_username_text)
	public ImageView mDeleteUser;
	@ViewById(R.id.login_delete_username_layout)
	public LinearLayout mDeleteUserLayout;

	@ViewById(R.id.login_laod_users)
	public ImageView mLoadUser;
	@ViewById(R.id.login_laod_users_layout)
	public LinearLayout mLoadUserLayout;

	@ViewById(R.id.login_delete_pwd_text)
	public ImageView mDeletePwd;
	@ViewById(R.id.login_delete_pwd_layout)
	public LinearLayout mDeletePwdLayout;
	
	@ViewById(R.id.login_username_layout)
	public LinearLayout mUserNameLayout;

	@ViewById(R.id.login_find_secret)
	public TextView mFindSecret;  // 找回密码
	@ViewById(R.id.webView1)
	public WebView webView;
	@Bean
	public MyServiceProvider serviceProvider;
	/**
	 * Time of the last counted tap on the switch-API label, or 0 after the dialog opens; it works
	 * with mClickSwitchCount in onClick.
	 */
	private long mExitTime = 0;
	private String mExitUserName;// 从主界面退出到登录界面时携带的登录信息（用于自动填充）
	private String mExituserPwd;
	private int mClickSwitchCount;
	/**
	 * JSON extras of the push message that opened this screen; startLogin2Main parses them to pick
	 * the screen shown after login, and null or blank means the main screen.
	 */
	private String msg_extras = null;
	public String versionName;
	/**
	 * mUserName and mPwd are set only from the intent bundle in onCreate; mPwd may hold the
	 * direct-login marker "!@#$%^&*", meaning the token was verified and the server logs in by
	 * user name alone.
	 */
	private String mUserName = "";  //---》usertel / xxt_userid
	private String mPwd = "";       //---》pwd 密码
	private String XXT_Token = "";  //---》xxt_token
	private Handler handler = new Handler();
	/**
	 * Replaced by each GetLoginUserInfo run; it becomes null when the login_user table has no
	 * rows, which the picker branch in onClick checks for.
	 */
	private ArrayList<DBInfo> mLoginUserInfoDataList = new ArrayList<DBInfo>();
	//登陆任务
	public LoginTask loginTask;
	//是否取消登陆任务
	private boolean mIsLoginTaskCancle = false ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fields set here are read later by checkThirdAppLogin and by LoginTask.call.
		Intent intent = getIntent();
		if (intent != null) {
			mExitUserName = intent.getStringExtra("key_exit_username");
			mExituserPwd = intent.getStringExtra("key_exit_pwd");
			msg_extras = intent.getStringExtra("msg_extras");
			//获取跳转过来的信息
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				mPwd = bundle.getString("pwd");
				// A caller that passes the marker itself as the password has it cleared, so inside
				// onCreate the marker can only come from the token check below.
				if ("!@#$%^&*".equals(mPwd)) {
					mPwd = "";
				}
				XXT_Token = bundle.getString("xxt_token");
				// A non-empty password wins: the user name then comes from usertel and the token
				// is ignored.
				if (mPwd != null && !mPwd.equals("")) {
					mUserName = bundle.getString("usertel");
				} else if (XXT_Token != null && !XXT_Token.equals("")) {
					// Token path: the token is decrypted, the plain text is split on '|', and its
					// first field must equal xxt_userid. For example, with xxt_userid "u123" and a
					// token that decrypts to "u123|rest", the marker is set; a mismatch or a
					// decryption error leaves mPwd empty.
					mUserName = bundle.getString("xxt_userid");
					try {
						DESPlus72 des = new DESPlus72("DES_KEY_PLACEHOLDER");// DES解密
						String[] desArray = des.decrypt(XXT_Token).split("\\|");
						if (desArray.length > 0 && desArray[0].equals(mUserName)) {
							mPwd = "!@#$%^&*"; // 直接登录标记密码
						} else {
							mPwd = "";
						}
					} catch (Exception e) {
						mPwd = "";
						e.printStackTrace();
					}
				}

			}
		}
		
		//初始化登陆帐号数据
		if(application.getUser_2()==null || application.getUser_2().getLoginInfo()==null){
			// Asks the application to load its login account when it has no user or no login info
			// yet; afterViews then reads getUser_2().getLoginInfo() to decide on auto-login.
			application.initLoginAccount();
		}
	}

	@Override
	public void afterViews() {
		getMyActionBar().setTitle("登 录");
		
        // key_is_from_main marks a return from the main screen; the credentials carried in
        // key_exit_username and key_exit_pwd are then shown without logging in.
        boolean isFromMainActivity   = getIntent().getBooleanExtra("key_is_from_main", false);
        // True when the installed version is newer than the stored one; the flag is handed to
        // ShortCutUtils.checkShortCut.
        boolean isNewVersion = isNewVersion();
		ShortCutUtils.checkShortCut(this,isNewVersion);
		Intent getIntent = getIntent();
		if (getIntent != null) {
			// Reads the same extra as onCreate again and overwrites msg_extras with it.
			msg_extras = getIntent.getStringExtra("msg_extras");
		}
		// 添加监听
		setListenerAndFocus();
		//添加按钮点击事件
		mDeleteUserLayout.setOnClickListener(this);
		mLoadUserLayout.setOnClickListener(this);
		mDeletePwdLayout.setOnClickListener(this);
		// 设置找回密码
		mFindSecret.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		mFindSecret.setOnClickListener(this);
                 //切换服务器地址
		mSwitchApi.setOnClickListener(this);
		//检测第三方登录
		if (!checkThirdAppLogin()) {
			// Reached only when checkThirdAppLogin started no login. The main-screen credentials
			// come first. Next comes the application's account, which is logged in at once but
			// fills nothing if its name or password is empty. The share_last_user preferences are
			// used only when there is no account at all.
			if (isFromMainActivity) {
				mUsernameEdt.setText(mExitUserName);
				mUsernameEdt.setSelection(mExitUserName.length());
				mPasswordEdt.setText(mExituserPwd);
			} else {
				// 是否自动登陆
				if(application.getUser_2()!=null && application.getUser_2().getLoginInfo()!=null){
					if(!TextUtils.isEmpty(application.getUser_2().getLoginInfo().getUserName()) 
							&& !TextUtils.isEmpty(application.getUser_2().getLoginInfo().getPwd()) ){
						mUsernameEdt.setText(application.getUser_2().getLoginInfo().getUserName());
						mPasswordEdt.setText(application.getUser_2().getLoginInfo().getPwd());
						// 自动登陆
						executeLogin(application.getUser_2().getLoginInfo().getUserName(),application.getUser_2().getLoginInfo().getPwd());
					}
				}else{
					// Fills both fields without logging in; each value defaults to an empty
					// string.
					SpUtil sp = new SpUtil(LoginActivity.this, "share_last_user");
					String lastUserName = sp.getValue("share_last_user_name", "");
					String lastUserPwd = sp.getValue("share_last_user_pwd", "");
					mUsernameEdt.setText(lastUserName);
					mPasswordEdt.setText(lastUserPwd);
				}
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume reports to the push and analytics libraries and reloads the remembered
		// accounts in the background, so the picker shows accounts saved by earlier logins.
		JPushInterface.onResume(this);
		//统计
		UmengAnalytics.onPageStart(UmengPage);
		UmengAnalytics.onResume(this);
		//获取登陆帐号信息
	    new GetLoginUserInfo().execute();
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
		//统计
		UmengAnalytics.onPageEnd(UmengPage);
		UmengAnalytics.onPause(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Cancels any login still running once the screen stops; unlike onDestroy and cancelLogin,
		// this does not set the cancel flag.
		if(loginTask!=null){
			loginTask.cancel(true);
		}
	}
	@Override
	public void onBackPressed() {
		// Back first closes the not-opened-service page that error -6 shows and brings the form
		// back. Otherwise it reloads the application's login account and finishes this screen. It
		// also finishes the main screen unless MainNewActivity.isSavaOutTime is set.
		if (webView.getVisibility() == View.VISIBLE) {
			webView.setVisibility(View.GONE);
			loginLayout.setVisibility(View.VISIBLE);
		} else {
		    //初始化登陆帐号信息
		    application.initLoginAccount();
			finish();
			if (MainNewActivity.isSavaOutTime == false) {
				MainNewActivity.intance.finish();
			}
			super.onBackPressed();
		}
	}
	 
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The flag is set before cancelling, so a login result that still arrives makes onSuccess
		// return without touching this destroyed screen.
		CustomProgressDialog.stopProgressDialog();
		mIsLoginTaskCancle = true ;
		if(loginTask!=null){
			loginTask.cancel(true);
			loginTask = null;
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_delete_username_layout:// 删除用户名，就默认删除密码
			mUsernameEdt.setText("");
			mPasswordEdt.setText("");
			break;
		// Opens a popup under the username row listing the remembered accounts and gives it both
		// text fields. The list is null when the table is empty, and it is empty until the first
		// background load finishes.
		case R.id.login_laod_users_layout:
			
			//检测是否有登陆帐号
			if(mLoginUserInfoDataList == null || mLoginUserInfoDataList.size()==0){
				ToastFactory.showToast(this, "暂没有记录!");
				return;
			}
			LoginInfoListWindowTool dw = new LoginInfoListWindowTool(mUserNameLayout, this,mLoginUserInfoDataList,mUsernameEdt,mPasswordEdt);
			dw.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_login_style));  
		    dw.showLoginUserInfoListMenu(mUserNameLayout);
		    
			break;
		case R.id.login_delete_pwd_layout:// 删除密码
			mPasswordEdt.setText("");
			break;
		case R.id.login:// 登录
			// Both fields are trimmed first, so a password made only of spaces counts as empty in
			// executeLogin.
			String username = mUsernameEdt.getText().toString().trim();
			String password = mPasswordEdt.getText().toString().trim();
				executeLogin(username, password);
			break;
		case R.id.login_find_secret:// 找回密码
			Intent intent = new Intent();
			intent.setClass(LoginActivity.this, FindSecretActivity_.class);
			startActivity(intent);
			break;
		case R.id.switch_api:// 切换服务器地址
			// Hidden server switch. A tap more than 2000 ms after the previous one restarts the
			// count at 1, and each quicker tap adds one. Example: taps at 0, 0.5, 1.0, 1.5, 2.0
			// and 2.5 s raise the count to 6. A seventh quick tap finds 6, resets the count and
			// time, and opens the dialog.
			if (System.currentTimeMillis() - mExitTime > 2000) {
				mClickSwitchCount = 1;
				mExitTime = System.currentTimeMillis();
			} else {
				if (mClickSwitchCount >= 6) {
					mClickSwitchCount = 0;
					mExitTime = 0;
					switchApiDialog();//修改接口dialog
				} else {
					mClickSwitchCount++;
					mExitTime = System.currentTimeMillis();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void cancelLogin() {
		// Sets the flag before cancelling, so a result that still arrives is dropped by onSuccess;
		// errors from the cancel are only printed.
		try{
			mIsLoginTaskCancle = true ;
			if(loginTask!=null){
				loginTask.cancel(true);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	// 设置密码和用户名的监听
	private void setListenerAndFocus() {
		mUsernameEdt.addTextChangedListener(new LoginTextWatcher(
				mPasswordEdt, mLoginBtn));
		mPasswordEdt.addTextChangedListener(new LoginTextWatcher(mUsernameEdt,
				mLoginBtn));
		// Each clear button is visible only while its own field has focus.
		mUsernameEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (hasFocus) {
					mDeleteUserLayout.setVisibility(View.VISIBLE);
				} else {
					mDeleteUserLayout.setVisibility(View.GONE);
				}
			}
		});
		mPasswordEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (hasFocus) {
					mDeletePwdLayout.setVisibility(View.VISIBLE);
				} else {
					mDeletePwdLayout.setVisibility(View.GONE);
				}
			}
		});
	}

	// 第三方登录
	private boolean checkThirdAppLogin() {
		// Starts a login at once when onCreate found a user name or the marker. A non-empty
		// mUserName alone is enough, so a token that failed its check still triggers a login,
		// which executeLogin stops with the empty-password toast. The method still returns true,
		// so afterViews fills nothing else.
		boolean isLogin = false;
		if (!TextUtils.isEmpty(mUserName)
				|| (!TextUtils.isEmpty(mPwd) && mPwd.equals("!@#$%^&*"))) {
			mUsernameEdt.setText(mUserName);
			mPasswordEdt.setText(mPwd);
			executeLogin(mUserName, mPwd);
			isLogin = true;
		} 
		return isLogin;
	}

	 /**
	  * 检查是否是新版本
	  * @return
	  */
		private boolean isNewVersion() {
			boolean isRemoveShortCut = false;
			String currentVersionName = "1.0.0.1";
			try {
				PackageInfo pkg = getPackageManager().getPackageInfo(getPackageName(), 0);
				currentVersionName = pkg.versionName;
			} catch (PackageManager.NameNotFoundException exp) {
				exp.printStackTrace();
			}
			String shareVersion = SystemParamsUtils.getVersionShare(this);
			if (compareVersion(currentVersionName, shareVersion) > 0) {// 版本升级去掉之前的快捷方式
				isRemoveShortCut = true;
			}
			return isRemoveShortCut;
		}

		/**
		 * Compares dot-separated versions part by part, with missing parts counting as 0. A part
		 * that does not parse as a number falls back to a case-insensitive string comparison,
		 * whose result can have any size. Examples: "1.2" vs "1.2.0" is 0; "1.10" vs "1.9" is 1
		 * because 10 > 9; "1.2a" vs "1.2b" compares "2a" with "2b" and is negative.
		 */
		private static int compareVersion(String a, String b) {
			String[] x = a.split("\\.");
			String[] y = b.split("\\.");
			for (int i = 0; i < Math.max(x.length, y.length); i++) {
				String p = i < x.length ? x[i].trim() : "0";
				String q = i < y.length ? y[i].trim() : "0";
				int d;
				try {
					int pi = Integer.parseInt(p);
					int qi = Integer.parseInt(q);
					d = pi < qi ? -1 : (pi > qi ? 1 : 0);
				} catch (NumberFormatException e) {
					d = p.compareToIgnoreCase(q);
				}
				if (d != 0) {
					return d;
				}
			}
			return 0;
		}
		
		/**
		 * 执行登陆
		 * @param username  用户名
		 * @param pass      密码
		 */
		private void executeLogin(String username, String pass){
			// Shared entry for the button, auto-login and third-party login. The empty checks come
			// first, then a network type of 0 stops the attempt, and only then does a new task
			// replace loginTask.
			if (TextUtils.isEmpty(username)) {
				Toast.makeText(LoginActivity.this, "用户名不能为空~", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(pass)) {
				Toast.makeText(LoginActivity.this, "密码不能为空~", Toast.LENGTH_SHORT).show();
			} else {
				// 检查网络
				int netType = NetworkUtil.getNetworkType(this);
				if (netType == 0) {
					// --没有网络
					ToastUtil.showMessage(this, R.string.network_err);
				}else{
					// Without this reset, a login cancelled earlier would cause the new task's
					// result to be ignored in onSuccess.
					mIsLoginTaskCancle = false ;
					loginTask = new LoginTask(username, pass);
					loginTask.execute();
				}
			}
		}
	/**
	 * 修改接口dialog
	 */
	private void switchApiDialog() {
		new SwitchApiDialog(this).showSwitchApiDialog();
	}
	
	
	
	/**
	 * 
	 * login 2 server 2 
	 * 
	 * 
	 *
	 */
	private class LoginTask extends SafeAsyncTask<User> {
		/**
		 * The credentials are fixed for each task, while call also reads the activity's mPwd and
		 * mUserName to decide on a direct login.
		 */
		private String username;
		private String pass;

		protected LoginTask(String username, String pass) {
			this.username = username;
			this.pass = pass;
		}

		@Override
		protected void onPreExecute() throws Exception {
			super.onPreExecute();
			// The progress dialog is static; onFinally and onDestroy both stop it.
			CustomProgressDialog.startProgressDialog(LoginActivity.this ,"登录中...");
			CustomProgressDialog.setDialogTouchMis();
			CustomProgressDialog.setDismissListener(LoginActivity.this);
		}
		
		@Override
		public User call() throws Exception {
			User user = null;
			// A direct login by user name needs the marker as the password and one of two
			// conditions. Either onCreate verified that same user name from the token, or a
			// remembered account stores the marker as its pwd. Example: the marker typed by hand
			// for an account never saved with it fails both tests and goes to the normal login as
			// a literal password.
			if (pass != null && pass.equals("!@#$%^&*") && ("!@#$%^&*".equals(mPwd)
					&& username.equals(mUserName) || isRememberedDirectLogin(username))) {
				user = WebServerAsync.create_direct_login_by_user(username,
						LoginActivity.this);
			} else {
				// Every other case uses the normal password login of the service returned by
				// serviceProvider.
				user = serviceProvider.getMyService(application).login(username, pass);
			}
			return user;
		}

		@Override
		protected void onException(Exception e) throws RuntimeException {
			// Beyond the base handling, only a message containing 404 shows a toast here.
			super.onException(e);
			String eCode = e.getMessage();
			if (eCode != null && eCode.contains("404")) {
			    Toast.makeText(LoginActivity.this, "服务器响应异常~", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected void onSuccess(User user) throws Exception {
			super.onSuccess(user);
			
			//检测是否取消登陆
			if(mIsLoginTaskCancle){return;}
			
			if (user == null) {
				Toast.makeText(LoginActivity.this, "登陆异常~", Toast.LENGTH_SHORT).show();
			} else {
				// ErrorCode -6 during a token login shows the not-opened-service page in place of
				// the form, and onBackPressed reverses this. Any other error shows ErrorInfo, or a
				// generic message when it is empty.
				if (user.ErrorCode != 0) {
					if (user.ErrorCode == -6 && "!@#$%^&*".equals(mPwd)) {
						webView.setVisibility(View.VISIBLE);
						loginLayout.setVisibility(View.GONE);
						WebSettings webSettings = webView.getSettings();
						webSettings.setUseWideViewPort(true); // 关键点
						webSettings.setLoadWithOverviewMode(true);
						webSettings.setJavaScriptEnabled(true);
						webView.loadUrl(ServerContents.URL_NotOPenService);
						webView.setWebViewClient(new SampleWebViewClient()); // 只在webView中加载网页内容
					} else {
						if (user.ErrorInfo == null || user.ErrorInfo.equals("")) {
							user.ErrorInfo = "登陆错误~";
						}
						Toast.makeText(LoginActivity.this, user.ErrorInfo, Toast.LENGTH_SHORT).show();
					}
				} else if ("parents".equals(user.getLoginInfo().getJob())) {
					// Accounts with the job parents or agent pass the server login but are refused
					// here, and nothing is saved for them.
					Toast.makeText(LoginActivity.this, "不支持家长登录~", Toast.LENGTH_SHORT).show();
				} else if ("agent".equals(user.getLoginInfo().getJob())) {
					Toast.makeText(LoginActivity.this, "不支持代理角色~", Toast.LENGTH_SHORT).show();
				} else {
					// 保存登陆帐号 -》 下次自动登陆
					application.getUser_2().setLoginInfo(null);
					user.getLoginInfo().setUserName(username);
					user.getLoginInfo().setPwd(pass);
					application.saveLoginAccount(user);
					
					//将登陆帐号添加到数据库中
				new SaveLoginUsrInfo(LoginActivity.this, username, pass,user.getLoginInfo().getLogo(), user.getLoginInfo().getJob()).execute();
					// Maps the job to a user type: kindergarten or teacherleader give 8, member 4,
					// healthcare 16, and any other job 1. The values are read and written through
					// application.getUser_2() after saveLoginAccount.
					if (!application.getUser_2().getLoginInfo().getJob().equals("kindergarten")
							&& !application.getUser_2().getLoginInfo().getJob().equals("teacherleader")) {
						if (application.getUser_2().getLoginInfo().getJob().equals("member")) {
							application.getUser_2().getLoginInfo().setUserType(4);
						} else if (application.getUser_2().getLoginInfo().getJob().equals("healthcare")) {
							application.getUser_2().getLoginInfo().setUserType(16);
						} else {// 认为是老师身份
							application.getUser_2().getLoginInfo().setUserType(1);
						}
					} else {// 认为是校领导或者园长
						application.getUser_2().getLoginInfo().setUserType(8);
					}
					Toast.makeText(LoginActivity.this, "登录成功~", Toast.LENGTH_SHORT).show();
					// 是否显示园所地址信息
					GetIsShowGardenExpandInfo(application.getUser_2().getLoginInfo().getGardenID());
					// 获取省ID，成功后启动主页
					getProvinceByGid(application.getUser_2().getLoginInfo().getGardenID());
				}
			}
		}

		@Override
		protected void onFinally() throws RuntimeException {
			// Runs after both success and failure, closing the dialog and enabling the login
			// button again.
			CustomProgressDialog.stopProgressDialog();
			mLoginBtn.setEnabled(true);
		}
	}

	// 获取是否开始园所介绍
	public void GetIsShowGardenExpandInfo(String gid) {
		// A one-shot POST whose reply is not awaited before navigation. When
		// commonreturn.boolvalue is true, stringvalue is saved as shareParkUrl in the
		// package-named preferences. A false flag or an empty body stores an empty string, while a
		// network failure or malformed JSON leaves the previous value.
		String url = Constants.Http.URL_BASE + "GetIsShowGardenExpandInfo";
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		try {
			params.addBodyParameter("gid", gid);
		} catch (Exception e) {
		}
		http.send(HttpRequest.HttpMethod.POST, url, params,	new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (!TextUtils.isEmpty(responseInfo.result)) {
					try {
						JSONObject json = new JSONObject(responseInfo.result);
						JSONObject commonreturn = json.getJSONObject("commonreturn");
						boolean boolvalue = commonreturn.getBoolean("boolvalue");
						if (boolvalue) {
							getSharedPreferences(getPackageName(),Context.MODE_PRIVATE).edit()
									.putString("shareParkUrl",commonreturn.getString("stringvalue")).commit();
						} else {
							getSharedPreferences(getPackageName(),	Context.MODE_PRIVATE).edit().putString("shareParkUrl","").commit();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit()
							.putString("shareParkUrl", "").commit();
				}
			}
		});
	}

	// 获取省ID
	public void getProvinceByGid(String gardenId) throws IOException,JSONException {
		// Every reply leads to startLogin2Main once. ErrorCode 0 stores commonreturn.intvalue as
		// text, so 11 becomes "11". A network failure, an empty body, a non-zero code or a JSON
		// error stores "0".
		String url = Constants.Http.URL_BASE + "GetProvinceByGid";
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		try {
			params.addBodyParameter("gid", gardenId);
		} catch (Exception e) {
		}
		http.send(HttpRequest.HttpMethod.POST, url, params,	new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				application.setProvinceByGid("0");
				startLogin2Main();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				if (!TextUtils.isEmpty(responseInfo.result)) {
					try {
						JSONObject object = new JSONObject(responseInfo.result);
						int code = object.getInt("ErrorCode");
						if (code == 0) {
							JSONObject data = object.getJSONObject("commonreturn");
							String gid = data.getInt("intvalue") + "";
							application.setProvinceByGid(gid);
							startLogin2Main();
							return;
						}
					} catch (JSONException e) {
					}
				}
				application.setProvinceByGid("0");
				startLogin2Main();

			}
		});
	}

	// 登录到主页
	public void startLogin2Main() {
		// Routes by the push type in msg_extras: 1 opens the main screen with CLEAR_TOP, 2 the
		// notice list, 3 a message detail, 4 the main screen as a new task, and 5 garden sharing.
		// Missing extras, no extras object or any other type fall through to the main screen with
		// CLEAR_TOP, and this screen finishes each time.
		Toast.makeText(LoginActivity.this, "登录成功~", Toast.LENGTH_SHORT).show();

		if (msg_extras != null && msg_extras.trim().length() > 0) {
			NewMsgData data = JsonUtils.parseNewMsgExtras(msg_extras);
			NewMsgData.Extras msgExtras = data.getExtras();
			if (msgExtras != null) {
				int type = msgExtras.getType();
				if (type == 1) {// 家校互动-----〉主页
					Intent i = new Intent(getBaseContext(), MainNewActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
					finish();
					return;
				} else if (type == 2) {// ===通知类消息，打开通知列表===
					Intent it = new Intent(getBaseContext(), NoticeFragmentActivity.class);
					it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					it.putExtra("from_msg", true);
					startActivity(it);
					finish();
					return;
				} else if (type == 3) {// 回复通知，打开消息详情
					Intent it = new Intent(getBaseContext(), SendMessageFragmentActivity_.class);
					MessageData messageData = new MessageData();

					// The parent id joins the sender id and the receiver ids; for example, sender
					// 12 with personids "34" gives "1234".
					String receiverId = msgExtras.getPersonids();
					messageData.setReceiverID(receiverId);

					String sendid = msgExtras.getSendid() + "";
					messageData.setSendID(sendid);
					messageData.setParentId(sendid+receiverId);
					

					Bundle args = new Bundle();
					args.putSerializable("data", messageData);
					args.putBoolean("Is_Get_Message", true);// 是否从网络获取数据
					it.putExtras(args);

					it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					it.putExtra("from_msg", true);
					startActivity(it);
					finish();
					return;
				} else if(type == 4){
					Intent i = new Intent(getBaseContext(), MainNewActivity.class);// 家校互动统计-----〉主页
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(i);
					finish();
					return;
				} else if(type == 5){
				    Intent i = new Intent(getBaseContext(), GardenShareFragmentActivity_.class);// 幼儿园分享-----〉主页
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.putExtra("from_msg", true);
					startActivity(i);
					finish();
					return;
				}
			}
		}
		Intent i = new Intent(getBaseContext(), MainNewActivity.class);// 家校互动
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		finish();
	}
	
	/**
	 * 获取登陆帐号数据
	 */
	private class GetLoginUserInfo extends SafeAsyncTask<ArrayList<DBInfo>> {

		@Override
		public ArrayList<DBInfo> call() throws Exception {
			return getLoginDBInfoList();
		}

		@Override
		protected void onSuccess(ArrayList<DBInfo> t) throws Exception {
			super.onSuccess(t);
			mLoginUserInfoDataList = t;
		}
	}
	
	/**
	 * A remembered account that an earlier single sign-on saved keeps the direct-login marker as
	 * its password, so its auto-login and a pick from the list log in directly again.
	 */
	private boolean isRememberedDirectLogin(String username) {
		// Called from LoginTask.call on the task's thread. It is true only when the first matching
		// row's pwd equals the marker, and the cursor is closed on every path.
		Cursor cursor = DBHelper.getInstance(this).queryLoginUserByUserName("login_user", username);
		try {
			return cursor.moveToFirst() && "!@#$%^&*".equals(cursor.getString(cursor.getColumnIndex("pwd")));
		} finally {
			cursor.close();
		}
	}

	/**
	 * 获取登陆帐号数据列表
	 * 
	 * @return 没有记录时返回null
	 */
	private synchronized ArrayList<DBInfo> getLoginDBInfoList() {
		// Synchronized on the activity, so overlapping loads from quick resumes read the table one
		// at a time. It returns null rather than an empty list when the cursor is null or has no
		// rows; otherwise it returns one DBInfo per row in cursor order.
		ArrayList<DBInfo> loginDBInfoList = new ArrayList<DBInfo>();
		Cursor loginCursor = DBHelper.getInstance(this).query("login_user");
		if (loginCursor == null || loginCursor.getCount() == 0) {
			if (loginCursor != null) {
				loginCursor.close();
			}
			return null;
		} else {
			while (loginCursor.moveToNext()) {
				int id = loginCursor.getInt(loginCursor.getColumnIndex("id"));
				String userName = loginCursor.getString(loginCursor.getColumnIndexOrThrow("userName"));
				String pwd = loginCursor.getString(loginCursor.getColumnIndex("pwd"));
				String url = loginCursor.getString(loginCursor.getColumnIndex("url"));
				String job = loginCursor.getString(loginCursor.getColumnIndex("job"));
				DBInfo loginDbInfo = new DBInfo(id, userName, pwd, url,job, null);
				loginDBInfoList.add(loginDbInfo);
			}

			if (loginCursor != null) {
				loginCursor.close();
			}
			return loginDBInfoList;
		}
	}

	 
}
