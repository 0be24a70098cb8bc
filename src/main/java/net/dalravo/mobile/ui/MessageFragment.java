/*
 * Shows the message tab: a pull-to-refresh screen whose list header holds entries for notices,
 * recipes and class group chat, and whose rows are chat conversations. A worker thread fetches new
 * private messages and new announcements through ApiService, saves the messages to the local chat
 * database, reloads and sorts the conversation list, then posts Handler messages back to the UI
 * thread: 1002 attaches the new adapter, 1001 updates the notice badge, and 4 ends the refresh and
 * picks the empty-page state. Separately, two asynchronous HTTP GETs decide which group-chat entry
 * is visible and fill in its last-message preview and new-message badge. The unread notice count
 * and the last seen group message id persist in the "exit_info" preferences, under keys built from
 * the user id.
 */
package net.dalravo.mobile.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshBase;
import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshScrollView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.markupartist.android.widget.ActionBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.adapter.MessageChatAdapter;
import net.dalravo.mobile.api.Jacksons;
import net.dalravo.mobile.api.MyService;
import net.dalravo.mobile.db.ChatData;
import net.dalravo.mobile.db.ChatDatabaseHlper;
import net.dalravo.mobile.db.comparator.ChatComprator;
import net.dalravo.mobile.group.ChatMessageActivity;
import net.dalravo.mobile.group.GroupChat;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.recipe.GardenRecipeActivity_;
import net.dalravo.mobile.service.ApiService;
import net.dalravo.mobile.ui.bean.Groupchat;
import net.dalravo.mobile.ui.bean.NewAnnouncementData;
import net.dalravo.mobile.ui.bean.NewPMSData;
import net.dalravo.mobile.ui.bean.Role;
import net.dalravo.mobile.ui.protal.NoticeFragmentActivity;
import net.dalravo.mobile.ui.protal.SendMessageFragmentActivity;
import net.dalravo.mobile.utils.Constance;
import net.dalravo.mobile.utils.SpUtil;
import net.dalravo.mobile.utils.Util;
import net.dalravo.mobile.utils.Utils;
import net.dalravo.mobile.widget.xml.EmptyLayout;
import net.dalravo.mobile.widget.xml.MyListView;
import net.dalravo.umeng.UmengAnalytics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class: MessageFragment Description: 消息
 */
public class MessageFragment extends Fragment implements View.OnClickListener {

	private final String UmengPage = "消息： MessageFragment";

	private ActionBar mActionBar;
	private PullToRefreshScrollView mRefreshScrollView;
	private MyListView mChatListView;

	// 聊天list的Head的相关控件
	private LinearLayout mNoticeLayout, mRecipeLayout, mStudendFoodLayout,
			mGardenShareLayout,Group_chat_layout, mShareLayout;
	private TextView mNoticeNews, mStudentFoodNews, mGardenShareNews,
			ClassName, ClassTime, ClassLast, group_new_count;
	ImageView ClassImage;
	private View group_chat_view;
	private LinearLayout grouptiem;
	private View mHeadView = null;
	private boolean mIsFirstLoad = true;
	private SpUtil mSpUtil;

	/** 错误页显示*/
	private EmptyLayout mEmptyLayout;
	/**
	 * When true, the next onResume reloads chats, and that load skips the notice query once and
	 * then clears the flag.
	 */
	public static boolean mIsRefreshChat = false;
	/**
	 * Set to 1 only by the pull-to-refresh listener; getDataFinish resets it to 0 and ends the
	 * pull animation.
	 */
	public int mState = 0;// 1 表示下拉刷新中

	private ArrayList<ChatData> mChatList = new ArrayList<ChatData>(); // 聊天列表信息数据
	private MessageChatAdapter mMessageChatAdapter;
	private MyApplication application;
	private Jacksons jacksons;
	private int userid;
	private MyService mMysService;
	/**
	 * Unread notice count: restored from preferences in onCreate, raised by getNewNotice, and
	 * reset to 0 when the notice entry is tapped.
	 */
	private int mNewNoticeCount = 0;
	private ChatDatabaseHlper chatDatabaseHelper;
	private String lastExitTime;
	String intisopen,gardenid,classid;
	/**
	 * Id of the latest group message, taken from GetMutiPmsListByPage; it is saved when the user
	 * opens the class group chat, so the badge reappears only for a higher id.
	 */
	int idnumber;

