/*
 * Shows a single message thread with one contact, or composes a new message to contacts picked in
 * another screen. Messages are stored in a local message table, and each conversation has a
 * summary row in a chat table. When a "data" argument is present, afterViews works out the other
 * party and registers a broadcast receiver. The list loader may then fetch new server messages
 * since a stored search time, upsert them, and read the thread back ordered by send time. Without
 * that argument, onActivityResult collects the picked receivers, the send button posts one
 * multi-message request, and updateDatabase saves the replies and finishes the activity. Worker
 * threads reach the views only through the Handler codes 9 to 12, and fields such as items,
 * isChatRefresh, objectAvatarUrl, mTPos and mClassName are written by both the loader and the send
 * paths.
 */
package net.dalravo.mobile.ui.protal.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.App;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.ImageViewOptions;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.api.Jacksons;
import net.dalravo.mobile.autoupdate.internal.NetworkUtil;
import net.dalravo.mobile.db.ChatData;
import net.dalravo.mobile.db.ChatDatabaseHlper;
import net.dalravo.mobile.db.DatabaseHelper;
import net.dalravo.mobile.db.MessageData;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.ui.MessageFragment;
import net.dalravo.mobile.ui.MsgItemListFragment;
import net.dalravo.mobile.ui.MyServiceProvider;
import net.dalravo.mobile.ui.ThrowableLoader;
import net.dalravo.mobile.ui.bean.ContactInfoParcelable;
import net.dalravo.mobile.ui.bean.ItemData;
import net.dalravo.mobile.ui.bean.MessageChatData;
import net.dalravo.mobile.ui.bean.MessageChatData.Message;
import net.dalravo.mobile.ui.bean.NewPMSData.NewPMS;
import net.dalravo.mobile.ui.bean.PersonData.Person;
import net.dalravo.mobile.ui.bean.Role;
import net.dalravo.mobile.ui.protal.ListSendMessageActivity;
import net.dalravo.mobile.ui.protal.MainActivity;
import net.dalravo.mobile.ui.protal.SendMessageFragmentActivity;
import net.dalravo.mobile.utils.Constance;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.SafeAsyncTask;
import net.dalravo.mobile.utils.SpUtil;
import net.dalravo.mobile.utils.ToastUtil;
import net.dalravo.mobile.utils.Util;
import net.dalravo.mobile.utils.Utils;
import net.dalravo.mobile.widget.ActionSheetDialog;
import net.dalravo.mobile.widget.CustomProgressDialog;
import net.dalravo.umeng.UmengAnalytics;

/**
 * @Description: 发送消息
 */
@EFragment
public class SendMessageFragment extends MsgItemListFragment<MessageData> implements OnClickListener {

	private static final String TAG = "SendMessageFragment ";
	/**
	 * Page name passed to the analytics page start and end calls in onResume and onPause.
	 */
	private static final String UmengPage = "发送消息： SendMessageFragment";
	@ViewById(R.id.send_btn)
	public Button sendBtn;
	@App
	public MyApplication application;
	@ViewById(R.id.content)
	public EditText content;
	@ViewById(R.id.select_user)
	public Button selectUser;
	@Bean
	public MyServiceProvider serviceProvider;
	@ViewById(R.id.from_user)
	public TextView fromUser;
	@ViewById(R.id.from_user_single)
	public TextView fromUserSingle;
	@ViewById(R.id.from_user_relayout)
	public RelativeLayout fromUserReLayout;
	@ViewById(R.id.from_user_line)
	public LinearLayout fromUserLayout;
	@ViewById(R.id.send_message_line)
	public View line;
	/**
	 * Filled in onActivityResult with one comma-joined id string for all picked contacts. In
	 * compose mode the send button needs it to be non-empty, and it is cleared after a successful
	 * send.
	 */
	private ArrayList<String> receiverIdList = new ArrayList<String>();
	/**
	 * One ToList per picked contact, built from its id, its title and a type of 2 for a "家长" job
	 * title or 1 otherwise. jacksons serializes it as the list argument of sendMultiMessage.
	 */
	private ArrayList<ToList> receiverListNewArrayList = new ArrayList<ToList>();
	private Jacksons jacksons;
	/**
	 * Conversation key copied from the opened message. It is stamped on each reply stored by the
	 * single-thread send path.
	 */
	private String parentId;
	/**
	 * Comes from the "Is_Get_Message" argument. When it is true, the loader asks the server for
	 * new messages before reading the local thread.
	 */
	private boolean isGetObjectMessage = false;

	/**
	 * Chat summary table. Rows are looked up by userId, kind 5 and parentId, and only the first
	 * match is read or changed.
	 */
	private ChatDatabaseHlper chatDatabaseHelper;
	private DatabaseHelper databaseHelper;

	/**
	 * onResume checks this flag and calls refresh before super.onResume when it is true. Handler
	 * code 9 clears it again.
	 */
	public void setRefresh(boolean isRefresh) {

		this.isRefresh = isRefresh;
	}

	public boolean isRefresh = false;
	/**
	 * Set after a send or a delete that changed a chat row. updateDatabase.onFinally copies it to
	 * the static refresh flags of MainActivity and MessageFragment.
	 */
	public boolean isChatRefresh = false;
	/**
	 * When true, the loader also scans the stored thread for a message the current user received
	 * and rebuilds the title and contact header from it.
	 */
	public boolean from_msg = false;

	/**
	 * Server send times are parsed with this slash-separated format first and with sdf1, the
	 * dash-separated format, as the fallback.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	private SimpleDateFormat sdf1 = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	/**
	 * Registered only when messageData is present, and unregistered in onDestroy under the same
	 * condition.
	 */
	private MessageReceiver mMessageReceiver = null;
	/**
	 * The opened message from the "data" argument, or null when composing a new message. Most
	 * branches choose between thread mode and compose mode on this null check.
	 */
	public Object messageData;
	private String mySelfAvatarUrl;

	protected DisplayImageOptions options;

	private boolean mIsFromContact = false;
	/**
	 * Makes updateChatAvater run at most once per fragment: only for the first fetched message
	 * sent by the opened sender to the current user.
	 */
	private boolean mIsLoadSenderInfo = false;

	/**
	 * Job title and class name of the other party. They start from the arguments, may be replaced
	 * by the loader, and are written into chat rows by updateChatDatabase.
	 */
	private String mTPos = "";
	private String mClassName = "";

	/**
	 * Avatar of the other party, drawn on received bubbles. It comes from the opened message, then
	 * from getPersonAvatar, or from the stored thread in the from_msg branch.
	 */
	private String objectAvatarUrl;

	private String mSendName = null;
	/**
	 * Passed to sendMessage with mSendName. It is "8" when the key_is_parent argument exists or
	 * the loader sees a "家长" contact, otherwise "1".
	 */
	private String mType = null;
	private String parentRelation = null;

	/**
	 * In thread mode this holds the other party's id. In compose mode onActivityResult leaves it
	 * empty, so the send check uses receiverIdList instead.
	 */
	private String receiverIds;

	/**
	 * Lower time bound passed to getPMS. It is resolved in onCreate and advanced in preferences
	 * after each fetch.
	 */
	private String searchTime;

