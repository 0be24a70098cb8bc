/*
 * Main screen after login: a three-page ViewPager (chat, find, contact) under an action bar, with
 * tab labels and a sliding underline. onCreate sets up push, the update check and the message
 * receiver; the AndroidAnnotations afterViews callback then builds the tabs and pager. onResume
 * starts the refresh service and onDestroy stops it, unregisters the receiver and saves the exit
 * time. Fragments are always reached by pager index, so onClick, onRestart and MessageReceiver
 * depend on the order set in initViewPager. Photo-upload flows pass the chosen album and upload
 * route through onActivityResult and these fields, and hand off to the album picker or upload
 * screen.
 */
package net.dalravo.mobile.ui.protal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.App;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;
import com.markupartist.android.widget.ActionBar;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.adapter.FragmentAdapter;
import net.dalravo.mobile.autoupdate.AppUpdate;
import net.dalravo.mobile.autoupdate.AppUpdateService;
import net.dalravo.mobile.autoupdate.internal.NetworkUtil;
import net.dalravo.mobile.autoupdate.internal.SimpleJSONParser;
import net.dalravo.mobile.change.listener.MyOnPageChangeListener;
import net.dalravo.mobile.jpush.JpushContent;
import net.dalravo.mobile.jpush.JpushUtils;
import net.dalravo.mobile.recipe.RecipeEditPageActivity;
import net.dalravo.mobile.service.RefreshInfoSrevice;
import net.dalravo.mobile.service.RefreshInfoSrevice_;
import net.dalravo.mobile.service.WebServer;
import net.dalravo.mobile.shortcutbadger.ShortcutBadgeException;
import net.dalravo.mobile.shortcutbadger.ShortcutBadger;
import net.dalravo.mobile.ui.MySelfFragment;
import net.dalravo.mobile.ui.MyServiceProvider;
import net.dalravo.mobile.ui.bean.AlbumPhotoData;
import net.dalravo.mobile.ui.bean.UserAlbumData;
import net.dalravo.mobile.utils.CameraUtil;
import net.dalravo.mobile.utils.Constance;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.SpUtil;
import net.dalravo.mobile.utils.ToastUtil;
import net.dalravo.mobile.utils.Utils;
import net.dalravo.mobile.view.PopNotifyWindowTool;
import net.dalravo.mobile.view.PopupWindowTool;
import net.dalravo.mobile.widget.ActionSheetDialog;

/**
 * 
 * @ClassName: MainActivity
 * @Description: (主界面)
 */

