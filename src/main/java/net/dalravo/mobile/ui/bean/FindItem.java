/*
 * One entry on the discover or home grid: a title, a local drawable id, an optional logo with a
 * showLogo flag, and a target url.
 */
package net.dalravo.mobile.ui.bean;

/**
 * 发现、首页模块的一项
 */
public class FindItem {
	private String title;
	/**
	 * Drawable resource id, 0 when unset.
	 */
	private int drawableId;
	private boolean showLogo;
	private String logo;
	private String url;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getDrawableId() {
		return drawableId;
	}

	public void setDrawableId(int drawableId) {
		this.drawableId = drawableId;
	}

	public boolean isShowLogo() {
		return showLogo;
	}

	public String getLogo() {
		return logo;
	}

	public String getUrl() {
		return url;
	}
}