	/**
	 * Contacts returned by the picker. updateDatabase reads avatar, job title and class name from
	 * here by matching receiver id.
	 */
	private ArrayList<Parcelable> mDatas = new ArrayList<Parcelable>();

	/**
	 * The handler is bound to the looper of the thread that builds the fragment, so the loader and
	 * worker threads post here before touching views. Code 9 clears isRefresh, 10 sets the action
	 * bar title, 11 swaps the list items, and 12 sets the contact logo.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

			case 9:
				isRefresh = false;

				break;

			case 10:// 得到对外名字

				LogHelper.i(TAG, "isMessageRefreshTitle");
				MessageData data = (MessageData) msg.obj;
				String title = "";
				// The title names whoever is not the current user. Example: the loader posts a
				// message whose sendID is the contact's id, so the branch picks sendName.
				if (data.getSendID().equals(
						application.getUser_2().getLoginInfo().getUserid()
								+ ""))
					title = data.getReceiverName();
				else
					title = data.getSendName();
				SendMessageFragmentActivity activity = (SendMessageFragmentActivity) getActivity();
				LogHelper.i(TAG, "receiverName: " + title);
				if (activity != null)
					activity.setMyActionBarTitle(title);
				break;
				
			case 11:// 更新消息界面

				// Sets the fragment's items and the adapter's items to the same list. It then
				// selects the last index so the newest row, sorted ascending by sendTime, is in
				// view.
				List<MessageData> itemsMessages = (List<MessageData>) msg.obj;
				if (itemsMessages != null) {
					try {
						listView.setVisibility(View.VISIBLE);
						progressBar.setVisibility(View.GONE);
						mNoContentRefreshLayout.setVisibility(View.GONE);
						items = itemsMessages;
						@SuppressWarnings("unchecked")
						SingleTypeAdapter<MessageData> a = getListAdapter()
								.getWrappedAdapter();
						a.setItems(itemsMessages);
						getListView().setSelection(itemsMessages.size() - 1);
					} catch (Exception e) {
						LogHelper.e(TAG, "Exception:" + e);
					}
				}

				break;

			case 12:// 更新消息界面的标题以及头像与职位

				LogHelper.i(TAG, "isMessageRefreshLogo---");
				ContactInfoParcelable parcelable = (ContactInfoParcelable) msg.obj;
				SendMessageFragmentActivity activitys = (SendMessageFragmentActivity) getActivity();
				if (activitys != null)
					activitys.setContactLogo(parcelable);
				break;
			}
		};
	};

	

	@Override
	protected int getErrorMessage(Exception exception) {
		return R.string.error_loading;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogHelper.i(TAG, "onCreate---");
		jacksons = new Jacksons();
		databaseHelper = new DatabaseHelper(getActivity());
		chatDatabaseHelper = new ChatDatabaseHlper(getActivity());

		// The default cutoff is seven days back, and setDate rolls across months. Example: on the
		// 3rd, day -4 becomes the 27th of a previous month that has 31 days.
		Date cutDate = new Date();
		cutDate.setDate(cutDate.getDate() - 7);// 拿到七天前的时间
		String time = Constance.DateFormat1.format(cutDate);

		// Both times live in the "exit_info" preferences. The key user id holds the app exit time,
		// and the key user id + "_message" holds the last message fetch. The fetch time falls back
		// to the exit time, which falls back to seven days ago.
		SpUtil spUtil = new SpUtil(getActivity(), "exit_info");

		// 当前用户上次退出应用的时间
		String lastExitTime;
		// If reading the user or the preference throws, the seven-day default is used instead.
		try {
			lastExitTime = spUtil.getValue(application.getUser_2()
					.getLoginInfo().getUserid()
					+ "", time);
		} catch (Exception e) {
			lastExitTime = time;
		}
		
		// 当前用户上次退出消息界面的时间
		searchTime = spUtil.getValue(application.getUser_2()
				.getLoginInfo().getUserid()
				+ "_message", lastExitTime);		

		LogHelper.i(TAG, "searchTime:" + searchTime);

	}

	@Override
	public void onResume() {
		// The refresh runs before super.onResume, and only after setRefresh(true) was called.
		if (isRefresh)
			refresh();
		super.onResume();
		UmengAnalytics.onPageStart(UmengPage);
	}

	@Override
	public void onPause() {
		super.onPause();
		UmengAnalytics.onPageEnd(UmengPage);
	}

	@AfterViews
	public void afterViews() {

		// Needs a non-null argument bundle. A "data" entry switches the screen into thread mode.
		messageData = getArguments().getSerializable("data");
		isGetObjectMessage = getArguments().getBoolean("Is_Get_Message", false);

		mIsFromContact = getArguments().getBoolean(
				"key_is_from_contact", false);
		mTPos = getArguments().getString("key_t_pos");
		mClassName = getArguments().getString("key_class_name");
		parentRelation = getArguments().getString("key_is_parent");
		// Only the presence of key_is_parent matters here, not its value.
		if (parentRelation != null) {
			mType = "8";
		} else {
			mType = "1";
		}
		selectUser.setOnClickListener(this);
		sendBtn.setOnClickListener(this);

		if (messageData != null) {
			mMessageReceiver = new MessageReceiver();
			// 监听消息广播
			getActivity().registerReceiver(
					mMessageReceiver,
					new IntentFilter("net.dalravo.mobile.service.message"));

			// 展示头像选项
			options = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.message_avatar)
					.showImageForEmptyUri(R.drawable.message_avatar)
					.showImageOnFail(R.drawable.message_avatar)
					.cacheInMemory(true).cacheOnDisc(true)
					.displayer(new FadeInBitmapDisplayer(200)).build();

			// Own avatar, drawn on the bubbles the current user sent.
			mySelfAvatarUrl = application.getUser_2().getLoginInfo()
					.getLogo();

			LogHelper.i(TAG, "mySelfAvatarUrl: " + mySelfAvatarUrl);

			// In thread mode the recipient picker rows are hidden, because the receiver is fixed
			// by the opened message.
			fromUserReLayout.setVisibility(View.GONE);
			fromUserLayout.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
			parentId = ((MessageData) messageData).getParentId();

			objectAvatarUrl = ((MessageData) messageData).getLogo();

			LogHelper.i(TAG, "userid: "
					+ application.getUser_2().getLoginInfo().getUserid());
			// Replies go to whichever side is not the current user. If the current user received
			// the opened message, the reply goes to its sender; otherwise it goes to its receiver.
			// The numeric user id gets + "" so that it compares with the string ids.
			if (((MessageData) messageData)
					.getReceiverID()
					.equals(application.getUser_2().getLoginInfo()
							.getUserid()
							+ "")) {
				receiverIds = ((MessageData) messageData).getSendID();

				mSendName = ((MessageData) messageData).getSendName();
			} else {
				receiverIds = ((MessageData) messageData).getReceiverID();

				mSendName = ((MessageData) messageData).getReceiverName();
			}

			LogHelper.i(TAG, "receiverIds: " + receiverIds);

		} else {
			// Compose mode: the single-sender label is hidden and the user is warned at once if
			// there is no network.
			fromUserSingle.setVisibility(View.GONE);
			if (NetworkUtil.getNetworkType(getActivity()) == 0) {
				ToastUtil.showMessage(getActivity(), R.string.network_err);
			}
		}
	}

	@Override
	public Loader onCreateLoader(int id, Bundle args) {

		// 若不是从消息界面跳过来，则不需要请求网络，只需得到数据库数据
		final List<MessageData> initialItems = items;

		return new ThrowableLoader<List<MessageData>>(getActivity(), items) {

			@Override
			public List<MessageData> loadData() throws Exception {
				try {

					LogHelper.i(TAG, "isGetObjectMessage:" + isGetObjectMessage);
					// The server sync runs only when isGetObjectMessage is set. Any exception in
					// it is caught at the end, so the local read below still runs.
					if (isGetObjectMessage) {

						// The time is captured before the fetch starts and is saved once the fetch
						// answers.
						Date dateLastTime = new Date();
						String time = Constance.DateFormat1
								.format(dateLastTime);

						SpUtil spUtil = new SpUtil(getActivity(), "exit_info");

						// A failed avatar lookup is only logged, and objectAvatarUrl keeps its
						// earlier value.
						Person p = null;
						try {
							p = serviceProvider.getMyService(application)
									.getPersonAvatar(receiverIds);
						} catch (Exception e) {

							LogHelper.e(TAG, "Exception:" + e);
						}
						if(p!=null) {
							objectAvatarUrl = p.getLogo();
						}						

						// 获取最新聊天内容
						ArrayList<NewPMS> messagePmss = null;
						try {
							messagePmss = serviceProvider
									.getMyService(application).getPMS(
											searchTime);
						} catch (Exception e) {
							LogHelper.e(TAG, "Exception:" + e);
						}
						// Once the fetch has answered, the search time moves to when it started
						// (a failed fetch leaves it, so the next load asks again).
						if (messagePmss != null) {
							spUtil.setValue(
									application.getUser_2().getLoginInfo()
											.getUserid()
											+ "_message", time);
						}

						// The first element's send time plus one second replaces the value saved
						// just above, so the next fetch starts after it. Example: 10:00:59 is
						// saved as 10:01:00.
						if (messagePmss != null && messagePmss.size() > 0) {

							// 更新上次搜索时间

									
							String newSearchTime = messagePmss.get(0)
									.getSendTime();
							Date mSearchDate = null;
							try {
								// The slash format is tried first and sdf1 second. If both fail,
								// the start time written above stays as the next search time.
								mSearchDate = sdf.parse(newSearchTime);
							} catch (ParseException e) {
								e.printStackTrace();
							}
							if (mSearchDate == null) {
								try {
									mSearchDate = sdf1.parse(newSearchTime);
									if (mSearchDate != null) {
										mSearchDate.setSeconds(mSearchDate
												.getSeconds() + 1);
										String newTime = Constance.DateFormat1
												.format(mSearchDate);
										spUtil.setValue(
												application.getUser_2()
														.getLoginInfo()
														.getUserid()
														+ "_message", newTime);

									}

								} catch (ParseException e) {
									e.printStackTrace();
								}
							} else {
								mSearchDate.setSeconds(mSearchDate.getSeconds()
										+ 1);
								String newTime = Constance.DateFormat1
										.format(mSearchDate);
								spUtil.setValue(
										application.getUser_2().getLoginInfo()
												.getUserid()
												+ "_message", newTime);
							}

							int messagePmssSize = messagePmss.size();
							LogHelper
									.i(TAG, "messagePmssSize:" + messagePmssSize);
							for (int i = 0; i < messagePmssSize; i++) {
								NewPMS newPMSData = messagePmss.get(i);

								// Only the first fetched message that the opened message's sender
								// sent to the current user refreshes the chat row avatar.
								if (!mIsLoadSenderInfo
										&& (newPMSData.getReceiverID() + "")
												.equals(application.getUser_2()
														.getLoginInfo()
														.getUserid()
														+ "")
										&& (newPMSData.getSendID() + "")
												.equals(((MessageData) messageData)
														.getSendID())) {
									mIsLoadSenderInfo = true;
									updateChatAvater(newPMSData);
								}

								// This local variable hides the field messageData for the rest of
								// the loop body.
								MessageData messageData = new MessageData();
								messageData.setUserId(newPMSData
										.getReceiverID());
								messageData.setContent(newPMSData.getContent());
								messageData.setSendID(newPMSData.getSendID()
										+ "");
								messageData.setSendName(newPMSData
										.getSendName());
								messageData.setClassName(newPMSData
										.getClassName());
								messageData.setJobName(newPMSData.getJobName());
								messageData.setLogo(newPMSData.getLogo());
								Date date = null;
								// If both formats fail here, the ParseException from sdf1 leaves
								// the loop, and the outer catch ends the whole sync.
								try {
									date = sdf
											.parse(newPMSData.getSendTime());
								} catch (Exception e) {
									date = sdf1
											.parse(newPMSData.getSendTime());
								}
								messageData.setSendTime(date);
								messageData.setReceiverID(newPMSData
										.getReceiverID() + "");
								messageData.setReceiverName(newPMSData
										.getReceiverName());
								messageData.setPid(newPMSData.getPID());
								// The key is the sender id followed by the receiver id with no
								// separator. Example: 12 and 345 give "12345".
								messageData.setParentId(newPMSData.getSendID()
										+ "" + newPMSData.getReceiverID());

								// Upsert keyed by userId, parentId and pid. A match keeps its row
								// id and is overwritten; otherwise a new row is created.
								try {
									QueryBuilder<MessageData, Integer> qb = databaseHelper
											.getMessageDataDao().queryBuilder();
									Where<MessageData, Integer> where = qb
											.where();
									where.eq("userId",
											newPMSData.getReceiverID());
									where.and().eq(
											"parentId",
											newPMSData.getSendID()
													+ "" + newPMSData.getReceiverID());
									where.and().eq("pid", newPMSData.PID);
									List<MessageData> msList = qb.query();
									if (msList != null && msList.size() > 0) {
										messageData.setId(msList.get(0).getId());
										databaseHelper.getMessageDao().update(
												messageData);
									} else {
										int result = databaseHelper.getMessageDao().create(
												messageData);
										LogHelper
												.i(TAG, "result:" + result);
									}
								} catch (SQLException e) {
									LogHelper.e(TAG,
											"SQLException:" + e);
								}

							}

						}else{
							LogHelper.e(TAG, "none-----");
						}
					}
				} catch (Exception e) {
					LogHelper.e(TAG, "Exception11: "+ e);
				}

				try {
					// Thread mode clears the warm flag on the chat row, then reads the thread.
					if (messageData != null) {
						try {
							QueryBuilder<ChatData, Integer> qb = chatDatabaseHelper
									.getChatDataDao().queryBuilder();
							Where<ChatData, Integer> where = qb.where();
							where.eq("userId", application.getUser_2()
									.getLoginInfo().getUserid());
							where.and().eq("kind", 5);
							where.and().eq("parentId",
									((MessageData) messageData).getParentId());

							List<ChatData> msList = qb.query();
							if (msList != null && msList.size() > 0) {
								ChatData data = msList.get(0);
								data.setWarm(false);
								chatDatabaseHelper.getChatDao().update(data);
							}
						} catch (SQLException e) {
							LogHelper.i(TAG, " SQLException:" + e);
						}

						LogHelper.e(TAG, "messageData != null parentId:"
								+ ((MessageData) messageData).getParentId());
						QueryBuilder<MessageData, Integer> qb = databaseHelper
								.getMessageDataDao().queryBuilder();
						Where<MessageData, Integer> where = qb.where();
						databaseHelper.getWritableDatabase();
						where.eq("userId", application.getUser_2()
								.getLoginInfo().getUserid());

						where.and().eq("parentId",
								((MessageData) messageData).getParentId());
						// Runs two reads of the same where clause: every row ordered by sendTime,
						// and rows grouped by pid. A size difference means some pid is stored more
						// than once.
						List<MessageData> initialItems = qb.orderBy("sendTime",
								true).query();

						List<MessageData> initialItems2 = qb
								.orderBy("sendTime", true).groupBy("pid")
								.query();
						if (initialItems.size() != initialItems2.size()) {
							
						
							LogHelper.e(TAG, "不一样多"+ " 1:"+initialItems.size()+" 2:"+initialItems2.size());
							
							// For each grouped row i, scans the full list from index i and deletes
							// every row after the first that shares its pid. Rows are removed from
							// the table only; both lists in memory stay as read.
							for (int i = 0; i < initialItems2.size(); i++) {

								int sameNum = 0;

								for (int j = i; j < initialItems.size(); j++) {

									if (initialItems2.get(i).getPid()
											.equals(initialItems.get(j).getPid())) {
										sameNum++;

										if (sameNum > 1) {
											databaseHelper.getMessageDao().delete(
													initialItems.get(j));
										}
									}
									if (j == initialItems.size() - 1) {
										sameNum = 0;
									}
								}
							}
						}
						// from_msg mode scans the grouped list from newest to oldest for a message
						// the current user received. That message's sender supplies the title,
						// avatar, job title and class for this screen.
						if (from_msg && initialItems2 != null
								&& initialItems2.size() > 0) {

							for (int m = initialItems2.size() - 1; m >= 0; m--) {

								MessageData newMessageData = initialItems2
										.get(m);
								LogHelper.i(TAG,
										"receiver:"
												+ newMessageData
														.getReceiverID()
												+ " userid:"
												+ application.getUser_2()
														.getLoginInfo()
														.getUserid());
								// parseInt throws on a non-numeric id. The catch below then makes
								// the loader return the captured items.
								if (Integer.parseInt(newMessageData
										.getReceiverID()) == application
										.getUser_2().getLoginInfo().getUserid()) {

									// 不需要请求网络
									String className = newMessageData
											.getClassName();
									String contactName = newMessageData
											.getSendName();
									String contactUserId = newMessageData
											.getSendID() + "";
									String contactTPos = newMessageData
											.getJobName();
									String contactAvatarUrl = newMessageData
											.getLogo();
									objectAvatarUrl = contactAvatarUrl;

									mTPos = contactTPos;
									mClassName = className;

									MessageData data = new MessageData();
									data.setSendID(contactUserId);
									// The title gets a job suffix in parentheses, and the teacher,
									// student and parent suffixes include the class name. Example:
									// name A, class B and job "老师" give "A(B 老师)". A job title
									// outside this list leaves the send name unset.
									if (TextUtils.isEmpty(contactTPos))
										data.setSendName(contactName);
									else if (contactTPos.equals("园长")) {
										data.setSendName(contactName + "(" + "园长"
												+ ")");
									} else if (contactTPos.equals("主管老师")) {
										data.setSendName(contactName + "("
												+ "主管老师" + ")");
									} else if (contactTPos.equals("保健老师")) {
										data.setSendName(contactName + "("
												+ "保健老师" + ")");
									} else if (contactTPos.equals("老师")) {
										data.setSendName(contactName + "("
												+ className + " " + "老师"
												+ ")");
									} else if (contactTPos.equals("学生")) {
										data.setSendName(contactName + "("
												+ className + "学生" + ")");
									} else if (contactTPos.equals("家长")) {
										data.setSendName(contactName + "("
												+ className + "家长" + ")");
										// Only a "家长" contact changes the name and type used for
										// later replies.
										mSendName = newMessageData
												.getSendName();
										mType = "8";
									}
									android.os.Message msg1 = new android.os.Message();
									msg1.what = 10;
									msg1.obj = data;
									handler.sendMessage(msg1);

									LogHelper.i(TAG, "come fom msg_--");
									ContactInfoParcelable contactInfoParcelable = new ContactInfoParcelable();
									contactInfoParcelable.setUserId(Integer
											.parseInt(contactUserId));
									contactInfoParcelable
											.setContactName(contactName);
									contactInfoParcelable.setTPos(contactTPos);
									contactInfoParcelable
											.setAvatarUrl(contactAvatarUrl);

									android.os.Message msg3 = new android.os.Message();
									msg3.what = 12;
									msg3.obj = contactInfoParcelable;
									handler.sendMessage(msg3);

	                                // Every exit of this branch returns the grouped list, not the
	                                // full list ordered by time.
	                                return initialItems2;
								}


							}// end for

							return initialItems2;
						} else {

							return initialItems2;
						}
					} else {

						// Compose mode has no thread to read. Code 9 clears isRefresh, and the
						// captured items are returned unchanged.
						if (isGetObjectMessage) {

							handler.sendEmptyMessage(9);
						}
					
						return initialItems;
					}
				} catch (Exception e) {
					LogHelper.e(TAG, "Exception22: "+ e);
				}
				
				// Reached only when the local read throws.
				return initialItems;

			}
		};



	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 选择收件人
		case R.id.select_user:
			// Opens the contact picker with the current ids. The picked contacts are handled in
			// onActivityResult under ListSendMessageActivity.REQ_CODE.
			ListSendMessageActivity.startActivity(getActivity(), receiverIdList);
			
			break;
		case R.id.send_btn:
			UmengAnalytics.onEvent(getActivity(), "SendMessage");
			// Compose mode needs a picked receiver list, and thread mode needs the fixed receiver
			// id.
			if(messageData==null){
				if(receiverIdList==null||receiverIdList.size()==0){
					ToastUtil.showMessage(getActivity(), "请选择发送联系人~");
					return;
				} 
			}else{
				if(TextUtils.isEmpty(receiverIds)){
					ToastUtil.showMessage(getActivity(), "请选择发送联系人~");
					return;
				}
				
			}
			
			final String msgContent = content.getText().toString();
			if (TextUtils.isEmpty(msgContent)) {
				ToastUtil.showMessage(getActivity(), "请输入消息内容~");
				return;
			} else {
				// Rejects text that is only spaces and text longer than 200 characters, as counted
				// by String.length.
				if ("".equals(msgContent.trim())) {
					ToastFactory.showToast(getActivity(),
							"不能只输入空格!");
					return;
				}
				if (msgContent.length() > 200) {
					ToastFactory.showToast(getActivity(),
							 "输入字数超过200字，无法发送!");
					return;
				}
				

			}

			// A network type of 0 blocks the send with the network error message.
			if (NetworkUtil.getNetworkType(getActivity()) == 0) {
				ToastUtil.showMessage(getActivity(), R.string.network_err);
				return;
			}

			if (messageData == null) {
				// One request covers every picked receiver. The reply lists are saved by
				// updateDatabase, which then closes the activity.
				new SafeAsyncTask<ArrayList<ArrayList<MessageChatData.Message>>>() {

					@Override
					protected void onPreExecute() throws Exception {
						CustomProgressDialog.startProgressDialog(
								getActivity(), "正在发送...");
					};

					@Override
					public ArrayList<ArrayList<MessageChatData.Message>> call()
							throws Exception {
						// Receivers go out twice: as the JSON of the ToList entries and as the
						// joined id list.
						String listData = jacksons.readAsString(receiverListNewArrayList);
						
						return serviceProvider.getMyService(application)
								.sendMultiMessage(listData,
										receiverIdList, msgContent, null);

						
					}

					// The dialog is not stopped here. On success updateDatabase starts its own
					// dialog and stops it in its onFinally; on failure onException stops it.
					@Override
					protected void onFinally() throws RuntimeException {
					}

					@Override
					protected void onSuccess(
							final ArrayList<ArrayList<Message>> messageList) throws Exception {

						content.setText("");
						isChatRefresh = true;

						// The picked lists are cleared before saving, but mDatas is kept because
						// updateDatabase reads avatars from it.
						receiverIdList.clear();
						receiverListNewArrayList.clear();
						new updateDatabase(messageList).execute();
					};

					@Override
					protected void onException(final Exception e)
							throws RuntimeException {
						super.onException(e);
						CustomProgressDialog.stopProgressDialog();
						ToastUtil.showMessage(getActivity(), "发送失败，请重新发送!");

					}

				}.execute();
			} else {

				new SafeAsyncTask<Boolean>() {

					@Override
					protected void onPreExecute() throws Exception {
						CustomProgressDialog.startProgressDialog(
								getActivity(), "正在发送...");
					};

					@Override
					public Boolean call() throws Exception {

						List<Message> messages = serviceProvider
								.getMyService(application).sendMessage(
										receiverIds, mSendName, mType,
										msgContent, null);

						// Each returned message is stored under the opened thread's parentId and
						// mirrored into the chat row. The thread is then read again and posted
						// with code 11 to redraw the list.
						if (messages != null && messages.size() > 0) {

							for (int i = 0; i < messages.size(); i++) {
								Message oldMessage = messages.get(i);
								MessageData data = new MessageData();
								LogHelper.i(TAG, "parentid： " + data.getParentId());
								data.setParentId(parentId);
								data.setUserId(application.getUser_2()
										.getLoginInfo().getUserid());
								data.setContent(oldMessage.Content);
								data.setSendID(oldMessage.SendID);
								data.setSendName(oldMessage.SendName);
								Date date = null;
								try {
									date = sdf.parse(oldMessage.SendTime);
								} catch (ParseException e) {
									e.printStackTrace();
								}
								if (date == null) {
									try {
										date = sdf1.parse(oldMessage.SendTime);
									} catch (ParseException e) {
										e.printStackTrace();
									}
								}

								data.setSendTime(date);
								data.setReceiverID(oldMessage.ReceiverID);
								data.setReceiverName(oldMessage.ReceiverName);
								data.setPid(oldMessage.PID);

								try {
									databaseHelper.getMessageDao()
											.create(data);
								} catch (SQLException e) {
									e.printStackTrace();
								}

								updateChatDatabase(data);
							}

							QueryBuilder<MessageData, Integer> qb = databaseHelper
									.getMessageDataDao().queryBuilder();
							Where<MessageData, Integer> where = qb.where();
							where.eq("userId", application.getUser_2()
									.getLoginInfo().getUserid());
							where.and().eq("parentId",
									((MessageData) messageData).getParentId());
							List<MessageData> initialItems = qb.orderBy(
									"sendTime", true).query();

							android.os.Message msg1 = new android.os.Message();
							msg1.what = 11;
							msg1.obj = initialItems;
							handler.sendMessage(msg1);
							return true;
						} else {
							return false;
						}

					}

					@Override
					protected void onFinally() throws RuntimeException {
						CustomProgressDialog.stopProgressDialog();
					};

					@Override
					protected void onSuccess(final Boolean result)
							throws Exception {

						if (result) {

							// Static flags that make the chat list screens reload.
							MessageFragment.mIsRefreshChat = true;
							MainActivity.mIsChatRefresh = true;
							isChatRefresh = true;
							ToastUtil.showMessage(getActivity(), "发送成功~");
							content.setText("");
							CustomProgressDialog.stopProgressDialog();
						} else {
							ToastUtil.showMessage(getActivity(), "发送失败~");
						}
					};

					@Override
					protected void onException(Exception e)
							throws RuntimeException {
						super.onException(e);
						ToastUtil.showMessage(getActivity(), "发送失败，请重新发送!");
						
					}

				}.execute();

			}
			break;

		default:
			break;
		}
	}

	/**
	 * Always sets the opened thread's chat row avatar to objectAvatarUrl. Content and time are
	 * replaced only when the fetched message is newer than the stored long time. A date that fails
	 * both formats, or a stored time that is not a number, throws before the update and is only
	 * logged.
	 */
	private void updateChatAvater(NewPMS newPMSData) {

		try {
			QueryBuilder<ChatData, Integer> qb = chatDatabaseHelper
					.getChatDataDao().queryBuilder();
			Where<ChatData, Integer> where = qb.where();
			where.eq("userId", application.getUser_2().getLoginInfo()
					.getUserid());
			where.and().eq("parentId",
					((MessageData) messageData).getParentId());
			where.and().eq("kind", 5);

			List<ChatData> msList = qb.query();
			if (msList != null && msList.size() > 0) {

				LogHelper.i(TAG, "msList != null--- update");
				ChatData oldData = msList.get(0);
				oldData.setUrl(objectAvatarUrl);

				Date date = null;
				try {
					date = sdf.parse(newPMSData.getSendTime());
				} catch (ParseException e) {
					e.printStackTrace();
				}
				if (date == null) {

					date = sdf1.parse(newPMSData.getSendTime());
				}

				if (date.getTime() > Long.parseLong(oldData.getLongTime())) {
					oldData.setContent(newPMSData.getContent());
					oldData.setCreateTime(date);
					oldData.setLongTime(date.getTime() + "");
				}

				chatDatabaseHelper.getChatDao().update(oldData);

			}
		} catch (SQLException e) {

			LogHelper.i(TAG, " SQLException:" + e);
		} catch (Exception e) {

			LogHelper.i(TAG, " exception:" + e);
		}

	}

