/*
 * No-argument callback, fired when the right button is clicked.
 */
package net.dalravo.mobile.inteface;

public interface OnBtnRightClickL {
	public void onBtnRightClick();
}
