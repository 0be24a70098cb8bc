/*
 * Converts dp to pixels using the display density, rounding to the nearest pixel.
 */
package net.dalravo.mobile.utils;

import android.content.Context;

/**
 * 屏幕尺寸换算
 */
public class IgnitedScreens {

	public static int dipToPx(Context context, int dip) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds: 10 dp at density 1.5 gives 15.5, which becomes 15,
		// and 3 dp at density 1.5 gives 5.
		return (int) (dip * density + 0.5f);
	}
}
