/*
 * A ViewPager that, once setNestedpParent has been called, tells that parent not to intercept
 * touches for the whole gesture, so a scrolling parent does not take over horizontal swipes.
 */
package net.dalravo.mobile.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

/**
 * 嵌在可滚动父控件（列表头部）里的 ViewPager：手指按下后不让父控件抢走横向滑动
 */
public class DecoratorViewPager extends ViewPager {

	private ViewGroup nestedpParent;

	public DecoratorViewPager(Context context) {
		super(context);
	}

	public DecoratorViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setNestedpParent(ViewGroup nestedpParent) {
		this.nestedpParent = nestedpParent;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (nestedpParent != null) {
			// Masking strips the pointer index so the action can be compared with ACTION_UP and
			// ACTION_CANCEL; every other action keeps the parent blocked.
			int action = ev.getAction() & MotionEvent.ACTION_MASK;
			// 按下到抬起之间父控件不拦截
			nestedpParent.requestDisallowInterceptTouchEvent(
					action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL);
		}
		return super.dispatchTouchEvent(ev);
	}
}
