/*
 * A settings screen whose rows open password change and version check, confirm and run cache
 * clearing, and confirm and run logout; school-role accounts also get a group-chat toggle icon.
 * The garden id and user id are read from the logged-in user in onCreate and used to build both
 * request URLs. For school accounts onActivityCreated fetches the current chat status, and the
 * reply's "1" or "0" sets the icon and the ison flag. Tapping the icon sends the opposite value,
 * and on a true boolvalue reply the icon and ison follow the value that was sent.
 */
package net.dalravo.mobile.myself;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.EFragment;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.api.Jacksons;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.ui.BaseFragment;
import net.dalravo.mobile.ui.CheckNewVersionFragmentActivity_;
import net.dalravo.mobile.ui.MySelfFragment;
import net.dalravo.mobile.ui.bean.Role;
import net.dalravo.mobile.ui.protal.UpdatePwdFragmentActivity_;
import net.dalravo.mobile.uploadvideo.UploadVideoListData;
import net.dalravo.mobile.utils.ClearDisCache;
import net.dalravo.mobile.widget.ActionSheetDialog;
import net.dalravo.umeng.UmengAnalytics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的设置页面
 */

@EFragment(R.layout.layout_mysetting)
public class MySettingFragment extends BaseFragment implements OnClickListener{
	
	/**
	 * Same name is passed to onPageStart in onResume and onPageEnd in onPause, so each visit is
	 * reported as one matched pair.
	 */
	private static final String UmengPage = "我的设置： MySettingFragment";
	private Jacksons jacksons = new Jacksons();

	private LinearLayout mUpdatePwdLayout;
	private LinearLayout mClearCacheLayout;
	private LinearLayout mCheckUpdate;
	private LinearLayout switch_layout;

	private Activity mActivity;

	private Button mExitLoginBtn;
	private ImageView chat_iv;
	/**
	 * Garden id, read in onCreate and sent as gid by both requests.
	 */
	String intgid;
	int intpersonid;
	/**
	 * Last status string from GetMutiPmsStatus; stays null until a reply with commonreturn
	 * arrives.
	 */
	String intisopen;
	private TextView intisopentext;
	/**
	 * Mirrors the icon shown: true for chat_on, false for chat_off.
	 */
	private boolean ison;
	@Override
	public void onAttach(Activity activity) {
		mActivity = activity;
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 // Read here because onActivityCreated, which runs later, already needs intgid for the
		 // status request.
		 intgid=application.getUser_2().getLoginInfo().getGardenID();
		 intpersonid=application.getUser_2().getLoginInfo().getUserid();
		 
		 // Starts false, so a tap before the status reply arrives requests "1" (enable).
		 ison=false;
	}
	
