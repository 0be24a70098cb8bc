/*
 * Base class for dialog animations. playOn makes a fresh AnimatorSet, lets the subclass fill it
 * through setAnimation, applies duration and the optional listener, then starts the set.
 * Subclasses must add their animators to animatorSet inside setAnimation, since any set built
 * earlier is replaced.
 */
package net.dalravo.mobile.diaUtils;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;

/**
 * 对话框进出场动画的基类，子类在 setAnimation 中把动画放进 animatorSet
 */
public abstract class BaseAnimatorSet {
	/** 动画时长，毫秒 */
	protected long duration = 500;
	protected AnimatorSet animatorSet = new AnimatorSet();

	public abstract void setAnimation(View view);

	/** 在 view 上播放一次，listener 可为 null */
	public void playOn(View view, Animator.AnimatorListener listener) {
		// 每次重新组装，避免同一组动画被重复加入
		animatorSet = new AnimatorSet();
		setAnimation(view);
		animatorSet.setDuration(duration);
		if (listener != null) {
			animatorSet.addListener(listener);
		}
		animatorSet.start();
	}
}
