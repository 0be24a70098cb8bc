/*
 * Backs a list of feature entries: each row shows an icon and a title from a FindItem, and tapping
 * the row opens a screen chosen by the account role and the row's position. The row's position is
 * stored as the tag of its clickable layout, and the click handler reads it back from there.
 * Entries that need a token first check the application's token. When the token is empty, getToken
 * shows a progress dialog and fetches it on a background thread, passing the caller's Handler and
 * a request code from 1001 to 1004 that tells which entry asked. For student accounts, some
 * entries carry a pipe-separated url that decides whether to launch an installed app or open a
 * download screen.
 */
package net.dalravo.mobile.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.recipe.GardenRecipeActivity_;
import net.dalravo.mobile.service.ApiService;
import net.dalravo.mobile.ui.GardenShareFragmentActivity_;
import net.dalravo.mobile.ui.VideoYunNanYiDongDownload;
import net.dalravo.mobile.ui.bean.FindItem;
import net.dalravo.mobile.ui.bean.Role;
import net.dalravo.mobile.ui.protal.NoticeFragmentActivity;
import net.dalravo.mobile.ui.protal.TopicListForSchoolActivity_;
import net.dalravo.mobile.ui.protal.TopicListForTeacherActivity_;
import net.dalravo.mobile.ui.school.AttendInfoFragmentActivity_;
import net.dalravo.mobile.ui.school.StatisticsFragmentActivity_;
import net.dalravo.mobile.ui.school.TopicManagerForSchoolActivity_;
import net.dalravo.mobile.ui.student.AttendanceFragmentActivity_;
import net.dalravo.mobile.ui.student.FootprintFragmentActivity_;
import net.dalravo.mobile.ui.student.GrowFootprintAcitvity_;
import net.dalravo.mobile.ui.student.GrowthRecordActivity_;
import net.dalravo.mobile.ui.teacher.ClassAlbumListFragmentActivity_;
import net.dalravo.mobile.ui.teacher.SignOutFragmentActivity_;
import net.dalravo.mobile.ui.teacher.TAttendanceFragmentActivity_;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.Utils;
import net.dalravo.mobile.widget.CustomProgressDialog;

public class FindListviewAdapter extends BaseAdapter {
	private String TAG = "FindListviewAdapter";
	private Context context;
	/**
	 * Replaced by the caller's list in the constructor, so this adapter reads the same list object
	 * the caller holds.
	 */
	private ArrayList<FindItem> mFindItemList = new ArrayList<FindItem>();
	/**
	 * Only read for student accounts at position 6: true sends that entry through the token check
	 * to GrowFootprintAcitvity_, false treats it like a download entry.
	 */
	private boolean mShowGrowf = false;
	private DisplayImageOptions options;
	private MyApplication application;
	/**
	 * Handed, together with a request code, to ApiService.getToken; this adapter never posts to it
	 * itself.
	 */
	private Handler mHandler;
	
	public FindListviewAdapter(Context context,
			ArrayList<FindItem> mFindItemList, boolean mShowGrowf,
			MyApplication application, DisplayImageOptions options,Handler mHandler) {
		this.context = context;
		this.mFindItemList = mFindItemList;
		this.mShowGrowf = mShowGrowf;
		this.application = application;
		this.options = options;
		this.mHandler = mHandler;
	}

	@Override
	public int getCount() {
		return mFindItemList.size();
	}

