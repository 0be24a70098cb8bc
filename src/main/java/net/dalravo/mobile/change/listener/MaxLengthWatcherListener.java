/*
 * Caps an EditText at maxLen characters and shows the current count in a TextView.
 */
package net.dalravo.mobile.change.listener;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 输入框字数限制：超过maxLen时截掉多出的部分，并在countText中显示“输入字数: n/maxLen”
 */
public class MaxLengthWatcherListener implements TextWatcher {

	private int maxLen;
	private EditText editText;
	private TextView countText;

	public MaxLengthWatcherListener(int maxLen, EditText editText, TextView countText) {
		this.maxLen = maxLen;
		this.editText = editText;
		this.countText = countText;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		Editable editable = editText.getText();
		// Reads the field's text instead of s, so the check sees the full current content.
		int len = editable.length();
		if (len > maxLen) {
			// Saved because setText moves the cursor. Example: maxLen 10, 13 characters pasted
			// with the cursor at 13; the text is cut to 10 and the cursor is clamped to 10.
			int selEndIndex = Selection.getSelectionEnd(editable);
			// setText 会再次回调本方法，那时长度正好是maxLen
			editText.setText(editable.toString().substring(0, maxLen));
			editable = editText.getText();
			if (selEndIndex > editable.length()) {
				selEndIndex = editable.length();
			}
			Selection.setSelection(editable, selEndIndex);
		} else {
			// Over the limit the count is not written here; the re-entrant call at exactly maxLen
			// writes it.
			countText.setText("输入字数: " + len + "/" + maxLen);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
