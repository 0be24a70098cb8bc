/*
 * Hosts the app's four-tab main screen and runs its session work: on creation it builds the tabbed
 * ViewPager, checks once for an app update, starts the push and refresh services, and loads server
 * and on-disk data into the shared MyApplication. Two background tasks call GetGradeStruct and
 * getClasses. Both requests go through execute, which applies timeouts and rejects non-200
 * responses, and then fromJsonWithObj, which parses the JSON body with Gson. readVideoListFile
 * restores the pending video uploads for the logged-in user from a per-user JSON file. onDestroy
 * reverses this: it records the exit time, stops the refresh service, clears the badge count and
 * saves the upload list.
 */
package net.dalravo.mobile.ui;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Date;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.adapter.FragmentAdapter;
import net.dalravo.mobile.api.Constants;
import net.dalravo.mobile.api.Jacksons;
import net.dalravo.mobile.api.MyService;
import net.dalravo.mobile.autoupdate.AppUpdate;
import net.dalravo.mobile.autoupdate.AppUpdateService;
import net.dalravo.mobile.autoupdate.internal.SimpleJSONParser;
import net.dalravo.mobile.change.listener.PageChangeListener;
import net.dalravo.mobile.jpush.JpushContent;
import net.dalravo.mobile.jpush.JpushUtils;
import net.dalravo.mobile.service.RefreshInfoSrevice;
import net.dalravo.mobile.service.RefreshInfoSrevice_;
import net.dalravo.mobile.service.WebServer;
import net.dalravo.mobile.shortcutbadger.ShortcutBadgeException;
import net.dalravo.mobile.shortcutbadger.ShortcutBadger;
import net.dalravo.mobile.ui.bean.ClassData;
import net.dalravo.mobile.ui.bean.GradeStructData;
import net.dalravo.mobile.ui.bean.User;
import net.dalravo.mobile.uploadvideo.UploadVideoListData;
import net.dalravo.mobile.utils.Constance;
import net.dalravo.mobile.utils.SafeAsyncTask;
import net.dalravo.mobile.utils.SpUtil;
import net.dalravo.mobile.utils.Utils;
import net.dalravo.umeng.UmengAnalytics;

