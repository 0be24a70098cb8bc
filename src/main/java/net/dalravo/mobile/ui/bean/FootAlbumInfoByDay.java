/*
 * Pairs one day's date string with that day's UserAlbumData.UserA entries, both set through
 * setters.
 */
package net.dalravo.mobile.ui.bean;

import java.util.ArrayList;

/**
 * 某一天的成长足迹相册
 */
public class FootAlbumInfoByDay {
	private String sdate;
	private ArrayList<UserAlbumData.UserA> userAs;

	public void setSdate(String sdate) {
		this.sdate = sdate;
	}

	public void setUserAs(ArrayList<UserAlbumData.UserA> userAs) {
		this.userAs = userAs;
	}
}
