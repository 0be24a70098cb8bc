// Stand-in for the pull-to-refresh library: a small working replacement with only the members this app calls.
package com.cehome.cehomesdk.uicomp.pulltorefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.obdevex.gardenschool.R;

/**
 * Holds the refreshable view with a header indicator above it and a footer indicator below it.
 * Dragging down while the view is at its top (or up while at its bottom) past the refresh
 * height and releasing starts a refresh and calls the listener. Children declared inside the
 * tag in XML go into the refreshable view.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY;

		boolean pullsFromStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean pullsFromEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	// The indicator follows the finger at half its distance.
	private static final float FRICTION = 2f;

	private final T mRefreshableView;
	private final LoadingLayout mHeaderLayout;
	private final LoadingLayout mFooterLayout;
	private final int mTouchSlop;
	private final int mRefreshHeight;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;
	private LoadingLayout mPulling;
	private boolean mRefreshing;
	private float mInitialY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// ptrMode values follow the order of Mode (0 disabled ... 4 manual only).
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
		if (a.hasValue(R.styleable.PullToRefresh_ptrMode)) {
			mMode = Mode.values()[a.getInteger(R.styleable.PullToRefresh_ptrMode, 1)];
		}
		a.recycle();
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mRefreshHeight = (int) (60 * getResources().getDisplayMetrics().density);
		mHeaderLayout = new LoadingLayout(context, "下拉刷新", "松开刷新", "正在刷新...");
		mFooterLayout = new LoadingLayout(context, "上拉加载更多", "松开加载更多", "正在加载...");
		mRefreshableView = createRefreshableView(context);
		super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		super.addView(mFooterLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		placeHeader(mHeaderLayout);
	}

	protected abstract T createRefreshableView(Context context);

	/** Puts the header indicator above the refreshable view. */
	protected void placeHeader(View header) {
		super.addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		((ViewGroup) mRefreshableView).addView(child, index, params);
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
		mOnRefreshListener2 = null;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
		mOnRefreshListener = null;
	}

	public final boolean isRefreshing() {
		return mRefreshing;
	}

	/** Shows the refreshing state without calling the listener; no-op while already refreshing. */
	public void setRefreshing() {
		if (!mRefreshing) {
			startRefreshing(mMode == Mode.PULL_FROM_END ? mFooterLayout : mHeaderLayout);
		}
	}

	public void onRefreshComplete() {
		mRefreshing = false;
		mHeaderLayout.reset();
		mFooterLayout.reset();
	}

	public ILoadingLayout getLoadingLayoutProxy() {
		return new ILoadingLayout() {
			@Override
			public void setLastUpdatedLabel(CharSequence label) {
				mHeaderLayout.setLastUpdatedLabel(label);
				mFooterLayout.setLastUpdatedLabel(label);
			}
		};
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!isPullEnabled()) {
			return false;
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mInitialY = ev.getY();
			mPulling = null;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mPulling == null) {
			checkPullStart(ev);
		}
		return mPulling != null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isPullEnabled()) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialY = ev.getY();
			mPulling = null;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mPulling == null) {
				checkPullStart(ev);
			}
			if (mPulling != null) {
				mPulling.setPull((int) (Math.abs(ev.getY() - mInitialY) / FRICTION), mRefreshHeight);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			LoadingLayout pulled = mPulling;
			mPulling = null;
			if (pulled == null) {
				break;
			}
			if (ev.getActionMasked() == MotionEvent.ACTION_UP && pulled.getPull() >= mRefreshHeight) {
				startRefreshing(pulled);
				callRefreshListener(pulled == mHeaderLayout);
			} else {
				pulled.reset();
			}
			break;
		}
		return true;
	}

	private boolean isPullEnabled() {
		return !mRefreshing && mMode != null && (mMode.pullsFromStart() || mMode.pullsFromEnd());
	}

	// Starts a pull once the finger has moved past the slop towards an edge the view cannot scroll
	// beyond; while the view can still scroll, the start point follows the finger.
	private void checkPullStart(MotionEvent ev) {
		float dy = ev.getY() - mInitialY;
		if (dy > mTouchSlop && mMode.pullsFromStart() && !mRefreshableView.canScrollVertically(-1)) {
			mPulling = mHeaderLayout;
		} else if (dy < -mTouchSlop && mMode.pullsFromEnd() && !mRefreshableView.canScrollVertically(1)) {
			mPulling = mFooterLayout;
		} else if (mRefreshableView.canScrollVertically(dy > 0 ? -1 : 1)) {
			mInitialY = ev.getY();
		}
	}

	private void startRefreshing(LoadingLayout layout) {
		mRefreshing = true;
		layout.setRefreshing(mRefreshHeight);
	}

	private void callRefreshListener(boolean fromStart) {
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		} else if (mOnRefreshListener2 != null) {
			if (fromStart) {
				mOnRefreshListener2.onPullDownToRefresh(this);
			} else {
				mOnRefreshListener2.onPullUpToRefresh(this);
			}
		}
	}

	/**
	 * Indicator with a spinner, a state label and the "last updated" label. Its content is gone
	 * (zero height) until pulled, so it can also sit in a ListView as a header row.
	 */
	static class LoadingLayout extends FrameLayout {

		private final LinearLayout mContent;
		private final ProgressBar mProgress;
		private final TextView mLabel;
		private final TextView mSubLabel;
		// pull, release and refreshing labels
		private final String[] mLabels;
		private int mPull;

		LoadingLayout(Context context, String... labels) {
			super(context);
			mLabels = labels;
			mContent = new LinearLayout(context);
			mContent.setGravity(Gravity.CENTER);
			mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
			mContent.addView(mProgress);
			LinearLayout texts = new LinearLayout(context);
			texts.setOrientation(VERTICAL);
			texts.setGravity(Gravity.CENTER_HORIZONTAL);
			mLabel = new TextView(context);
			mSubLabel = new TextView(context);
			texts.addView(mLabel);
			texts.addView(mSubLabel);
			mContent.addView(texts);
			addView(mContent, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
			setLastUpdatedLabel(null);
			reset();
		}

		int getPull() {
			return mPull;
		}

		void setPull(int pull, int refreshHeight) {
			show(pull);
			mProgress.setVisibility(GONE);
			mLabel.setText(pull >= refreshHeight ? mLabels[1] : mLabels[0]);
		}

		void setRefreshing(int height) {
			show(height);
			mProgress.setVisibility(VISIBLE);
			mLabel.setText(mLabels[2]);
		}

		void reset() {
			show(0);
		}

		void setLastUpdatedLabel(CharSequence label) {
			mSubLabel.setText(label);
			mSubLabel.setVisibility(TextUtils.isEmpty(label) ? GONE : VISIBLE);
		}

		private void show(int height) {
			mPull = height;
			mContent.getLayoutParams().height = height;
			mContent.setVisibility(height > 0 ? VISIBLE : GONE);
			mContent.requestLayout();
		}
	}
}