	public void onResume() {
		super.onResume();
		UmengAnalytics.onPageStart(UmengPage);
	}
	public void onPause() {
		super.onPause();
		UmengAnalytics.onPageEnd(UmengPage);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Same role test that makes switch_layout visible; onViewCreated has already bound chat_iv
		// before this request's callback can touch it.
		if(Role.SCHOOL == application.getAccountRole()) {
			GetMutiPmsStatus(intgid,false);
			
		}
		
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mUpdatePwdLayout = (LinearLayout) view.findViewById(R.id.update_pwd_layout);
		mClearCacheLayout = (LinearLayout) view.findViewById(R.id.clear_cache_layout);
		mCheckUpdate = (LinearLayout) view.findViewById(R.id.check_update_layout);
		switch_layout=(LinearLayout) view.findViewById(R.id.switch_layout);
		mExitLoginBtn = (Button) view.findViewById(R.id.exit_login_btn);
		chat_iv =(ImageView)view.findViewById(R.id.chat_iv);
		
		if(Role.SCHOOL == application.getAccountRole()) {
			switch_layout.setVisibility(View.VISIBLE);
		} else {
			switch_layout.setVisibility(View.GONE);
		}

		// switch_layout gets no listener; the toggle works only through chat_iv.
		mUpdatePwdLayout.setOnClickListener(this);
		mClearCacheLayout.setOnClickListener(this);
		mCheckUpdate.setOnClickListener(this);
		mExitLoginBtn.setOnClickListener(this);
		chat_iv.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {

		// One Intent shared by the branches that start activities; other branches leave it unused.
		Intent intent = new Intent();

		switch (v.getId()) {
		
			case R.id.chat_iv:
				// Requests the opposite of the current state: ison true sends "0", false sends
				// "1".
				if(ison){
					SetMutiPms(intpersonid,intgid,"0");
					}else{
						SetMutiPms(intpersonid,intgid,"1");
					}
				break;
			case R.id.update_pwd_layout:

				intent.setClass(getActivity(), UpdatePwdFragmentActivity_.class);
				startActivity(intent);

				break;
			case R.id.clear_cache_layout:

				// Dismisses any sheet still open before a new one is shown.
				ActionSheetDialog.stopDialog();
				Map<String, OnClickListener> map = new TreeMap<String, OnClickListener>();
				
				map.put("清除缓存", new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						ActionSheetDialog.stopDialog();
						
						// Cache clearing starts only once the user picks the single sheet entry.
						new ClearDisCache(getActivity(), mClearCacheLayout).execute();
					}
				});
				
				
				ActionSheetDialog.startDialog(getActivity(), map, null);
				
				break;
			case R.id.check_update_layout:
				intent.setClass(getActivity(), CheckNewVersionFragmentActivity_.class);
				startActivity(intent);
				break;
				
			case R.id.exit_login_btn:
				
				ActionSheetDialog.stopDialog();
				Map<String, OnClickListener> changeMap = new TreeMap<String, OnClickListener>();
				changeMap.put("退出帐号", new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						ActionSheetDialog.stopDialog();
						
						// Pending uploads are saved before the list is replaced with an empty one;
						// the reverse order would save the empty list and lose them.
						application.saveUploadList();
						ArrayList<UploadVideoListData.VideoUploadData> uploadList = new ArrayList<UploadVideoListData.VideoUploadData>();
						application.setUploadList(uploadList);
						application.getUploadList();
						// Mode 0 is MODE_PRIVATE; commit writes the cleared value synchronously,
						// before exitLogin runs.
						getActivity().getSharedPreferences(getActivity().getPackageName(), 0).edit()
						.putString("shareParkUrl", "").commit();
						
						MySelfFragment.exitLogin(application, getActivity());
					}
				});
				ActionSheetDialog.startDialog(getActivity(), changeMap, null);
				break;
			default:
				break;
		}
	}
	//立即点击
	private void SetMutiPms(int intpersonid2, String intgid2,
			final String intisopen2) {
		// The URL is built from the fields intpersonid and intgid plus the requested isopen value.
		String url = getSetMutiPmsUrl(intisopen2);
		// 15000 ms timeout; the short cache expiry keeps a repeated GET from reusing an older
		// response for more than a second.
		HttpUtils httpUtils = new HttpUtils(15000);
		httpUtils.configCurrentHttpCacheExpiry(1000L); // 设置缓存的过期时间
		httpUtils.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {
					
					@Override
					public void onFailure(HttpException exception, String message) {
						ToastFactory.showToast(getActivity(), "请求失败");
					}
					
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// An empty body is ignored, with no toast and no state change.
						if(!TextUtils.isEmpty(responseInfo.result)) {
							try {
								JSONObject jsonObject = new JSONObject(responseInfo.result);								
								JSONObject jsonObject2 = (JSONObject) jsonObject.get("commonreturn");
									if (jsonObject2 != null) {
										// Example: ison false, tap sends "1", reply boolvalue
										// true, so chat_on is shown and ison becomes true.
										Boolean intisopen1 = jsonObject2.getBoolean("boolvalue");
										if(intisopen1){
											if(intisopen2.equals("1")){//开启群聊
												chat_iv.setImageResource(R.drawable.chat_on);
												chat_iv.setVisibility(View.VISIBLE);
												ison=true;
											}
												else{//关闭群聊
													chat_iv.setImageResource(R.drawable.chat_off);
													chat_iv.setVisibility(View.VISIBLE);
													ison=false;
												}
										}else {
											// On refusal the icon and ison stay as they were, so
											// the next tap sends the same value again.
											ToastFactory.showToast(getActivity(), "设置失败");
										}
									}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
		
	}
	private String getSetMutiPmsUrl(String isOpen) {
		// Example: intpersonid 12, intgid "G1", isOpen "1" gives the query
		// ?personid=12&gid=G1&isopen=1.
		String personid = "?personid=" + intpersonid;
		String gid = "&gid=" + intgid;
		String isopen = "&isopen=" + isOpen;
		String url = "http://api.kindergarten.example/photo.asmx/SetMutiPms"
				+ personid + gid + isopen;
		return url;
	}
	private void GetMutiPmsStatus(String intgid, boolean b) {
		
		String url = getSendUrl(intgid);
		
		// Built with the default constructor, so the 15000 ms timeout used by SetMutiPms does not
		// apply here.
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(1000L);
		httpUtils.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {

					public void onFailure(HttpException exception, String message) {
						ToastFactory.showToast(getActivity(), "请求失败");
					}
					
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if(!TextUtils.isEmpty(responseInfo.result)) {
							try {
								JSONObject jsonObject = new JSONObject(responseInfo.result);									
								JSONObject jsonObject2 = (JSONObject) jsonObject.get("commonreturn");
								if (jsonObject2 != null) {
									// intvalue is read as a string; any value other than "1" or
									// "0" leaves the icon and ison unchanged.
									intisopen= jsonObject2.getString("intvalue");
									if (intisopen.equals("1")){
										chat_iv.setImageResource(R.drawable.chat_on);
										chat_iv.setVisibility(View.VISIBLE);
										ison=true;
									}
									else if(intisopen.equals("0")){
										chat_iv.setImageResource(R.drawable.chat_off);
										chat_iv.setVisibility(View.VISIBLE);
										ison=false;
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						}
				});
		
	}
	
	private void SetMuti() {

		if(intisopen!=null){
		if(intisopen.equals("1")){//关闭群聊
			ActionSheetDialog.stopDialog();
			Map<String, OnClickListener> map1 = new TreeMap<String, OnClickListener>();
			map1.put("关闭群聊", new OnClickListener() {
				@Override
				public void onClick(View v) {
					ActionSheetDialog.stopDialog();
					SetMutiPms(intpersonid,intgid,"0");
				}
			});
			ActionSheetDialog.startDialog(getActivity(), map1, null);
		}else if(intisopen.equals("0")){//开启群聊
			ActionSheetDialog.stopDialog();
			Map<String, OnClickListener> map1 = new TreeMap<String, OnClickListener>();
			map1.put("开启群聊", new OnClickListener() {
				@Override
				public void onClick(View v) {
					ActionSheetDialog.stopDialog();
					SetMutiPms(intpersonid,intgid,"1");
				}
			});
			ActionSheetDialog.startDialog(getActivity(), map1, null);
		}
		}else{
			ToastFactory.showToast(getActivity(), "请求失败");
		}
	}
	/**
	 * Called with intgid, which becomes the only query parameter, gid.
	 */
	private String getSendUrl(String stuid) {
		String gid = "?gid=" + stuid;
		String url = "http://api.kindergarten.example/photo.asmx/GetMutiPmsStatus" + gid;
		return url;
	}
}
