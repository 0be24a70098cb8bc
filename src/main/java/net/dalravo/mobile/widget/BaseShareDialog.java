/*
 * Base for share dialogs: the constructor applies the sheet theme and then calls the subclass's
 * onCreate() hook, and show() replays any enter animation on the content view each time.
 */
package net.dalravo.mobile.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.animation.AnimationUtils;

import net.obdevex.gardenschool.R;

/**
 * 分享对话框的基类：子类在 onCreate() 里设置布局、位置和进入动画，构造时即调用
 */
public abstract class BaseShareDialog extends Dialog
{
	private int mAnimation = 0;

	public BaseShareDialog(Context context)
	{
		super(context, R.style.ActionSheetDialogTheme);
		// This runs before the subclass constructor body and its field initializers, so onCreate()
		// cannot rely on subclass fields set there.
		onCreate();
	}

	public abstract void onCreate();

	public void setContentView(int layoutResID, int width, int height)
	{
		setContentView(layoutResID);
		getWindow().setLayout(width, height);
	}

	/** 每次显示时内容播放的动画（anim 资源） */
	public void setAnimations(int animation)
	{
		mAnimation = animation;
	}

	public void setGravity(int gravity)
	{
		getWindow().setGravity(gravity);
	}

	@Override
	public void show()
	{
		super.show();
		if (mAnimation != 0) {
			getWindow().findViewById(android.R.id.content).startAnimation(
					AnimationUtils.loadAnimation(getContext(), mAnimation));
		}
	}
}