	/**
	 * Applies UI updates posted by the background load; the getActivity() check drops messages
	 * that arrive after the fragment is detached.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (getActivity() != null) {
				switch (msg.what) {
				// Sent last by the load thread, after the chat and notice results have been
				// posted.
				case 4:// 获取数据的返回
					getDataFinish();
					break;
				case 1001: // 更新未读通知条数
					int unReadSize = msg.arg1;
					mNoticeLayout.setVisibility(View.VISIBLE);
					mRecipeLayout.setVisibility(View.VISIBLE);
					if (unReadSize > 0) {
						mNoticeNews.setVisibility(View.VISIBLE);
						mNoticeNews
								.setBackgroundResource(R.drawable.subject_new_pages);
						mNoticeNews.setText("" + unReadSize);
					} else {
						mNoticeNews.setVisibility(View.GONE);
					}
					break;
				case 1002:
					// The load thread builds a new adapter each time, so it has to be attached
					// again here and not only notified.
					mChatListView.setAdapter(mMessageChatAdapter);
					mMessageChatAdapter.notifyDataSetChanged();
					break;
				}
			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		application = (MyApplication) getActivity().getApplication();
		userid = application.getUser_2().getLoginInfo().getUserid();
		jacksons = new Jacksons();
		mMysService = new MyService();
		chatDatabaseHelper = new ChatDatabaseHlper(getActivity());
		gardenid=application.getUser_2().getLoginInfo().getGardenID();
		classid=application.getUser_2().getLoginInfo().getClassID();
		mSpUtil = new SpUtil(getActivity(), "exit_info");
		// The "<userid>_notice" key keeps a separate count for each account on the device.
		mNewNoticeCount = mSpUtil.getValue(
				application.getUser_2().getLoginInfo().getUserid() + "_notice",
				0);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.message, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
		// First load of chats and notices; later loads come from onResume, pull-to-refresh or the
		// retry tap.
		getNewMessage();

	}
	// 查询群聊是否开启
	private void GetMutiPmsStatus(String intgid) {
		HttpUtils http = new HttpUtils();
		// Sets a 1000 ms cache expiry on this HttpUtils instance, so a repeated identical GET
		// within that second may be answered from the cache.
		http.configCurrentHttpCacheExpiry(1000);
		http.send(HttpRequest.HttpMethod.GET, getSendUrl(intgid),
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						if (getActivity() != null) {
							ToastFactory.showToast(getActivity(), "请求失败");
						}
					}
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						if (!TextUtils.isEmpty(arg0.result)) {
							JSONObject jsonObject1;
							try {
								jsonObject1 = new JSONObject(arg0.result);
								JSONObject jsonObject2 = (JSONObject) jsonObject1
										.get("commonreturn");
								if (jsonObject2 != null) {
									intisopen = jsonObject2.getString("intvalue");
									// An "intvalue" of "1" means group chat is open: school
									// accounts get the group_chat_layout entry, and other accounts
									// get the class group entry grouptiem. "0" hides both, and any
									// other value leaves visibility as it is.
									if (intisopen.equals("1")) {
										// 只有老师能看到群聊
										if (Role.SCHOOL.equals(application
												.getAccountRole())) {
											Group_chat_layout.setVisibility(View.VISIBLE);
											grouptiem.setVisibility(View.GONE);
										} else {
											Group_chat_layout.setVisibility(View.GONE);
											group_chat_view.setVisibility(View.GONE);
											grouptiem.setVisibility(View.VISIBLE);
										}
									} else if (intisopen.equals("0")) {
										Group_chat_layout.setVisibility(View.GONE);
										group_chat_view.setVisibility(View.GONE);
										grouptiem.setVisibility(View.GONE);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

					}
				});
	}
	private String getSendUrl(String intgid) {
		String para1 = "?gid=" + intgid;
		return "http://api.school.example/photo.asmx" + "/GetMutiPmsStatus" + para1;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onPause() {
		super.onPause();
		UmengAnalytics.onPageEnd(UmengPage);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Group status and the latest group message are fetched on every resume, but chats reload
		// only when mIsRefreshChat is set.
		GetMutiPmsStatus(gardenid);
		GetMutiPmsListByPage(gardenid,classid,1,10);
		UmengAnalytics.onPageStart(UmengPage);
		if (mIsRefreshChat) {
			getNewMessage();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Also refreshes the group entries whenever this page becomes visible to the user, for
		// example in a pager.
		if (isVisibleToUser) {
			GetMutiPmsStatus(gardenid);
			GetMutiPmsListByPage(gardenid,classid,1,10);
			
		}
	}

	/**
	 * @Title: getNewMessage
	 * @Description: 供应用内部调用，获取新聊天记录
	 */
	private void getNewMessage() {
		new Thread() {
			public void run() {
				super.run();
				// mIsFirstLoad is passed before it is cleared, so only the first load of this
				// fragment asks Utils with true.
				lastExitTime = Utils.getLastExitTime(mIsFirstLoad,
						getActivity(), application);
				if (mIsFirstLoad) {
					mIsFirstLoad = false;
				}
				getNewChatMessage();
				// After a chat-page refresh only chats reload and the flag is cleared; otherwise
				// new notices are fetched as well.
				if (!mIsRefreshChat) {
					getNewNotice();
				} else {// 如果此时是聊天页面刷新的话，置标志位为false
					mIsRefreshChat = false;
				}
				mHandler.sendEmptyMessage(4);
			};
		}.start();

	}

