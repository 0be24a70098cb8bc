/*
 * Base for drop-down menus anchored to a view. The constructor stores the anchor and activity,
 * makes the popup focusable and closable by an outside touch, and then hands off to the subclass's
 * onCreate.
 */
package net.dalravo.mobile.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 挂在 anchor 下方的下拉菜单基类，子类在 onCreate() 中设置内容，构造时即调用
 */
public abstract class BaseMenuPopupWindow extends PopupWindow {

	protected View anchor;
	protected Activity activity;

	public BaseMenuPopupWindow(View anchor, Activity activity) {
		super(activity);
		this.anchor = anchor;
		this.activity = activity;
		setFocusable(true);
		setOutsideTouchable(true);
		// Called from this constructor, so field initializers in the subclass have not run yet
		// when onCreate executes.
		onCreate();
	}

	protected abstract void onCreate();

	/** 以给定宽度显示在 anchor 下方，高度铺满其余部分 */
	public void showPopMenu(int width, int xoff, int yoff) {
		setWidth(width);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		showAsDropDown(anchor, xoff, yoff);
	}
}
