/*
 * Home screen fragment that shows the logged-in user's garden name, class name and avatar above a
 * grid of modules, then sets the grid's badge flags and login counts from the server. onCreate
 * reads the user id, user type and the saved share URL, and starts the upload-limit request.
 * initView builds the grid adapter and runs a blocking notice check on a background thread, which
 * posts its result to mHandler. Each time the page becomes visible, setUserVisibleHint re-reads
 * cached values from SharedPreferences and sends POST requests whose callbacks update the adapter
 * and call notifyDataSetChanged. Tapping the avatar opens the profile screen with request code
 * 8888, and onActivityResult applies any new avatar that comes back.
 */
package net.dalravo.mobile.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.ImageViewOptions;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.adapter.HomeNewModelAdapter;
import net.dalravo.mobile.api.Constants;
import net.dalravo.mobile.api.Jacksons;
import net.dalravo.mobile.service.ApiService;
import net.dalravo.mobile.ui.bean.ClientClassLoginListBean;
import net.dalravo.mobile.ui.bean.ClientGardenLoginListBean;
import net.dalravo.mobile.ui.bean.NewAnnouncementData;
import net.dalravo.mobile.ui.bean.NewListByCateBean;
import net.dalravo.mobile.ui.bean.Role;
import net.dalravo.mobile.ui.protal.MyProfileFragmentActivity_;
import net.dalravo.mobile.utils.Utils;
import net.dalravo.mobile.view.CircleImageBorderView;
import net.dalravo.mobile.widget.xml.GrapeGridview;
import net.dalravo.umeng.UmengAnalytics;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/*
 * 首页 
 */
public class HomeNewFragment extends Fragment implements View.OnClickListener {
	
	/**
	 * Page name passed to both onPageStart and onPageEnd, so the two calls pair up for the same
	 * page.
	 */
	private final String UmengPage = "首页： HomeNewFragment";
	
	/** 幼儿园  老师 头像 */
	private CircleImageBorderView mGardenAvatar;
	/** 幼儿园名称 */
	private TextView mGardenName;
	/** 班级名称 */
	private TextView mClassName;
	/**  用户uid*/
	private int uid;
	/**
	 * Sent as the "usertype" body field of the news request.
	 */
	private int usertype;
	
