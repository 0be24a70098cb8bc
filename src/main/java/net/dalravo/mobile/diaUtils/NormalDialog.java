/*
 * Builds a one-button alert dialog entirely in code: a rounded white panel holds a title, a thin
 * blue rule, the message, a grey divider and a button. The panel is sized to 85 percent of the
 * screen width. Setters return the dialog so they can be chained before show. An optional show
 * animation plays on the panel after the window appears. An optional dismiss animation plays first
 * and closes the window only when it ends, and isDismissing blocks repeat calls in the meantime.
 */
package net.dalravo.mobile.diaUtils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.view.ViewHelper;

import net.dalravo.mobile.inteface.OnBtnLeftClickL;

/**
 * 标题、内容加一个按钮的提示框，进出场可带动画。
 * style 0：内容靠左；style 1：标题和内容居中。
 */
public class NormalDialog extends Dialog {

	private LinearLayout mContentLayout;
	private TextView mTitleTv;
	private TextView mContentTv;
	private TextView mBtnLeft;
	private BaseAnimatorSet mShowAnim;
	private BaseAnimatorSet mDismissAnim;
	private OnBtnLeftClickL mOnBtnLeftClickL;
	/**
	 * True while a dismiss animation is running; cleared when it ends.
	 */
	private boolean isDismissing = false;

	public NormalDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A transparent window background lets the panel's rounded corners show instead of the
		// default dialog frame.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		float density = context.getResources().getDisplayMetrics().density;
		// Converts dp to pixels; for example, density 2.0 gives 30 px of padding.
		int padding = (int) (15 * density);

		mContentLayout = new LinearLayout(context);
		mContentLayout.setOrientation(LinearLayout.VERTICAL);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		bg.setCornerRadius(5 * density);
		mContentLayout.setBackgroundDrawable(bg);

		mTitleTv = new TextView(context);
		mTitleTv.setText("温馨提示");
		mTitleTv.setTextColor(0xFF61AEDC);
		mTitleTv.setPadding(padding, padding, padding, padding);
		mContentLayout.addView(mTitleTv);

		View line = new View(context);
		line.setBackgroundColor(0xFF61AEDC);
		// A height of (int) density is about one dp, for example 3 px at density 3.0.
		mContentLayout.addView(line, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, (int) density));

		mContentTv = new TextView(context);
		mContentTv.setTextSize(16);
		mContentTv.setTextColor(0xFF383838);
		mContentTv.setPadding(padding, padding * 2, padding, padding * 2);
		mContentLayout.addView(mContentTv);

		View divider = new View(context);
		divider.setBackgroundColor(0xFFE3E3E3);
		mContentLayout.addView(divider, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, (int) density));

		mBtnLeft = new TextView(context);
		mBtnLeft.setText("确定");
		mBtnLeft.setTextSize(15);
		mBtnLeft.setTextColor(0xFF8A8A8A);
		mBtnLeft.setGravity(Gravity.CENTER);
		mBtnLeft.setMinHeight((int) (45 * density));
		mBtnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A listener, once set, replaces the default close, so it must call dismiss itself
				// if the dialog should close.
				if (mOnBtnLeftClickL != null) {
					mOnBtnLeftClickL.onBtnLeftClick();
				} else {
					dismiss();
				}
			}
		});
		mContentLayout.addView(mBtnLeft);

		// 85 percent of the screen width, for example 918 px on a screen 1080 px wide.
		int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85f);
		setContentView(mContentLayout, new ViewGroup.LayoutParams(width,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// Starts with left alignment until the caller picks a style.
		style(0);
	}

	public NormalDialog content(String content) {
		mContentTv.setText(content);
		return this;
	}

	public NormalDialog style(int style) {
		// Any value other than 1 gives left alignment.
		int gravity = style == 1 ? Gravity.CENTER : Gravity.LEFT | Gravity.CENTER_VERTICAL;
		mTitleTv.setGravity(gravity);
		mContentTv.setGravity(gravity);
		return this;
	}

	/** 标题字号，单位 sp */
	public NormalDialog titleTextSize(float size) {
		mTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
		return this;
	}

	public NormalDialog showAnim(BaseAnimatorSet showAnim) {
		mShowAnim = showAnim;
		return this;
	}

	public NormalDialog dismissAnim(BaseAnimatorSet dismissAnim) {
		mDismissAnim = dismissAnim;
		return this;
	}

	public void setOnBtnLeftClickL(OnBtnLeftClickL onBtnLeftClickL) {
		mOnBtnLeftClickL = onBtnLeftClickL;
	}

	@Override
	public void show() {
		super.show();
		if (mShowAnim != null) {
			mShowAnim.playOn(mContentLayout, null);
		}
	}

	/** 有退场动画时播完再关闭 */
	@Override
	public void dismiss() {
		// Without a dismiss animation, or when the window is not shown, the dialog closes at once.
		if (mDismissAnim == null || !isShowing()) {
			super.dismiss();
			return;
		}
		// A second call while the fade is running is ignored, so the animation does not restart.
		if (isDismissing) {
			return;
		}
		isDismissing = true;
		mDismissAnim.playOn(mContentLayout, new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				isDismissing = false;
				// Calls Dialog's dismiss directly to bypass this override, which would otherwise
				// start the animation again.
				NormalDialog.super.dismiss();
				// Restores full opacity after closing, since a fade-out leaves alpha at 0 and the
				// same dialog shown again would otherwise be invisible.
				ViewHelper.setAlpha(mContentLayout, 1f);
			}
		});
	}
}
