/*
 * Holds the app-wide state: the logged-in user, cached server lists, the video upload queue and
 * the client code. onCreate starts crash reporting and push, configures the global ImageLoader,
 * and restores the saved user from SharedPreferences. saveLoginAccount stores the user as JSON
 * under the key "user" in preferences named after the package, and initLoginAccount reads it back.
 * saveUploadList pauses unfinished uploads and writes the queue to a per-garden, per-user JSON
 * file. The @Bean fields are assigned by the subclass MyApplication_ before this onCreate runs.
 */
package net.dalravo.mobile;

import android.app.Application;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.crittercism.app.Crittercism;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EApplication;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import net.dalravo.mobile.api.Jacksons;
import net.dalravo.mobile.ui.MainNewActivity;
import net.dalravo.mobile.ui.bean.AdvertisementListData;
import net.dalravo.mobile.ui.bean.ChildGardenListData;
import net.dalravo.mobile.ui.bean.ClassData;
import net.dalravo.mobile.ui.bean.ClientClassLoginListBean;
import net.dalravo.mobile.ui.bean.ClientGardenLoginListBean;
import net.dalravo.mobile.ui.bean.ContactInfo;
import net.dalravo.mobile.ui.bean.GradeStructData;
import net.dalravo.mobile.ui.bean.Role;
import net.dalravo.mobile.ui.bean.User;
import net.dalravo.mobile.uploadvideo.UploadConstant;
import net.dalravo.mobile.uploadvideo.UploadVideoListData;
import net.dalravo.mobile.uploadvideo.UploadVideoListFragment;
import net.dalravo.mobile.utils.AppUtils;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.SpUtil;
import net.dalravo.mobile.utils.Utils;
import net.dalravo.umeng.UmengAnalytics;

@EApplication
public class MyApplication extends Application {

	/**
	 * The JSON helper used by saveLoginAccount, initLoginAccount and saveUploadList; it stays null
	 * until MyApplication_ injects it.
	 */
	@Bean
	public Jacksons jacksons;

	/**
	 * The in-memory user; getAccountRole, getUserType and saveUploadList all read its login info.
	 */
	@Bean
	public User sUser;
	@Bean
	public ChildGardenListData childGardenListData;
	public AdvertisementListData advertisementListData;
	/**
	 * Separate from advertisementListData and null until setParentingAdvertisementListData is
	 * called.
	 */
	public AdvertisementListData parentingAdvertisementListData = null;
	public ArrayList<ClassData.Clazz> clazzs;
	public ArrayList<GradeStructData.GradeStructItem> gradeStructItems;
	/**
	 * Starts as an empty list rather than null, so callers can iterate it before any setter runs.
	 */
	public ArrayList<ContactInfo> contactInfoList=new ArrayList<ContactInfo>();
	/**
	 * The upload queue that saveUploadList walks; it is package-private, and getUploadList and
	 * setUploadList expose it.
	 */
	ArrayList<UploadVideoListData.VideoUploadData> uploadList = new ArrayList<UploadVideoListData.VideoUploadData>();
	/**
	 * A scratch list that saveUploadList clears and refills on each call, so it never carries
	 * entries over between saves.
	 */
	ArrayList<UploadVideoListData.VideoUploadJsonData> jsonList = new ArrayList<UploadVideoListData.VideoUploadJsonData>();
    /**
     * Stays 0 until setUploadLimitTime is called.
     */
    public int uploadLimitTime=0;
    /**
     * Static, so getToken and setToken read and write one value shared by the whole process.
     */
    public static String Token="";//扫码登陆token
    
    public MainNewActivity activity;// the main activity, finished by mainActivityExit()
    
    private ClientClassLoginListBean clientClassLoginListBean;
    private ClientGardenLoginListBean clientGardenLoginListBean;
    private String provinceByGid;//根据gid获得客户代码(25对应客户2,其他对应客户1)
    private int client;//0默认为未初始化 1、2:客户代码
    
    /**
     * JPush and Crittercism start before super.onCreate. When the runtime class is MyApplication_,
     * the beans are already injected here, which initLoginAccount needs in order to parse the
     * saved user.
     */
    @Override
	public void onCreate() {
    	LogHelper.i("MyApplication", "onCreate()-----");
    	/**运营分析 appID标识*/
		Crittercism.init(getApplicationContext(), "YOUR_CRITTERCISM_APP_ID");
    	JPushInterface.setDebugMode(false); 	// 关闭调试日志
        JPushInterface.init(this);     		// 初始化 JPush
		super.onCreate();
		// Registers this instance with AppUtils; this happens before initLoginAccount and the
		// image setup.
		AppUtils.setMyApplication(this);
		
		initLoginAccount();
        // initialize image loader
		initSomeStuff();
		// On every process start, the "is_updated" flag in the "update" preferences is reset to
		// false.
		SpUtil tmpsp = new SpUtil(this,"update");
        tmpsp.setValue("is_updated", false);
        
        /**************友盟统计*************/
        UmengAnalytics.setDebugMode(true);
        UmengAnalytics.openActivityDurationTrack(false);
	}
    
