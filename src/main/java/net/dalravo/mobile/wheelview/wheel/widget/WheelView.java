/*
 * Draws the adapter's item texts in a column shifted by scrollOffset, and keeps currentItem at the
 * item nearest the center line. Touch moves change scrollOffset and may notify listeners during
 * the drag, and on release setCurrentItem snaps the offset to a whole row. Rows are a fixed 36 dp
 * tall, and the default height shows five rows.
 */
package net.dalravo.mobile.wheelview.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.dalravo.mobile.wheelview.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * 上下拖动选择的滚轮，当前项居中显示，拖动中当前项一变就通知监听
 */
public class WheelView extends View {

	private ArrayWheelAdapter<?> viewAdapter;
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private int visibleItems = 5;
	private int currentItem = 0;
	/** 已滚动的距离，第 i 项居中时为 i * itemHeight */
	private float scrollOffset = 0;
	private float lastY;
	/**
	 * When the wheel is at rest, every offset is a whole multiple of this row height.
	 */
	private float itemHeight;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		itemHeight = 36 * density;
		paint.setTextSize(16 * density);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
		viewAdapter = adapter;
		// 新数据少于原来的当前项时停在最后一项
		int count = getItemsCount();
		if (currentItem >= count) {
			// An empty adapter gives count 0, and currentItem resets to 0.
			currentItem = Math.max(0, count - 1);
		}
		// The offset follows currentItem directly, and listeners are not told about this
		// adjustment.
		scrollOffset = currentItem * itemHeight;
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		// Out-of-range indices are clamped: 7 with five items becomes 4. Listeners fire only when
		// the clamped index differs from the current one.
		index = Math.max(0, Math.min(index, count - 1));
		scrollOffset = index * itemHeight;
		changeCurrent(index);
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	private void changeCurrent(int index) {
		if (index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, old, index);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		// The preferred height is rows times row height, such as 5 × 36 dp, and resolveSize lets
		// the parent's limit win.
		setMeasuredDimension(width, resolveSize((int) (itemHeight * visibleItems), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float centerY = getHeight() / 2f;
		paint.setColor(0xFFDDDDDD);
		// Two divider lines mark the center row, half a row above and below the middle.
		canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, paint);
		canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, paint);
		Paint.FontMetrics fm = paint.getFontMetrics();
		for (int i = 0; i < getItemsCount(); i++) {
			// Each item is placed by its distance from the current scroll: with 36-pixel rows and
			// offset 72, item 2 sits on the center line and item 3 is 36 below.
			float y = centerY + i * itemHeight - scrollOffset;
			// Rows more than one row outside the view are skipped.
			if (y < -itemHeight || y > getHeight() + itemHeight) {
				continue;
			}
			paint.setColor(i == currentItem ? 0xFF333333 : 0xFFAAAAAA);
			// Subtracting half of ascent plus descent moves the baseline so the text is vertically
			// centered on y.
			canvas.drawText(viewAdapter.getItemText(i).toString(), getWidth() / 2f,
					y - (fm.ascent + fm.descent) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int count = getItemsCount();
		if (count == 0) {
			return false;
		}
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// Stops parents such as scroll containers from taking over once a drag begins here.
			getParent().requestDisallowInterceptTouchEvent(true);
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Dragging upward lowers y, which raises the offset and moves toward later items.
			scrollOffset += lastY - event.getY();
			lastY = event.getY();
			// Clamped between the first and last item, so the wheel cannot be dragged past either
			// end.
			scrollOffset = Math.max(0, Math.min(scrollOffset, (count - 1) * itemHeight));
			// Rounding picks the nearest row: with 36-pixel rows, offset 50 gives 1.39 → 1, and
			// offset 55 gives 1.53 → 2.
			changeCurrent(Math.round(scrollOffset / itemHeight));
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 停在最近的一项
			setCurrentItem(Math.round(scrollOffset / itemHeight));
			break;
		default:
			break;
		}
		// Claims every event while items exist, so MOVE and UP keep arriving after DOWN.
		return true;
	}
}
