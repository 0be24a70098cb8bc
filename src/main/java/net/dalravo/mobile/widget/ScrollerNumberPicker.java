/*
 * Custom view that draws a vertical list of strings and treats the row at the view's center as
 * selected. Dragging changes scrollOffset, which both onDraw and the touch code use to place rows.
 * The selected index is the offset divided by the row height, rounded. While dragging, each newly
 * reached row goes to selecting; on release the view snaps to a whole row and reports it to
 * endSelect.
 */
package net.dalravo.mobile.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import net.obdevex.gardenschool.R;

/**
 * 上下拖动选择一项的滚动选择器，松手后停在最近的一项并回调 endSelect
 */
public class ScrollerNumberPicker extends View {

	private ArrayList<String> dataList = new ArrayList<String>();
	private OnSelectListener onSelectListener;
	/** 已滚动的距离，第 i 项居中时为 i * unitHeight */
	private float scrollOffset = 0;
	private float lastY;
	private int currentIndex = 0;

	private int normalColor;
	private int selectedColor;
	private float normalTextSize;
	private float selectedTextSize;
	private float unitHeight;
	private int itemNumber;
	private int lineColor;
	private boolean isEnable;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ScrollerNumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NumberPicker);
		normalColor = a.getColor(R.styleable.NumberPicker_normalTextColor, 0xFF999999);
		selectedColor = a.getColor(R.styleable.NumberPicker_selecredTextColor, 0xFF333333);
		normalTextSize = a.getDimension(R.styleable.NumberPicker_normalTextSize, 14 * density);
		selectedTextSize = a.getDimension(R.styleable.NumberPicker_selecredTextSize, 18 * density);
		// All sizes are in pixels; unitHeight is the height of one row and drives measuring,
		// drawing and snapping.
		unitHeight = a.getDimension(R.styleable.NumberPicker_unitHight, 40 * density);
		itemNumber = a.getInt(R.styleable.NumberPicker_itemNumber, 5);
		lineColor = a.getColor(R.styleable.NumberPicker_lineColor, 0xFFCCCCCC);
		isEnable = a.getBoolean(R.styleable.NumberPicker_isEnable, true);
		a.recycle();
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setData(ArrayList<String> data) {
		dataList = data == null ? new ArrayList<String>() : data;
		setDefault(0);
	}

	/** 选中第 index 项（不回调） */
	public void setDefault(int index) {
		// Out-of-range indexes, and any index on an empty list, fall back to 0.
		if (index < 0 || index >= dataList.size()) {
			index = 0;
		}
		currentIndex = index;
		scrollOffset = index * unitHeight;
		invalidate();
	}

	public void setOnSelectListener(OnSelectListener listener) {
		onSelectListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		// The preferred height is one row per visible item, e.g. 40 px times 5 gives 200 px,
		// limited by the parent's spec.
		setMeasuredDimension(width, resolveSize((int) (unitHeight * itemNumber), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float centerY = getHeight() / 2f;
		float centerX = getWidth() / 2f;
		paint.setColor(lineColor);
		canvas.drawLine(0, centerY - unitHeight / 2, getWidth(), centerY - unitHeight / 2, paint);
		canvas.drawLine(0, centerY + unitHeight / 2, getWidth(), centerY + unitHeight / 2, paint);
		for (int i = 0; i < dataList.size(); i++) {
			// Row i sits i rows below the center, minus the offset; with offset 80 and rows of 40,
			// row 2 lands exactly at the center.
			float y = centerY + i * unitHeight - scrollOffset;
			if (y < -unitHeight || y > getHeight() + unitHeight) {
				continue;
			}
			boolean selected = i == currentIndex;
			paint.setColor(selected ? selectedColor : normalColor);
			paint.setTextSize(selected ? selectedTextSize : normalTextSize);
			Paint.FontMetrics fm = paint.getFontMetrics();
			// Shifting the baseline by half of ascent plus descent centers the glyphs vertically
			// on y.
			canvas.drawText(dataList.get(i), centerX, y - (fm.ascent + fm.descent) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnable || dataList.isEmpty()) {
			return false;
		}
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			getParent().requestDisallowInterceptTouchEvent(true);
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Moving the finger up makes the difference positive and scrolls toward later items.
			scrollOffset += lastY - event.getY();
			lastY = event.getY();
			// Clamped to the first and last rows, e.g. 5 rows of 40 px allow offsets from 0 to
			// 160.
			scrollOffset = Math.max(0, Math.min(scrollOffset, (dataList.size() - 1) * unitHeight));
			int index = Math.round(scrollOffset / unitHeight);
			if (index != currentIndex) {
				currentIndex = index;
				if (onSelectListener != null) {
					onSelectListener.selecting(currentIndex, dataList.get(currentIndex));
				}
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 停在最近的一项
			currentIndex = Math.round(scrollOffset / unitHeight);
			scrollOffset = currentIndex * unitHeight;
			invalidate();
			if (onSelectListener != null) {
				onSelectListener.endSelect(currentIndex, dataList.get(currentIndex));
			}
			break;
		default:
			break;
		}
		return true;
	}

	public interface OnSelectListener {
		/** 滑动中经过的项 */
		public void selecting(int id, String text);

		/** 松手后选定的项 */
		public void endSelect(int id, String text);
	}
}
