/*
 * A share sheet built on BaseShareDialog. onCreate sets a full-width layout whose height wraps its
 * content, anchored at the bottom with a slide-in animation. initView looks up five share-target
 * rows so callers can attach one click listener per row. The setters use the row fields directly,
 * so initView must run, after the layout is installed, before any of them.
 */
package net.dalravo.mobile.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import net.obdevex.gardenschool.R;

/**
 * <br>
 * 功能简述: 分享对话框 <br>
 */
public class ShareDialog extends BaseShareDialog
{
	private LinearLayout qZone;
	private LinearLayout qQ;
	private LinearLayout friendCircle;
	private LinearLayout weixin;
	private LinearLayout sinaWeibo;

	public ShareDialog(Context context)
	{
		super(context);
	}

	@Override
	public void onCreate()
	{
		// Taps outside the sheet do not close it.
		setCanceledOnTouchOutside(false);
		setContentView(R.layout.layout_popupwindow_share, WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);

		setAnimations(R.anim.slide_in_from_bottom);
		setGravity(Gravity.BOTTOM);
	}

	public void initView()
	{
		// findViewById finds these rows only once the layout from onCreate is set; before initView
		// runs, each field is null.
		qZone = (LinearLayout) findViewById(R.id.share_q_zone_layout);
		qQ = (LinearLayout) findViewById(R.id.share_qq_layout);
		friendCircle = (LinearLayout) findViewById(R.id.share_weixin_friend_circle_layout);
		weixin = (LinearLayout) findViewById(R.id.share_weixin_friend_layout);
		sinaWeibo = (LinearLayout) findViewById(R.id.share_sina_weibo_layout);
	}

	public void setOnQzoneClickListener(View.OnClickListener listener)
	{
		qZone.setOnClickListener(listener);
	}

	public void setOnQqClickListener(View.OnClickListener listener)
	{
		qQ.setOnClickListener(listener);
	}

	public void setOnFriendCircleClickListener(View.OnClickListener listener)
	{
		friendCircle.setOnClickListener(listener);
	}

	public void setOnWeixinClickListener(View.OnClickListener listener)
	{
		weixin.setOnClickListener(listener);
	}

	public void setOnSinaWeiboClickListener(View.OnClickListener listener)
	{
		sinaWeibo.setOnClickListener(listener);
	}
}
