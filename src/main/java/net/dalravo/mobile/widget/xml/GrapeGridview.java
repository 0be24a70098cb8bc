/*
 * Grid view that measures itself tall enough for all rows so it can sit inside a scrolling parent.
 * It draws divider lines over its cells after they are drawn.
 */
package net.dalravo.mobile.widget.xml;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * 首页功能格子：高度撑开不滚动，格子之间画分隔线
 */
public class GrapeGridview extends GridView {

	private Paint linePaint = new Paint();

	public GrapeGridview(Context context) {
		super(context);
		linePaint.setColor(0xFFE5E5E5);
	}

	public GrapeGridview(Context context, AttributeSet attrs) {
		super(context, attrs);
		linePaint.setColor(0xFFE5E5E5);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A measure spec's top two bits hold the mode, so shifting right by two gives the largest
		// size that fits; AT_MOST lets the grid report its full height.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int columns = getNumColumns();
		if (columns <= 0) {
			return;
		}
		// 每格画右边和下边的线，最右一列不画右边
		for (int i = 0; i < getChildCount(); i++) {
			View cell = getChildAt(i);
			// With 3 columns, children 2, 5 and 8 end a row and get no right line.
			if ((i + 1) % columns != 0) {
				canvas.drawLine(cell.getRight(), cell.getTop(), cell.getRight(), cell.getBottom(), linePaint);
			}
			canvas.drawLine(cell.getLeft(), cell.getBottom(), cell.getRight(), cell.getBottom(), linePaint);
		}
	}
}
