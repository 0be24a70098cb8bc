/*
 * Holds drawable resource ids in a fixed order, read by array index.
 */
package net.dalravo.mobile.content;

import net.obdevex.gardenschool.R;

public class EmotionData {
	public static final int[] emotions = new int[]{
		R.drawable.a1,
		R.drawable.a2,
		R.drawable.a3,
		R.drawable.a4,R.drawable.a5};
}