    /**
     * Sets up the global ImageLoader once. The memory cache is an LRU of 2 × 1024 × 1024 =
     * 2,097,152 bytes, and the disk cache is capped at 50 MiB and 100 files. Only one size of each
     * URI is kept in memory.
     */
    void initSomeStuff() {
    	// 设置全局的图片显示配置
		// ImageLoader初始化配置 
		 ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)   
	        .denyCacheImageMultipleSizesInMemory()  
	        .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
	        .memoryCacheSize(2 * 1024 * 1024)
	        .discCacheSize(50 * 1024 * 1024) 
	        .discCacheFileCount(100)
	        .build();   
		  
		 /* UIL配置 */
		 // Initialize ImageLoader with configuration.  
		 ImageLoader.getInstance().init(config);
    }

	/**
	 * Serialises the user to JSON and commits it synchronously, then calls initLoginAccount. That
	 * call only reloads when sUser or its login info is null, so an existing in-memory user is not
	 * replaced by the argument; setUser does that. If serialisation fails, nothing is stored.
	 */
	public void saveLoginAccount(User user) {
		try {
			System.err.print(user);
			
			getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit()
					.putString("user", jacksons.readAsString(user))
					.commit();
			
			initLoginAccount();
		} catch (Jacksons.JsonException e) {
			System.err.print(e);
			System.err.print(e);
		}
	}
	
	/**
	 * Changes only the in-memory user; nothing is persisted until saveLoginAccount is called.
	 */
	public void setUser(User user) {
		sUser = user;
	}
	
	public int getUploadLimitTime() {
		return uploadLimitTime;
	}

	public void setUploadLimitTime(int uploadLimitTime) {
		this.uploadLimitTime = uploadLimitTime;
	}

	public ArrayList<GradeStructData.GradeStructItem> getGradeStructItems() {
		return gradeStructItems;
	}

	public void setGradeStructItems(
			ArrayList<GradeStructData.GradeStructItem> gradeStructItems) {
		this.gradeStructItems = gradeStructItems;
	}

	public ArrayList<ClassData.Clazz> getClazzs() {
		return clazzs;
	}

	public void setClazzs(ArrayList<ClassData.Clazz> clazzs) {
		this.clazzs = clazzs;
	}

	public AdvertisementListData getAdvertisementListData() {
		return advertisementListData;
	}

	public void setAdvertisementListData(
			AdvertisementListData advertisementListData) {
		this.advertisementListData = advertisementListData;
	}

	public User getUser_2() {
		return sUser;
	}
	
	public ChildGardenListData getChildGardenListData() {
		return childGardenListData;
	}

	public void setChildGardenListData(ChildGardenListData childGardenListData) {
		this.childGardenListData = childGardenListData;
	}

	public ArrayList<ContactInfo> getContactInfoList() {
		return contactInfoList;
	}

	public void setContactInfoList(ArrayList<ContactInfo> contactInfoList) {
		this.contactInfoList = contactInfoList;
	}

	public String getToken() {
		return Token;
	}

	public void setToken(String token) {
		Token = token;
	}

	/**
	 * When no user or no login info is present, this falls back to SCHOOL; otherwise it maps the
	 * login's job string through Role.fromString.
	 */
	public Role getAccountRole() {
		return sUser != null && sUser.getLoginInfo() != null ? Role.fromString(sUser.getLoginInfo()
				.getJob()) : Role.SCHOOL;
	}
	
	/**
	 * SCHOOL and TEACHER_LEADER give 8, HEALTHCARE gives 16, TEACHER gives 4, and any other role
	 * gives 1. For example, with nobody logged in the role falls back to SCHOOL, so the result is
	 * 8.
	 */
	public int getUserType(){
		int type = 1;
		if(Role.SCHOOL.equals(getAccountRole())||Role.TEACHER_LEADER.equals(getAccountRole())){
			type = 8;
		}else if(Role.HEALTHCARE.equals(getAccountRole())){
			type = 16;
		}else if(Role.TEACHER.equals(getAccountRole())){
			type = 4;
		}
		return type;
	}
	
	/**
	 * Reads the stored JSON only when there is no in-memory login. Any failure is swallowed and
	 * leaves sUser unchanged, and an absent key also leaves it unchanged.
	 */
	public void initLoginAccount() {
		try {
			if (sUser == null || sUser.getLoginInfo() == null) {
				String user = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("user", null);
				if (user != null) {
					sUser = jacksons.getObjectFromString(user, User.class);
				}
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Putting a null string removes the "user" key. Clearing the login info then makes
	 * getAccountRole fall back to SCHOOL. This requires sUser to be non-null.
	 */
	public void cleanAccount(){
		getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putString("user", null).commit();
		sUser.setLoginInfo(null);
	}

	public ArrayList<UploadVideoListData.VideoUploadData> getUploadList() {
		return uploadList;
	}

	public void setUploadList(
			ArrayList<UploadVideoListData.VideoUploadData> uploadList) {
		this.uploadList = uploadList;
	}
	/**
	 * Walks every entry in the queue. Unfinished ones with a live task handler are cancelled and
	 * marked paused. Every entry, finished or not, is then copied into a JSON record, and the
	 * whole list overwrites the per-user file.
	 */
	public void saveUploadList() {
		jsonList.clear();
		for (int i = 0; i < uploadList.size(); i++) {
			int status = uploadList.get(i).getStatus();
			if (status != UploadConstant.STATUS_FINISH) {
				
				UploadVideoListFragment.UploadVideoNew upload = uploadList.get(i).getUpload();
				if (upload != null) {
					if(upload.getTaskHandler() != null) {
						upload.getTaskHandler().cancel();
						uploadList.get(i).setStatus(UploadConstant.STATUS_PAUSE);
					}
				}
			}
			 
			UploadVideoListData.VideoUploadJsonData data =
					new UploadVideoListData.VideoUploadJsonData(
							uploadList.get(i).getObjectKey(),
							uploadList.get(i).getVideoContent(),
							uploadList.get(i).getVideoPath(),
							uploadList.get(i).getVideoTitle(),
							uploadList.get(i).getVideoUrl(),
							uploadList.get(i).getThumbPath(),
							uploadList.get(i).getThumbTitle(),
							uploadList.get(i).getThumbUrl(),
							uploadList.get(i).getProgress(),
							uploadList.get(i).getStatus());
			jsonList.add(data);
		}
		File mVideoListDir = new File(Utils.VideoListPath);
		if (!mVideoListDir.exists()) {
			mVideoListDir.mkdirs();  //创建一级一级目录
		} 
		// A logged-in user is required here, because the file name is built from the garden ID and
		// user ID; for example, garden 12 and user 34 give video_upload_list_12_34.
		User.LoginInfo login = getUser_2().getLoginInfo();
		String uploadFileName = "video_upload_list_" + login.getGardenID()
				+ "_" + login.getUserid();
		File mVideoList = new File(mVideoListDir, uploadFileName);
		if (!mVideoList.exists()) {
			try {
				mVideoList.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		String mVideoListFilePath = mVideoList.getAbsolutePath();
		//视频保存进度
		UploadVideoListData data = new UploadVideoListData();
		data.setLists(jsonList);
		// The total count is kept equal to the number of records written.
		data.setTotalcount(jsonList.size());
		// If serialisation fails, this empty default is what gets written, which truncates the
		// file.
		String contentString = "";
		try {
			contentString = jacksons.readAsString(data);
		} catch (Jacksons.JsonException e) {
			e.printStackTrace();
		}
		//把视频保存进度写到文件
		FileOutputStream fos;
		try {
			fos = new FileOutputStream(mVideoListFilePath);
			// The bytes use the platform default charset, and the stream is opened without append,
			// so each save replaces the previous contents.
			byte[] bytes = contentString.getBytes();
			fos.write(bytes);
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();

		}
	}
	public AdvertisementListData getParentingAdvertisementListData() {
		return parentingAdvertisementListData;
	}

	public void setParentingAdvertisementListData(
			AdvertisementListData parentingAdvertisementListData) {
		this.parentingAdvertisementListData = parentingAdvertisementListData;
	}
	
	public void setMainActivity(MainNewActivity ac)
	{
		activity = ac;
	}
	/**
	 * Requires setMainActivity to have been called first, since it finishes whatever activity was
	 * stored there.
	 */
	public void mainActivityExit()
	{
		activity.finish();
	}

	public ClientClassLoginListBean getClientClassLoginListBean() {
		return clientClassLoginListBean;
	}

	public void setClientClassLoginListBean(
			ClientClassLoginListBean clientClassLoginListBean) {
		this.clientClassLoginListBean = clientClassLoginListBean;
	}

	public ClientGardenLoginListBean getClientGardenLoginListBean() {
		return clientGardenLoginListBean;
	}

	public void setClientGardenLoginListBean(
			ClientGardenLoginListBean clientGardenLoginListBean) {
		this.clientGardenLoginListBean = clientGardenLoginListBean;
	}

	/**
	 * This is the only place client is set; a null id would throw on equals, so callers must pass
	 * a non-null value.
	 */
	public void setProvinceByGid(String id){
		provinceByGid = id;
		if(provinceByGid.equals("25")){
			client = 2;
		}else{
			client = 1;
		}
	}
	
	public String getProvinceByGid(){
		return provinceByGid;
	}
	
	public int getClient(){
		return client;
	}

}
