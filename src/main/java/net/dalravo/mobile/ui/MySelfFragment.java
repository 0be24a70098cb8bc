/*
 * Drives the "me" tab: it shows the logged-in user's avatar, name and account, shows or hides
 * entries by account role, and opens the matching screen when an entry is tapped. The point total
 * comes from an asynchronous POST whose callback writes mypoint_text; it runs when the view is
 * created and on every resume. The sign-in button posts a point operation, then refreshes the
 * total and shows a dialog whose left button re-enables the sign-in button. The profile screen's
 * result and setUserVisibleHint keep the avatar in step with the stored login logo, and exitLogin
 * tears down the session and opens the login screen.
 */
package net.dalravo.mobile.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.markupartist.android.widget.ActionBar;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.ImageViewOptions;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.api.Constants;
import net.dalravo.mobile.api.IntegralUtil;
import net.dalravo.mobile.diaUtils.BaseAnimatorSet;
import net.dalravo.mobile.diaUtils.FadeExit;
import net.dalravo.mobile.diaUtils.FlipVerticalSwingEnter;
import net.dalravo.mobile.diaUtils.NormalDialog;
import net.dalravo.mobile.inteface.OnBtnLeftClickL;
import net.dalravo.mobile.jpush.JpushUtils;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.myself.CouponActivity_;
import net.dalravo.mobile.myself.ExchangeGoodsListActivity_;
import net.dalravo.mobile.myself.MySettingFragmentActivity_;
import net.dalravo.mobile.myself.MypointsFragmentActivity_;
import net.dalravo.mobile.myself.PointNumber;
import net.dalravo.mobile.transfer.MyTransfer;
import net.dalravo.mobile.ui.bean.Role;
import net.dalravo.mobile.ui.bean.User;
import net.dalravo.mobile.ui.protal.LoginActivity_;
import net.dalravo.mobile.ui.protal.MyProfileFragmentActivity_;
import net.dalravo.mobile.uploadvideo.UploadVideoListActivity_;
import net.dalravo.mobile.utils.SpUtil;
import net.dalravo.umeng.UmengAnalytics;

import org.json.JSONException;
import org.json.JSONObject;

