/*
 * Shows a class group chat: it fetches a first page of messages, then keeps the list current by
 * polling the server for messages newer than the last one held, and it posts new text and follows
 * each send with a poll. Every path shares pmsInfos. The first page is appended in reverse
 * response order, and later polls append only entries whose Id exceeds the current last one, so
 * the last element supplies both the poll timestamp and the duplicate check. Network callbacks,
 * the refresh icon and the repeating runnable all send message 1001 to mHandler, and its obj picks
 * how the list reacts: 1 for the first fill, 2 for a periodic or manual refresh, 3 after sending.
 * ChatAdpater renders pmsInfos directly, long-pressing another sender's message can mask it under
 * role rules, and onPause stops polling and saves the newest Id.
 */
package net.dalravo.mobile.group;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.markupartist.android.widget.ActionBar;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.ImageViewOptions;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.autoupdate.internal.NetworkUtil;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.ui.BaseActivity;
import net.dalravo.mobile.ui.bean.Role;
import net.dalravo.mobile.utils.Constance;
import net.dalravo.mobile.utils.SpUtil;
import net.dalravo.mobile.utils.ToastUtil;
import net.dalravo.mobile.utils.Util;
import net.dalravo.mobile.widget.ActionSheetDialog;
import net.dalravo.mobile.widget.CustomProgressDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatMessageActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Set to true when a poll finds the bottom of the list already visible, and refresh mode then
	 * scrolls to the newest message. Nothing in this class sets it back to false.
	 */
	protected boolean islast = false;
	/**
	 * The message list read by the adapter, the poller and onPause. New entries are only appended
	 * at the end, and the CreateTime of the last element is the lower bound sent with the next
	 * poll.
	 */
	protected ArrayList<MutiPmsInfo> pmsInfos = new ArrayList<MutiPmsInfo>();
	protected String id;
	protected ListView listView;
	protected Button chat_send_btn;
	protected ImageView chat_refresh_imageview;
	protected LinearLayout chat_refresh_layout;
	protected EditText chat_content;
	public RelativeLayout message_right_layout;
	public RelativeLayout message_left_layout;
	public ImageView message_left_avatar;
	public ImageView message_right_avatar;
	public TextView message_datetime;
	public TextView content_l;
	public TextView content_r;
	public TextView chat_username;
	public TextView my_name;
	protected ProgressBar chat_pb_loading;
	/**
	 * Read from the classID extra in onCreate. It is sent with every request and is part of the
	 * key saved in onPause.
	 */
	protected String classid;
	/**
	 * Stays null until a mode-1 poll returns data or showMessages creates it. Rows, and so
	 * MaskMutiPms, exist only after that.
	 */
	protected ChatAdpater chatAdpater;
	private ActionBar mActionBar;
	protected ImageView recordpms_iv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_groupchat);
		application = (MyApplication) getApplication();
		classid = getIntent().getStringExtra("classID");
		// Starts the first-page request before initView. Its callback runs later on the main
		// thread, by which time initView has assigned the views the callback touches.
		GetMutiPmsListByPage(true);
		initView();
		// Schedules the first poll after 20 s. onResume also posts this runnable after 2 s, and
		// each run reposts itself.
		mHandler.postDelayed(runnable, 20000);
	}

	@Override
	protected void afterViews() {

	}

	private void initView() {
		addBackAction();
		mActionBar = getMyActionBar();

		String className = super.getIntent().getStringExtra("className");
		mActionBar = (ActionBar) findViewById(R.id.action_bar);
		mActionBar.setHomeLeftBackAction(new ActionBar.IntentAction(this) {

			@Override
			public void performAction(View view) {
				onBackPressed();
			}
		});

		// Adds an action bar button that opens GroupSetup for this class.
		mActionBar.addEnableActionSave(new ActionBar.IntentAction(this, "禁言设置") {

			@Override
			public void performAction(View view) {
				super.performAction(view);
				Intent intent2 = new Intent(ChatMessageActivity.this,
						GroupSetup.class);
				intent2.putExtra("classID", classid);
				startActivity(intent2);
			}
		});
		mActionBar.setTitle(className);

		listView = (ListView) findViewById(R.id.message_groupchat_listview);
		chat_send_btn = (Button) findViewById(R.id.chat_send_btn);
		chat_refresh_imageview = (ImageView) findViewById(R.id.chat_refresh_imageview);
		chat_pb_loading = (ProgressBar) findViewById(R.id.chat_pb_loading);
		chat_content = (EditText) findViewById(R.id.chat_content);
		recordpms_iv = (ImageView) findViewById(R.id.recordpms_iv);
		recordpms_iv.setOnClickListener(this);
		chat_send_btn.setOnClickListener(this);
		chat_refresh_imageview.setOnClickListener(this);
		// Caps the input at 200 characters while the user types.
		chat_content.addTextChangedListener(mTextWatcher);
	}

	/**
	 * Fetches page 1 (10 items) and appends it to pmsInfos without duplicate checks. When isdown
	 * is true it then triggers a mode-1 poll, which creates the adapter and scrolls to the end.
	 */
	private void GetMutiPmsListByPage(final boolean isdown) {
		// Uses a 15 s connection timeout, and cached GET responses expire after 100 ms, so
		// repeated requests reach the server.
		HttpUtils httputils = new HttpUtils(15000);
		httputils.configCurrentHttpCacheExpiry(100);
		RequestParams params = new RequestParams();
		params.addHeader("Content-Type", "application/json");
		httputils.send(HttpRequest.HttpMethod.GET, getMutiPmsListByPage(),
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						if (ChatMessageActivity.this != null) {
							Toast.makeText(ChatMessageActivity.this, "网络异常",
									Toast.LENGTH_SHORT).show();
							CustomProgressDialog.stopProgressDialog();
						}
						chat_pb_loading.setVisibility(View.GONE);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						CustomProgressDialog.stopProgressDialog();
						chat_pb_loading.setVisibility(View.GONE);
						try {
							// Parsing stops at the first malformed element, elements already
							// appended stay in the list, and the isdown step below still runs.
							JSONArray arr = new JSONArray(responseInfo.result);
							if ((arr != null) && (arr.length() > 0)) {
								// Walks from the last array element to the first, so the element
								// at index 0 ends up at the end of pmsInfos.
								for (int i = arr.length() - 1; i >= 0; i--) {
									JSONObject temp = (JSONObject) arr.get(i);
									MutiPmsInfo mutiPmsInfo = new MutiPmsInfo();
									mutiPmsInfo.setId(temp.getInt("Id"));
									mutiPmsInfo.setUserId(temp.getInt("UserId"));
									mutiPmsInfo.setUserType(temp
											.getInt("UserType"));
									mutiPmsInfo
											.setGardenId(temp.getInt("GardenId"));
									mutiPmsInfo.setClassId(temp.getInt("ClassId"));
									mutiPmsInfo.setStatus(temp.getInt("Status"));
									mutiPmsInfo.setUserName(temp
											.getString("UserName"));
									mutiPmsInfo
											.setContent(temp.getString("Content"));
									mutiPmsInfo.setCreateTime(temp
											.getString("CreateTime"));
									mutiPmsInfo.setUserLogo(temp
											.getString("UserLogo"));
									pmsInfos.add(mutiPmsInfo);
								}
							}
						} catch (JSONException e) {

							e.printStackTrace();
						}
						if (isdown) {
							Message msg = mHandler.obtainMessage();
							msg.what = 1001;
							msg.obj = 1;
							mHandler.sendMessage(msg);
						}
					}
				});
	}

	/**
	 * Builds the query string by hand. For example, garden 7 and class "12" give
	 * ...?gardenid=7&classid=12&Page=1&PageSize=10.
	 */
	private String getMutiPmsListByPage() {
		String s = "gardenid="
				+ application.getUser_2().LoginInfo.getGardenID() + "&";
		String s1 = "classid=" + classid + "&";
		String result = "http://api.school-chat.example/photo.asmx/GetMutiPmsListByPage?" + s + s1
				+ "Page=1&PageSize=10";
		return result;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.recordpms_iv:
			Intent intent = new Intent(ChatMessageActivity.this,
					MessageRecordActivity.class);
			intent.putExtra("classid", classid);
			startActivity(intent);
			break;
		case R.id.chat_send_btn:
			if (judjecontent()) {
				AddMutiPms();
			}
			break;
		case R.id.chat_refresh_imageview:
			// A manual refresh takes the same handler path as the timer, in mode 2.
			Message refreshMsg = mHandler.obtainMessage(1001, 2);
			mHandler.sendMessage(refreshMsg);
			break;
		default:
			break;
		}
	}

	/**
	 * Runs the checks in order: empty, whitespace only, more than 200 characters, no network. The
	 * first failing check shows its toast, and the method returns true only if all of them pass.
	 */
	protected boolean judjecontent() {
		boolean result = false;
		String msgContent = chat_content.getText().toString();
		if (TextUtils.isEmpty(msgContent)) {
			ToastUtil.showMessage(ChatMessageActivity.this, "请输入消息内容~");
		} else if ("".equals(msgContent.trim())) {
			ToastFactory.showToast(ChatMessageActivity.this, "不能只输入空格!");
		} else if (msgContent.length() > 200) {
			ToastFactory.showToast(ChatMessageActivity.this,
					"输入字数超过200字，无法发送!");
		} else if (NetworkUtil.getNetworkType(ChatMessageActivity.this) == 0) {
			ToastUtil.showMessage(ChatMessageActivity.this, R.string.network_err);
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * Posts the typed text together with the logged-in user's id, name, type, logo and garden id
	 * and the class id. A progress dialog stays up until one of the callbacks stops it.
	 */
	private void AddMutiPms() {
		HttpUtils httputils = new HttpUtils(15000);
		httputils.configCurrentHttpCacheExpiry(100);
		CustomProgressDialog.startProgressDialog(ChatMessageActivity.this,
				"正在发送...");
		RequestParams param = new RequestParams();
		param.addBodyParameter("UserId", ""
				+ application.getUser_2().LoginInfo.getUserid());
		param.addBodyParameter("UserName", ""
				+ application.getUser_2().LoginInfo.getCname());
		param.addBodyParameter("UserType", ""
				+ application.getUser_2().LoginInfo.getUserType());
		param.addBodyParameter("UserLogo", ""
				+ application.getUser_2().getLoginInfo().getLogo());
		// Sends the raw text without trimming. judjecontent has already rejected empty, blank and
		// over-200 input.
		param.addBodyParameter("MsContent", chat_content.getText().toString());
		param.addBodyParameter("GardenId", ""
				+ application.getUser_2().getLoginInfo().getGardenID());
		param.addBodyParameter("ClassId", "" + classid);
		httputils.send(HttpRequest.HttpMethod.POST, "http://api.school-chat.example/photo.asmx/AddMutiPms", param,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						if (ChatMessageActivity.this != null) {
							Toast.makeText(ChatMessageActivity.this, "网络异常",
									Toast.LENGTH_SHORT).show();
						}
						CustomProgressDialog.stopProgressDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						CustomProgressDialog.stopProgressDialog();
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							if (jsonObject != null) {
								int errorcode = jsonObject.getInt("ErrorCode");
								boolean issuccess = jsonObject.getJSONObject(
										"commonreturn").getBoolean("boolvalue");
								String resultString = jsonObject.getJSONObject(
										"commonreturn")
										.getString("stringvalue");
								// The send counts as successful only when ErrorCode is 0 and
								// commonreturn.boolvalue is true. Otherwise the server's
								// stringvalue is shown as the message.
								if (errorcode == 0 && issuccess) {
									chat_content.setText("");
									ToastUtil.showMessage(
											ChatMessageActivity.this, "发送成功~");
									CustomProgressDialog.stopProgressDialog();
									// A mode-3 poll fetches the sent message and scrolls to the
									// bottom whatever the earlier scroll position was.
									Message msg = mHandler.obtainMessage();
									msg.what = 1001;
									msg.obj = 3;
									mHandler.sendMessage(msg);
								} else {
									if (ChatMessageActivity.this != null) {
										Toast.makeText(
												ChatMessageActivity.this,
												resultString,
												Toast.LENGTH_SHORT).show();
									}
								}
							} else {
								if (ChatMessageActivity.this != null) {
									Toast.makeText(ChatMessageActivity.this,
											"发送失败", Toast.LENGTH_SHORT).show();
								}
							}
						} catch (JSONException e) {
							// A body that is not the expected JSON shape is reported as a failed
							// send.
							e.printStackTrace();
							Toast.makeText(ChatMessageActivity.this,
									"发送失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/** Shows pmsInfos: the first time a poll finds messages (the first page may have failed) it sets the adapter. */
	private void showMessages() {
		if (chatAdpater == null) {
			chatAdpater = new ChatAdpater(pmsInfos, ChatMessageActivity.this);
			listView.setAdapter(chatAdpater);
		} else {
			chatAdpater.notifyDataSetChanged();
		}
	}

	/**
	 * Asks for messages of this class from the given time onward. It appends the ones newer than
	 * the current last Id, then updates the list view according to mode.
	 */
	private void GetMutiPmsListByUpdateTime(String time, final int mode) {
		HttpUtils httputils = new HttpUtils(15000);
		httputils.configCurrentHttpCacheExpiry(100);
		RequestParams param = new RequestParams();
		param.addBodyParameter("GardenId", ""
				+ application.getUser_2().getLoginInfo().getGardenID());
		param.addBodyParameter("ClassId", "" + classid);
		param.addBodyParameter("updatetime", "" + time);
		httputils.send(HttpRequest.HttpMethod.POST,
				"http://api.school-chat.example/photo.asmx/GetMutiPmsListByUpdateTime", param,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						if (ChatMessageActivity.this != null) {
							Toast.makeText(ChatMessageActivity.this, "网络异常",
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Checked before any new rows are added, so it reflects whether the user
						// was at the bottom before this update.
						if (isLastItemVisible()) {
							islast = true;
						}
						try {
							boolean refresh = false;
							JSONArray arr = new JSONArray(responseInfo.result);
							if (arr.length() > 0) {
								for (int i = arr.length() - 1; i >= 0; i--) {
									JSONObject temp = (JSONObject) arr.get(i);
									MutiPmsInfo mutiPmsInfo = new MutiPmsInfo();
									mutiPmsInfo.setId(temp.getInt("Id"));
									mutiPmsInfo.setUserId(temp.getInt("UserId"));
									mutiPmsInfo.setUserType(temp
											.getInt("UserType"));
									mutiPmsInfo
											.setGardenId(temp.getInt("GardenId"));
									mutiPmsInfo.setClassId(temp.getInt("ClassId"));
									mutiPmsInfo.setStatus(temp.getInt("Status"));
									mutiPmsInfo.setUserName(temp
											.getString("UserName"));
									mutiPmsInfo
											.setContent(temp.getString("Content"));
									mutiPmsInfo.setCreateTime(temp
											.getString("CreateTime"));
									mutiPmsInfo.setUserLogo(temp
											.getString("UserLogo"));
									// Drops entries already held. For example, with a last Id of
									// 40, a response walked as 40, 41, 42 skips 40 and appends 41
									// and 42, and each is compared with the element appended just
									// before it.
									if ((pmsInfos != null)
											&& pmsInfos.size() > 0) {
										if (mutiPmsInfo.getId() > (pmsInfos
												.get((pmsInfos.size() - 1)))
												.getId()) {
											refresh = true;
											pmsInfos.add(mutiPmsInfo);
										}
									} else {
										pmsInfos.add(mutiPmsInfo);
									}
								}
								switch (mode) {
								// Mode 1 replaces any existing adapter and jumps to the newest
								// row.
								case 1: {
									// 初始化加载
									if (pmsInfos != null && pmsInfos.size() > 0) {
										chatAdpater = new ChatAdpater(pmsInfos,
												ChatMessageActivity.this);
										listView.setAdapter(chatAdpater);
										listView.setSelection(pmsInfos.size() - 1);
									}
									break;
								}
								case 2: {
									// 刷新
									if (refresh) {
										if ((pmsInfos != null)
												&& pmsInfos.size() > 0) {
											showMessages();
										}
									}
									// Scrolls to the newest row only if the user was already at
									// the bottom, so reading older messages is not interrupted.
									if (islast) {
										if ((pmsInfos != null)
												&& pmsInfos.size() > 0) {
											listView.setSelection(pmsInfos.size() - 1);
										}
									}
									break;
								}
								case 3: {
									// 发送后刷新
									if (refresh) {
										showMessages();
									}
									// After a send the list always jumps to the end, even when
									// nothing new was appended.
									listView.setSelection(pmsInfos.size() - 1);
									break;
								}
								}
							} else if (mode == 1) {
								if (ChatMessageActivity.this != null) {
									Toast.makeText(ChatMessageActivity.this,
											"暂无消息", Toast.LENGTH_SHORT).show();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Asks the server to mask message id, then removes the row at position from the local list.
	 */
	private void MaskMutiPms(int id, final int position) {
		final MutiPmsInfo item = pmsInfos.get(position);
		HttpUtils httputils = new HttpUtils(15000);
		httputils.configCurrentHttpCacheExpiry(100);
		RequestParams param = new RequestParams();
		param.addBodyParameter("Mid", "" + id);
		httputils.send(HttpRequest.HttpMethod.POST, "http://api.school-chat.example/photo.asmx/MaskMutiPms", param,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						if (ChatMessageActivity.this != null) {
							Toast.makeText(ChatMessageActivity.this, "网络异常",
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Removes by object rather than by index, so the entry captured before the
						// request is removed even if the list changed meanwhile. Any successful
						// HTTP response leads here, and the body is not read.
						pmsInfos.remove(item);
						chatAdpater.notifyDataSetChanged();
						if (ChatMessageActivity.this != null) {
							Toast.makeText(ChatMessageActivity.this, "屏蔽成功",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (ChatMessageActivity.class == null) {
				return;
			}
			switch (msg.what) {
			case 1001:
				// Polls from the newest held message's CreateTime, passing the mode carried in
				// msg.obj.
				if ((pmsInfos != null) && (pmsInfos.size() > 0)) {
					GetMutiPmsListByUpdateTime(pmsInfos.get(
							(pmsInfos.size() - 1)).getCreateTime(), (Integer) msg.obj);
				} else {
					// With no messages held it polls from 1000 s before now, always in mode 1. For
					// example, at 10:00:00 the time sent is 09:43:20, formatted by
					// Constance.DateFormat1.
					Date date = new Date();
					Calendar c = Calendar.getInstance();
					c.setTime(date);
					c.add(Calendar.SECOND, -1000);
					date = c.getTime();
					String nowTime = Constance.DateFormat1.format(date);
                    GetMutiPmsListByUpdateTime(nowTime, 1);
				}
				break;
			default:
				break;
			}
		}
	};
	private TextWatcher mTextWatcher = new TextWatcher() {
		private CharSequence temp;
		private int selectionStart;
		private int selectionEnd;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			Editable editable = chat_content.getText();
			int len = editable.length();
			// Handles a paste or typing that pushes the text past 200 characters. For example, 230
			// characters with the cursor at 230 become 200 characters with the cursor at 200, and
			// a cursor at 50 stays at 50.
			if (len > 200) {
				int selEndIndex = Selection.getSelectionEnd(editable);
				String newStr = editable.toString().substring(0, 200);
				// setText re-enters onTextChanged, but the new length is 200, so this branch does
				// not run again.
				chat_content.setText(newStr);
				editable = chat_content.getText();
				int newLen = editable.length();
				if (selEndIndex > newLen) {
					selEndIndex = editable.length();
				}
				Selection.setSelection(editable, selEndIndex);
				ToastFactory
						.showToast(ChatMessageActivity.this, "最多可输入200个字哦~");
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

	};

	/**
	 * Draws each message as a right-side bubble for the logged-in user's own messages and a
	 * left-side bubble for everyone else.
	 */
	public class ChatAdpater extends BaseAdapter {
		private LayoutInflater inflater;
		@SuppressLint("UseSparseArrays")
		HashMap<Integer, View> lmap = new HashMap<Integer, View>();

		/**
		 * The list argument is ignored. Every method reads the activity's pmsInfos, so changes to
		 * that list appear after notifyDataSetChanged.
		 */
		public ChatAdpater(ArrayList<MutiPmsInfo> pmsInfos,
				Context ChatMessageActivity) {
			inflater = LayoutInflater.from(ChatMessageActivity);
		}

		@Override
		public int getCount() {
			return pmsInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return pmsInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Inflates a fresh row on every call and never uses convertView. The child views go
			// into the activity's public fields, which therefore always hold the most recently
			// built row.
			View childView = inflater.inflate(R.layout.chat_item, parent, false);
			message_left_avatar = (ImageView) childView
					.findViewById(R.id.chat_left_avatar);
			message_right_avatar = (ImageView) childView
					.findViewById(R.id.chat_right_avatar);
			content_l = (TextView) childView.findViewById(R.id.chat_content_l);
			content_r = (TextView) childView.findViewById(R.id.chat_content_r);
			message_datetime = (TextView) childView
					.findViewById(R.id.chat_datetime);
			chat_username = (TextView) childView
					.findViewById(R.id.chat_username);
			my_name = (TextView) childView.findViewById(R.id.my_name);
			message_left_layout = (RelativeLayout) childView
					.findViewById(R.id.chat_left_layout);
			message_right_layout = (RelativeLayout) childView
					.findViewById(R.id.chat_right_layout);
			if ((pmsInfos != null) && pmsInfos.size() > 0) {
				// Compares the message's UserId with the logged-in user's id to choose the side.
				if (pmsInfos.get(position).getUserId() == application
						.getUser_2().LoginInfo.getUserid()) {
					message_left_avatar.setVisibility(View.GONE);
					content_l.setVisibility(View.GONE);
					message_left_layout.setVisibility(View.GONE);
					message_right_layout.setVisibility(View.VISIBLE);
					ImageLoader.getInstance()
							.displayImage(
									pmsInfos.get(position).getUserLogo(),
									message_right_avatar,
									ImageViewOptions.getChatPicOptions());
					content_r.setText(pmsInfos.get(position).getContent());
					my_name.setText(pmsInfos.get(position).getUserName());
				} else {
					message_right_avatar.setVisibility(View.GONE);
					content_r.setVisibility(View.GONE);
					message_right_layout.setVisibility(View.GONE);
					message_left_layout.setVisibility(View.VISIBLE);
					ImageLoader.getInstance()
							.displayImage(
									pmsInfos.get(position).getUserLogo(),
									message_left_avatar,
									ImageViewOptions.getChatPicOptions());
					content_l.setText(pmsInfos.get(position).getContent());
					chat_username.setText(pmsInfos.get(position).getUserName());
				}
				message_datetime.setText(Util.getMessageTime(
						pmsInfos.get(position).getCreateTime(),
						ChatMessageActivity.this));

				// 长按屏蔽消息
				content_l
						.setOnLongClickListener(new View.OnLongClickListener() {
							// The listener is set on content_l in both branches, but content_l is
							// hidden for the user's own messages, so only other senders' messages
							// can be long-pressed.
							@Override
							public boolean onLongClick(View v) {
								// School-role users may mask a message whose sender UserType
								// differs from their own. Other roles may mask only messages whose
								// UserType is 1.
								if (application.getAccountRole().equals(
										Role.SCHOOL)) {
									if (pmsInfos.get(position).UserType != application
											.getUser_2().LoginInfo.getUserType()) {
										// Closes any open action sheet before opening a new one.
										ActionSheetDialog.stopDialog();
										Map<String, View.OnClickListener> map = new TreeMap<String, View.OnClickListener>();
										map.put("屏蔽消息",
												new View.OnClickListener() {
													@Override
													public void onClick(
															View v) {
														ActionSheetDialog
																.stopDialog();
														MaskMutiPms(
																pmsInfos.get(
																		position)
																		.getId(),
																position);
													}
												});
										ActionSheetDialog.startDialog(
												ChatMessageActivity.this, map,
												null);
									}
								} else {
									if (pmsInfos.get(position).getUserType() == 1) {
										ActionSheetDialog.stopDialog();
										Map<String, View.OnClickListener> map = new TreeMap<String, View.OnClickListener>();
										map.put("屏蔽消息",
												new View.OnClickListener() {
													@Override
													public void onClick(
															View v) {
														ActionSheetDialog
																.stopDialog();
														MaskMutiPms(
																pmsInfos.get(
																		position)
																		.getId(),
																position);
													}
												});
										ActionSheetDialog.startDialog(
												ChatMessageActivity.this, map,
												null);
									}
								}
								// Returning false leaves the long click unconsumed.
								return false;
							}
						});
			}
			return childView;
		}
	}

	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Reposts itself before sending, so the 25 s cycle continues until onPause removes it.
			mHandler.postDelayed(this, 25000);
			Message msg = mHandler.obtainMessage();
			msg.what = 1001;
			msg.obj = 2;
			mHandler.sendMessage(msg);
		}
	};

	@Override
	public void onPause() {
		super.onPause();
		// Removes every pending post of runnable, including the ones from onCreate and onResume.
		mHandler.removeCallbacks(runnable);
		// Saves the newest message Id under the name exit_info. The key is the user id plus
		// classid for the school role, and the user id plus "hd" for other roles. Nothing is saved
		// when the list is empty.
		SpUtil spUtil = new SpUtil(ChatMessageActivity.this, "exit_info");
		if (application.getAccountRole().equals(Role.SCHOOL)) {
			if ((pmsInfos != null) && pmsInfos.size() > 0) {
				spUtil.setValue(
						application.getUser_2().getLoginInfo().getUserid()
								+ classid,
						pmsInfos.get((pmsInfos.size() - 1)).getId());
			}
		} else {
			if ((pmsInfos != null) && pmsInfos.size() > 0) {
				spUtil.setValue("" + application.getUser_2().getLoginInfo().getUserid()
						+ "hd", pmsInfos.get((pmsInfos.size() - 1)).getId());
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Restarts polling 2 s after the activity returns to the foreground.
		mHandler.postDelayed(runnable, 2000);
	}

	/**
	 * Reports true when there is no adapter or it is empty. Otherwise it returns true only if the
	 * last or second-to-last row is on screen and that visible child's bottom is no lower than the
	 * list's bottom.
	 */
	protected boolean isLastItemVisible() {
		final Adapter adapter = listView.getAdapter();
		if (null == adapter || adapter.isEmpty()) {
			return true;
		} else {
			boolean result = false;
			final int lastItemPosition = adapter.getCount() - 1;
			final int lastVisiblePosition = listView.getLastVisiblePosition();
			// For example, with 10 items the last item is 9, so a last visible position of 8 or 9
			// passes. With a first visible position of 3 and a last of 8, the child index is 5.
			if (lastVisiblePosition >= lastItemPosition - 1) {
				final int childIndex = lastVisiblePosition
						- listView.getFirstVisiblePosition();
				final int childCount = listView.getChildCount();
				// Clamps the index so getChildAt stays within the children actually attached.
				final int index = Math.min(childIndex, childCount - 1);
				final View lastVisibleChild = listView.getChildAt(index);
				if (lastVisibleChild != null) {
					result = lastVisibleChild.getBottom() <= listView
							.getBottom();
				}
				return result;
			} else {
				return result;
			}
		}
	}
}
