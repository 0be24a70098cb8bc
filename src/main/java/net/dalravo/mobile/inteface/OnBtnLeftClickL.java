/*
 * No-argument callback, fired when the left button is clicked.
 */
package net.dalravo.mobile.inteface;

public interface OnBtnLeftClickL {
	public void onBtnLeftClick();
	
}