	/**
	 * @Title: getNewNotice
	 * @Description: 获取新的通知
	 */
	private synchronized void getNewNotice() {
		String lastNoticeTime = Utils.getLastNoticeTime(application,
				application);
		String json = ApiService.getNewAnnouncement(userid + "", lastNoticeTime);
		NewAnnouncementData data = null;
		try {
			data = jacksons.getObjectFromString(json,
					NewAnnouncementData.class);
		} catch (Jacksons.JsonException e) {
			e.printStackTrace();
		}
		android.os.Message msg = mHandler
				.obtainMessage(1001);
		// Example: a saved count of 2 and a response count of 3 give 5, which is stored and shown
		// as "5". On failure or parse error the old count is still posted, so the badge keeps its
		// value.
		if (data != null && data.errorCode == 0) {
			if (data.getCount() > 0) {
				mNewNoticeCount += data.getCount();
				// 存到SharedPreferences中 格式为：uid_notice
				mSpUtil.setValue(application.getUser_2().getLoginInfo().getUserid()
						+ "_notice", mNewNoticeCount);
			}
		}
		msg.arg1 = mNewNoticeCount;
		mHandler.sendMessage(msg);
		// Stored after a successful query, so the next call asks only for announcements newer than now.
		if (data != null && data.errorCode == 0) {
			String newTime = Constance.DateFormat1.format(new Date());
			mSpUtil.setValue("last_search_notice_time", newTime);
		}
	}

	/** 
	 * @Title: getNewChatMessage
	 * @Description: 获取并插入新聊天消息
	 */
	private void getNewChatMessage() {
		String json = ApiService.getNewPMS(userid + "", lastExitTime);
		NewPMSData pmsData = null;
		try {
			pmsData = jacksons.getObjectFromString(json, NewPMSData.class);
		} catch (Jacksons.JsonException e) {
			e.printStackTrace();
		}
		if (pmsData != null && pmsData.errorCode == 0) {// 请求聊天数据成功
													// 保存聊天记录到数据库中
			ArrayList<NewPMSData.NewPMS> pmsList = mMysService.getNewPMSData(pmsData).getPmss();
			// Only a non-empty list is saved, but the list below is always reread from the
			// database, so stored conversations still show when the request fails.
			if (pmsList != null && pmsList.size() > 0) {
				mMysService.saveChatRecordToBase(pmsList, chatDatabaseHelper,
						application);
			}
		}
		//重新查询从数据库获得对话记录
		mChatList = mMysService.getDataChatRecords(chatDatabaseHelper, application);
		Collections.sort(mChatList, new ChatComprator());
		//重新构造Adapter 并发送消息通知更新
		mMessageChatAdapter = new MessageChatAdapter(getActivity(), mChatList, chatDatabaseHelper, application.getUser_2()
				.getLoginInfo().getUserid());
		mHandler.sendEmptyMessage(1002);
	}

	/** 
	 * @Title: getDataFinish
	 * @Description: 请求网络数据结束后进行的操作
	 */
	private void getDataFinish() {
		if (mState == 1) {
			mState = 0;
			executeOnLoadFinish();
		}
		// 判断是否有新的聊天或者通知，决定是否显示无数据页面
		if (mNewNoticeCount > 0 || mChatList.size() > 0) {
			mEmptyLayout.setErrorType(4);
		} else {
			mEmptyLayout.setErrorType(1);
		}

	}

