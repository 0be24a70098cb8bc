/*
 * No-argument callback, with no result, fired when a delete occurs.
 */
package net.dalravo.mobile.inteface;

public interface OnDeleteCallBack {
	public void onDelete();
}
