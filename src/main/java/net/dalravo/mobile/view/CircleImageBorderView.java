/*
 * Image view that clips its drawing to the largest circle centered in the view. It can stroke a
 * ring along the edge, whose width and color come from XML attributes; the color defaults to
 * white.
 */
package net.dalravo.mobile.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import net.obdevex.gardenschool.R;

/**
 * 圆形头像，可带一圈边框（border_width、border_color）
 */
public class CircleImageBorderView extends ImageView {

	private int borderWidth;
	private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Path clipPath = new Path();

	public CircleImageBorderView(Context context) {
		this(context, null);
	}

	public CircleImageBorderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageBorderView);
		borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageBorderView_border_width, 0);
		borderPaint.setColor(a.getColor(R.styleable.CircleImageBorderView_border_color, 0xFFFFFFFF));
		a.recycle();
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(borderWidth);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// The radius is half the shorter side: a 100×60 view gets radius 30, centered at (50, 30).
		float radius = Math.min(cx, cy);
		clipPath.reset();
		clipPath.addCircle(cx, cy, radius, Path.Direction.CW);
		canvas.save();
		// The clip is inside save/restore, so only the image is clipped; the border drawn after
		// restore is not.
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restore();
		if (borderWidth > 0) {
			// A stroke is centered on its path, so the radius is pulled in by half the width to
			// keep the ring inside the circle: width 4 on radius 30 draws at 28.
			canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
		}
	}
}
