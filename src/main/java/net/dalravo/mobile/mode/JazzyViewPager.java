package net.dalravo.mobile.mode;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewPager with a page-turn effect. CubeOut turns the pages like the outer faces of a cube.
 */
public class JazzyViewPager extends ViewPager {

	public enum TransitionEffect {
		Standard, CubeOut
	}

	public JazzyViewPager(Context context) {
		super(context);
	}

	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTransitionEffect(TransitionEffect effect) {
		if (effect == TransitionEffect.CubeOut) {
			setPageTransformer(false, new CubeOutTransformer());
		} else {
			setPageTransformer(false, null);
		}
	}

	private static class CubeOutTransformer implements ViewPager.PageTransformer {
		@Override
		public void transformPage(View page, float position) {
			// position: 0 is the page in front, -1 and 1 its neighbours
			page.setPivotX(position < 0 ? page.getWidth() : 0);
			page.setPivotY(page.getHeight() * 0.5f);
			page.setRotationY(90f * position);
		}
	}
}