	/**
	 * @Title: executeOnLoadFinish
	 * @Description: 刷新完成
	 */
	private void executeOnLoadFinish() {
		// Ends the pull animation only if it is still running; the last-updated label is set
		// either way.
		if (mRefreshScrollView.isRefreshing()) {
			mRefreshScrollView.onRefreshComplete();
		}
		mRefreshScrollView.getLoadingLayoutProxy().setLastUpdatedLabel(
				"更新于 " + Util.getFormatDate("MM月dd日 HH时mm分"));

	}

	private void initView(View view) {
		// 初始化actionbar
		mActionBar = (ActionBar) view.findViewById(R.id.action_bar);
		mActionBar.setTitle("消息");
		mActionBar.addRightAction(new ActionBar.IntentAction(getActivity(),
				R.drawable.mass_message) {
			@Override
			public void performAction(View view) {
				super.performAction(view);
				SendMessageFragmentActivity.startActivity(getActivity(), null);
			}
		});

		// 初始化控件
		mRefreshScrollView = (PullToRefreshScrollView) view
				.findViewById(R.id.tab_refreshview);
		mChatListView = (MyListView) view.findViewById(R.id.chat_listview);
		// 初始化聊天列表的Head信息
		mHeadView = LayoutInflater.from(getActivity()).inflate(
				R.layout.message_chat_head, null);
		if (mChatListView.getHeaderViewsCount() > 0) {
			mChatListView.removeHeaderView(mHeadView);
		}

		// 初始化Head上的控件
		mNoticeLayout = (LinearLayout) mHeadView
				.findViewById(R.id.notice_layout);
		mNoticeLayout.setOnClickListener(this);
		mRecipeLayout = (LinearLayout) mHeadView
				.findViewById(R.id.recipe_layout);
		mRecipeLayout.setOnClickListener(this);

		mStudendFoodLayout = (LinearLayout) mHeadView
				.findViewById(R.id.studetn_food_layout);
		mGardenShareLayout = (LinearLayout) mHeadView
				.findViewById(R.id.garden_share_layout);
		Group_chat_layout = (LinearLayout) mHeadView.findViewById(R.id.group_chat_layout);
		grouptiem = (LinearLayout) mHeadView.findViewById(R.id.group_mess_layout);
		grouptiem.setOnClickListener(this);
		Group_chat_layout.setOnClickListener(this);
		ClassLast = (TextView)mHeadView.findViewById(R.id.mess_classLast);
		ClassName = (TextView)mHeadView.findViewById(R.id.mess_name);
		ClassTime = (TextView)mHeadView.findViewById(R.id.mess_time);
		group_new_count = (TextView) mHeadView.findViewById(R.id.mess_new_count);
		group_chat_view  = mHeadView.findViewById(R.id.group_chat_view);
		ClassName.setText(application.getUser_2().getLoginInfo().getClassName());

		mNoticeNews = (TextView) mHeadView.findViewById(R.id.notice_news_text);
		mStudentFoodNews = (TextView) mHeadView
				.findViewById(R.id.studetn_food_news_text);
		mGardenShareNews = (TextView) mHeadView
				.findViewById(R.id.garden_share_news_text);
		// 添加list的Head和Adapter
		mChatListView.addHeaderView(mHeadView);
		// 错误提示页面
		mEmptyLayout = (EmptyLayout) view.findViewById(R.id.error_layout);
		// 添加监听
		mRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Marks this load as a pull refresh, so getDataFinish later completes the
				// animation.
				mState = 1;// 刷新状态置1

				GetMutiPmsStatus(gardenid);
				GetMutiPmsListByPage(gardenid,classid,1,10);
				getNewMessage();
			}
		});
		mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Error type 2 is shown while retrying; getDataFinish then sets 4 or 1 from the
				// results.
				mEmptyLayout.setErrorType(2);
				getNewMessage();
			}
		});
		GetMutiPmsListByPage(gardenid,classid,1,10);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 通知
		case R.id.notice_layout:
			// Resets the count in memory and in preferences, and hides the badge, before the
			// notice screen is opened.
			mNewNoticeCount = 0;
			Intent intent = new Intent(getActivity(),
					NoticeFragmentActivity.class);
			startActivity(intent);
			mSpUtil.setValue(application.getUser_2().getLoginInfo()
					.getUserid()
					+ "_notice", mNewNoticeCount);
			mNoticeNews.setVisibility(View.GONE);
			mMessageChatAdapter.notifyDataSetChanged();
			break;
		// 每日食谱
		case R.id.recipe_layout:
			startActivity(new Intent(getActivity(), GardenRecipeActivity_.class));
			break;
		case R.id.group_chat_layout:
			startActivity(new Intent(getActivity(), GroupChat.class));
			break;
			// 班级群聊
		case R.id.group_mess_layout:
			Intent intent1 = new Intent(getActivity(),ChatMessageActivity.class);
			intent1.putExtra("className", application.getUser_2().getLoginInfo().getClassName());
			intent1.putExtra("classID", application.getUser_2().getLoginInfo().getClassID());
				SpUtil sputil =new SpUtil(getActivity(), "exit_info");
				// Storing the latest id marks group messages as seen; GetMutiPmsListByPage shows
				// the badge again only for a larger id.
				sputil.setValue(application.getUser_2().getLoginInfo().getUserid()+"hd", idnumber);
				group_new_count.setVisibility(View.GONE);
			startActivity(intent1);
			break;
		case R.id.share_layout:
			startActivity(new Intent(getActivity(),
					GardenShareFragmentActivity_.class));
			break;

		default:
			break;
		}
	}

	