@EActivity(R.layout.main_activity)
public class MainActivity extends FragmentActivity implements
		OnClickListener {
	private static final String LOG_TAG = "MainActivity ";
	/**
	 * Static, so it keeps pointing at the most recently created instance after that activity is
	 * destroyed; onCreate assigns it.
	 */
	public static Context mContext;

	// ******************WebService******************//
	@Bean
	public MyServiceProvider serviceProvider;

	// ******************静态值******************//
	public static final String Action_Message = "net.dalravo.mobile.service.message"; // 推送消息的action
	public static final int Album_Req_Code = 10009; // 从相册创建相册后传递
	public static final int Contact_message = 10012;// 消息
	private static final int Take_Photo = 10011;
	/**
	 * Static, set from the contact-message result in onActivityResult; code elsewhere can read it
	 * to decide whether the chat list needs reloading.
	 */
	public static boolean mIsChatRefresh = false;
	public static final int Album_Req_FootAlbum_Code = 10013;// 脚印相册加照片
	private static final int Take_Photo_Foot = 10014;// 脚印相机
	/**
	 * Static, so a tab's one-time refreshActivity in onClick runs once per process, not once per
	 * activity instance; both flags are set on the first tap of their tab.
	 */
	public static boolean isFirstInTabFind = false;
	public static boolean isFirstInTabContact = false;
	// ******************全局******************//
	@App
	public MyApplication application;

	// ****************UI******************//

	@ViewById(R.id.tab_chat_linela)
	protected LinearLayout mTabChatLinela;
	@ViewById(R.id.tab_chat)
	protected TextView mTabChatBtn;
	@ViewById(R.id.tab_find_linela)
	protected LinearLayout mTabFindLinela;
	@ViewById(R.id.tab_find)
	protected TextView mTabFindBtn;
	@ViewById(R.id.tab_contact_linela)
	protected LinearLayout mTabContactLinela;
	@ViewById(R.id.tab_contact)
	protected TextView mTabContactBtn;
	@ViewById(R.id.view_pager)
	protected ViewPager mViewPager;
	@ViewById(R.id.tab_selected_line)
	protected ImageView mTabSelectedLine;

	// ****************数据******************//
	private int mOffset = 0;// 动画图片偏移量
	/**
	 * Passed by value to MyOnPageChangeListener, so later page changes don't update this field.
	 */
	private int mCurrIndex = 0;// 当前页卡编号
	private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
	private FragmentAdapter mFragmentAdapter;

	private MessageReceiver mMessageReceiver = null;

	private AppUpdate appUpdate;
	/**
	 * Cleared only by handler message 1001 (logout), which stops onDestroy from writing the last
	 * exit time.
	 */
	private boolean isSavaOutTime = true;
	private Intent mRefreshIntent = null;
	private TabChat_ mTabChat = null;
	private TabFind_ mTabFind = null;
	private TabContact_ mTabContact = null;
	/**
	 * 1 means the recipe route; any other value, such as the 2 used by the album flow, makes the
	 * camera result use albumPhoto.ID. Saved in onSaveInstanceState because the camera app can
	 * cause this activity to be recreated.
	 */
	private int mUploadRecipeOrPhotoAlbum; // 上传途径 菜单还是家宁圈
	private UserAlbumData.UserAlbum albumPhoto; // 家宁圈传递的数据
	/**
	 * Set from the footprint-album result and read again when the footprint photo returns.
	 */
	public AlbumPhotoData.AlbumPhoto footAlbumPhoto;// 足迹上传
	
	/**
	 * Handed to both action-bar popups in initActionBarLeft, so menu items in those popups can
	 * drive logout or open the recipe editor here.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Logout: the flag is cleared first so onDestroy does not save an exit time for a user
			// who logged out.
			case 1001:
				isSavaOutTime = false;
				MySelfFragment.exitLogin(application, MainActivity.this);
				break;
			// Opens the recipe editor and expects a result under request code 10001.
			case 1002:
				Intent intent2 = new Intent();
				intent2.setClass(MainActivity.this,
						RecipeEditPageActivity.class);
				startActivityForResult(intent2, 10001);
				break;
			}
		}
	};

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		if (mFragmentAdapter != null) {
			mFragmentAdapter = null;
		}
		mContext = this;
		// Restores the upload route and chosen album written by onSaveInstanceState, so a camera
		// result that arrives after recreation still knows where the photo goes.
		if (savedInstanceState != null) {
			mUploadRecipeOrPhotoAlbum = savedInstanceState.getInt("upload_recipe_or_photo_album");
			albumPhoto = (UserAlbumData.UserAlbum) savedInstanceState.getSerializable("album_photo");
		}
		JpushUtils jpushUtils = new JpushUtils(this);
		jpushUtils.initPush(application);

		// A network type of 0 is treated as no connection and only shows the error toast; startup
		// continues anyway.
		if (NetworkUtil.getNetworkType(this) == 0) {
			ToastUtil.showMessage(MainActivity.this, getResources().getString(
					R.string.network_err));
		}

		// 程序升级
		SpUtil su = new SpUtil(this, "update");
		// Fixed at false, so the version check below runs on every onCreate, and "is_updated" is
		// set in the "update" preferences each time.
		boolean isUpdate = false;
		if (!isUpdate) {
			PackageInfo pinfo;
			PackageManager pm = getPackageManager();
			try {
				pinfo = pm.getPackageInfo(getPackageName(),
						PackageManager.GET_CONFIGURATIONS);
				appUpdate = AppUpdateService.getAppUpdate(this);
				appUpdate.checkLatestVersion(
						"http://api.appvendor.example/photo.asmx/GetAppVersion?appid=226&version="
								+ pinfo.versionName,
						new SimpleJSONParser());

			} catch (PackageManager.NameNotFoundException e) {
			}
			// Written even when the package lookup fails.
			su.setValue("is_updated", true);
		}
		// Makes sure appUpdate exists before callOnResume, since the assignment inside the try is
		// skipped when the package lookup throws.
		if (appUpdate == null) {
			appUpdate = AppUpdateService.getAppUpdate(this);
		}
		// Paired with callOnPause in onDestroy.
		appUpdate.callOnResume();

		// Listens for the push-message action held in Action_Message; onDestroy unregisters it.
		mMessageReceiver = new MessageReceiver();
		registerReceiver(mMessageReceiver, new IntentFilter(
				"net.dalravo.mobile.service.message"));

		WebServer.initWebServer(MainActivity.this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keys here must match the ones read back in onCreate.
		outState.putInt("upload_recipe_or_photo_album", mUploadRecipeOrPhotoAlbum);
		outState.putSerializable("album_photo", albumPhoto);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Index 0 is the chat tab because of the order in initViewPager; if the pager has not been
		// built yet the list is empty and get(0) throws.
		TabChat getChat = (TabChat) mFragments.get(0);
		if (getChat != null) {
			getChat.refreUI();
		}
	}

	@AfterViews
	public void afterViews() {
		// The chat tab starts as the selected one, matching setCurrentItem(0) in initViewPager.
		mTabChatBtn.setTextColor(this.getResources().getColor(
				R.color.tab_title_text));
		initActionBarLeft(this.getResources().getString(R.string.app_title));
		initTabSelectedLine();
		initTabButton();
		initViewPager();

	}

	@Override
	protected void onResume() {
		super.onResume();
		RefreshInfoSrevice.mIsContinueRefresh = true;
		mRefreshIntent = new Intent(this, RefreshInfoSrevice_.class);
		startService(mRefreshIntent);
		JpushContent.MESSAGECOUNT = 0;
	}

	// *********************
	// 工具方法
	// *********************/

	/**
	 * @Description: 初始化上档线
	 */
	private void initTabSelectedLine() {
		DisplayMetrics dm = new DisplayMetrics();
		// Each of the three tabs gets a third of the screen width; for example, 1080 px gives a
		// 360 px underline, and that offset is what the page listener slides it by.
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		mOffset = screenWidth / 3;// 屏幕宽度的三分之一
		mTabSelectedLine.getLayoutParams().width = mOffset;
	}

	/**
	 * @Description: 初始化三个FragmentTab按钮
	 */
	private void initTabButton() {
		mTabChatLinela.setOnClickListener(this);
		mTabFindLinela.setOnClickListener(this);
		mTabContactLinela.setOnClickListener(this);
	}

	/**
	 * @Description: 创建ViewPager
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void initViewPager() {
		// Insertion order fixes the page indices used everywhere else: 0 chat, 1 find, 2 contact.
		mTabChat = new TabChat_();
		mTabFind = new TabFind_();
		mTabContact = new TabContact_();
		mFragments.add(mTabChat);
		mFragments.add(mTabFind);
		mFragments.add(mTabContact);
		mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(),
				mFragments, this);
		mViewPager.setAdapter(mFragmentAdapter);
		mViewPager.setCurrentItem(0);
		// With three pages, a limit of 2 keeps every page alive from any position, so the
		// fragments held in mFragments stay attached.
		mViewPager.setOffscreenPageLimit(2);
		// Receives mOffset after initTabSelectedLine has set it, so afterViews must call that
		// method first.
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener(
				mTabChatBtn, mTabFindBtn, mTabContactBtn, mOffset, mFragments,
				mCurrIndex, mTabSelectedLine, MainActivity.this));
	}

	// *********************
	// UI方法
	// *********************/

	/**
	 * @Description: 初始化ActionBar左右按钮
	 */

	private void initActionBarLeft(String title) {
		// A non-empty mobile title is cut at the first "|": "Garden|School" shows "Garden". An
		// empty one falls back to the app title that was passed in.
		String temp = application.getUser_2().getLoginInfo().getMobileTitle();
		if (!TextUtils.isEmpty(temp)) {
			String titleName = temp.split("\\|")[0];
			setHomeLeftAction(titleName);
		} else {
			setHomeLeftAction(title);
		}

		// The notify button opens a drop-down that also gets the application and the handler.
		getMyActionBar().setHomeRightNotifyAction(new ActionBar.IntentAction(
				MainActivity.this) {
			@Override
			public void performAction(View arg0) {
				super.performAction(arg0);
				PopNotifyWindowTool dw = new PopNotifyWindowTool(arg0,
						MainActivity.this, application, mHandler);
				dw.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.actionbar_bg));
				dw.showLikePopDownMenu();
			}
		});

		// The settings button opens a drop-down that gets the handler, through which it can reach
		// the handler's message cases.
		getMyActionBar().setHomeRightSettingAction(new ActionBar.IntentAction(
				MainActivity.this) {
			@Override
			public void performAction(View arg0) {
				super.performAction(arg0);
				PopupWindowTool dw = new PopupWindowTool(arg0,
						MainActivity.this, mHandler);
				dw.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.actionbar_bg));
				dw.showLikePopDownMenu();
			}
		});
	}
	/**
	 * Shows the title together with the mobile logo from the login info; tapping it only writes a
	 * log line.
	 */
	private void setHomeLeftAction(String title) {
		getMyActionBar().setHomeLeftAction(new ActionBar.IntentAction(MainActivity.this, title) {
		
					@Override
					public void performAction(View view) {
						LogHelper.i(LOG_TAG,"initActionBarLeft--");
					}
				},application.getUser_2().getLoginInfo().getMobileLogo());
	}
	
	/**
	 * 获取actionbar对象
	 * 
	 * @return
	 */
	protected ActionBar getMyActionBar() {
		// Looks the bar up on every call instead of caching it.
		return (ActionBar) findViewById(R.id.action_bar);
	}

	/**
	 * @Description: FragmnetTab绑定事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab_chat_linela:
			mViewPager.setCurrentItem(0);
			mTabChatBtn.setTextColor(this.getResources().getColor(
					R.color.tab_title_text));
			mTabFindBtn.setTextColor(this.getResources().getColor(
					R.color.tab_title_text_not));
			mTabContactBtn.setTextColor(this.getResources().getColor(
					R.color.tab_title_text_not));
			// Every tap on the chat tab calls refreshError, not just the first one.
			if (mFragments != null && mFragments.size() > 0) {
				TabChat tabChat = (TabChat) mFragments.get(0);
				if (tabChat != null) {
					tabChat.refreshError();
				}
			}
			break;
		case R.id.tab_find_linela:
			mViewPager.setCurrentItem(1);
			mTabChatBtn.setTextColor(this.getResources().getColor(
					R.color.tab_title_text_not));
			mTabFindBtn.setTextColor(this.getResources().getColor(
					R.color.tab_title_text));
			mTabContactBtn.setTextColor(this.getResources().getColor(
					R.color.tab_title_text_not));
			// The find tab reloads its activity data only on its first tap while the process
			// lives; later taps just switch pages.
			if (!isFirstInTabFind) {
				isFirstInTabFind = true;
				if (mFragments != null && mFragments.size() > 0) {
					TabFind tabChat = (TabFind) mFragments.get(1);
					if (tabChat != null) {
						tabChat.refreshActivity();
					}
				}
			}
			break;
		case R.id.tab_contact_linela:
			mViewPager.setCurrentItem(2);
			mTabChatBtn.setTextColor(this.getResources().getColor(
					R.color.tab_title_text_not));
			mTabFindBtn.setTextColor(this.getResources().getColor(
					R.color.tab_title_text_not));
			mTabContactBtn.setTextColor(this.getResources().getColor(
					R.color.tab_title_text));
			// Same once-per-process rule as the find tab.
			if (!isFirstInTabContact) {
				isFirstInTabContact = true;
				if (mFragments != null && mFragments.size() > 0) {
					TabContact tabChat = (TabContact) mFragments.get(2);
					if (tabChat != null) {
						tabChat.refreshActivity();
					}
				}
			}
			// Unlike refreshActivity, refreshError runs on every contact-tab tap.
			if (mFragments != null && mFragments.size() > 0) {
				TabContact contact = (TabContact) mFragments.get(2);
				if (contact != null) {
					contact.refreshError();
				}
			}
			break;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Leaving the screen clears the unread count and the launcher badge; when the badge can't
		// be set, the exception is ignored.
		JpushContent.MESSAGECOUNT = 0;
		try {
			ShortcutBadger.setBadge(this, JpushContent.MESSAGECOUNT);
		} catch (ShortcutBadgeException e) {
		}

	}

	@Override
	protected void onDestroy() {
		appUpdate.callOnPause();
		// The time is written twice: under "last_exit_time" and under the user id as key, the
		// second only when user and login info exist.
		if (isSavaOutTime) {
			SpUtil su = null;
			Date currTime = new Date();
			String currTimeStr = Constance.DateFormat1.format(currTime);
			su = new SpUtil(this, "exit_info");

			su.setValue("last_exit_time", currTimeStr);
			if (application.getUser_2() != null
					&& application.getUser_2().getLoginInfo() != null) {
				su.setValue(application.getUser_2().getLoginInfo().getUserid()
						+ "", currTimeStr);
			}
		}
		// stopService matches by component, so a freshly built intent for the same service stops
		// it when onResume never ran.
		if (mRefreshIntent != null) {
			stopService(mRefreshIntent);
		} else {
			mRefreshIntent = new Intent(this, RefreshInfoSrevice_.class);
			stopService(mRefreshIntent);
		}
		// mMessageReceiver is always set in onCreate, so this branch unregisters the receiver
		// registered there.
		if (mMessageReceiver != null) {
			unregisterReceiver(mMessageReceiver);
		} else {
			unregisterReceiver(new MessageReceiver());
		}
		// Cleared after stopService, the reverse of onResume, which sets it before starting the
		// service.
		RefreshInfoSrevice.mIsContinueRefresh = false;
		super.onDestroy();
	}

	// **********************
	// 从相册中选出相册，显示上传图片方式
	// **********************
	private void showActionSheetDialog(final int kind) {
		// Remembered so the Take_Photo result in onActivityResult picks the same route.
		mUploadRecipeOrPhotoAlbum = kind;
		ActionSheetDialog.stopDialog();
		// A TreeMap orders the two options by their label text, not by the order of insertion.
		Map<String, OnClickListener> map = new TreeMap<String, OnClickListener>();
		map.put(getString(R.string.user_take_photos), new OnClickListener() {

			@Override
			public void onClick(View v) {
				ActionSheetDialog.stopDialog();
				CameraUtil.takePhoto(MainActivity.this,
						Utils.Camera_Footprint, CameraUtil.genFileName(),
						Take_Photo);
			}
		});
		map.put(getString(R.string.personal_album_photo), new OnClickListener() {

			@Override
			public void onClick(View v) {
				ActionSheetDialog.stopDialog();
				Intent intent = new Intent();
				intent.setClass(MainActivity.this,
						PhotoAlbumFragmentActivity_.class);
				Bundle bundle = new Bundle();
				bundle.putInt("key_muiti_upload", 3);
				// kind 1 marks a recipe upload; kind 2 passes the album chosen in the
				// Album_Req_Code result; other values add no target.
				if (kind == 1) {
					bundle.putInt("key_recipe_or_phtoto_album", 1);
				} else if (kind == 2) {
					bundle.putInt("key_album_photo_id", albumPhoto.ID);
				}
				intent.putExtras(bundle);
				MainActivity.this.startActivity(intent);
			}
		});
		// The camera option returns through Take_Photo, while the album option starts the picker
		// without waiting for a result.
		ActionSheetDialog.startDialog(this, map, null);
	}
	
	//------------------------足迹相机或足迹相册选择-----------------------------
	private void showFootActionSheetDialog() {
		// Same two-option sheet as showActionSheetDialog, but the footprint album is always the
		// target, so footAlbumPhoto must be set first.
		ActionSheetDialog.stopDialog();
		Map<String, OnClickListener> map = new TreeMap<String, OnClickListener>();
		map.put(getString(R.string.user_take_photos), new OnClickListener() {

			@Override
			public void onClick(View v) {
				ActionSheetDialog.stopDialog();
				CameraUtil.takePhoto(MainActivity.this,
						Utils.Camera_Footprint, CameraUtil.genFileName(),
						Take_Photo_Foot);
			}
		});
		map.put(getString(R.string.personal_album_photo), new OnClickListener() {

			@Override
			public void onClick(View v) {
				ActionSheetDialog.stopDialog();
				Intent intent = new Intent();
				intent.setClass(MainActivity.this,
						PhotoAlbumFragmentActivity_.class);
				Bundle bundle = new Bundle();
				bundle.putInt("key_muiti_upload", 3);
				// AlbumID of the footprint photo, where the other flow uses the ID of a user
				// album.
				bundle.putInt("key_album_photo_id", footAlbumPhoto.AlbumID);
				intent.putExtras(bundle);
				MainActivity.this.startActivity(intent);
			}
		});
		ActionSheetDialog.startDialog(this, map, null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// The chosen album comes back under "data"; the upload sheet opens only when one was
		// returned, with route 2.
		case Album_Req_Code:
			if (data != null && data.getExtras() != null) {
				albumPhoto = (UserAlbumData.UserAlbum) data.getExtras()
						.getSerializable("data");
				if (albumPhoto != null) {
					ActionSheetDialog.stopDialog();
					showActionSheetDialog(2);
				}
			}
			break;
		case Take_Photo:
			// A cancelled capture does nothing; on success the single photo path is wrapped in a
			// list for the upload screen.
			if (resultCode == RESULT_OK) {
				String filePath = CameraUtil.getResultPhotoPath(this, data,
						Utils.CameraSavePath);

				Intent intent = new Intent();
				intent.setClass(MainActivity.this,
						UploadPictureActivity_.class);
				Bundle bundle = new Bundle();
				bundle.putInt("key_upload_kind", 1);
				bundle.putInt("key_muiti_upload", 3);
				ArrayList<String> list = new ArrayList<String>();
				list.add(filePath);
				// Uses the route kept from showActionSheetDialog, which also survives recreation
				// through the saved state.
				if (mUploadRecipeOrPhotoAlbum == 1) {
					bundle.putInt("key_recipe_or_phtoto_album", 1);
				} else {
					bundle.putInt("key_album_photo_id", albumPhoto.ID);
				}
				bundle.putStringArrayList("upload_photos_url_list", list);
				intent.putExtras(bundle);
				MainActivity.this.startActivity(intent);
			}
			break;
		// Only records the flag; nothing is reloaded here.
		case Contact_message:
			if (resultCode == RESULT_OK) {
				if (data != null) {
					boolean isChatRefresh = data.getBooleanExtra(
							"is_chat_refresh", false);
					mIsChatRefresh = isChatRefresh;
					LogHelper.i(LOG_TAG, "MainActivity.isChatRefresh:"
							+ isChatRefresh);
				}
			}
			break;
		// Same pattern as Album_Req_Code, but it stores an AlbumPhoto and opens the footprint
		// sheet.
		case Album_Req_FootAlbum_Code:
			if (data != null && data.getExtras() != null) {
				footAlbumPhoto = (AlbumPhotoData.AlbumPhoto) data.getExtras()
						.getSerializable("data");
				if (footAlbumPhoto != null) {
					ActionSheetDialog.stopDialog();
					showFootActionSheetDialog();
				}
			}
			break;
		case Take_Photo_Foot:
			if (resultCode == RESULT_OK) {
				String filePath = CameraUtil.getResultPhotoPath(this, data,
						Utils.Camera_Footprint);

				Intent intent = new Intent();
				intent.setClass(MainActivity.this,
						UploadPictureActivity_.class);
				Bundle bundle = new Bundle();
				bundle.putInt("key_upload_kind", 1);
				bundle.putInt("key_muiti_upload", 3);
				// Relies on footAlbumPhoto still being set from the Album_Req_FootAlbum_Code
				// result.
				bundle.putInt("key_album_photo_id", footAlbumPhoto.AlbumID);
				ArrayList<String> list = new ArrayList<String>();
				list.add(filePath);
				bundle.putStringArrayList("upload_photos_url_list", list);
				intent.putExtras(bundle);
				MainActivity.this.startActivity(intent);
			}
			break;
		}
	}

	/**
	 * 注册jpush广播接受者
	 */
	private class MessageReceiver extends BroadcastReceiver {
		/**
		 * Every push broadcast makes the chat tab, index 0, reload its messages; the content of
		 * the intent is not read.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			// 接收到消息在消息页面刷新数据
			TabChat tabChat = (TabChat) mFragments.get(0);
			if (tabChat != null) {
				tabChat.refreshMessage();
			}
		}
	}
}