public class MySelfFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "MySelfFragment";
    
    /**
     * Request code for the points screen; onActivityResult has no case for it and falls to
     * default.
     */
    public static final int MYSELFFRAGMENT_POINT = 7777;
    /**
     * Request code for the profile screen; onActivityResult reloads the avatar from its result.
     */
    public static final int MYSELFFRAGMENT_AVARE = 8888;
    
    private final String UmengPage = "我： MySelfFragment";
    private ActionBar mActionBar;
    private RelativeLayout myinfo_layout;
    /**
     * True until the first visible setUserVisibleHint call with a non-empty logo; after that the
     * avatar reloads only when the logo differs from avatarString.
     */
    private boolean judgeAvatar = true;
    private TextView mName;
    private TextView mAccount;
    private TextView mypoint_text;
	private ImageView mAvatar;
	private LinearLayout mytransfer_layout;
  //personCenter
  	private LinearLayout mMypointLayout;
  	private LinearLayout mMyCouponLayout;
  	private LinearLayout mMyContactLayout;
  	private LinearLayout mMySettingLayout;
  	private LinearLayout myRecordHistorypoint_layout;
  	private LinearLayout mMyUploadVideoLayout;
	private View transfer_line;
	private Button sign_layout;
	private Button sign_btn;
	private MyServiceProvider serviceProvider;
	/** 收藏列表*/
    private LinearLayout mCollectLayout;
    
	private PointNumber number;
	IntegralUtil integralUtil;
	private MyApplication application;
    private User.LoginInfo mLogin = null;
    /**
     * Enter and exit animations for the sign-in result dialogs; both are built in onViewCreated,
     * before the button gets its listener.
     */
    private BaseAnimatorSet bas_in;
    private BaseAnimatorSet bas_out;
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = (MyApplication)getActivity().getApplication();//将MyApplication 赋给application
		// Login info is cached here so onViewCreated can fill the header; later avatar changes go
		// through the application's login info instead.
		mLogin = application.getUser_2().getLoginInfo();
		integralUtil = new IntegralUtil(application);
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
        try {
        	// Refreshes the point total each time the fragment resumes, for example after
        	// returning from the points screen.
        	GetUserMemberPoint(application.getUser_2().getLoginInfo().getUserid()+"");
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.myself, container,false);
    }
    @Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		application = (MyApplication)getActivity().getApplication();//将MyApplication 赋给application
		// Remembers the logo at view creation so setUserVisibleHint can tell when it has changed.
		avatarString = application.getUser_2().getLoginInfo().getLogo();
        mActionBar = (ActionBar) view.findViewById(R.id.action_bar);
        mActionBar.setTitle("我");
        myinfo_layout=(RelativeLayout)view.findViewById(R.id.myinfo_layout);
        mAvatar = (ImageView) view.findViewById(R.id.avatar);
        mName = (TextView) view.findViewById(R.id.name);
        mAccount = (TextView)view.findViewById(R.id.account_text);
        mypoint_text = (TextView)view.findViewById(R.id.mypoint_text);
        bas_in = new FlipVerticalSwingEnter();
        bas_out = new FadeExit();
        mytransfer_layout=(LinearLayout)view.findViewById(R.id.mytransfer_layout);
        transfer_line = view.findViewById(R.id.transfer_line);
        if (mLogin != null){
        	// Chooses the image options by comparing the logo string with "kindergarten"; any
        	// other value uses the teacher options.
        	if (mLogin.getLogo().equals("kindergarten")) {
        		ImageLoader.getInstance().displayImage(mLogin.getLogo(), mAvatar, ImageViewOptions.getkinderPicOptions());
        	}else {
        		ImageLoader.getInstance().displayImage(mLogin.getLogo(), mAvatar, ImageViewOptions.getteacherPicOptions());
        	}
        	mName.setText(mLogin.getCname());
        	mAccount.setText(mLogin.getUserName());
        }
        sign_btn=(Button)view.findViewById(R.id.sign_btn);
        //personalCenter==
        mMyCouponLayout = (LinearLayout) view.findViewById(R.id.my_coupon_layout);
        mMyUploadVideoLayout = (LinearLayout) view.findViewById(R.id.my_upload_video_layout);
        mMyContactLayout = (LinearLayout) view.findViewById(R.id.mycontact_layout);
        mMypointLayout = (LinearLayout) view.findViewById(R.id.mypoint_layout);
        mMySettingLayout = (LinearLayout) view.findViewById(R.id.mysetting_layout);
        myRecordHistorypoint_layout=(LinearLayout) view.findViewById(R.id.myRecordHistorypoint_layout);
        mCollectLayout = (LinearLayout) view.findViewById(R.id.my_collection_layout);
        
        // SCHOOL and TEACHER_LEADER accounts get no upload-video entry; every other role keeps it.
        if( Role.SCHOOL.equals(application.getAccountRole()) || Role.TEACHER_LEADER.equals(application.getAccountRole())){
        	  mMyUploadVideoLayout.setVisibility(View.GONE);
        }
        // The transfer entry and its divider line appear only for SCHOOL accounts.
        if(Role.SCHOOL.equals(application.getAccountRole())){
        	mytransfer_layout.setVisibility(View.VISIBLE);
        	transfer_line.setVisibility(View.VISIBLE);
        }else{
        	mytransfer_layout.setVisibility(View.GONE);
        	transfer_line.setVisibility(View.GONE);
        }
        
        myinfo_layout.setOnClickListener(this);
        mMyCouponLayout.setOnClickListener(this);
        mMyUploadVideoLayout.setOnClickListener(this);
        mMyContactLayout.setOnClickListener(this);
        mMypointLayout.setOnClickListener(this);
        mMySettingLayout.setOnClickListener(this);
        mytransfer_layout.setOnClickListener(this);
        sign_btn.setOnClickListener(this);
        myRecordHistorypoint_layout.setOnClickListener(this);
        mCollectLayout.setOnClickListener(this);
        
        try {
        	// First fetch of the point total; onResume repeats it whenever the fragment resumes.
        	GetUserMemberPoint(application.getUser_2().getLoginInfo().getUserid()+"");
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
	}
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

  		@Override
  		public void onClick(View v) {
  			// Each branch sets its target class on this one intent; only the profile and points
  			// entries ask for a result.
  			Intent intent  =new Intent();
  			switch (v.getId()) {
			case R.id.myinfo_layout:
				intent.setClass(getActivity(), MyProfileFragmentActivity_.class);
				startActivityForResult(intent, MYSELFFRAGMENT_AVARE);
				break;
			case R.id.sign_btn:
				// The button is re-enabled from the dialog's left button after ErrorCode 0 or -2,
				// and at once after a network failure or any other code.
				sign_btn.setEnabled(false);
				// usertype follows the same role mapping as GetUserMemberPoint: SCHOOL or
				// TEACHER_LEADER gives 8, TEACHER gives 4, any other role 16; actionType is 1 in
				// every branch.
				if(Role.SCHOOL.equals(application.getAccountRole())|| Role.TEACHER_LEADER.equals(application.getAccountRole())){
					try {
						GetOperPoint(1, 8);
					} catch (IOException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else if(Role.TEACHER.equals(application.getAccountRole())){
						try {
							GetOperPoint(1, 4);
						} catch (IOException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
				}else{
					try {
						GetOperPoint(1, 16);
					} catch (IOException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
				
			case R.id.mycontact_layout:
				intent.setClass(getActivity(), MyAddressListActivity_.class);
				startActivity(intent);
				
				break;
				
			case R.id.mypoint_layout:
				intent.setClass(getActivity(), MypointsFragmentActivity_.class);
				Bundle bundle = new Bundle();
				// Passes the point text currently shown, so the points screen sees the last
				// successful fetch, or the layout's initial text if none has succeeded yet.
				bundle.putString("point",mypoint_text.getText().toString().trim());
				intent.putExtras(bundle);
				startActivityForResult(intent, MYSELFFRAGMENT_POINT);
				
				
				break;
				
			case R.id.myRecordHistorypoint_layout:
				intent.setClass(getActivity(), ExchangeGoodsListActivity_.class);
				startActivity(intent);
				break;
				
			case R.id.my_coupon_layout:
				intent.setClass(getActivity(), CouponActivity_.class);
				startActivity(intent);
				break;

			case R.id.my_upload_video_layout:
				intent.setClass(getActivity(), UploadVideoListActivity_.class);
				startActivity(intent);
				break;
				
			case R.id.my_collection_layout:
			    intent.setClass(getActivity(), MyCollectListActivity.class);
			    startActivity(intent);
			    break;

			case R.id.mytransfer_layout:
				intent.setClass(getActivity(), MyTransfer.class);
				startActivity(intent);
				break;
				
			case R.id.mysetting_layout:
				intent.setClass(getActivity(), MySettingFragmentActivity_.class);
				startActivity(intent);
				break;

			default:
				break;
			}
  		}
  	/**
  	 * Posts userid and a role-based usertype to the GetUserMemberPoint endpoint and returns at
  	 * once; the callback later writes the total into mypoint_text.
  	 */
  	public void GetUserMemberPoint(String userid) throws IOException, JSONException {
		String url = Constants.Http.URL_BASE+"GetUserMemberPoint";
		RequestParams params = null;
		HttpUtils httpUtils = new HttpUtils();
        params = new RequestParams();
		try {
			params.addBodyParameter("userid", userid+"");
			// Role to usertype: SCHOOL or TEACHER_LEADER sends 8, TEACHER sends 4, anything else
			// 16.
			if(Role.SCHOOL.equals(application.getAccountRole())|| Role.TEACHER_LEADER.equals(application.getAccountRole())){
				  params.addBodyParameter("usertype", "8");
			}else if( Role.TEACHER.equals(application.getAccountRole())){
				  params.addBodyParameter("usertype", "4");
			}else{
				  params.addBodyParameter("usertype", "16");
			}
		} catch (Exception e) {
		}

		httpUtils.send(HttpMethod.POST, url, params,new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
							// Toasts only while attached, since getActivity returns null after the
							// fragment detaches.
							if (getActivity()!=null) 	ToastFactory.showToast(getActivity(), "请求失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> t) {

						String result = t.result;
						if (!TextUtils.isEmpty(result)) {
								try {
									JSONObject json = new JSONObject(result);
									int ErrorCode = json.getInt("ErrorCode");
								// Only ErrorCode 0 updates the text, e.g.
								// {"ErrorCode":0,"data":120} shows 120; other codes, an empty body
								// or unparsable JSON leave the old value.
								if (ErrorCode == 0 ){
									int data = json.getInt("data");
									mypoint_text.setText(data+"");
								}
								} catch (JSONException e) {
								}
						}
					}
				});
	}
	/**
	 * Logo last displayed, compared against the login info's logo to decide whether to reload the
	 * avatar.
	 */
	private String avatarString;
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Acts only when the fragment becomes visible, login info is present and its logo is
		// non-empty.
		if (isVisibleToUser&& application.getUser_2().getLoginInfo()!=null && !application.getUser_2().getLoginInfo().getLogo().equals("") ){
			// The first qualifying call loads the avatar if the view exists; later calls reload
			// only when the logo has changed.
			if (judgeAvatar) {
				if (mAvatar != null){
		        	ImageLoader.getInstance().displayImage(application.getUser_2().getLoginInfo().getLogo(), mAvatar, ImageViewOptions.getRoundPersonPicOptions());
				}
				judgeAvatar = false;
			} else {
				// After a profile result writes a new logo into login info, this difference
				// triggers the reload and avatarString catches up.
				if (avatarString != null && !avatarString.equals(application.getUser_2().getLoginInfo().getLogo()))	{
					ImageLoader.getInstance().displayImage(application.getUser_2().getLoginInfo().getLogo(), mAvatar, ImageViewOptions.getRoundPersonPicOptions());
					avatarString = application.getUser_2().getLoginInfo().getLogo();
				}
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, final Intent data) {
	    switch (requestCode) {
        case MYSELFFRAGMENT_AVARE:{
                    // no result intent when the profile screen is left without setting one
                    Bundle b = data == null ? null : data.getExtras();
                    // The avatar extra must be present and non-empty; it is shown at once and
                    // stored as the login logo, which setUserVisibleHint later compares with
                    // avatarString.
                    if (b != null && b.getString("avatar") != null && b.getString("avatar") != null && !b.getString("avatar").equals("")){
                    	ImageLoader.getInstance().displayImage(b.getString("avatar"), mAvatar, ImageViewOptions.getRoundPersonPicOptions());
                    	application.getUser_2().getLoginInfo().setLogo(b.getString("avatar"));
                    }
        }
        break;
        default:
            break;
    	}
	}
	
    /**
     * Static so any activity can log out: it stores the last username and password, starts the
     * login screen with them, then clears the session and finishes the calling activity.
     */
    public static void exitLogin(MyApplication application, Activity activity) {
        SpUtil sp = new SpUtil(activity, "share_last_user");
        // The credentials are read here, before the account is cleared further down.
        sp.setValue("share_last_user_name", application.getUser_2().getLoginInfo().getUserName());
        sp.setValue("share_last_user_pwd", application.getUser_2().getLoginInfo().getPwd());
        
        // The login screen gets the same name and password as extras, plus a flag saying it was
        // opened from main.
        Intent intent = new Intent(activity, LoginActivity_.class);
        intent.putExtra("key_exit_username", application.getUser_2().getLoginInfo().getUserName());
        intent.putExtra("key_exit_pwd", application.getUser_2().getLoginInfo().getPwd());
        intent.putExtra("key_is_from_main", true);
        MainNewActivity.isSavaOutTime = false;
        activity.startActivity(intent);
        application.setToken("");
        application.setChildGardenListData(null);
        application.setContactInfoList(null);
        application.cleanAccount();
        JpushUtils jpushUtils = new JpushUtils(activity);
        jpushUtils.rushPush();
        
        activity.finish();
    }
    
    /**
     * Posts a point operation to OperPoint with garden id, person id, name, actionType, from "0"
     * and usertype; the callback decides when sign_btn is enabled again.
     */
    public void GetOperPoint(int actionType, int usertype) throws IOException, JSONException {
		String url = Constants.Http.URL_BASE+"OperPoint";
		RequestParams params = null;
		HttpUtils httpUtils = new HttpUtils();
        params = new RequestParams();
		try {
			params.addBodyParameter("gardenid", application.getUser_2().LoginInfo.getGardenID());
			params.addBodyParameter("personid", application.getUser_2().LoginInfo.getUserid()+"");
			params.addBodyParameter("uname", application.getUser_2().LoginInfo.getCname());
			params.addBodyParameter("actionType", actionType+"");
			params.addBodyParameter("from", "0");
			params.addBodyParameter("usertype", usertype+"");
		} catch (Exception e) {
		}

		httpUtils.send(HttpMethod.POST, url, params,new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
							sign_btn.setEnabled(true);
							if (getActivity()!=null) 	ToastFactory.showToast(getActivity(), "请求失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> t) {

                        try {
                            // Refreshes the point total on any successful response, before its
                            // ErrorCode is read, so the total follows the server even when sign-in
                            // is refused.
                            GetUserMemberPoint(application.getUser_2().getLoginInfo().getUserid()+"");
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
						
						String result = t.result;
						if (!TextUtils.isEmpty(result)) {
								try {
									JSONObject json = new JSONObject(result);
									int ErrorCode = json.getInt("ErrorCode");
									// Once detached there is no context for a dialog, so the
									// button is re-enabled and nothing is shown.
									if (getActivity() == null) {
										sign_btn.setEnabled(true);
										return;
									}
									// ErrorCode 0 reads data.ThisPoint, e.g. 5 gives the text
									// 今日签到:5, in a dialog that touching outside does not close.
									if (ErrorCode == 0 ){
									    JSONObject data = json.getJSONObject("data");
										int ThisPoint = data.getInt("ThisPoint");
										final NormalDialog dialog = new NormalDialog(getActivity());
										dialog.content("今日签到:"+ThisPoint)
												.style(1)
												.titleTextSize(23)
												.showAnim(bas_in)
												.dismissAnim(bas_out)
												.show();
										dialog.setCanceledOnTouchOutside(false);
										dialog.setOnBtnLeftClickL(new OnBtnLeftClickL() {
									            @Override
									            public void onBtnLeftClick() {
									            	dialog.dismiss();
									            	sign_btn.setEnabled(true);
									       }
									   });
										
									}else if (ErrorCode == -2 ){
									    // ErrorCode -2 shows the server's ErrorInfo text in the
									    // same kind of dialog.
									    String ErrorInfo = json.getString("ErrorInfo");
										final NormalDialog dialog = new NormalDialog(getActivity());
										dialog.content(ErrorInfo)
										.style(1)
										.titleTextSize(23)
										.showAnim(bas_in)
										.dismissAnim(bas_out)
										.show();
										dialog.setCanceledOnTouchOutside(false);
										dialog.setOnBtnLeftClickL(new OnBtnLeftClickL() {
										@Override
										public void onBtnLeftClick() {
											dialog.dismiss();
											sign_btn.setEnabled(true);
										}
										});
									} else {
										// Any other code re-enables the button without showing
										// anything.
										sign_btn.setEnabled(true);
									}
								} catch (JSONException e) {
									sign_btn.setEnabled(true);
								}
						} else {
							sign_btn.setEnabled(true);
						}
					}
				});
	}
}
