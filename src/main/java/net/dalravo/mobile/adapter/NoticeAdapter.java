/*
 * Turns a list of notices into list rows for an Android BaseAdapter. Each row is built fresh in
 * getView and filled from a NoticeInfo. A LineRunning task is then posted to the content TextView
 * so that, after layout, it can decide whether to show the 全文/收起 toggle. The fold state of each
 * notice lives in flodMap, keyed by notice id, and is shared by LineRunning (which reads it) and
 * MyOnClickLisener (which flips it). When isSend is true, the row also shows a read count and a
 * delete control; that control opens a confirmation dialog that calls ApiService.DeleteNotice.
 */
package net.dalravo.mobile.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.content.Content;
import net.dalravo.mobile.service.ApiService;
import net.dalravo.mobile.ui.bean.NoticeInfo;
import net.dalravo.mobile.ui.protal.NoticeDetailFragmentActivity;
import net.dalravo.mobile.utils.Util;
import net.dalravo.mobile.utils.Utils;
import net.dalravo.mobile.widget.CustomProgressDialog;
import net.dalravo.mobile.widget.DialogContactService;
import net.dalravo.mobile.widget.xml.MyGridView;
import net.dalravo.umeng.UmengAnalytics;

public class NoticeAdapter extends BaseAdapter{
	ImageGridAdapter adapter;
	MyApplication application;
	Content mContent;
	private ArrayList<NoticeInfo> mNoticeInfoList = new ArrayList<NoticeInfo>();
	private LayoutInflater inflater;
	private Activity activity;
	protected DisplayImageOptions options;
	private int picWidth;
	private int picHeigh;
	private boolean isSend;
	private String personId;
	private String gardenId;
	/**
	 * Not interpreted here; it is passed unchanged as an argument to ApiService.DeleteNotice.
	 */
	private int iskindergarten = 0;
	/**
	 * mHandler and request are only stored here and then forwarded to ApiService.DeleteNotice;
	 * this adapter never posts to the handler itself.
	 */
	private Handler mHandler;
	private int request;
	DisplayMetrics dm = new DisplayMetrics(); 
	