public class MainNewActivity extends FragmentActivity implements
		View.OnClickListener {
	/**
	 * Milliseconds used for both the connect timeout and the read timeout of every request passed
	 * through configure.
	 */
	private static final int TIMEOUT = 30000;
	/**
	 * Static handle to the latest created instance, set in onCreate so code elsewhere can reach
	 * the activity; it is not cleared on destroy.
	 */
	public static MainNewActivity intance = null;
	private MyApplication application;
	private MyService myService;
	private MyServiceProvider serviceProvider;
	// 主页
	private LinearLayout mHomeLayout;
	private ImageView mHomeImg;
	private TextView mHomeText;

	// 发现
	private LinearLayout mFindLayout;
	private ImageView mFindImg;
	private TextView mFindText;

	// 消息
	private LinearLayout mMessageLayout;
	private ImageView mMessageImg;
	private TextView mMessageText;

	// 个人中心
	private LinearLayout mMyselfLayout;
	private ImageView mMyselfImg;
	private TextView mMyselfText;
	/** 加载主页fragment的viewpager */
	protected ViewPager mViewPager;

	// 首次启动引导
	private LinearLayout guideLayout;
	private ImageView iknowButton;
	private ImageView hcGuide;

	/**
	 * Filled in initView from the default display and used only to size the guide image margin.
	 */
	private DisplayMetrics dm = new DisplayMetrics();

	// 刷新信息的服务
	private Intent mRefreshIntent = null;
	/** 当前位置 */
	private int mCurrentPosition = 0;
	/** viewpager里面的fragment集合 */
	private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
	private FragmentAdapter mFragmentAdapter;
	/**
	 * Set by the first Back press and cleared by a delayed task 2000 ms later; a second press
	 * while it is true finishes the activity.
	 */
	private boolean isExit = false;

	/** 是否保存当前时间为退出时间 */
	public static boolean isSavaOutTime = true;
	
	/**
	 * Assigned in checkUpdate; onDestroy calls callOnPause on it, so checkUpdate must have run
	 * first.
	 */
	private AppUpdate appUpdate;

	/**
	 * Records the selected tab index (0 to 3, matching the order in mFragments) without moving the
	 * ViewPager.
	 */
	public void setmCurrentPosition(int currentPosition) {
		mCurrentPosition = currentPosition;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Published before any other setup so later steps in this method can reach the activity
		// through intance.
		intance = this;
		setContentView(R.layout.main_new_activity);
		application = (MyApplication) getApplication();
		// The views must exist before the steps below use them; the user from
		// application.getUser_2() must already be present, because the analytics sign-in below
		// dereferences it without a null check.
		new JpushUtils(this).initPush(application);

		initView();
		checkUpdate();
		WebServer.initWebServer(this);
		// 获取角色班级信息 和班级信息 供 管理员 和 教师 老师使用
		getGradeStructItem();
		getClassData();
		// 开启服务 用于动态刷新信息
		startRefreshInfoService();
		readVideoListFile();

		// 集成友盟统计分析
		UmengAnalytics.onProfileSignIn(String.valueOf(application.getUser_2()
				.getLoginInfo().getUserid()));
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		UmengAnalytics.onPageEnd(UmengPage);
		UmengAnalytics.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		UmengAnalytics.onPageStart(UmengPage);
		UmengAnalytics.onResume(this);
	}

	private static final String UmengPage = "主界面： MainNewActivity";
	
	/**
	 * Runs the remote version check only while the "is_updated" flag in the "update" preferences
	 * is false. It sets the flag even when the package lookup fails, so the check runs once per
	 * install's preferences. callOnResume runs on every call, reusing or creating the AppUpdate.
	 */
	private void checkUpdate() {
		// 检查更新（共用一个更新的接口类 AppUpdate）
		SpUtil sp = new SpUtil(this, "update");
		PackageManager pm = getPackageManager();
		boolean isUpdate = sp.getValue("is_updated", false);
		if (!isUpdate) {
			try {
				PackageInfo pinfo = pm.getPackageInfo(getPackageName(),
						PackageManager.GET_CONFIGURATIONS);
				appUpdate = AppUpdateService.getAppUpdate(this);
				// The current versionName is appended as a query parameter, for example a version
				// of 2.1 produces ...&version=2.1.
				String url = "http://api.app.example/photo.asmx/GetAppVersion?appid=226"
						+ "&version=" + pinfo.versionName;
				appUpdate.checkLatestVersion(url, new SimpleJSONParser());
			} catch (PackageManager.NameNotFoundException e) {
			}
			sp.setValue("is_updated", true);
		}
		if (appUpdate == null) {
			appUpdate = AppUpdateService.getAppUpdate(this);
		}
		appUpdate.callOnResume();
		
	}

	/**
	 * Binds the four tabs and the first-run guide, then rebuilds the fragment list and adapter.
	 * Because the list is cleared first, calling it again from onNewIntent replaces the pages
	 * instead of adding to them.
	 */
	private void initView() {
		mViewPager = (ViewPager) findViewById(R.id.view_pager);

		// 主页
		mHomeLayout = (LinearLayout) findViewById(R.id.tab_home_layout);
		mHomeImg = (ImageView) findViewById(R.id.tab_home_image);
		mHomeText = (TextView) findViewById(R.id.tab_home_text);
		mHomeLayout.setOnClickListener(this);

		// 发现 ---》服务
		mFindLayout = (LinearLayout) findViewById(R.id.tab_find_layout);
		mFindImg = (ImageView) findViewById(R.id.tab_find_image);
		mFindText = (TextView) findViewById(R.id.tab_find_text);
		mFindLayout.setOnClickListener(this);

		// 消息
		mMessageLayout = (LinearLayout) findViewById(R.id.tab_message_layout);
		mMessageImg = (ImageView) findViewById(R.id.tab_message_image);
		mMessageText = (TextView) findViewById(R.id.tab_message_text);
		mMessageLayout.setOnClickListener(this);

		// 个人中心
		mMyselfLayout = (LinearLayout) findViewById(R.id.tab_myself_layout);
		mMyselfImg = (ImageView) findViewById(R.id.tab_myself_image);
		mMyselfText = (TextView) findViewById(R.id.tab_myself_text);
		mMyselfLayout.setOnClickListener(this);

		// 引导控件
		guideLayout = (LinearLayout) findViewById(R.id.guide_layout);
		iknowButton = (ImageView) findViewById(R.id.butne);
		hcGuide = (ImageView) findViewById(R.id.hc_guide);
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;

		// Integer arithmetic sets the guide's top offset to 5/16 of the screen width, for example
		// 1080 px wide gives 5400 / 16 = 337 px, added to a 25 dp top margin.
		int margin = width * 5 / 16;

		LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams) hcGuide.getLayoutParams();
		mParams.setMargins(Utils.dpToPx(getResources(), 25), Utils.dpToPx(
				getResources(), 25) + margin, 0, 0);
		hcGuide.setLayoutParams(mParams);

		guideLayout.setOnClickListener(this);
		iknowButton.setOnClickListener(this);

		// 生成viewpager
		mFragments.clear();

		// Page order fixes the tab indices used by onClick and reSetCurrentAndButton: 0 home, 1
		// find, 2 message, 3 myself.
		mFragments.add(new HomeNewFragment());
		mFragments.add(new FindFragment());
		mFragments.add(new MessageFragment());
		mFragments.add(new MySelfFragment());
		mFragmentAdapter = new FragmentAdapter(this.getSupportFragmentManager(),
				mFragments, this);
		mViewPager.setAdapter(mFragmentAdapter);
		mViewPager.setCurrentItem(0);
		// 设置最大预加载的页面数
		mViewPager.setOffscreenPageLimit(3);
		// The listener receives the current value of mCurrentPosition as an int copy, so later
		// changes to the field do not reach it.
		mViewPager.setOnPageChangeListener(new PageChangeListener(mHomeText,
				mFindText, mMessageText, mMyselfText, mHomeImg, mFindImg,
				mMessageImg, mMyselfImg, mCurrentPosition, this, guideLayout));
	}

	/** 获取角色班级信息 */
	private void getGradeStructItem() {
		new GetGradeStructItemTask().execute();
	}

	/** 获取班级信息信息 */
	private void getClassData() {
		new GetClassDataTask().execute();
	}

	// 获取权限数据
	public ArrayList<GradeStructData.GradeStructItem> GetGradeStruct()
			throws IOException {
		try {
			HttpRequest request = execute(HttpRequest.get(Constants.Http.URL_BASE
					+ "/GetGradeStruct"));
			GradeStructData gsData = fromJsonWithObj(request,
					GradeStructData.class);
			if (gsData != null && gsData.errorCode == 0) {
				return gsData.getGradeStructs();
			} else {
				return null;
			}
		} catch (HttpRequest.HttpRequestException e) {
			// HttpRequest wraps I/O failures in an unchecked exception; rethrowing its cause
			// surfaces the original IOException to the caller.
			throw e.getCause();
		}
	}

	/** 获取班级信息 */
	public ArrayList<ClassData.Clazz> getClasses() throws IOException {
		ArrayList<ClassData.Clazz> resultList = new ArrayList<ClassData.Clazz>();
		try {
			HttpRequest request = execute(HttpRequest.get(
					Constants.Http.URL_BASE + "/GetClassListByGid", true,
					"gid", application.getUser_2().LoginInfo.getGardenID()));
			ClassData classData = fromJsonWithObj(request, ClassData.class);
			if (classData != null && classData.errorCode == 0) {
				resultList = classData.getClasslist();
			}
		} catch (HttpRequest.HttpRequestException e) {
			throw e.getCause();
		}
		return resultList;
	}

	/**
	 * Calling ok() sends the request and reads the status; any code other than 200 becomes an
	 * IOException carrying that code.
	 */
	protected HttpRequest execute(HttpRequest request) throws IOException {
		configure(request);
		if (!request.ok())
			throw new IOException("Unexpected response code: " + request.code());
		return request;
	}

	private HttpRequest configure(HttpRequest request) {
		request.connectTimeout(TIMEOUT).readTimeout(TIMEOUT);
		if (isPostOrPut(request)) {
			// Ensure all PUTs and POSTs are of type JSON.
			request.contentType("application/json");
		}
		addCredentialsTo(request);
		return request;
	}

	private boolean isPostOrPut(HttpRequest request) {
		return request.getConnection().getRequestMethod().equals("POST")
				|| request.getConnection().getRequestMethod().equals("PUT");
	}

	/**
	 * Returns the request unchanged; it adds no headers.
	 */
	private HttpRequest addCredentialsTo(HttpRequest request) {
		return request;
	}

	Jacksons jacksons = new Jacksons();
	private Gson gson;

	/**
	 * Reads the whole response body through a buffered reader and closes it in every case. A parse
	 * failure is printed and rethrown as Jacksons.JsonException. An empty body makes Gson return
	 * null, which is why callers check for null.
	 */
	private <V> V fromJsonWithObj(HttpRequest request, Class<V> targetClass)
			throws IOException {
		gson = new GsonBuilder().create();

		Reader r = request.bufferedReader();

		V v = null;
		try {
			v = gson.fromJson(r, targetClass);
		} catch (Exception e) {
			System.err.print(e);
			throw new Jacksons.JsonException(e);
		} finally {
			r.close();
		}
		return v;
	}

	@Override
	public void onClick(View v) {
		// The four tab cases map directly to page indices. The "butne" button hides the guide
		// overlay, while clicks on the overlay itself reach the default case and do nothing.
		switch (v.getId()) {
		case R.id.tab_home_layout:
			reSetCurrentAndButton(0, mViewPager);

			break;
		case R.id.tab_find_layout:

			reSetCurrentAndButton(1, mViewPager);
			break;
		case R.id.tab_message_layout:

			reSetCurrentAndButton(2, mViewPager);
			break;
		case R.id.tab_myself_layout:

			reSetCurrentAndButton(3, mViewPager);
			break;
		case R.id.butne:
			guideLayout.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * 重置底部按钮
	 * 
	 * @param currentPosition
	 * @param viewPager
	 */
	private void reSetCurrentAndButton(int currentPosition, ViewPager viewPager) {
		// Updates the pager, the stored position and the tab icons and text together, so the
		// bottom bar matches the page shown.
		viewPager.setCurrentItem(currentPosition);
		mCurrentPosition = currentPosition;

		PageChangeListener.changeTextAndImg(mHomeText, mFindText,
				mMessageText, mMyselfText, mHomeImg, mFindImg, mMessageImg,
				mMyselfImg, mCurrentPosition, this);

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// 带 FLAG_ACTIVITY_CLEAR_TOP 重新进入时重新初始化
		if ((Intent.FLAG_ACTIVITY_CLEAR_TOP & intent.getFlags()) != 0) {
			// 初始化界面
			initView();
			// 获取班级信息供教师老师选择使用
			getClassData();
			// 重置底部按钮
			reSetCurrentAndButton(0, mViewPager);
			// push
			new JpushUtils(this).initPush(application);
			// 开启服务 用于动态刷新信息
			startRefreshInfoService();

			// 上传列表在 onCreate 时已读入，不再重复读取
			// 对友盟的统计 置空userid 值
			UmengAnalytics.onProfileSignOff();
		}
	}

	/**
	 * 启动刷新信息的服务
	 */
	protected void startRefreshInfoService() {
		// 进入应用开启刷新信息
		RefreshInfoSrevice.mIsContinueRefresh = true;
		mRefreshIntent = new Intent(MainNewActivity.this,
				RefreshInfoSrevice_.class);
		startService(mRefreshIntent);

		// 清空 JpushContent.MESSAGECOUNT
		JpushContent.MESSAGECOUNT = 0;
	}

	@Override
	protected void onDestroy() {
		//关闭更新
		appUpdate.callOnPause();

		// The exit time is stored under "last_exit_time" and, when a user is logged in, also under
		// that user's ID as the key. Other code can clear isSavaOutTime to skip this.
		if (isSavaOutTime) {
			// 保存退出时间
			Date date = new Date();
			String saveDate = Constance.DateFormat1.format(date);
			SpUtil sp = new SpUtil(this, "exit_info");
			sp.setValue("last_exit_time", saveDate);
			if (application.getUser_2() != null
					&& application.getUser_2().getLoginInfo() != null) {
				sp.setValue(
						String.valueOf(application.getUser_2().getLoginInfo()
								.getUserid()), saveDate);
			}
		}

		// 关闭服务
		if (mRefreshIntent != null) {
			stopService(mRefreshIntent);
		} else {
			// 关闭服务
			mRefreshIntent = new Intent(MainNewActivity.this,
					RefreshInfoSrevice_.class);
			stopService(mRefreshIntent);
		}

		// 清空 JpushContent.MESSAGECOUNT
		JpushContent.MESSAGECOUNT = 0;
		// 数据置零
		try {
			// Pushes the just-zeroed count to the launcher badge; a failure to set the badge is
			// ignored.
			ShortcutBadger.setBadge(this, JpushContent.MESSAGECOUNT);
		} catch (ShortcutBadgeException e) {
		}
		// Lowering the static flag after stopService tells the refresh service to stop refreshing.
		RefreshInfoSrevice.mIsContinueRefresh = false;

		/** 切换用户 退出应用 保存文件 */
		if (application.getUploadList().size() > 0) {
			application.saveUploadList();
			ArrayList<UploadVideoListData.VideoUploadData> infos = new ArrayList<UploadVideoListData.VideoUploadData>();
			application.setUploadList(infos);
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		// Only the first event of a Back press counts, so holding the key does not trigger the
		// exit. For example, pressing Back at t = 0 shows the toast, and pressing again at t = 1.5
		// s finishes the activity. A second press at t = 2.5 s instead shows the toast again.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (!isExit) {
				isExit = true;
				Toast.makeText(getApplication(), "再按一次，退出应用",
						Toast.LENGTH_SHORT).show();
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						isExit = false;
					}
				}, 2000);
			} else {
				finish();
				ret = super.onKeyDown(keyCode, event);
			}
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;

	}

	/**
	 * 加载本地的需要上传的视频文件
	 */
	private void readVideoListFile() {
		File mVideoListDir = new File(Utils.VideoListPath);
		if (!mVideoListDir.exists()) {
			mVideoListDir.mkdirs();
		}
		User.LoginInfo logininfo = this.application.getUser_2().getLoginInfo();
		if (logininfo != null) {
			// The file name is unique per garden and user, for example garden 12 and user 345 give
			// "video_upload_list_12_345".
			String mVideoListFileName = "video_upload_list_"
					+ logininfo.getGardenID() + "_" + logininfo.getUserid();
			File mVideoListFile = new File(mVideoListDir, mVideoListFileName);
			// A missing file is created empty and nothing is loaded; an existing file is read
			// fully as UTF-8 JSON.
			if (!mVideoListFile.exists()) {
				try {
					mVideoListFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				String mVideoListFilePath = mVideoListFile.getAbsolutePath();

				String jsonUploadList = null;
				try {
					FileInputStream fis = new FileInputStream(
							mVideoListFilePath);
					int length = fis.available();
					byte[] buffer = new byte[length];
					fis.read(buffer);

					jsonUploadList = new String(buffer, "UTF-8");
					fis.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				ArrayList<UploadVideoListData.VideoUploadJsonData> jsonDatas = new ArrayList<UploadVideoListData.VideoUploadJsonData>();
				try {
					UploadVideoListData listData = jacksons
							.getObjectFromString(jsonUploadList,
									UploadVideoListData.class);
					if (listData != null) {
						jsonDatas = listData.getLists();
					}
				} catch (Jacksons.JsonException e) {
					e.printStackTrace();
				}
				// Each stored JSON record is copied field by field into a new VideoUploadData with
				// no upload attached, then appended to the application's shared upload list.
				for (int i = 0; i < jsonDatas.size(); i++) {
					UploadVideoListData.VideoUploadData data = new UploadVideoListData.VideoUploadData();
					data.setObjectKey(jsonDatas.get(i).getObjectKey());
					data.setVideoContent(jsonDatas.get(i).getVideoContent());
					data.setVideoPath(jsonDatas.get(i).getVideoPath());
					data.setVideoTitle(jsonDatas.get(i).getVideoTitle());
					data.setVideoUrl(jsonDatas.get(i).getVideoUrl());

					data.setThumbPath(jsonDatas.get(i).getThumbPath());
					data.setThumbTitle(jsonDatas.get(i).getThumbTitle());
					data.setThumbUrl(jsonDatas.get(i).getThumbUrl());
					data.setProgress(jsonDatas.get(i).getProgress());
					data.setStatus(jsonDatas.get(i).getStatus());
					data.setUpload(null);
					application.getUploadList().add(data);
				}
			}
		}
	}

	/**
	 * call fetches the class list via getClasses and onSuccess stores it on the application for
	 * teacher and administrator screens. Failures are handed to the base class's onException.
	 */
	private class GetClassDataTask extends
			SafeAsyncTask<ArrayList<ClassData.Clazz>> {

		@Override
		protected void onPreExecute() throws Exception {
		}

		@Override
		public ArrayList<ClassData.Clazz> call() throws Exception {
			return getClasses();
		}

		@Override
		protected void onSuccess(ArrayList<ClassData.Clazz> points)
				throws Exception {
			application.setClazzs(points);
		}

		@Override
		protected void onException(Exception e) throws RuntimeException {
			super.onException(e);
		}
	}

	/**
	 * Same pattern as GetClassDataTask for role and grade structure data; a null result from
	 * GetGradeStruct is stored as is.
	 */
	private class GetGradeStructItemTask extends
			SafeAsyncTask<ArrayList<GradeStructData.GradeStructItem>> {

		@Override
		protected void onPreExecute() throws Exception {
		}

		@Override
		public ArrayList<GradeStructData.GradeStructItem> call() throws Exception {
			return GetGradeStruct();
		}

		@Override
		protected void onSuccess(ArrayList<GradeStructData.GradeStructItem> points)
				throws Exception {
			application.setGradeStructItems(points);
		}

		@Override
		protected void onException(Exception e) throws RuntimeException {
			super.onException(e);
		}
	}
}
