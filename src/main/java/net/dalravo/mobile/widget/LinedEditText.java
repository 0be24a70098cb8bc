/*
 * Draws ruled lines behind an EditText's text before the normal text drawing: one line per line of
 * text, and more if needed to fill the visible height.
 */
package net.dalravo.mobile.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

import net.obdevex.gardenschool.R;

public class LinedEditText extends EditText
{
	private Paint linePaint;
	private int margin;

	public LinedEditText(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		linePaint = new Paint();
		linePaint.setColor(getResources().getColor(R.color.edit_line));
		margin = getResources().getDimensionPixelSize(R.dimen.margin_size);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		int count = getLineCount();
		int height = getHeight();
		int line_height = getLineHeight();
		// Lines that fit the view height, plus one. For example, height 400 and line height 40
		// give 11, so a three-line text still gets 11 ruled lines below the top one.
		int countPaper = height / line_height + 1;
		if (count < countPaper)
			count = countPaper;
		int baseLine = getCompoundPaddingTop();
		canvas.drawLine(0, baseLine, getRight(), baseLine, linePaint);
		for (int i = 0; i < count; i++)
		{
			baseLine += line_height;
			canvas.drawLine(0, baseLine, getRight(), baseLine, linePaint);
			canvas.save();
		}
		// Padding set here applies to later layouts and draws, so after the first draw the top
		// padding read above comes from this zero.
		setPadding(margin, 0, margin, 4);
		super.onDraw(canvas);
		canvas.restore();
	}

}