	/**
	 * 展开状态
	 */
	private static final int SPREAD_STATE = 2;
	/**
	 * 收起状态
	 */
	private static final int SHRINK_UP_STATE = 1;
	/**
	 * 通知内容收起时最多显示行数
	 */
	private static final int VIDEO_CONTENT_DESC_MAX_LINE = 2;
	/**
	 * 当前点击项的展开/收起状态
	 */
	private static int mState = SHRINK_UP_STATE;
	/**
	 * 记录每条通知内容应该出现的状态（展开/收缩）
	 */
	private SparseBooleanArray flodMap = new SparseBooleanArray();
	private SparseBooleanArray flodMap2 = new SparseBooleanArray();
	/**
	 * The list is kept by reference, so getCount and getView see any change the caller makes to
	 * it, but the view refreshes only after notifyDataSetChanged.
	 */
	public NoticeAdapter(Activity activity, ArrayList<NoticeInfo> mNoticeInfoList,boolean isSend,String personId,String gardenId,Handler mHandler,int request,int iskinaergarten) {
		inflater = LayoutInflater.from(activity);
		this.activity = activity;
		this.mNoticeInfoList = mNoticeInfoList;
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.img_loading).showImageForEmptyUri(R.drawable.img_load_faileure).showImageOnFail(R.drawable.img_load_faileure).cacheInMemory(true).cacheOnDisc(true).displayer(new FadeInBitmapDisplayer(200)).build();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Example: if Dp2Px returns 90 on a 1080-pixel-wide screen, picWidth is 1080 - 90 = 990
		// and picHeigh is 990 / 2 = 495 (integer division).
		int space=Utils.Dp2Px(activity,30);
		picWidth=dm.widthPixels-space;
		picHeigh=picWidth/2;
		this.isSend=isSend;
		this.personId=personId;
		this.gardenId = gardenId;
		this.mHandler = mHandler;
		this.request = request;
		this.iskindergarten = iskinaergarten;
	}

	@Override
	public int getCount() {
		return mNoticeInfoList.size();
	}

	@Override
	public Object getItem(int position){
		return mNoticeInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so it changes whenever items are inserted or removed
		// above a row.
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Every call inflates a new row and convertView is not used, so nothing carries over
		// between rows. The fold state survives only because it lives in flodMap, keyed by
		// notice id.
		View childView = inflater.inflate(R.layout.notice_item, parent, false);
		final NoticeHolder noticeHolder = new NoticeHolder();
		initView(childView, noticeHolder);
		childView.setTag(noticeHolder);
		final NoticeInfo noticeInfo = mNoticeInfoList.get(position);
		noticeHolder.titile.setText(noticeInfo.getNotice_Title());
		noticeHolder.sendSign.setText(noticeInfo.getNotice_SendSign());
		// The create-time string is turned into a long by Util.getLongTime and then into relative
		// text by Util.getTimeAgoYuer.
		noticeHolder.sendTime.setText(Util.getTimeAgoYuer(Util.getLongTime(noticeInfo.getNotice_CreateTime()),activity));
		noticeHolder.range.setText(noticeInfo.getNotice_Range());
		noticeHolder.content.setText(noticeInfo.getNotice_Content());
		noticeHolder.gridView.setVisibility(View.VISIBLE);
		 // The adapter field is overwritten on every getView call, so afterwards it holds only the
		 // grid adapter of the most recently built row.
		 adapter = new ImageGridAdapter(activity, noticeInfo.getNotice_ImgList(),activity.getWindowManager());
		noticeHolder.gridView.setAdapter(adapter);
		noticeHolder.imageViewt.setVisibility(View.GONE);
		noticeHolder.readInfoLayout.setVisibility(View.VISIBLE);
		// The sender's view shows the read count and the delete control; any other view hides
		// both.
		if(isSend){
			noticeHolder.readCount.setVisibility(View.VISIBLE);
			noticeHolder.readCount.setText(noticeInfo.getNotice_ReadCount()+"人已阅读");
			noticeHolder.deletaLayout.setVisibility(View.VISIBLE);
			noticeHolder.deletaLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The numeric id is turned into a String by concatenation because
					// deleteNoticeSheetDialog takes a String.
					deleteNoticeSheetDialog(noticeInfo.getNotice_ID()+"");
				}
			});
		}else{
			// INVISIBLE rather than GONE keeps the space these views take, so the row layout stays
			// the same in both modes.
			noticeHolder.readCount.setVisibility(View.INVISIBLE);
			noticeHolder.deletaLayout.setVisibility(View.INVISIBLE);
		}
		
		noticeHolder.detailLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UmengAnalytics.onEvent(activity, "NoticeDetail");
				Intent intent=new Intent();
				intent.setClass(activity, NoticeDetailFragmentActivity.class);
				Bundle bundle = new Bundle();
				// The list is read again at click time rather than through the captured
				// noticeInfo, so the notice sent is whatever sits at this position when the click
				// happens.
				bundle.putSerializable("key_serializable", mNoticeInfoList.get(position));
				// key_enable carries isSend, so the detail screen receives the same
				// sender/receiver mode as the list.
				bundle.putBoolean("key_enable", isSend);
				intent.putExtras(bundle);
				activity.startActivity(intent);
			}
		});
		
		 // Posting defers the check until the TextView has been laid out; before layout,
		 // getLineCount has no wrapped lines to report.
		 LineRunning lineRunning = new LineRunning(noticeHolder,position,noticeInfo);
		 noticeHolder.content.post(lineRunning);
		return childView;
	}
	
	/**
	 * Runs after layout. It decides whether the text needs the 全文/收起 toggle, then applies the
	 * state stored in flodMap for this notice.
	 */
	class LineRunning implements Runnable
    {
    	NoticeHolder noticeHolder;
    	int position;
    	NoticeInfo noticeInfo;
    	public LineRunning(NoticeHolder noticeHolder,int position,NoticeInfo noticeInfo) {
			this.noticeHolder = noticeHolder;
			this.position = position;
			this.noticeInfo	 = noticeInfo;
		}
    	
		@Override
		public void run() {
			 	// The toggle starts hidden and stays hidden for content of two lines or fewer.
			 	noticeHolder.showLayout.setVisibility(View.GONE);
			 	if(noticeHolder.content.getLineCount() > VIDEO_CONTENT_DESC_MAX_LINE){
			 		noticeHolder.showLayout.setVisibility(View.VISIBLE);
			 		noticeHolder.content.setMaxLines(VIDEO_CONTENT_DESC_MAX_LINE);
			 		// SparseBooleanArray.get returns false for a key it has never seen, so a
			 		// notice that was never toggled starts collapsed. Example: a five-line notice
			 		// with no entry shows two lines and the label 全文.
			 		if(flodMap.get(noticeInfo.getNotice_ID())){
			 			noticeHolder.content.setMaxLines(Integer.MAX_VALUE);
			 			noticeHolder.content.requestLayout();
			 			noticeHolder.fulltext.setText("收起");
			 		}else{
			 			noticeHolder.content.setMaxLines(VIDEO_CONTENT_DESC_MAX_LINE);
			 			noticeHolder.content.requestLayout();
			 			noticeHolder.fulltext.setText("全文");
			 		}
			 		// The listener is attached only when the toggle is visible, that is, only when
			 		// the text is longer than two lines.
			 		noticeHolder.showLayout.setOnClickListener(new MyOnClickLisener(noticeHolder, position,noticeInfo));
			 	}else{
			 		noticeHolder.showLayout.setVisibility(View.GONE);
			 	}
		}
    }
	
	/**
	 * Switches one notice between two lines and full text. It records the new state in flodMap so
	 * that a rebuilt row for this notice shows the same state.
	 */
	class MyOnClickLisener implements View.OnClickListener
	{
		NoticeHolder noticeHolder;
		int position;
		NoticeInfo noticeInfo;
		
		public MyOnClickLisener(NoticeHolder noticeHolder, int position,
				NoticeInfo noticeInfo) {
			this.noticeHolder = noticeHolder;
			this.position = position;
			this.noticeInfo = noticeInfo;
		}

		@Override
		public void onClick(View view) {
			// 以当前这条通知自己的展开状态为准
			mState = flodMap.get(noticeInfo.getNotice_ID()) ? SPREAD_STATE : SHRINK_UP_STATE;
			if(mState == SPREAD_STATE)
			{
					noticeHolder.content.setMaxLines(VIDEO_CONTENT_DESC_MAX_LINE);
		 			noticeHolder.content.requestLayout();
		 			noticeHolder.fulltext.setText("全文");
					flodMap.put(noticeInfo.getNotice_ID(), false);
					mState = SHRINK_UP_STATE;
			}else if(mState == SHRINK_UP_STATE){
					noticeHolder.content.setMaxLines(Integer.MAX_VALUE);
		 			noticeHolder.content.requestLayout();
		 			noticeHolder.fulltext.setText("收起");
					flodMap.put(noticeInfo.getNotice_ID(), true);
					mState = SPREAD_STATE;
			}
		}
	};
	
	/**
	 * Confirmation dialog for deleting a notice. Cancel only dismisses it; confirm shows a
	 * progress dialog and then makes the API call.
	 */
	private void deleteNoticeSheetDialog(final String noticeId) {
		DialogContactService.Builder build = new DialogContactService.Builder(activity);
		build.setTitle("确认要删除这条通知？");
		build.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		build.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						CustomProgressDialog.startProgressDialog(
								activity, "删除中...");
						// The list is not changed here; removing the row is left to whatever
						// handles the response through mHandler.
						ApiService.DeleteNotice(personId, noticeId, gardenId, iskindergarten, mHandler, request);
						dialog.dismiss();
					}
				});

		build.create().show();
	}
	
	/**
	 * Looks up every child view once per inflated row and stores it in the holder, so getView and
	 * LineRunning work through the holder and not through findViewById.
	 */
	private void initView(View childView, NoticeHolder noticeHolder) {
		noticeHolder.titile = (TextView)childView.findViewById(R.id.notice_title_text);
		noticeHolder.sendSign = (TextView)childView.findViewById(R.id.notice_send_sign);
		noticeHolder.sendTime = (TextView)childView.findViewById(R.id.notice_send_time);
		noticeHolder.range = (TextView)childView.findViewById(R.id.notice_range);
		noticeHolder.content = (TextView)childView.findViewById(R.id.notice_content);
		noticeHolder.imageViewt = (ImageView)childView.findViewById(R.id.notice_image_view);
		noticeHolder.readInfoLayout = (LinearLayout)childView.findViewById(R.id.notice_read_info_layout);
		noticeHolder.readCount = (TextView)childView.findViewById(R.id.notice_read_count);
		noticeHolder.deletaLayout = (LinearLayout)childView.findViewById(R.id.notice_delete_layout);
		noticeHolder.detailLayout = (LinearLayout)childView.findViewById(R.id.notice_detail_layout);
		noticeHolder.fulltext=(TextView)childView.findViewById(R.id.full_text);
		noticeHolder.showLayout=(RelativeLayout)childView.findViewById(R.id.show_more);
		noticeHolder.gridView = (MyGridView)childView.findViewById(R.id.notice_circle_close_gridview);
	}
	
	/**
	 * Holds references to one row's views; a holder is created for each row and set as the row's
	 * tag.
	 */
	private class NoticeHolder {
		private TextView titile;
		private TextView sendSign;
		private TextView sendTime;
		private TextView range;
		private TextView content;
		private ImageView imageViewt;
		private LinearLayout readInfoLayout;
		private TextView readCount;
		private LinearLayout deletaLayout;
		private LinearLayout detailLayout;
		private RelativeLayout showLayout;
		private TextView fulltext;
		MyGridView gridView ;
	}
}