	@Override
	public Object getItem(int position) {
		return mFindItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HoldView holdView ;
		// A null convertView means no recycled row is available, so a fresh row is inflated and
		// its child views are cached in a HoldView tag, which lets later reuse skip the lookups.
		if(convertView == null){
			holdView = new HoldView();
			convertView = LayoutInflater.from(context).inflate(R.layout.find_listview_item, null);
			holdView.findItemLayout = (LinearLayout)convertView.findViewById(R.id.find_listview_layout);
			holdView.findItemIcon = (ImageView)convertView.findViewById(R.id.find_listview_icon);
			holdView.findItemTitle = (TextView)convertView.findViewById(R.id.find_listview_title);
			holdView.findItemWarm = (ImageView)convertView.findViewById(R.id.find_listview_warm);
			convertView.setTag(holdView);
		}else{
			// A recycled view whose tag is not a HoldView makes this cast throw; the catch then
			// builds a new row exactly as the null branch does.
			try {
				holdView = (HoldView)convertView.getTag();
			} catch (Exception e) {
				LogHelper.i(TAG, "Exception:"+e);
				holdView = new HoldView();
				convertView = LayoutInflater.from(context).inflate(R.layout.find_listview_item, null);
				holdView.findItemLayout = (LinearLayout)convertView.findViewById(R.id.find_listview_layout);
				holdView.findItemIcon = (ImageView)convertView.findViewById(R.id.find_listview_icon);
				holdView.findItemTitle = (TextView)convertView.findViewById(R.id.find_listview_title);
				holdView.findItemWarm = (ImageView)convertView.findViewById(R.id.find_listview_warm);
				convertView.setTag(holdView);
			}
		}
		FindItem findItem = mFindItemList.get(position);
		// Rows with a remote logo load it through the shared ImageLoader using the caller's
		// options; the others show a bundled drawable id.
		if(findItem.isShowLogo()){
			ImageLoader.getInstance().displayImage(findItem.getLogo(), holdView.findItemIcon, options);
		}else{
			holdView.findItemIcon.setImageResource(findItem.getDrawableId());
		}
		holdView.findItemTitle.setText(findItem.getTitle());
		// The tag is rebound on every call because recycled layouts move between positions; the
		// click handler takes its position from this tag.
		holdView.findItemLayout.setTag(Integer.valueOf(position));
		// A new listener is set on each bind, replacing the one from the row's previous position.
		holdView.findItemLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final int position = (Integer)v.getTag();
				// The role gives each position its meaning. School and teacher-leader accounts
				// share one mapping, a role matching none of these branches does nothing, and in
				// the first three branches a position missing from the switch does nothing.
				if(Role.SCHOOL.equals(application.getAccountRole()) || 
						Role.TEACHER_LEADER.equals(application.getAccountRole())){
					switch (position) {
					case 0:
						Intent notice = new Intent(context,NoticeFragmentActivity.class);
						context.startActivity(notice);
						break;
					case 1:
						Intent advanceLook = new Intent(context,AttendInfoFragmentActivity_.class);
						context.startActivity(advanceLook);
						break;
					case 2:
						Intent recipe = new Intent(context,GardenRecipeActivity_.class);
						context.startActivity(recipe);
						break;
					case 3:
						Intent approval = new Intent(context,StatisticsFragmentActivity_.class);
						context.startActivity(approval);
						break;
					case 4:
						Intent share = new Intent(context,GardenShareFragmentActivity_.class);
						context.startActivity(share);
						break;
					case 5:
						LogHelper.i(TAG, "token empty:"+TextUtils.isEmpty(application.getToken()));
						// Topic screens need a token. With none stored, it is requested under code
						// 1001 and no screen opens here; with one, the topic list opens directly.
						if(TextUtils.isEmpty(application.getToken())){
							String Uname = application.getUser_2().getLoginInfo().getUserName();
							getToken(Uname,mHandler,1001,context);
						}else{
							Intent topic = new Intent(context,TopicListForSchoolActivity_.class);
							context.startActivity(topic);
						}
						break;
					case 6:
						LogHelper.i(TAG, "token empty:"+TextUtils.isEmpty(application.getToken()));
						// Same pattern as position 5, using code 1002 for the topic manager
						// screen.
						if(TextUtils.isEmpty(application.getToken())){
							String Uname = application.getUser_2().getLoginInfo().getUserName();
							getToken(Uname,mHandler,1002,context);
						}else{
							Intent topicM = new Intent(context,TopicManagerForSchoolActivity_.class);
							context.startActivity(topicM);
						}
						break;
					}
				}else if(Role.HEALTHCARE.equals(application.getAccountRole())){
					// Healthcare accounts map only positions 0 to 3; taps on later positions do
					// nothing.
					switch (position) {
					case 0:
						Intent notice = new Intent(context,NoticeFragmentActivity.class);
						context.startActivity(notice);
						break;
					case 1:
						Intent advanceLook = new Intent(context,AttendInfoFragmentActivity_.class);
						context.startActivity(advanceLook);
						break;
					case 2:
						Intent recipe = new Intent(context,GardenRecipeActivity_.class);
						context.startActivity(recipe);
						break;
					case 3:
						Intent health = new Intent(context,GardenShareFragmentActivity_.class);
						context.startActivity(health);
						break;
					}
				}else if(Role.TEACHER.equals(application.getAccountRole())){
					// Teacher accounts have their own mapping, with the token-gated topic list at
					// position 6 under code 1003.
					switch (position) {
					case 0:
						Intent notice = new Intent(context,NoticeFragmentActivity.class);
						context.startActivity(notice);
						break;
					case 1:
						Intent advanceLook = new Intent(context,TAttendanceFragmentActivity_.class);
						context.startActivity(advanceLook);
						break;
					case 2:
						Intent classAlbum = new Intent(context,ClassAlbumListFragmentActivity_.class);
						context.startActivity(classAlbum);
						break;
					case 3:
						Intent recipe = new Intent(context,GardenRecipeActivity_.class);
						context.startActivity(recipe);
						break;
					case 4:
						Intent health = new Intent(context,GardenShareFragmentActivity_.class);
						context.startActivity(health);
						break;
					case 5:
						Intent signOut = new Intent(context,SignOutFragmentActivity_.class);
						context.startActivity(signOut);
						break;
					case 6:
						LogHelper.i(TAG, "token empty:"+TextUtils.isEmpty(application.getToken()));
						if(TextUtils.isEmpty(application.getToken())){
							String Uname = application.getUser_2().getLoginInfo().getUserName();
							getToken(Uname,mHandler,1003,context);
						}else{
							Intent topic = new Intent(context,TopicListForTeacherActivity_.class);
							context.startActivity(topic);
							
						}
						break;
					}
				}else if(Role.STUDENT.equals(application.getAccountRole())){
					// The tapped item's url is read up front because position 6 (when mShowGrowf
					// is false) and positions 7 and beyond use it.
					FindItem item = mFindItemList.get(position);
					String url = item.getUrl();
					switch (position) {
					case 0:
						Intent notice = new Intent(context,NoticeFragmentActivity.class);
						context.startActivity(notice);
						break;
					case 1:
						Intent attendance = new Intent(context,AttendanceFragmentActivity_.class);
						context.startActivity(attendance);
						break;
					case 2:
						Intent growth = new Intent(context,GrowthRecordActivity_.class);
						context.startActivity(growth);
						break;
					case 3:
						Intent recipe = new Intent(context,GardenRecipeActivity_.class);
						context.startActivity(recipe);
						break;
					case 4:
						Intent classAlbum = new Intent(context,ClassAlbumListFragmentActivity_.class);
						context.startActivity(classAlbum);
						break;
						
					case 5:
						Intent footPrint = new Intent(context,FootprintFragmentActivity_.class);
						context.startActivity(footPrint);
						break;
					
					
					case 6:
						// With mShowGrowf true, position 6 is the token-gated growth footprint
						// under code 1004; otherwise it follows the download rules below.
						if(mShowGrowf){
							LogHelper.i(TAG, "token empty:"+TextUtils.isEmpty(application.getToken()));
							if(TextUtils.isEmpty(application.getToken())){
								String Uname = application.getUser_2().getLoginInfo().getUserName();
								getToken(Uname,mHandler,1004,context);
							}else{
								Intent grow = new Intent(context,GrowFootprintAcitvity_.class);
								context.startActivity(grow);
							}
						}else{
							if(!TextUtils.isEmpty(url)){
								// The url is split on literal pipes, since the regex escapes the
								// bar. Only exactly four parts are used: "a|b|p|d" gives package p
								// and download link d. Any other count, or an empty url, makes the
								// tap do nothing.
								String[] urlStrings = url.split("\\|");
								if(urlStrings.length == 4){
									String downloadUrl = urlStrings[3];//下载链接
									String packgeName = urlStrings[2];//包名
									String apkName = item.getTitle();
									// An installed package is opened directly; otherwise the
									// download screen gets the link, the package and the item
									// title as the apk name through the key_download_* extras.
									boolean isAvailable = Utils.isAviliable(context, packgeName);
									if(isAvailable){
										Utils.openApp(context, packgeName);
									}else{
										Intent download = new Intent(context,VideoYunNanYiDongDownload.class);
										download.putExtra("key_download_url", downloadUrl);
										download.putExtra("key_download_packge_name", packgeName);
										download.putExtra("key_download_apk_name", apkName);
										context.startActivity(download);
									}
								}
							}
						}
						break;
					case 7:
					// Case 7 falls into default, so every student position from 7 upward is
					// handled as a download entry.
					default:
						if(!TextUtils.isEmpty(url)){
							String[] urlStrings = url.split("\\|");
							if(urlStrings.length == 4){
								String downloadUrl = urlStrings[3];//下载链接
								String packgeName = urlStrings[2];//包名
								String apkName = item.getTitle();
								
								boolean isAvailable = Utils.isAviliable(context, packgeName);
								if(isAvailable){
									Utils.openApp(context, packgeName);
								}else{
									Intent download = new Intent(context,VideoYunNanYiDongDownload.class);
									download.putExtra("key_download_url", downloadUrl);
									download.putExtra("key_download_packge_name", packgeName);
									download.putExtra("key_download_apk_name", apkName);
									context.startActivity(download);
								}
							}
						}
						break;
					}
				}
			}

			
		});
		return convertView;
	}

	/**
	 * Static, so it needs no adapter instance. The progress dialog starts on the calling thread
	 * before the token request runs on a new thread, and this method does not dismiss the dialog.
	 */
	public static void getToken(final String Uname, final Handler mHandler,final int request,Context context){
		CustomProgressDialog.startProgressDialog(context, "请稍后...");
		new Thread(){
			public void run() {
				super.run();
				ApiService.getToken(Uname, mHandler, request);
			}
		}.start();
	}
	
	/**
	 * Holds a row's child views in the row's tag, so a recycled row needs no new lookups.
	 */
	class HoldView{
		public LinearLayout findItemLayout;
		public ImageView findItemIcon;
		public TextView findItemTitle;
		public ImageView findItemWarm;
	}
}
