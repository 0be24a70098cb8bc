/*
 * Keeps the login button enabled only while both the name and the password field contain text.
 */
package net.dalravo.mobile.change.listener;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

/**
 * 用户名、密码输入框的监听：两个都有内容时登录按钮才可点击。
 * 每个输入框挂一个，传入的是另一个输入框。
 */
public class LoginTextWatcher implements TextWatcher {

	private EditText mOtherEdt;
	private View mLoginBtn;

	public LoginTextWatcher(EditText otherEdt, View loginBtn) {
		this.mOtherEdt = otherEdt;
		this.mLoginBtn = loginBtn;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Example: typing a name while the password is empty leaves the button disabled; the other
		// field's watcher applies the same rule, so the state updates whichever field changes.
		mLoginBtn.setEnabled(!TextUtils.isEmpty(s) && !TextUtils.isEmpty(mOtherEdt.getText()));
	}
}
