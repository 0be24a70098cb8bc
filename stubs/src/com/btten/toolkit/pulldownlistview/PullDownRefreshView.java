// Stand-in for the pull-down refresh container: a header above its XML content that refreshes when pulled.
package com.btten.toolkit.pulldownlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Dragging the content down while it is at its top shows the header; releasing it past the
 * refresh height starts a refresh and calls the listener, until finishRefreshing.
 */
public class PullDownRefreshView extends LinearLayout {

	public interface pullToRefreshListener {
		void onRefresh();
	}

	private final LinearLayout mHeader;
	private final ProgressBar mProgress;
	private final TextView mDescription;
	private final int mTouchSlop;
	private final int mRefreshHeight;
	private pullToRefreshListener mListener;
	private boolean mRefreshing;
	private boolean mLoading;
	private boolean mPulling;
	private float mInitialY;

	public PullDownRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mRefreshHeight = (int) (60 * getResources().getDisplayMetrics().density);
		mHeader = new LinearLayout(context);
		mHeader.setGravity(Gravity.CENTER);
		mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mProgress.setVisibility(GONE);
		mHeader.addView(mProgress);
		mDescription = new TextView(context);
		mHeader.addView(mDescription);
		addView(mHeader, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	/** The id told saved update times apart; no time is kept here. */
	public void setOnRefreshListener(pullToRefreshListener listener, int id) {
		mListener = listener;
	}

	/** While either load is running no new pull starts. */
	public void setOnLoadState(boolean loadingMore, boolean refreshing) {
		mLoading = loadingMore || refreshing;
	}

	public boolean getRefreshState() {
		return mRefreshing;
	}

	public void finishRefreshing() {
		mRefreshing = false;
		setHeaderHeight(0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mInitialY = ev.getY();
			mPulling = false;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !mPulling) {
			checkPullStart(ev);
		}
		return mPulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialY = ev.getY();
			mPulling = false;
			return canPull();
		case MotionEvent.ACTION_MOVE:
			if (!mPulling) {
				checkPullStart(ev);
			}
			if (mPulling) {
				int pull = (int) Math.max(0, (ev.getY() - mInitialY) / 2);
				setHeaderHeight(pull);
				mDescription.setText(pull >= mRefreshHeight ? "松开刷新" : "下拉刷新");
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mPulling) {
				mPulling = false;
				if (ev.getActionMasked() == MotionEvent.ACTION_UP
						&& mHeader.getLayoutParams().height >= mRefreshHeight) {
					mRefreshing = true;
					setHeaderHeight(mRefreshHeight);
					mProgress.setVisibility(VISIBLE);
					mDescription.setText("正在刷新...");
					if (mListener != null) {
						mListener.onRefresh();
					}
				} else {
					setHeaderHeight(0);
				}
			}
			return true;
		}
		return true;
	}

	private boolean canPull() {
		return !mRefreshing && !mLoading && getChildCount() > 1;
	}

	private void checkPullStart(MotionEvent ev) {
		if (!canPull()) {
			return;
		}
		View content = getChildAt(1);
		if (content.canScrollVertically(-1)) {
			mInitialY = ev.getY();
		} else if (ev.getY() - mInitialY > mTouchSlop) {
			mPulling = true;
			mProgress.setVisibility(GONE);
		}
	}

	private void setHeaderHeight(int height) {
		mHeader.getLayoutParams().height = height;
		mHeader.requestLayout();
	}
}