//获取群组信息
	public void GetMutiPmsListByPage(String gardenid,String classid, int Page,
			int PageSize) {
		// Filled from the response inside the callback; if the body is empty or fails to parse,
		// its fields stay unset.
		Groupchat groupchat = new Groupchat();
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(1000);
		http.send(HttpRequest.HttpMethod.GET, getUrl(gardenid,classid),
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
					}
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						if (!TextUtils.isEmpty(arg0.result)) {
							try {
								JSONArray arr = new JSONArray(arg0.result);
									for (int i = arr.length() - 1; i >= 0; i--) {
										JSONObject temp = (JSONObject) arr.get(0);
										groupchat.setClassId(temp.getInt("ClassId"));
										groupchat.setGardenId(temp.getInt("GardenId"));
										groupchat.setUserId(temp.getString("UserId"));
										groupchat.setUserLogo(temp.getString("UserLogo"));
										groupchat.setUserName(temp.getString("UserName"));
										groupchat.setUserType(temp.getInt("UserType"));
										groupchat
												.setCreateTime(temp.getString("CreateTime"));
										groupchat.setContent(temp.getString("Content"));
										groupchat.setId(temp.getInt("Id"));
									}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						// Views and preferences need an attached activity, so a late response
						// after detaching is ignored here.
						if (getActivity() == null) {
							return;
						}
						SpUtil sputil =new SpUtil(getActivity(), "exit_info");
						int id = sputil.getValue(application.getUser_2().getLoginInfo().getUserid()+"hd", 0);
						idnumber = groupchat.getId();
						// Example: a stored id of 40 and a latest id of 42 show the badge, unless
						// the message's UserId equals the current user's id as a string.
						if(id<idnumber){
							if(!(application.getUser_2().getLoginInfo().getUserid()+"").equals(groupchat.getUserId())){
								group_new_count.setVisibility(View.VISIBLE);
							}
						}
						// With no parsed message, the name and content stay null and a placeholder
						// replaces the preview.
						if(groupchat.getContent()==null && groupchat.getUserName()==null){
							ClassLast.setText("暂无群聊信息");
							ClassTime.setText(groupchat.getCreateTime());
						}else{
							ClassLast.setText(groupchat.getUserName()+":"+groupchat.getContent());
							ClassTime.setText(groupchat.getCreateTime());
						}
					}
				});
	}
	
	private String getUrl(String gardenid,String classid) {
		String para1 = "?gardenid=" +gardenid;
		String para2 = "&classid=" +classid;
		return "http://api.school.example/photo.asmx" + "/GetMutiPmsListByPage"
				+ para1 + para2+"&Page="+1+"&PageSize="+10;
	}
	@Override
	public void onDestroy() {
		// Drops the list on destroy; the field becomes null after this point.
		if (mChatList != null) {
			mChatList.clear();
			mChatList = null;
		}
		super.onDestroy();
	}
}