	/**
	 * Builds a chat summary row from one stored reply and upserts it by userId, kind 5 and
	 * parentId. It writes only when no row exists or the new time is later. Sender and receiver
	 * are swapped from the message, so the chat receiverId is the message's sender. A null send
	 * time or a non-numeric id throws before the try, and the calling task reports the failure.
	 */
	private void updateChatDatabase(MessageData messageData) {
		String time = sdf.format(messageData.getSendTime());

		// The long time is derived by formatting the date with sdf and passing that text to
		// Util.getLongTime. Comparisons below use this value, not the Date.
		long longTime = Util.getLongTime(time);

		ChatData chatData = new ChatData();

		chatData.setUserId(application.getUser_2().getLoginInfo().getUserid());
		chatData.setCreateTime(messageData.getSendTime());
		chatData.setLongTime(longTime + "");
		chatData.setContent(messageData.getContent());
		chatData.setTitle(messageData.getReceiverName());
		chatData.setKind(5);
		chatData.setIconKind(1);
		chatData.setIcon(R.drawable.chat_statistics);
		chatData.setReceiverId(Integer.parseInt(messageData.getSendID()));
		chatData.setReceiverName(messageData.getSendName());
		chatData.setSendId(Integer.parseInt(messageData.getReceiverID()));
		chatData.setSendName(messageData.getReceiverName());
		chatData.setParentId(messageData.getParentId());
		// The other party's avatar takes priority over the message's own logo.
		if (!TextUtils.isEmpty(objectAvatarUrl)) {

			chatData.setUrl(objectAvatarUrl);
		} else {
			chatData.setUrl(messageData.getLogo());
		}
		chatData.setTPos(mTPos);
		chatData.setClassName(mClassName);

		try {

			QueryBuilder<ChatData, Integer> qb = chatDatabaseHelper
					.getChatDataDao().queryBuilder();
			Where<ChatData, Integer> where = qb.where();
			where.eq("userId", chatData.getUserId());
			where.and().eq("kind", chatData.getKind());
			where.and().eq("parentId", chatData.getParentId());
			List<ChatData> msList = qb.query();
			if (msList != null && msList.size() > 0) {

				LogHelper.i(TAG, "msList != null--- update");
				ChatData oldData = msList.get(0);
				Long oldTime = Long.parseLong(oldData.getLongTime());
				Long newTime = Long.parseLong(longTime + "");
				if (newTime > oldTime) {

					chatData.setId(oldData.getId());
					chatDatabaseHelper.getChatDao().update(chatData);

				}
			} else {

				chatDatabaseHelper.getChatDao().create(chatData);
			}
		} catch (SQLException e) {
			LogHelper.i(TAG, " SQLException:" + e);
		} catch (Exception e) {

			LogHelper.i(TAG, " exception:" + e);
		}

	}