	private GrapeGridview mGridview;
	/**
	 * Holds the badge flags and login statistics that the network callbacks and mHandler set
	 * before each notifyDataSetChanged.
	 */
	private HomeNewModelAdapter mHomeNewModelAdapter;
	private String provinceid;
	private Jacksons jacksons;
	// 应用
	MyApplication application;
	/**
	 * Last seen ScienceInnovation timestamp read from preferences; null means none is stored, and
	 * the science badge is then shown whenever news exists.
	 */
	private String time;	
	private boolean showScienceIcon;
	/**
	 * Cached class login count, handed to the adapter when class statistics arrive; defaults to 0
	 * when not stored.
	 */
	private int total;
	/**
	 * Cached garden login count, handed to the adapter when garden statistics arrive; defaults to
	 * 0 when not stored.
	 */
	private int totalGarden;
	/**
	 * Logo URL last displayed, compared against the current logo so the avatar reloads only after
	 * it changes.
	 */
	private String avatarString;
	/**
	 * True until the first visible pass loads the avatar; later passes reload only on a logo
	 * change.
	 */
	private boolean judgeAvatar = true;
	/**
	 * Empty string (the preference default) keeps the share button hidden.
	 */
	private String shareParkUrl;
	private ImageView sharePark;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A message can arrive after the fragment is detached; getActivity is then null and
			// the adapter is left alone.
			if(getActivity()==null){
				return;
			}
			switch (msg.what) {
				// 1001 means unread notices exist, so the notice badge is shown; 1002 hides it.
				case 1001:						
					mHomeNewModelAdapter.setShowNoticeIcon(true);
					mHomeNewModelAdapter.notifyDataSetChanged();
					break;
				case 1002:
					mHomeNewModelAdapter.setShowNoticeIcon(false);
					mHomeNewModelAdapter.notifyDataSetChanged();
					break;
			}
		}
	};
	
	@Override
	public void
	onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assumes a logged-in user: the chained getUser_2().getLoginInfo() calls need both objects
		// to be non-null here.
		application = (MyApplication)getActivity().getApplication();
		uid = application.getUser_2().getLoginInfo().getUserid();
		usertype=application.getUser_2().getLoginInfo().getUserType();
		shareParkUrl = getActivity().getSharedPreferences(getActivity().getPackageName(),Context.MODE_PRIVATE).getString("shareParkUrl", "");
	    jacksons = new Jacksons();
	    // Asynchronous; its callback only stores the upload limit on the application.
	    getUploadTime();
	}
	
	
	@Override
	public void onPause() {
		super.onPause();
		UmengAnalytics.onPageEnd(UmengPage);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		UmengAnalytics.onPageStart(UmengPage);
	}
	
	
	@SuppressLint("InflateParams")
	@Override
	public View 
	onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null root, which is why the lint warning is suppressed; the fragment
		// manager attaches the view.
		View view = inflater.inflate(R.layout.home_new_fragment, null);
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
	}
	
	/**
	 * 初始化view
	 * @param view
	 */
	private void initView(View view) {
		// Seeds the value that setUserVisibleHint compares against when deciding whether to reload
		// the avatar.
		avatarString = application.getUser_2().getLoginInfo().getLogo();
		mGardenName = (TextView) view.findViewById(R.id.home_garden_name_text);	
		mClassName = (TextView) view.findViewById(R.id.home_class_name_text);
		mGardenAvatar = (CircleImageBorderView) view.findViewById(R.id.home_garden_avatar);
	    sharePark = (ImageView) view.findViewById(R.id.shared_park);
	    sharePark.setOnClickListener(this);
	    // The share button is shown only when a share URL was saved.
	    if(shareParkUrl!=null&&!shareParkUrl.equals("")){
	    	sharePark.setVisibility(View.VISIBLE);
	    }else{
	    	sharePark.setVisibility(View.GONE);
	    }
		if(application.getUser_2().getLoginInfo()!=null){
			// Principals get the garden placeholder options; every other role gets the teacher
			// options.
			if(application.getAccountRole().equals(Role.SCHOOL)){
				/**园长加载园长头像*/
				ImageLoader.getInstance().displayImage(application.getUser_2().getLoginInfo().getLogo(),
						mGardenAvatar, ImageViewOptions.getkinderPicOptions());
			}else{
				/**老师加载头像*/
				ImageLoader.getInstance().displayImage(application.getUser_2().getLoginInfo().getLogo(),
						mGardenAvatar, ImageViewOptions.getteacherPicOptions());
			}

		}
		mGardenAvatar.setOnClickListener(this);
		mGridview = (GrapeGridview) view.findViewById(R.id.home_model_gridview);
		// Stops the grid from taking focus.
		mGridview.setFocusable(false);
		mHomeNewModelAdapter = new HomeNewModelAdapter(getActivity(),application);
		// Science badge stays off until the news request compares timestamps.
		mHomeNewModelAdapter.setShowScienceIcon(false);
		mGridview.setAdapter(mHomeNewModelAdapter);
		// getNewNotice makes a blocking network call, so it runs off the main thread and reports
		// back only through mHandler.
		new Thread(){
			public void run() {
				getNewNotice(uid);
			};
		}.start();
	}

	private SharedPreferences getSharedPreferences(String string, int modePrivate) {
		return null;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onViewCreated, so mClassName and mGardenName are already bound.
		initData();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Each time the page becomes visible, the cached values are re-read and the badges and
		// counts are refreshed.
		if(isVisibleToUser){
			 time = getActivity().getSharedPreferences(getActivity().getPackageName(),Context.MODE_PRIVATE).getString("ScienceInnovation",  null);
			 total = getActivity().getSharedPreferences(getActivity().getPackageName(),Context.MODE_PRIVATE).getInt("ClassRegInfo",  0);
			totalGarden =  getActivity().getSharedPreferences(getActivity().getPackageName(),Context.MODE_PRIVATE).getInt("GardenRegInfo", 0);
			// Nothing is reloaded for an empty logo; the first visible pass always loads it, and
			// later passes reload only if the logo differs from avatarString, for example after
			// the profile screen changed it.
			if(application.getUser_2().getLoginInfo()!=null&&(!application.getUser_2().getLoginInfo().getLogo().equals(""))){
				if(judgeAvatar){
					if(mGardenAvatar!=null){
					ImageLoader.getInstance().displayImage(application.getUser_2().getLoginInfo().getLogo(),
							mGardenAvatar, ImageViewOptions.getRoundPersonPicOptions());
					}
					judgeAvatar = false;
				}else{
					if(!avatarString.equals(application.getUser_2().getLoginInfo().getLogo())){
						ImageLoader.getInstance().displayImage(application.getUser_2().getLoginInfo().getLogo(),
								mGardenAvatar, ImageViewOptions.getRoundPersonPicOptions());
						avatarString = application.getUser_2().getLoginInfo().getLogo();
					}
				}
			}
			try {

				// News badges are checked only when the application knows the province.
				if (application.getProvinceByGid() != null) {
					provinceid = application.getProvinceByGid();
					getNewListByCate(13,uid, usertype,  1,10,provinceid);
				}

				// Principals and teacher leaders fetch garden-wide statistics, plain teachers
				// fetch class statistics, and other roles fetch none.
				if(Role.SCHOOL.equals(application.getAccountRole())||Role.TEACHER_LEADER.equals(application.getAccountRole())){
					 
					 getGardenRegInfo(application.getUser_2().getLoginInfo().getGardenID());
				}else if(Role.TEACHER.equals(application.getAccountRole())){
					getClassRegInfo(application.getUser_2().getLoginInfo().getClassID());
				}

			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	private void initData(){
		// Teachers and students see the class name followed by cname; other roles see cname alone.
		if (Role.TEACHER.equals(application.getAccountRole())||Role.STUDENT.equals(application.getAccountRole())) {
			mClassName.setText(new StringBuilder().append(application.getUser_2().getLoginInfo().getClassName()).append(application.getUser_2().getLoginInfo().getCname()).toString());
		} else {
			mClassName.setText(new StringBuilder().append(application.getUser_2().getLoginInfo().getCname()).toString());
		}
		mGardenName.setText(application.getUser_2().getLoginInfo().getGardenName());
	}
	
	public void getNewListByCate(int PlatCateId, int uId, int usertype, int Page, int pageSize,String provinceid) throws IOException, JSONException {
			// POST to GetNewListByCate with category id 6, city id 0 and the given paging; the
			// reply only decides the science badge.
			String path = Constants.Http.URL_BASE + "GetNewListByCate";
			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams();
			try {
				
				params.addBodyParameter("PlatCateId", "6");
				params.addBodyParameter("uId", uId + "");
				params.addBodyParameter("usertype", usertype + "");
				params.addBodyParameter("provinceid", provinceid);
				params.addBodyParameter("cityid", "0");
				params.addBodyParameter("Page", Page + "");
				params.addBodyParameter("PageSize", pageSize + "");
				
				
			} catch (Exception e) {

			}
			httpUtils.send(HttpRequest.HttpMethod.POST, path, params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException arg0,
								String arg1) {  
							
						}
						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							// An empty body or a failed request leaves the badge as it was.
							if(!TextUtils.isEmpty(arg0.result)){
								NewListByCateBean newListByCateBean = JSONObject.parseObject(arg0.result, NewListByCateBean.class);
								List<NewListByCateBean.DataBean> data = newListByCateBean.getData();
								
								if(data!= null&&data.size()>0){									
									// The first item's sendAt is treated as the newest news time
									// and compared with the stored time.
									String timeNow = data.get(0).getSendAt();
									if(time == null ){
										showScienceIcon=true;
										mHomeNewModelAdapter.setShowScienceIcon(showScienceIcon);
										mHomeNewModelAdapter.notifyDataSetChanged();
									}else{
										// Stored "…10:00:00" and newest "…11:00:00" on the same
										// day give true, so the badge shows; equal or later stored
										// times give false.
										showScienceIcon = compareDate(time, timeNow);
										mHomeNewModelAdapter.setShowScienceIcon(showScienceIcon);
										mHomeNewModelAdapter.notifyDataSetChanged();
									}
								}	
							}
						}


					});

		}
		
	public void getGardenRegInfo(String gid) throws IOException, JSONException {
		// Asks for the garden's login list; the parsed bean goes both to the adapter and onto the
		// application for other screens.
		String path = Constants.Http.URL_BASE + "GetClientGardenLoginList";
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		try {
			params.addBodyParameter("gid",  gid);
			params.addBodyParameter("client", application.getClient() + "");
			} catch (Exception e) {

		}
		httpUtils.send(HttpRequest.HttpMethod.POST, path, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0,
							String arg1) {
						
					}
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						if(!TextUtils.isEmpty(arg0.result)){
							ClientGardenLoginListBean object = JSONObject.parseObject(arg0.result, ClientGardenLoginListBean.class);
							mHomeNewModelAdapter.setClientGardenLoginListBean(object);
							application.setClientGardenLoginListBean(object);
							// The count comes from preferences, not from this response.
							mHomeNewModelAdapter.setTotal(totalGarden);
							mHomeNewModelAdapter.notifyDataSetChanged();
						}
					}


				});
	}

	public void getClassRegInfo(String classid) throws IOException, JSONException {
		// Same flow as the garden request but scoped by garden id and class id, parsed with Gson,
		// and kept only on the adapter.
		String path = Constants.Http.URL_BASE + "GetClientClassLoginList";
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		try {
			params.addBodyParameter("gid", application.getUser_2().getLoginInfo().getGardenID() + "");
			params.addBodyParameter("classid", classid );
			params.addBodyParameter("client", application.getClient() + "");
			} catch (Exception e) {

		}
		httpUtils.send(HttpRequest.HttpMethod.POST, path, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0,
							String arg1) {
						
					}
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						if(!TextUtils.isEmpty(arg0.result)){
							ClientClassLoginListBean object = new Gson().fromJson(arg0.result, ClientClassLoginListBean.class);
							mHomeNewModelAdapter.setTotal(total);
							mHomeNewModelAdapter.setClientClassLoginListBean(object);
							mHomeNewModelAdapter.notifyDataSetChanged();
						}
					}


				});
		
	}


	//获取最新公告通知
	private void getNewNotice(int uid) {
		// Sends the last notice time kept by Utils so the server counts only announcements after
		// it.
		String currentTime = Utils.getLastNoticeTime(getActivity(),application);
		String chatData = ApiService.getNewAnnouncement(uid+"",currentTime);
		NewAnnouncementData newAnnouncementData = null;
		try {
			newAnnouncementData = jacksons.getObjectFromString(chatData, NewAnnouncementData.class);
		} catch (Jacksons.JsonException e) {
			e.printStackTrace();
		}
		// Only errorCode 0 sends a message: count above zero shows the badge, zero hides it; a
		// parse failure or error code leaves it unchanged.
		if(newAnnouncementData!=null&&newAnnouncementData.errorCode==0){
			if(newAnnouncementData.getCount()>0){
				mHandler.sendEmptyMessage(1001);
			}else{
				mHandler.sendEmptyMessage(1002);
				
			}
		} 
		// The search time is left to the Messages tab, which counts these notices for its row.
	}
	@SuppressLint("SimpleDateFormat")
	public boolean compareDate(String DATE1, String DATE2) {
        boolean  bb = false;
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date dt1 = df.parse(DATE1);
            Date dt2 = df.parse(DATE2);
            if (dt1.getTime() < dt2.getTime()) {
            	bb= true;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
		return bb;
    }
	public   void getUploadTime(){
	    List<NameValuePair> list = new ArrayList<NameValuePair>();
	     // The only body field is the user's id as personid.
	     list.add(new BasicNameValuePair("personid", application.getUser_2().getLoginInfo().getUserid()+""));
	      HttpUtils httputils = new HttpUtils();
	      RequestParams param = new RequestParams();
	      param.addBodyParameter(list);
	      httputils.send(HttpRequest.HttpMethod.POST, "http://api.kindercloud.example/photo.asmx/GetVideoRecordTime", param, new RequestCallBack<String>() {

	         @Override
	         public void onFailure(HttpException arg0, String arg1) {
	        	 getActivity();
	         }

	         @Override
	         public void onSuccess(ResponseInfo<String> result) {
	        	 try {
					org.json.JSONObject ob= new org.json.JSONObject(result.result);
					// Only ErrorCode 0 stores commonreturn.intvalue as the upload limit; a missing
					// key throws JSONException, which is caught, and the old limit stays.
					if(ob.getInt("ErrorCode")==0){
						org.json.JSONObject tempString= ob.getJSONObject("commonreturn");
						application.setUploadLimitTime(tempString.getInt("intvalue"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
	         }
	      }); 
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// 8888 is the request code the avatar click uses to open the profile screen.
		case 8888:
			// data is null when the profile screen closes without setting a result.
			Bundle bundle = data != null ? data.getExtras() : null;
			if(bundle!=null&&bundle.getString("avatar")!=null){
				if(bundle!=null&&bundle.getString("avatar")!=null&&!bundle.getString("avatar").equals("")){
				ImageLoader.getInstance().displayImage(bundle.getString("avatar"),	mGardenAvatar, ImageViewOptions.getRoundPersonPicOptions());
				// Writing the new logo back makes the next visible pass see it differ from
				// avatarString and reload it.
				application.getUser_2().getLoginInfo().setLogo(bundle.getString("avatar"));
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.home_garden_avatar:
				Intent intent = new Intent(getActivity(), MyProfileFragmentActivity_.class);
				startActivityForResult(intent,8888);
				break;
			case R.id.shared_park:
				// Reachable only when a share URL exists, since the button is otherwise hidden.
				Intent i  = new Intent(getActivity(), WebViewActivity.class);
				i.putExtra("isSharePark", true);
				i.putExtra("URL", shareParkUrl);
				startActivity(i);
				break;
			default: break;
		}
	}

}
