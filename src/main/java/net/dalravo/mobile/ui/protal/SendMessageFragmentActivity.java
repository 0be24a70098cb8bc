/*
 * Hosts one SendMessageFragment_ in R.id.content, titles the action bar with the other person's
 * name or as a group send, and reports back when the user leaves. startActivity launches the
 * generated subclass with an optional "data" extra. afterViews reads the extras, then reuses the
 * fragment already in the container or adds a new one that gets the same extras and the from_msg
 * flag. onBackPressed either jumps back to MainNewActivity when opened from a push, or returns
 * RESULT_OK carrying the fragment's isChatRefresh. Analytics page timing is opened in onResume and
 * closed in onPause.
 */
package net.dalravo.mobile.ui.protal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.googlecode.androidannotations.annotations.EActivity;
import com.markupartist.android.widget.ActionBar;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.db.MessageData;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.ui.MainNewActivity;
import net.dalravo.mobile.ui.bean.ContactInfoParcelable;
import net.dalravo.mobile.ui.protal.fragment.SendMessageFragment_;
import net.dalravo.umeng.UmengAnalytics;

/**
 * 发送消息：带 "data"（MessageData）时是与一个人的对话，不带时是群发消息
 */
@EActivity(R.layout.actionbar_layout)
public class SendMessageFragmentActivity extends BaseFragmentActivity {

	private static final String UmengPage = "发送消息： SendMessageFragmentActivity";
	private SendMessageFragment_ fragment_;
	/** 从推送打开时返回主界面 */
	private boolean from_msg = false;

	/**
	 * data 为 null 时打开群发界面
	 */
	public static void startActivity(Context context, MessageData data) {
		// Targets SendMessageFragmentActivity_ so that field injection runs and afterViews is
		// called.
		Intent intent = new Intent(context, SendMessageFragmentActivity_.class);
		if (data != null) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("data", data);
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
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
	protected void afterViews() {
		// A launch without extras (group send) still works: from_msg reads false and "data" reads
		// null from the empty Bundle.
		Bundle args = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
		from_msg = args.getBoolean("from_msg", false);
		FragmentManager fm = getSupportFragmentManager();
		// After recreation the FragmentManager has already restored the fragment, so adding
		// another would stack a second one. In that case the existing one is fetched and its
		// from_msg is not set again.
		if (fm.findFragmentById(R.id.content) == null) {
			fragment_ = new SendMessageFragment_();
			fragment_.setArguments(args);
			fragment_.from_msg = from_msg;
			fm.beginTransaction().add(R.id.content, fragment_).commit();
		} else {
			fragment_ = (SendMessageFragment_) fm.findFragmentById(R.id.content);
		}
		addBackAction();
		MessageData data = (MessageData) args.getSerializable("data");
		if (data == null) {
			getMyActionBar().setTitle("群发消息");
		} else {
			// 标题是对方的名字
			String myId = application.getUser_2().getLoginInfo().getUserid() + "";
			// The logged-in user id is turned into a string with + "" before comparing. Example:
			// id 42 and sendID "42" means the message was sent by this user, so the receiver's
			// name is shown; any other sendID shows the sender's name.
			setMyActionBarTitle(myId.equals(data.getSendID()) ? data.getReceiverName() : data.getSendName());
		}
	}

	public void setMyActionBarTitle(String title) {
		// A null name gives an empty title instead.
		getMyActionBar().setTitle(title == null ? "" : title);
	}

	/**
	 * 显示对方头像，点 "资料" 打开对方的资料
	 */
	public void setContactLogo(final ContactInfoParcelable contact) {
		if (contact == null) {
			return;
		}
		getMyActionBar().showLogoByUrl(contact.getAvatarUrl());
		getMyActionBar().addAction(new ActionBar.IntentAction(this, R.drawable.actionbar_menu_selector, "资料") {
			@Override
			public void performAction(View view) {
				Intent intent = new Intent(SendMessageFragmentActivity.this, MyProfileFragmentActivity_.class);
				Bundle bundle = new Bundle();
				bundle.putParcelable("key_data_contact", contact);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onBackPressed() {
		// When opened from a push, no result is set; MainNewActivity is brought up with
		// FLAG_ACTIVITY_CLEAR_TOP instead.
		if (from_msg) {
			Intent it = new Intent(this, MainNewActivity.class);
			it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(it);
			finish();
			return;
		}
		// 通讯录和旧主界面据此决定是否刷新聊天列表
		Intent intent = new Intent();
		// Reports false if no fragment was ever attached.
		intent.putExtra("is_chat_refresh", fragment_ != null && fragment_.isChatRefresh);
		setResult(RESULT_OK, intent);
		finish();
	}
}
