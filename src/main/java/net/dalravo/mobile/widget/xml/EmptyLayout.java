/*
 * Overlay view built in code from a spinner, an image and a line of text. setErrorType switches
 * their contents to show loading, no data, an error, or nothing. The current type is stored, and
 * the view's own click handler forwards a click to the listener from setOnLayoutClickListener only
 * in the error state.
 */
package net.dalravo.mobile.widget.xml;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.autoupdate.internal.NetworkUtil;

/**
 * 盖在列表上的状态页：加载中、无数据、出错（点击重试）或隐藏
 */
public class EmptyLayout extends LinearLayout {

	/** 出错或无内容，点击可重新加载 */
	public static final int NETWORK_ERROR = 1;
	/** 加载中 */
	public static final int NETWORK_LOADING = 2;
	/** 没有数据 */
	public static final int NODATA = 3;
	/** 隐藏 */
	public static final int HIDE_LAYOUT = 4;

	private ProgressBar mProgressBar;
	private ImageView mImageView;
	private TextView mTextView;
	private View.OnClickListener mListener;
	private int mErrorType = HIDE_LAYOUT;

	public EmptyLayout(Context context) {
		this(context, null);
	}

	public EmptyLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		mProgressBar = new ProgressBar(context);
		mImageView = new ImageView(context);
		mTextView = new TextView(context);
		mTextView.setGravity(Gravity.CENTER);
		mTextView.setTextColor(0xFF999999);
		addView(mProgressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addView(mImageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addView(mTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		super.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 只有出错状态点击才重新加载
				if (mErrorType == NETWORK_ERROR && mListener != null) {
					mListener.onClick(v);
				}
			}
		});
		// 默认隐藏，由页面按加载结果设置状态
		setErrorType(HIDE_LAYOUT);
	}

	public void setOnLayoutClickListener(View.OnClickListener listener) {
		mListener = listener;
	}

	public void setErrorType(int type) {
		mErrorType = type;
		// Made visible first so each state shows. HIDE_LAYOUT then hides it again, and an unknown
		// type leaves the view shown with its children as they were.
		setVisibility(View.VISIBLE);
		switch (type) {
		case NETWORK_ERROR:
			mProgressBar.setVisibility(View.GONE);
			mImageView.setVisibility(View.VISIBLE);
			// The image and text depend on NetworkUtil.getNetworkType: a result of 0 picks the
			// network-error tip, and any other value picks the generic empty icon with a
			// click-to-refresh text.
			if (NetworkUtil.getNetworkType(getContext()) == 0) {
				mImageView.setImageResource(R.drawable.network_error_tip);
				mTextView.setText(R.string.error_view_network_error_click_to_refresh);
			} else {
				mImageView.setImageResource(R.drawable.empty_icon);
				mTextView.setText(R.string.error_view_click_to_refresh);
			}
			break;
		case NETWORK_LOADING:
			mProgressBar.setVisibility(View.VISIBLE);
			// In the loading state the text stays and the image is hidden; the error and no-data
			// states hide the spinner instead.
			mImageView.setVisibility(View.GONE);
			mTextView.setText(R.string.error_view_loading);
			break;
		case NODATA:
			mProgressBar.setVisibility(View.GONE);
			mImageView.setVisibility(View.VISIBLE);
			mImageView.setImageResource(R.drawable.empty_icon);
			mTextView.setText(R.string.error_view_no_data);
			break;
		case HIDE_LAYOUT:
			// The children keep their last settings, and the next state change sets them again.
			setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
}