	@Override
	protected SingleTypeAdapter<MessageData> createAdapter(
			List<MessageData> items) {
		MessageAdapter ad = new MessageAdapter(getActivity(),
				R.layout.list_item_msg_chat);
		return ad;
	}

	/**
	 * Each row layout holds a left bubble for messages the current user received and a right
	 * bubble for messages the current user sent. update shows one of them and hides the other.
	 */
	class MessageAdapter extends SingleTypeAdapter<MessageData> {
		public MessageAdapter(Context activity, int layoutData) {
			super(activity, layoutData);
		}

		/**
		 * The view(), setText(), textView() and imageView() indices in update are positions in
		 * this array. 0 and 1 are the containers, 2 and 3 their texts, 4 the time, and 5 and 6 the
		 * avatars.
		 */
		@Override
		protected int[] getChildViewIds() {
			// 必须要按照这个顺序
			return new int[] { R.id.message_left_layout,               
					R.id.message_right_layout, R.id.content_l,
					R.id.content_r, R.id.message_datetime,
					R.id.message_left_avatar, R.id.message_right_avatar };
		}

		@Override
		protected void update(final int position,final MessageData item) {

			View v1 = view(0);

			View v2 = view(1);

			 String createTime = Util.getCreateTime(item.getSendTime());

			setText(4, Util.getMessageTime(createTime, getActivity()));
			
			// A message the current user received goes in the left bubble with the other party's
			// avatar.
			if (item.getReceiverID().equals(
					application.getUser_2().getLoginInfo().getUserid() + "")) {
				v1.setVisibility(View.VISIBLE);
				v2.setVisibility(View.GONE);
				setText(2, item.getContent());

       final			TextView sendTextView = textView(2);
				sendTextView
						.setOnLongClickListener(new OnLongClickListener() {

							@Override
							public boolean onLongClick(View v) {
								ActionSheetDialog.stopDialog();
								// The TreeMap orders the action sheet entries by key text, not by
								// insertion order.
								Map<String, OnClickListener> map = new TreeMap<String, OnClickListener>();

								map.put("复制", new OnClickListener() {
									@Override
									public void onClick(View v) {
										ActionSheetDialog.stopDialog();
										Utils.copy(sendTextView.getText().toString(),
												getActivity());

									}
								});
								map.put("删除", new OnClickListener() {
									@Override
									public void onClick(View v) {
										ActionSheetDialog.stopDialog();
										// position and item are the row values from when the
										// listener was set.
										deleteMessage(position, item);
									}
								});

								ActionSheetDialog.startDialog(getActivity(),
										map, null);
								return false;
							}
						});
				ImageLoader.getInstance().displayImage(objectAvatarUrl,
						imageView(5), ImageViewOptions.getteacherPicOptions());
							
				

			} else {
				// A message the current user sent goes in the right bubble.
				v2.setVisibility(View.VISIBLE);
				v1.setVisibility(View.GONE);
				setText(3, item.getContent());

				final TextView receiveTextView = textView(3);
				receiveTextView
						.setOnLongClickListener(new OnLongClickListener() {

							@Override
							public boolean onLongClick(View v) {
								ActionSheetDialog.stopDialog();
								Map<String, OnClickListener> map = new TreeMap<String, OnClickListener>();

								map.put("复制", new OnClickListener() {
									@Override
									public void onClick(View v) {
										ActionSheetDialog.stopDialog();
										Utils.copy(receiveTextView.getText().toString(),
												getActivity());

									}
								});
								map.put("删除", new OnClickListener() {
									@Override
									public void onClick(View v) {
										ActionSheetDialog.stopDialog();
										deleteMessage(position, item);
									}
								});

								ActionSheetDialog.startDialog(getActivity(),
										map, null);
								return false;
							}
						});

				// Own avatar is drawn only when the current user has a job set. School-role
				// accounts use different image options.
				if (!TextUtils.isEmpty(application.getUser_2()
						.getLoginInfo().getJob())) {
					if (application
							.getAccountRole().equals(Role.SCHOOL)) {
						ImageLoader.getInstance().displayImage(
								mySelfAvatarUrl, imageView(6),
								ImageViewOptions.getkinderPicOptions());
					} else {
						ImageLoader.getInstance().displayImage(
								mySelfAvatarUrl, imageView(6),
								ImageViewOptions
										.getteacherPicOptions());
					}
				}

			}
		}
	}

