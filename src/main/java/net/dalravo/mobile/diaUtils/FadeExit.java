/*
 * Fades a view from fully opaque to transparent over 200 ms, replacing the base 500 ms in an
 * instance initializer.
 */
package net.dalravo.mobile.diaUtils;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

/**
 * Fade exit animation
 * 
 */
public class FadeExit extends BaseAnimatorSet {
	{
		duration = 200;
	}

	@Override
	public void setAnimation(View view) {
		animatorSet.playTogether(ObjectAnimator.ofFloat(view, "alpha", 1, 0));
	}
}
