// Stand-in for the title bar widget: a small working replacement with only the members this app calls.
package com.markupartist.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import net.obdevex.gardenschool.R;

/**
 * Title bar built in code: back button, logo and text on the left, the title with an optional
 * dropdown arrow in the centre, and fixed slots on the right. Each set/add call shows its slot
 * with the action's label or icon and binds the tap to the action (a repeated call replaces the
 * earlier one); the Dismiss calls hide the slot. A tap passes the tapped view to performAction.
 */
public class ActionBar extends RelativeLayout {

	public interface Action {
		int getDrawable();

		void performAction(View view);
	}

	public static class IntentAction implements Action {

		private final int mDrawable;
		private final String mText;

		public IntentAction(Context context) {
			this(context, 0, null);
		}

		public IntentAction(Context context, int drawable) {
			this(context, drawable, null);
		}

		public IntentAction(Context context, String text) {
			this(context, 0, text);
		}

		public IntentAction(Context context, int drawable, String text) {
			mDrawable = drawable;
			mText = text;
		}

		@Override
		public int getDrawable() {
			return mDrawable;
		}

		/** Does nothing; each screen overrides it with what the tap does. */
		@Override
		public void performAction(View view) {
		}
	}

	private final TextView mBack;
	private final ImageView mLogo;
	private final TextView mLeftText;
	private final LinearLayout mCenter;
	private final TextView mTitle;
	private final TextView mArrow;
	private final TextView mAction;
	private final TextView mRightIcon;
	private final TextView mShare;
	private final TextView mNotify;
	private final TextView mSetting;

	public ActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (getBackground() == null) {
			setBackgroundColor(0xFF3DB0E8);
		}
		setMinimumHeight(dp(48));

		LinearLayout left = new LinearLayout(context);
		left.setGravity(Gravity.CENTER_VERTICAL);
		mBack = addSlot(left);
		mLogo = new ImageView(context);
		mLogo.setVisibility(GONE);
		left.addView(mLogo, new LinearLayout.LayoutParams(dp(32), dp(32)));
		mLeftText = addSlot(left);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		lp.addRule(ALIGN_PARENT_LEFT);
		addView(left, lp);

		mCenter = new LinearLayout(context);
		mCenter.setGravity(Gravity.CENTER_VERTICAL);
		mTitle = new TextView(context);
		mTitle.setId(R.id.actionbar_center_title);
		mTitle.setTextColor(Color.WHITE);
		mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		mTitle.setSingleLine();
		mTitle.setEllipsize(TextUtils.TruncateAt.END);
		mCenter.addView(mTitle);
		mArrow = addSlot(mCenter);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		lp.addRule(CENTER_IN_PARENT);
		addView(mCenter, lp);

		LinearLayout right = new LinearLayout(context);
		right.setGravity(Gravity.CENTER_VERTICAL);
		mAction = addSlot(right);
		mRightIcon = addSlot(right);
		mShare = addSlot(right);
		mNotify = addSlot(right);
		mSetting = addSlot(right);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		lp.addRule(ALIGN_PARENT_RIGHT);
		addView(right, lp);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ActionBar);
		mTitle.setText(a.getString(R.styleable.ActionBar_title));
		a.recycle();
	}

	public void setTitle(CharSequence title) {
		mTitle.setText(title);
	}

	public void setHomeLeftBackAction(Action action) {
		bind(mBack, action, icon(action, R.drawable.actionbar_back_indicator), null);
	}

	public void setLeftBackAction(Action action) {
		setHomeLeftBackAction(action);
	}

	public void setHomeLeftBackActionDismiss(Action action) {
		mBack.setVisibility(GONE);
	}

	/** The school name (the action's text) with the logo loaded from logoUrl in front of it. */
	public void setHomeLeftAction(Action action, String logoUrl) {
		bind(mLeftText, action, 0, textOf(action));
		showLogoByUrl(logoUrl);
	}

	public void setHomeLeftTextview2(Action action) {
		bind(mLeftText, action, 0, textOf(action));
	}

	public void setHomeLeftTextviewDismiss(Action action) {
		mLeftText.setVisibility(GONE);
	}

	public void setHomeRightNotifyAction(Action action) {
		bind(mNotify, action, icon(action, R.drawable.tab_notify), null);
	}

	public void setHomeRightSettingAction(Action action) {
		bind(mSetting, action, icon(action, R.drawable.tab_setting), null);
	}

	/** The main right action: a text button, or an icon when the action has no text. */
	public void addAction(Action action) {
		String text = textOf(action);
		bind(mAction, action, text == null ? action.getDrawable() : 0, text);
	}

	public void addEnableAction(Action action) {
		addAction(action);
	}

	public void addEnableAction2(Action action) {
		addAction(action);
	}

	public void addEnableActionSave(Action action) {
		addAction(action);
	}

	public void addEnableActionDismiss(Action action) {
		mAction.setVisibility(GONE);
	}

	public void addRightAction(Action action) {
		bind(mRightIcon, action, action.getDrawable(), null);
	}

	public void addRightActionDissmiss(Action action) {
		mRightIcon.setVisibility(GONE);
	}

	public void setRightShareAction(Action action) {
		bind(mShare, action, icon(action, R.drawable.icon_share), null);
	}

	public void setRightShareTextAction(Action action) {
		bind(mShare, action, 0, "分享");
	}

	/** Shows a dropdown arrow by the title; tapping title or arrow performs the action. */
	public void getChild(Action action) {
		mArrow.setBackgroundResource(icon(action, R.drawable.kinderpulldown));
		mArrow.setVisibility(VISIBLE);
		mCenter.setOnClickListener(listener(action));
	}

	public void getChildGarden(Action action) {
		getChild(action);
	}

	/** Hides the main right action. */
	public void setActionGone() {
		mAction.setVisibility(GONE);
	}

	/** Shows the main right action again, if one was added. */
	public void setActionVisible() {
		if (mAction.hasOnClickListeners()) {
			mAction.setVisibility(VISIBLE);
		}
	}

	public void showLogoByUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			mLogo.setVisibility(GONE);
			return;
		}
		mLogo.setVisibility(VISIBLE);
		ImageLoader.getInstance().displayImage(url, mLogo);
	}

	private TextView addSlot(LinearLayout parent) {
		TextView slot = new TextView(getContext());
		slot.setGravity(Gravity.CENTER);
		slot.setTextColor(Color.WHITE);
		slot.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		slot.setPadding(dp(8), 0, dp(8), 0);
		slot.setVisibility(GONE);
		parent.addView(slot);
		return slot;
	}

	private void bind(TextView slot, Action action, int background, String text) {
		slot.setBackgroundResource(background);
		slot.setText(text);
		slot.setOnClickListener(listener(action));
		slot.setVisibility(VISIBLE);
	}

	private static OnClickListener listener(final Action action) {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				action.performAction(v);
			}
		};
	}

	private static int icon(Action action, int defaultIcon) {
		return action.getDrawable() != 0 ? action.getDrawable() : defaultIcon;
	}

	private static String textOf(Action action) {
		return action instanceof IntentAction ? ((IntentAction) action).mText : null;
	}

	private int dp(int value) {
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}
}
