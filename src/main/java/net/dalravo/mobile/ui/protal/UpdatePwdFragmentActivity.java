/*
 * Changes the account password. afterViews adds a save action that calls updatePwd. updatePwd
 * checks the three fields, sends the old and new passwords on a background task, and on errorCode
 * 0 writes the new password into the stored login info and closes. Page start and end are reported
 * to Umeng while the screen is visible.
 */
package net.dalravo.mobile.ui.protal;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;
import com.markupartist.android.widget.ActionBar;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.ui.MyServiceProvider;
import net.dalravo.mobile.ui.bean.ResultData;
import net.dalravo.mobile.ui.bean.User;
import net.dalravo.mobile.utils.SafeAsyncTask;
import net.dalravo.mobile.widget.CustomProgressDialog;
import net.dalravo.umeng.UmengAnalytics;

/**
 * 修改密码：原密码、新密码和确认密码，保存后更新本地保存的登录信息
 */
@EActivity(R.layout.update_pwd)
public class UpdatePwdFragmentActivity extends BaseFragmentActivity {

	/**
	 * The same page name is passed to both onPageStart and onPageEnd, so the two calls pair up.
	 */
	private static final String UmengPage = "修改密码： UpdatePwdFragmentActivity";

	@Bean
	protected MyServiceProvider serviceProvider;

	@ViewById(R.id.original_pwd)
	protected EditText mOriginalPwd;

	@ViewById(R.id.password)
	protected EditText mNewPwd;

	@ViewById(R.id.confirm_password)
	protected EditText mConfirmPwd;

	@Override
	protected void onResume() {
		super.onResume();
		// The start in onResume and the end in onPause bracket each time the screen is visible.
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
		addBackAction();
		getMyActionBar().setTitle("修改密码");
		getMyActionBar().addEnableActionSave(new ActionBar.IntentAction(this, "保存") {
			@Override
			public void performAction(View view) {
				updatePwd();
			}
		});
	}

	private void updatePwd() {
		// All three inputs are trimmed, so leading and trailing spaces never count toward a
		// password.
		final String oldPwd = mOriginalPwd.getText().toString().trim();
		final String newPwd = mNewPwd.getText().toString().trim();
		String confirmPwd = mConfirmPwd.getText().toString().trim();
		if (TextUtils.isEmpty(oldPwd)) {
			ToastFactory.showToast(this, "请输入原密码");
		} else if (newPwd.length() < 6) {
			ToastFactory.showToast(this, "新密码不能少于6位");
		} else if (!newPwd.equals(confirmPwd)) {
			ToastFactory.showToast(this, "两次输入的新密码不一致");
		} else {
			new SafeAsyncTask<ResultData>() {
				@Override
				protected void onPreExecute() throws Exception {
					CustomProgressDialog.startProgressDialog(UpdatePwdFragmentActivity.this, "正在保存...");
				}

				@Override
				public ResultData call() throws Exception {
					return serviceProvider.getMyService(application).updatePwd(oldPwd, newPwd);
				}

				@Override
				protected void onSuccess(ResultData result) throws Exception {
					// Only a non-null result with errorCode 0 counts as success. Anything else
					// shows the hint to check the original password.
					if (result != null && result.errorCode == 0) {
						// 下次自动登录用新密码
						User user = application.getUser_2();
						user.getLoginInfo().setPwd(newPwd);
						application.saveLoginAccount(user);
						ToastFactory.showToast(UpdatePwdFragmentActivity.this, "密码修改成功");
						finish();
					} else {
						ToastFactory.showToast(UpdatePwdFragmentActivity.this, "修改失败，请检查原密码");
					}
				}

				@Override
				protected void onException(Exception e) throws RuntimeException {
					super.onException(e);
					ToastFactory.showToast(UpdatePwdFragmentActivity.this, getString(R.string.network_err));
				}

				@Override
				protected void onFinally() throws RuntimeException {
					// Closes the dialog after success, failure or an exception alike.
					CustomProgressDialog.stopProgressDialog();
				}
			}.execute();
		}
	}
}
