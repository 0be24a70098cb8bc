/*
 * Progress bar that has the horizontal implementation measure and draw with width and height
 * swapped, then rotates the canvas so the bar stands vertically and fills from the bottom.
 */
package net.dalravo.mobile.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 竖直方向、自下而上增长的进度条
 */
public class VerticalProgressBar extends ProgressBar {

	public VerticalProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 按横向进度条测量后宽高互换
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		// The superclass measures the horizontal form and the result is swapped back: a 20×200 bar
		// is measured as 200×20.
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The size is passed on swapped so the superclass lays out its drawable for the horizontal
		// orientation.
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		canvas.rotate(-90);
		// Rotating by -90 degrees about the origin moves drawing above the view, and shifting by
		// the height brings it back. The horizontal start then lands at the bottom edge.
		canvas.translate(-getHeight(), 0);
		super.onDraw(canvas);
	}
}
