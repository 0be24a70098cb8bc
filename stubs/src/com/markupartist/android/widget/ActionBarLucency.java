// Stand-in for the translucent title bar widget: only a back button over the screen's content.
package com.markupartist.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import net.obdevex.gardenschool.R;

public class ActionBarLucency extends RelativeLayout {

	public static class IntentAction extends ActionBar.IntentAction {

		public IntentAction(Context context) {
			super(context);
		}
	}

	private final ImageView mBack;

	public ActionBarLucency(Context context, AttributeSet attrs) {
		super(context, attrs);
		mBack = new ImageView(context);
		mBack.setVisibility(GONE);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(ALIGN_PARENT_LEFT);
		lp.addRule(CENTER_VERTICAL);
		addView(mBack, lp);
	}

	public void setHomeLeftBackAction(final ActionBar.Action action) {
		mBack.setImageResource(action.getDrawable() != 0 ? action.getDrawable() : R.drawable.actionbar_back_indicator);
		mBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				action.performAction(v);
			}
		});
		mBack.setVisibility(VISIBLE);
	}
}
