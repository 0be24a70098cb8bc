/*
 * Image view that clips its drawing to an oval or a rounded rectangle covering the whole view,
 * then strokes an optional border along the same shape. Shape and border come from XML attributes,
 * and the border defaults to black. The shared rect and path are rebuilt on every draw, so size
 * changes need no extra handling.
 */
package net.dalravo.mobile.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import net.obdevex.gardenschool.R;

/**
 * 圆角（或椭圆）图片，可带边框：riv_corner_radius、riv_oval、riv_border_width、riv_border_color
 */
public class RoundedImageView extends ImageView {

	private float cornerRadius;
	private boolean isOval;
	private float borderWidth;
	private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Path clipPath = new Path();
	private RectF rect = new RectF();

	public RoundedImageView(Context context) {
		this(context, null);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView);
		cornerRadius = a.getDimension(R.styleable.RoundedImageView_riv_corner_radius, 0);
		isOval = a.getBoolean(R.styleable.RoundedImageView_riv_oval, false);
		borderWidth = a.getDimension(R.styleable.RoundedImageView_riv_border_width, 0);
		borderPaint.setColor(a.getColor(R.styleable.RoundedImageView_riv_border_color, 0xFF000000));
		a.recycle();
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(borderWidth);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The rect is reused and later inset for the border, so each draw must reset it to the
		// full bounds first.
		rect.set(0, 0, getWidth(), getHeight());
		clipPath.reset();
		if (isOval) {
			clipPath.addOval(rect, Path.Direction.CW);
		} else {
			// The same radius is used on both axes; zero gives a plain rectangle.
			clipPath.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
		}
		canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restore();
		// Drawn outside the save/restore, so the clip does not cut the stroke.
		if (borderWidth > 0) {
			float half = borderWidth / 2;
			// Strokes straddle their path, so the rect is inset by half the stroke. A 4-pixel
			// border on a 100×100 view then draws on 2..98 and stays inside the bounds.
			rect.inset(half, half);
			if (isOval) {
				canvas.drawOval(rect, borderPaint);
			} else {
				canvas.drawRoundRect(rect, cornerRadius, cornerRadius, borderPaint);
			}
		}
	}
}
