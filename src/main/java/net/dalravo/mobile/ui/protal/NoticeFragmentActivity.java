/*
 * Shows the notice screen and picks its layout by account role. Some roles get only the
 * received-notice fragment, placed straight into the content container. Other roles get a tab row,
 * a ViewPager of notice fragments and a send action that opens SendNoticeActivity. onCreate calls
 * initView first, because initView assigns the application field that the rest of onCreate reads.
 * Tab taps and page swipes both recolour the tab labels. A notice sent from the send screen comes
 * back through onActivityResult and refreshes the lists. Leaving the screen starts a background
 * task that marks the user's notice chat entry as read and closes the shared database helper.
 */
package net.dalravo.mobile.ui.protal;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.markupartist.android.widget.ActionBar;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.adapter.FragmentAdapter;
import net.dalravo.mobile.autoupdate.internal.NetworkUtil;
import net.dalravo.mobile.db.ChatData;
import net.dalravo.mobile.db.ChatDatabaseHlper;
import net.dalravo.mobile.ui.MainNewActivity;
import net.dalravo.mobile.ui.bean.Role;
import net.dalravo.mobile.ui.protal.fragment.NoticeReceiveFragment;
import net.dalravo.mobile.ui.protal.fragment.NoticeSendFragment;
import net.dalravo.mobile.ui.school.ClassNotifyActivity;
import net.dalravo.mobile.utils.Constance;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.SafeAsyncTask;
import net.dalravo.mobile.utils.SpUtil;
import net.dalravo.mobile.utils.ToastUtil;
import net.dalravo.umeng.UmengAnalytics;

/**
 * 通知FragmentActivity
 * 
 * 1、按角色显示接收的通知，或用ViewPager管理多个fragment
 * 2、fragment：发出的通知、接收的通知，园长/主管另有班级通知
 * 
 */
