package net.dalravo.mobile.view;

import android.view.View;

/**
 * SpinnerPopup 选中项改变时的回调，v 为发生改变的 SpinnerPopup
 */
public interface SpinnerPopupInterface {
	public void onChange(View v);
}
