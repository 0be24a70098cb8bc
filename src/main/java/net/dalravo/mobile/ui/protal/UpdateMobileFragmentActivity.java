/*
 * Lets the user change a phone number, either their own or a parent's, chosen by the type extra.
 * startActivity packs the id, type and shown number into the intent, and waits for a result under
 * REQ_CODE when started from an Activity. afterViews adds the input fragment once and wires the
 * save action. save checks the number and sends it on a background task. On success it returns the
 * number in the mobile extra with RESULT_OK.
 */
package net.dalravo.mobile.ui.protal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EActivity;
import com.markupartist.android.widget.ActionBar;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.ui.MyServiceProvider;
import net.dalravo.mobile.ui.bean.User;
import net.dalravo.mobile.ui.protal.fragment.UpdateMobileFragment_;
import net.dalravo.mobile.utils.SafeAsyncTask;
import net.dalravo.mobile.widget.CustomProgressDialog;

/**
 * 修改手机号：type 0 为自己（id 为本人 id），type 1 为家长（id 为家长 id）。
 * 保存成功后 RESULT_OK 回到请求码 10801
 */
@EActivity(R.layout.actionbar_layout)
public class UpdateMobileFragmentActivity extends BaseFragmentActivity {

	/**
	 * The caller matches this code in onActivityResult. The finished screen returns the saved
	 * number under the same mobile extra.
	 */
	public static final int REQ_CODE = 10801;

	@Bean
	protected MyServiceProvider serviceProvider;

	private UpdateMobileFragment_ fragment_;
	private int mId;
	private int mType;

	/**
	 * contact 是当前显示的号码（或 "未填写"）；context 为 Activity 时等待结果
	 */
	public static void startActivity(Context context, Integer id, int type, String contact) {
		Intent intent = new Intent(context, UpdateMobileFragmentActivity_.class);
		// A null id is sent as 0, which is also the default afterViews reads back.
		intent.putExtra("id", id == null ? 0 : id.intValue());
		intent.putExtra("type", type);
		intent.putExtra("mobile", contact == null ? "" : contact);
		// Only an Activity can receive a result. From any other context the screen still opens,
		// but no caller is told the new number.
		if (context instanceof Activity) {
			((Activity) context).startActivityForResult(intent, REQ_CODE);
		} else {
			context.startActivity(intent);
		}
	}

	@Override
	protected void afterViews() {
		mId = getIntent().getIntExtra("id", 0);
		mType = getIntent().getIntExtra("type", 0);
		FragmentManager fm = getSupportFragmentManager();
		// After recreation the fragment manager already holds the restored fragment, so it is
		// reused rather than stacked twice. The intent extras, including mobile, become the new
		// fragment's arguments.
		if (fm.findFragmentById(R.id.content) == null) {
			fragment_ = new UpdateMobileFragment_();
			fragment_.setArguments(getIntent().getExtras());
			fm.beginTransaction().add(R.id.content, fragment_).commit();
		} else {
			fragment_ = (UpdateMobileFragment_) fm.findFragmentById(R.id.content);
		}
		addBackAction();
		// Type 0 gets the title for one's own number; any other value gets the parent title.
		getMyActionBar().setTitle(mType == 0 ? "修改手机号" : "修改家长手机号");
		getMyActionBar().addEnableActionSave(new ActionBar.IntentAction(this, "保存") {
			@Override
			public void performAction(View view) {
				save(fragment_.getMobile().trim());
			}
		});
	}

	private void save(final String mobile) {
		if (TextUtils.isEmpty(mobile)) {
			ToastFactory.showToast(this, "请输入手机号");
			return;
		}
		// The number must be exactly 11 digits starting with 1. For example, 13812345678 passes,
		// while 23812345678 or a 12-digit number is rejected.
		if (!mobile.matches("1\\d{10}")) {
			ToastFactory.showToast(this, "手机号格式不正确");
			return;
		}
		new SafeAsyncTask<Boolean>() {
			@Override
			protected void onPreExecute() throws Exception {
				CustomProgressDialog.startProgressDialog(UpdateMobileFragmentActivity.this, "正在保存...");
			}

			@Override
			public Boolean call() throws Exception {
				// 自己的号码随个人资料保存，家长的号码单独保存
				if (mType == 0) {
					// For one's own number, the three-argument overload is called with 0 first and
					// this id last. For a parent, the two-argument overload takes the parent id.
					return serviceProvider.getMyService(application).updateParentPhone(0, mobile, mId);
				}
				return serviceProvider.getMyService(application).updateParentPhone(mId, mobile);
			}

			@Override
			protected void onSuccess(Boolean success) throws Exception {
				if (success) {
					if (mType == 0) {
						// 存入登录信息，资料页重新显示时读到新号码
						User user = application.getUser_2();
						// Only type 0 touches the login info, because a parent's number is not
						// part of it.
						user.getLoginInfo().phone = mobile;
						application.saveLoginAccount(user);
					}
					ToastFactory.showToast(UpdateMobileFragmentActivity.this, "修改成功");
					Intent intent = new Intent();
					intent.putExtra("mobile", mobile);
					// The result carries the trimmed number, so the caller can show it without
					// reloading.
					setResult(RESULT_OK, intent);
					finish();
				} else {
					ToastFactory.showToast(UpdateMobileFragmentActivity.this, "修改失败");
				}
			}

			@Override
			protected void onException(Exception e) throws RuntimeException {
				super.onException(e);
				ToastFactory.showToast(UpdateMobileFragmentActivity.this, getString(R.string.network_err));
			}

			@Override
			protected void onFinally() throws RuntimeException {
				// Runs after success, a false reply or an exception, so the dialog closes in every
				// case.
				CustomProgressDialog.stopProgressDialog();
			}
		}.execute();
	}
}