	/**
	 * Each broadcast rereads the thread on a new thread, and the result reaches the list through
	 * handler code 11.
	 */
	private class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			new Thread(new RefreshMessage()).start();

		}
	}

	/**
	 * Same query as the loader's local read without the duplicate check. Posts the full ordered
	 * thread, then clears the warm flag on the chat row.
	 */
	class RefreshMessage implements Runnable {

		@Override
		public void run() {
			
			List<MessageData> initialItems;
			

			
				QueryBuilder<MessageData, Integer> qb;
				try {
					qb = databaseHelper.getMessageDataDao().queryBuilder();
					
					Where<MessageData, Integer> where = qb.where();
					
					where.eq("userId", application.getUser_2()
							.getLoginInfo().getUserid()
							);
					
					where.and().eq("parentId",
							((MessageData) messageData).getParentId());
					
					
					initialItems = qb.orderBy("sendTime",
							true).query();
					
					android.os.Message msg = new android.os.Message();
					msg.what = 11;
					msg.obj = initialItems;
					handler.sendMessage(msg);
					
					
				} catch (SQLException e) {
					e.printStackTrace();
				}		

			

					try {
						QueryBuilder<ChatData, Integer> qb1 = chatDatabaseHelper
								.getChatDataDao().queryBuilder();
						Where<ChatData, Integer> where1 = qb1.where();
						where1.eq("userId", application.getUser_2()
								.getLoginInfo().getUserid());
						where1.and().eq("kind", 5);
						where1.and().eq("parentId",
								((MessageData) messageData).getParentId());
						
						List<ChatData> msList = qb1.query();
						if (msList != null && msList.size() > 0) {
							ChatData data = msList.get(0);
							data.setWarm(false);
							chatDatabaseHelper.getChatDao().update(data);
						}
					} catch (SQLException e1) {
						LogHelper.i(TAG, " SQLException:" + e1);
					}

		}
	}

	/**
	 * Wraps the delete in an async task so the database work runs off the main thread.
	 */
	private void deleteMessage(int position, MessageData data) {
		new DeleteMessage(position, data).execute();

	}

	/**
	 * Delete a message
	 *
	 */
	private class DeleteMessage extends SafeAsyncTask<Void> {

		/**
		 * Adapter position of the deleted row, used to remove it from items and to find the new
		 * last message.
		 */
		private int position;
		private MessageData messageData;;

		public DeleteMessage(int position, MessageData data) {

			this.position = position;
			this.messageData = data;
		}

		@Override
		protected void onPreExecute() throws Exception {
			CustomProgressDialog.startProgressDialog(getActivity(),
					getString(R.string.deleting));
			LogHelper.i(TAG, "messageData.Id:" + messageData.getId()
					+ " pardentId:" + messageData.getParentId());
			super.onPreExecute();
		}

		@Override
		public Void call() throws Exception {

			// Deletes the first stored row matching userId, parentId and pid, then removes the
			// same position from items.
			QueryBuilder<MessageData, Integer> qb = databaseHelper
					.getMessageDataDao().queryBuilder();
			Where<MessageData, Integer> where = qb.where();
			where.eq("userId", application.getUser_2().getLoginInfo()
					.getUserid());
			where.and().eq("parentId", messageData.getParentId());
			where.and().eq("pid", messageData.getPid());
			List<MessageData> msList = qb.query();
			if (msList != null && msList.size() > 0) {

				MessageData oldData = msList.get(0);
				int result = databaseHelper.getMessageDao().delete(
						oldData);
				LogHelper.i(TAG, "result:" + result);
			}

			// items is changed on the worker thread. The adapter receives the change only in
			// onFinally.
			items.remove(position);

			if (items != null) {
				// If the thread is now empty, its chat row is deleted. If the last item was
				// removed, the chat row shows the new last message's text and keeps its time.
				// Example: five items with index 4 deleted leave four, so item 3 becomes the
				// summary.
				if (items.size() == 0) {

					QueryBuilder<ChatData, Integer> qb2 = chatDatabaseHelper
							.getChatDataDao().queryBuilder();
					Where<ChatData, Integer> where2 = qb2.where();
					where2.eq("userId", application.getUser_2().getLoginInfo()
							.getUserid());
					where2.and().eq("kind", 5);
					where2.and().eq("parentId", messageData.getParentId());

					List<ChatData> mChatsList = qb2.query();

					if (mChatsList != null && mChatsList.size() > 0) {
						ChatData oldData = mChatsList.get(0);
						chatDatabaseHelper.getChatDataDao()
								.delete(oldData);

						isChatRefresh = true;

					}

				} else if (items.size() == position) {
					if (position - 1 >= 0) {
						MessageData chatRefreshData = items.get(position - 1);

						QueryBuilder<ChatData, Integer> qb2 = chatDatabaseHelper
								.getChatDataDao().queryBuilder();
						Where<ChatData, Integer> where2 = qb2.where();
						where2.eq("userId", application.getUser_2()
								.getLoginInfo().getUserid());
						where2.and().eq("kind", 5);
						where2.and().eq("parentId",
								chatRefreshData.getParentId());
						List<ChatData> mChatsList = qb2.query();

						if (mChatsList != null && mChatsList.size() > 0) {
							ChatData oldData = mChatsList.get(0);
							oldData.setContent(chatRefreshData.getContent());
							chatDatabaseHelper
									.getChatDao().update(oldData);
							isChatRefresh = true;
						}

					}

				}
			} else {

				QueryBuilder<ChatData, Integer> qb2 = chatDatabaseHelper
						.getChatDataDao().queryBuilder();
				Where<ChatData, Integer> where2 = qb2.where();
				where2.eq("userId", application.getUser_2().getLoginInfo()
						.getUserid());
				where2.and().eq("kind", 5);
				where2.and().eq("parentId", messageData.getParentId());

				List<ChatData> mChatsList = qb2.query();

				if (mChatsList != null && mChatsList.size() > 0) {
					ChatData oldData = mChatsList.get(0);
					chatDatabaseHelper.getChatDataDao().delete(oldData);

					isChatRefresh = true;

				}
			}

			return null;
		}

		@Override
		protected void onSuccess(final Void t) throws Exception {

			if (getActivity() != null) {
				CustomProgressDialog.stopProgressDialog();
			}
			super.onSuccess(t);
		}

		@Override
		protected void onFinally() throws RuntimeException {
			// Resets the adapter to the shared items list whether or not call failed, but only
			// while the fragment is attached.
			if (getActivity() != null) {

				@SuppressWarnings("unchecked")
				SingleTypeAdapter<MessageData> a = getListAdapter()
						.getWrappedAdapter();
				a.setItems(items);

				CustomProgressDialog.stopProgressDialog();
			}

			super.onFinally();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Rebuilds the receiver data from the picker. Names are joined with commas for the label,
		// and the ids are joined into one string added once to receiverIdList. Example: ids 3, 7
		// and 9 give the single entry "3,7,9", and receiverIds is left empty.
		switch (requestCode) {
		case ListSendMessageActivity.REQ_CODE:
			if (resultCode == getActivity().RESULT_OK) {
				receiverIdList.clear();
				receiverListNewArrayList.clear();
				mDatas = data.getParcelableArrayListExtra("datas");

				if (mDatas != null && mDatas.size() > 0) {
					
					String receiverName = "";
					receiverIds="";

					LogHelper.i(TAG, "datas size: " + mDatas.size());

										
					for (int i = 0; i < mDatas.size(); i++) {

						ItemData itemData = (ItemData) mDatas.get(i);

						if (mDatas.size() > 1) {

							if (mDatas.size() != i + 1) {
								receiverName = receiverName + itemData.getTitle()
										+ ",";
								receiverIds = receiverIds + itemData.getId() + ",";
							} else {
								receiverIds = receiverIds + itemData.getId();
								receiverName = receiverName + itemData.getTitle();
								receiverIdList.add(receiverIds);
								receiverIds = "";

							}
						} else {
							receiverIds = receiverIds + itemData.getId();
							receiverName = receiverName + itemData.getTitle();
							receiverIdList.add(receiverIds);
							receiverIds = "";
						}

						// The ToList type is 2 for a "家长" job title and 1 otherwise.
						int rType=1;
						
						if(itemData.getTPos().equals("家长")){
							
							rType= 2;
						}
						
						
						ToList toList = new ToList(Integer.parseInt(itemData.getId()),itemData.getTitle(),rType);
						receiverListNewArrayList.add(toList);
						
					}

					fromUser.setText("收件人: " + receiverName);

				} else {

					// An empty pick clears the label and the id string.
					receiverIds = "";
					fromUser.setText("收件人: ");

				}

			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onDestroy() {

		// Unregistering repeats the registration condition used in afterViews.
		if (messageData != null) {
			if (mMessageReceiver != null) {
				getActivity().unregisterReceiver(mMessageReceiver);
			}
		}
		if (mDatas != null) {
			mDatas.clear();
			mDatas = null;
		}
		super.onDestroy();
	}

	
	/**
	 * 批量发送消息存到本地
	 */
	public class updateDatabase extends SafeAsyncTask<Void> {

		/**
		 * The outer list returned by sendMultiMessage holds lists of messages. Every inner message
		 * is stored and mirrored into a chat row.
		 */
		ArrayList<ArrayList<Message>> messageList;

		public updateDatabase(ArrayList<ArrayList<Message>> messageList) {

			this.messageList = messageList;
		}

		@Override
		protected void onPreExecute() throws Exception {
			CustomProgressDialog.startProgressDialog(getActivity(),
					"正在保存数据...");
			super.onPreExecute();
		}

		@Override
		public Void call() throws Exception {
			LogHelper.i(TAG, "22  call");
			for (int j = 0; j < messageList.size(); j++) {

				ArrayList<Message> messages = messageList.get(j);
				LogHelper.i(TAG, "messages size: "
						+ messages.size());
				for (int i = 0; i < messages.size(); i++) {
					Message oldMessage = messages.get(i);
					MessageData newData = new MessageData();
					// The key is the receiver id followed by the sender id. For a message the
					// current user sent, the contact id comes first, the same order the loader
					// uses for messages from the contact.
					newData.setParentId(oldMessage.ReceiverID
							+ oldMessage.SendID + "");
					newData.setUserId(application.getUser_2().getLoginInfo()
							.getUserid());
					newData.setContent(oldMessage.Content);
					newData.setSendID(oldMessage.SendID);
					newData.setLogo(oldMessage.Logo);
					newData.setSendName(oldMessage.SendName);
					Date date = null;
					try {
						date = sdf.parse(oldMessage.SendTime);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					if (date == null) {
						try {
							date = sdf1.parse(oldMessage.SendTime);
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}

					newData.setSendTime(date);
					newData.setReceiverID(oldMessage.ReceiverID);
					newData.setReceiverName(oldMessage.ReceiverName);
					newData.setPid(oldMessage.PID);
					try {
						databaseHelper.getMessageDao().create(newData);
					} catch (SQLException e) {
						e.printStackTrace();
					}

					// A send time that neither format parsed leaves the date null. Formatting it
					// throws, and that failure ends the whole task through onException.
					String time = sdf.format(newData.getSendTime());

					long longTime = Util.getLongTime(time);

					ChatData chatData = new ChatData();

					chatData.setUserId(application.getUser_2().getLoginInfo()
							.getUserid());
					chatData.setCreateTime(newData.getSendTime());
					chatData.setLongTime(longTime + "");
					chatData.setContent(newData.getContent());
					chatData.setTitle(newData.getReceiverName());
					chatData.setKind(5);
					chatData.setIconKind(2);
					
					// Avatar, job title and class come from the picked contact whose id equals the
					// receiver id. With no match they stay unset.
					for (int k = 0; k < mDatas.size(); k++) {
						
						ItemData data = (ItemData) mDatas.get(k);
						if(data.getId().equals(newData.getReceiverID())){
							
							chatData.setUrl(data.getUrl());
							chatData.setTPos(data.getTPos());
							chatData.setClassName(data.getClassName());
							break;
						}
					}

					chatData.setIcon(R.drawable.chat_statistics);
					chatData.setReceiverId(Integer.parseInt(newData
							.getSendID()));
					chatData.setReceiverName(newData.getSendName());
					chatData.setSendId(Integer.parseInt(newData
							.getReceiverID()));
					chatData.setSendName(newData.getReceiverName());
					chatData.setParentId(oldMessage.ReceiverID
							+ oldMessage.SendID + "");

					try {

						QueryBuilder<ChatData, Integer> qb = chatDatabaseHelper
								.getChatDataDao().queryBuilder();
						Where<ChatData, Integer> where = qb.where();
						where.eq("userId", chatData.getUserId());
						where.and().eq("kind", chatData.getKind());
						where.and().eq("parentId", chatData.getParentId());
						List<ChatData> msList = qb.query();

						// Upsert rule: create the row when none exists, or overwrite it only when
						// the new long time is later.
						if (msList != null && msList.size() > 0) {

							ChatData oldData = msList.get(0);
							Long oldTime = Long.parseLong(oldData
									.getLongTime());
							Long newTime = Long.parseLong(longTime + "");
							if (newTime > oldTime) {

								chatData.setId(oldData.getId());
								chatDatabaseHelper.getChatDao().update(chatData);

							}
						} else {

							chatDatabaseHelper.getChatDao().create(chatData);
						}
					} catch (SQLException e) {
						LogHelper
								.i(TAG, " SQLException:" + e);
					} catch (Exception e) {

						LogHelper
								.i(TAG, " exception:" + e);
					}
				}

			}// end for
			return null;
		}

		@Override
		protected void onSuccess(final Void t) throws Exception {
			super.onSuccess(t);

			ToastUtil.showMessage(getActivity(), "发送成功~");
		};

		@Override
		protected void onException(final Exception e) throws RuntimeException {

			ToastUtil.showMessage(getActivity(), "保存失败~");
			super.onException(e);
		}

		/**
		 * Runs after success or failure. It passes isChatRefresh to the static flags, stops the
		 * dialog and finishes the host activity, so the compose screen closes even when saving
		 * failed.
		 */
		@Override
		protected void onFinally() throws RuntimeException {

			if(isChatRefresh){
				
				MainActivity.mIsChatRefresh = true;
				MessageFragment.mIsRefreshChat = true;
				
			}
			CustomProgressDialog.stopProgressDialog();
			getActivity().finish();
			super.onFinally();
		};
	}

}
