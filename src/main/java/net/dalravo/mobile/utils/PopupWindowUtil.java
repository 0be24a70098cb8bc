/*
 * PopupWindow base that sizes itself to its content, closes on an outside touch and offers three
 * ways to show below a view. Subclasses supply content by passing root or by overriding onCreate.
 * The two-argument constructor calls onCreate before the subclass's own field initializers have
 * run, because Java runs those only after the superclass constructor returns.
 */
package net.dalravo.mobile.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import net.obdevex.gardenschool.R;

/**
 * 从 anchor 下方弹出的菜单窗口。子类在 onCreate 里 setContentView；
 * 两个参数的构造方法会自己调用 onCreate，三个参数的由子类在设好字段后调用。
 */
public class PopupWindowUtil extends PopupWindow {

	protected View anchor;
	protected Activity activity;

	public PopupWindowUtil(View anchor, Activity activity) {
		this(anchor, activity, null);
		onCreate();
	}

	/**
	 * @param root 窗口内容，为 null 时由子类的 onCreate 设置
	 */
	public PopupWindowUtil(View anchor, Activity activity, View root) {
		super(anchor.getContext());
		this.anchor = anchor;
		this.activity = activity;
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		// 有背景时点窗口外面才会关闭
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		if (root != null) {
			setContentView(root);
		}
	}

	protected void onCreate() {
	}

	/** 右上角菜单：在 anchor 下方，右边与 anchor 对齐 */
	public void showLikePopDownMenu() {
		setAnimationStyle(R.style.PopDownMenu);
		// The x offset is the anchor width minus the content width: a 100 px anchor and 160 px
		// content give -60, which moves the popup left so the right edges line up.
		showAsDropDown(anchor, anchor.getWidth() - measureContentWidth(), 0);
	}

	/** 标题下拉列表：在 anchor 正下方居中 */
	public void showLikeChildPopDownMenu() {
		setAnimationStyle(R.style.GrowFromTop);
		// With a 100 px anchor and a 160 px menu, (100 - 160) / 2 = -30, which centres the menu
		// under the anchor.
		showAsDropDown(anchor, (anchor.getWidth() - measureContentWidth()) / 2, 0);
	}

	/** 与 view 同宽，贴在 view 下方 */
	public void showLoginUserInfoListMenu(View view) {
		setWidth(view.getWidth());
		setAnimationStyle(R.style.GrowFromTop);
		showAsDropDown(view);
	}

	private int measureContentWidth() {
		// Content must be set before either show method is called, or getContentView returns null.
		getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		return getContentView().getMeasuredWidth();
	}
}