public class NoticeFragmentActivity extends FragmentActivity implements View.OnClickListener{

	
	private static final String LOG_TAG ="NoticeFragmentActivity ";
	private static final String UmengPage = "通知： NoticeFragmentActivity";
	protected LinearLayout mActionbarNoticeLinela;
	protected LinearLayout mSendLayout,mReceiveLayout;
	protected LinearLayout notice_send_one;
	protected TextView mSendText,mReciveText,notice_send_text_one;
	private ActionBar mActionBar;
	protected ViewPager mViewPager;
	private FragmentAdapter mFragmentAdapter;
	/**
	 * Pages handed to the FragmentAdapter in display order; only initViewPager fills it, so it
	 * stays empty for roles that show a single fragment.
	 */
	private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
	private int mCurrIndex = 0;
	//班级通知的fragment
	private ClassNotifyActivity notifyFragment;
	//发表通知的fragment
	private NoticeSendFragment sendFragment;
	//接受通知的fragment
	private NoticeReceiveFragment receiveFragment;
	public static boolean mIsRefresh = false;
	/**
	 * Opened in initView and shared with UpdateChatNoticeDB, which closes it when it finishes;
	 * onDestroy closes it only when that task was never started.
	 */
	private ChatDatabaseHlper chatDatabaseHelper;
	private MyApplication application;
	/**
	 * Set from the "from_msg" intent extra; when true, back navigation goes to MainNewActivity
	 * instead of the previous screen.
	 */
	private boolean from_msg = false;
	/**
	 * Becomes true once back is pressed and the database task is queued, and is never reset. The
	 * task therefore runs at most once per activity instance and is the one that closes the
	 * helper.
	 */
	private boolean mDbTaskPending = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.actionbar_notice_layout);
		// Network type 0 is treated as no connection; the warning is shown but setup continues.
		if(NetworkUtil.getNetworkType(this) == 0)
			ToastUtil.showMessage(this, getResources().getString(R.string.network_err));
		initView();
		// Records the current time as the last notice check and resets the per-user notice counter
		// stored under "<userid>_notice" to 0, e.g. user 42 gets the key "42_notice".
		SpUtil mSpUtil = new SpUtil(this, "exit_info");
		String nowTime = Constance.DateFormat1.format(new Date());
		mSpUtil.setValue("last_search_notice_time",nowTime);
		mSpUtil.setValue(application.getUser_2().getLoginInfo().getUserid()+"_notice", 0);
		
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
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The pending task closes the helper in its finally block, so this close is skipped to
		// leave the helper open for that task.
		if (!mDbTaskPending && chatDatabaseHelper != null) {
			chatDatabaseHelper.close();
		}
	}
	
	/**
	 * 初始化控件
	 */
	private void initView() {
		mActionBar = (ActionBar) findViewById(R.id.action_bar);
		mActionBar.setHomeLeftBackAction(new ActionBar.IntentAction(this) {
			@Override
			public void performAction(View view) {
				onBackPressed();
			}
		});
		mActionBar.setTitle("通知");
		mActionbarNoticeLinela = (LinearLayout) findViewById(R.id.actionbar_notice_linela);
		mSendLayout = (LinearLayout) findViewById(R.id.notice_send_linela);
		mReceiveLayout = (LinearLayout) findViewById(R.id.notice_receiver_linela);
		
		mSendText = (TextView) findViewById(R.id.notice_send_text);
		mReciveText = (TextView) findViewById(R.id.notice_receiver_text);
		mViewPager = (ViewPager) findViewById(R.id.notice_view_pager);
		
		notice_send_one = (LinearLayout) findViewById(R.id.notice_send_one);
		notice_send_text_one = (TextView) findViewById(R.id.notice_send_text_one);
		
		chatDatabaseHelper = new ChatDatabaseHlper(this);
		// Assigned before the role checks below and before onCreate continues past initView, both
		// of which dereference it.
		application = (MyApplication) getApplication();
		
		Role role = application.getAccountRole();
		// 班级ID为0的老师只显示接收的通知
        if (application.getUser_2().getLoginInfo().getClassID().equals("0")&&
        		Role.TEACHER.equals(role)) {
        	// The tab row is hidden and no ViewPager is set up, so the received-notice fragment is
        	// shown alone in the content container.
        	mActionbarNoticeLinela.setVisibility(View.GONE);
        	FragmentManager fm = getSupportFragmentManager();
			// When the activity is recreated, the FragmentManager restores the earlier fragment
			// into R.id.content, so a new one is added only if none is there; the intent extras
			// become its arguments.
			if (fm.findFragmentById(R.id.content) == null) {
				receiveFragment = new NoticeReceiveFragment();
				receiveFragment.setArguments(getIntent().getExtras());
				fm.beginTransaction().add(R.id.content, receiveFragment).commit();
			}
        }else if (Role.HEALTHCARE.equals(role) || Role.TEACHER.equals(role)) {
    		//老师、保健医  发表通知
			mActionBar.addEnableActionSave(new ActionBar.IntentAction(this, "发通知") {
				@Override
				public void performAction(View view) {
					UmengAnalytics.onEvent(NoticeFragmentActivity.this, "SendNotice");
					Intent intent = new Intent();
					intent.setClass(NoticeFragmentActivity.this,
							SendNoticeActivity.class);
					// Request code 10001 is the one onActivityResult checks before refreshing the
					// lists after a notice is sent.
					NoticeFragmentActivity.this.startActivityForResult(intent,
							10001);
				}
			});
			initTabButton();
			initViewPager();
		} else if(Role.STUDENT.equals(role)){
			mActionbarNoticeLinela.setVisibility(View.GONE);
			
			FragmentManager fm = getSupportFragmentManager();
			if (fm.findFragmentById(R.id.content) == null) {
				receiveFragment = new NoticeReceiveFragment();
				receiveFragment.setArguments(getIntent().getExtras());
				fm.beginTransaction().add(R.id.content, receiveFragment).commit();
			}
		} else if(Role.SCHOOL.equals(role) || Role.TEACHER_LEADER.equals(role)){
			
			// School and teacher-leader roles get an extra class-notice tab on top of the send
			// action and the pager.
			notice_send_one.setVisibility(View.VISIBLE);
			notice_send_text_one.setText("班级通知");
			//发表通知
			mActionBar.addEnableActionSave(new ActionBar.IntentAction(this, "发通知") {
				@Override
				public void performAction(View view) {
					UmengAnalytics.onEvent(NoticeFragmentActivity.this, "SendNotice");
					Intent intent = new Intent();
					intent.setClass(NoticeFragmentActivity.this,
							SendNoticeActivity.class);
					NoticeFragmentActivity.this.startActivityForResult(intent,
							10001);
				}
			});
			initTabButton();
			initViewPager();
		}
		// Read after the role setup, so it applies whichever branch ran.
		Intent intent = getIntent();
		if(intent != null){
			from_msg = intent.getBooleanExtra("from_msg", false);
		}
	}

	private void initTabButton() {
		mSendLayout.setOnClickListener(this);
		mReceiveLayout.setOnClickListener(this);
		notice_send_one.setOnClickListener(this);
	}
	
	/**
	 * Builds the pager for the multi-tab roles: class notices first for school and teacher-leader,
	 * then received notices, then sent notices.
	 */
	private void initViewPager(){
		
		receiveFragment = new NoticeReceiveFragment();
		sendFragment = new NoticeSendFragment();
		notifyFragment = new ClassNotifyActivity();
		
		Role role = application.getAccountRole();
		// num is the index of the received-notice page, so that page opens first: with three pages
		// [class, received, sent] it is 1, and with [received, sent] it is 0.
		int num = 0;
		if (Role.SCHOOL.equals(role) || Role.TEACHER_LEADER.equals(role)) {
			mFragments.add(notifyFragment);
			num = 1;
		}
		mFragments.add(receiveFragment);
		mFragments.add(sendFragment);
		mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(),
				mFragments, this);
		mViewPager.setAdapter(mFragmentAdapter);
		mViewPager.setCurrentItem(num);
		// A limit of 2 keeps every page of a three-page list alive while any one is visible, so
		// fragments keep their loaded state when swiping.
		mViewPager.setOffscreenPageLimit(2);
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	
	
	
	
	/**
	 * Keeps the tab label colours in step with swipes, using the same role-based index layout as
	 * initViewPager.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int position, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			
			// The role is read again on each swipe to choose between the three-page and two-page
			// index layouts.
			Role role = application.getAccountRole();
			if (Role.SCHOOL.equals(role) || Role.TEACHER_LEADER.equals(role)) {
				switch (position) {
				case 0:
					mViewPager.setCurrentItem(0);
					mSendText.setTextColor(getResources().getColor(R.color.color_notice_tab_text));
					mReciveText.setTextColor(getResources().getColor(R.color.color_notice_tab_text));
					notice_send_text_one.setTextColor(getResources().getColor(R.color.actionbar_new_bg));
					break;
				case 1:
					mViewPager.setCurrentItem(1);
					mSendText.setTextColor(getResources().getColor(R.color.actionbar_new_bg));
					mReciveText.setTextColor(getResources().getColor(R.color.color_notice_tab_text));
					notice_send_text_one.setTextColor(getResources().getColor(R.color.color_notice_tab_text));
					break;
				case 2:
					mViewPager.setCurrentItem(2);
					mSendText.setTextColor(getResources().getColor(R.color.color_notice_tab_text));
					mReciveText.setTextColor(getResources().getColor(R.color.actionbar_new_bg));
					notice_send_text_one.setTextColor(getResources().getColor(R.color.color_notice_tab_text));
					break;

				}
				mCurrIndex = position;
			}else{
				switch (position) {
				case 0:
					mSendText.setTextColor(getResources().getColor(R.color.actionbar_new_bg));
					mReciveText.setTextColor(getResources().getColor(R.color.color_notice_tab_text));
					break;
				case 1:
					mViewPager.setCurrentItem(1);
					mSendText.setTextColor(getResources().getColor(R.color.color_notice_tab_text));
					mReciveText.setTextColor(getResources().getColor(R.color.actionbar_new_bg));
					break;
				}
				mCurrIndex = position;
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// Tab taps move the pager and recolour the labels; the index each tab maps to depends on
		// whether the class-notice page takes index 0.
		Role role = application.getAccountRole();
		if (Role.SCHOOL.equals(role) || Role.TEACHER_LEADER.equals(role)) {
			switch (v.getId()) {
			case R.id.notice_send_one: //班级通知
				mViewPager.setCurrentItem(0);
				mSendText.setTextColor(getResources().getColor(R.color.color_notice_tab_text));
				mReciveText.setTextColor(getResources().getColor(R.color.color_notice_tab_text));
				notice_send_text_one.setTextColor(getResources().getColor(R.color.actionbar_new_bg));
				break;
			case R.id.notice_send_linela: //发送的通知
				mViewPager.setCurrentItem(1);
				mSendText.setTextColor(getResources().getColor(R.color.actionbar_new_bg));
				mReciveText.setTextColor(getResources().getColor(R.color.color_notice_tab_text));
				notice_send_text_one.setTextColor(getResources().getColor(R.color.color_notice_tab_text));
				break;
			case R.id.notice_receiver_linela: //接收的通知
				mViewPager.setCurrentItem(2);
				mSendText.setTextColor(getResources().getColor(R.color.color_notice_tab_text));
				mReciveText.setTextColor(getResources().getColor(R.color.actionbar_new_bg));
				notice_send_text_one.setTextColor(getResources().getColor(R.color.color_notice_tab_text));
				break;
			}
		}else{
			switch (v.getId()) {
			case R.id.notice_send_linela: //发送的通知
				mViewPager.setCurrentItem(0);
				mSendText.setTextColor(getResources().getColor(R.color.actionbar_new_bg));
				mReciveText.setTextColor(getResources().getColor(R.color.color_notice_tab_text));
				notice_send_text_one.setTextColor(getResources().getColor(R.color.color_notice_tab_text));
				break;
			case R.id.notice_receiver_linela: //接收的通知
				mViewPager.setCurrentItem(1);
				mSendText.setTextColor(getResources().getColor(R.color.color_notice_tab_text));
				mReciveText.setTextColor(getResources().getColor(R.color.actionbar_new_bg));
				notice_send_text_one.setTextColor(getResources().getColor(R.color.color_notice_tab_text));
				break;
			}
		}

	}
	
	@Override
	public void onBackPressed() {
		//修改本地数据库
		if (!mDbTaskPending) {
			// Set before the task starts, so repeated back presses don't queue a second update and
			// onDestroy leaves the helper open for it.
			mDbTaskPending = true;
			new UpdateChatNoticeDB().execute();
		}
		
		// When opened from a message, back goes to MainNewActivity and this screen finishes;
		// otherwise the default back behaviour applies.
		if(from_msg){
			Intent it = new Intent(this,MainNewActivity.class);
			it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//关闭MainNewActivity之上的界面
			startActivity(it);
			finish();
		}else{
			super.onBackPressed();
		}
		
		
	}
	
	/**
	 * Runs the read-marking update through SafeAsyncTask's call(). It uses the activity's helper
	 * and application fields, so it relies on initView having run.
	 */
	private class UpdateChatNoticeDB extends SafeAsyncTask<Void>{

		public UpdateChatNoticeDB() {
		}
		@Override
		public Void call() throws Exception {
			try {
				// Matches rows whose userId is the logged-in user's id and whose kind is 1; both
				// conditions must hold.
				QueryBuilder<ChatData, Integer> qb = chatDatabaseHelper.getChatDataDao().queryBuilder();
				Where<ChatData,Integer> where = qb.where();
				where.eq("userId",application.getUser_2().getLoginInfo().getUserid());
				where.and().eq("kind",1);
				List<ChatData> msList = qb.query();
				// A null or empty result means there is nothing to mark, so no update is made;
				// when several rows match, only the first is changed.
				if (msList != null && msList.size() > 0) {
					ChatData chatData = msList.get(0);
					//消息改成已读
					chatData.setCount(0);
					//把提醒功能关闭
					chatData.setWarm(false);
					chatDatabaseHelper.getChatDataDao().update(chatData);
				}
			} catch (SQLException e) {
				LogHelper.e(LOG_TAG, "SQLException:"+e);
			} finally {
				// Closing in finally means the helper is closed whether the update succeeds,
				// throws an SQLException (logged above) or throws anything else.
				chatDatabaseHelper.close();
			}
			return null;
		}
		
	}
	
	/**
	 * 从发表通知页面返回刷新数据
	 */
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// A send screen that ends without RESULT_OK, such as a cancel, refreshes nothing.
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			case 10001:
				if(data != null){
					boolean isRefresh = data.getBooleanExtra("key_is_refresh", false);
					if(isRefresh){
						// Both lists are refreshed only when the send screen returns
						// "key_is_refresh" as true. These fields are set by initViewPager, which
						// runs for every role that has the send action.
						receiveFragment.refresh();
						sendFragment.refresh();
					}
				}
				break;

			default:
				break;
			}
		}
		
	}
	
}
