/*
 * Enter animation lasting 1000 ms that turns the view about its Y axis from 90 degrees, swinging
 * to -10 and then 10 before it settles at 0. Alpha rises from 0.25 to 1 at the same time.
 */
package net.dalravo.mobile.diaUtils;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

/**
 * FlipHorizontal Swing enter animation
 * 
 */
public class FlipHorizontalSwingEnter extends BaseAnimatorSet {
	{
		duration = 1000;
	}

	@Override
	public void setAnimation(View view) {
		animatorSet.playTogether(
				ObjectAnimator.ofFloat(view, "rotationY", 90, -10, 10, 0),
				ObjectAnimator.ofFloat(view, "alpha",  0.25f, 0.5f, 0.75f, 1f));

	}
}
