/*
 * Builds list rows for class notices (NoticeClassInfo) in the same notice_item layout, with a
 * 全文/收起 toggle for long content and a delete control on every row. Each getView call inflates a
 * new row, fills it, and posts a LineRunning task. That task measures the content after layout and
 * applies the fold state from flodMap, which here is keyed by row position. MyOnClickLisener flips
 * that entry. Opening the detail screen copies the class notice into a NoticeInfo and starts
 * NoticeDetailFragmentActivity for a result. Delete goes through a confirmation dialog to
 * ApiService.DeleteNotice.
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

import java.text.ParseException;
import java.util.ArrayList;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.service.ApiService;
import net.dalravo.mobile.ui.bean.NoticeClassInfo;
import net.dalravo.mobile.ui.bean.NoticeInfo;
import net.dalravo.mobile.ui.protal.NoticeDetailFragmentActivity;
import net.dalravo.mobile.utils.Util;
import net.dalravo.mobile.utils.Utils;
import net.dalravo.mobile.widget.CustomProgressDialog;
import net.dalravo.mobile.widget.DialogContactService;
import net.dalravo.mobile.widget.xml.MyGridView;

public class NoticeClassAdapter extends BaseAdapter{
	ImageGridAdapter adapter;
	private ArrayList<NoticeClassInfo> mNoticeClassInfoList = new ArrayList<NoticeClassInfo>();
	private LayoutInflater inflater;
	private Activity activity;
	protected DisplayImageOptions options;
	private int picWidth;
	private int picHeigh;
	private String personId;
	private String gardenId;
	private int iskindergarten = 0;
	private Handler mHandler;
	private int request;
	private boolean isbig = false;
	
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
	/**
	 * The list is kept by reference, not copied, so changes the caller makes are seen on the next
	 * notifyDataSetChanged.
	 */
	public NoticeClassAdapter(Activity activity, ArrayList<NoticeClassInfo> mNoticeInfoList,String personId,String gardenId,Handler mHandler,int request,int iskinaergarten) {
		inflater = LayoutInflater.from(activity);
		this.activity = activity;
		this.mNoticeClassInfoList = mNoticeInfoList;
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.img_loading).showImageForEmptyUri(R.drawable.img_load_faileure).showImageOnFail(R.drawable.img_load_faileure).cacheInMemory(true).cacheOnDisc(true).displayer(new FadeInBitmapDisplayer(200)).build();
		DisplayMetrics dm = new DisplayMetrics(); 
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Example: on a 1080-pixel-wide screen where Dp2Px gives 90, picWidth is 990 and picHeigh
		// is 495.
		int space=Utils.Dp2Px(activity,30);
		picWidth=dm.widthPixels-space;
		picHeigh=picWidth/2;
		this.personId=personId;
		this.gardenId = gardenId;
		this.mHandler = mHandler;
		this.request = request;
		this.iskindergarten = iskinaergarten;
	}

	@Override
	public int getCount() {
		return mNoticeClassInfoList.size();
	}

	@Override
	public Object getItem(int position){
		return mNoticeClassInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so ids shift whenever the list changes.
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is never reused; every row is inflated and looked up again, and nothing
		// carries over from a recycled view.
		View childView = inflater.inflate(R.layout.notice_item, parent, false);
		final NoticeHolder noticeHolder = new NoticeHolder();
		initview(childView, noticeHolder);
		childView.setTag(noticeHolder);
		final NoticeClassInfo noticeInfo = mNoticeClassInfoList.get(position);
		noticeHolder.noticeTitile.setText(noticeInfo.getTitle());
		noticeHolder.noticeSendSign.setText(noticeInfo.getSendSign());
		String time = noticeInfo.getDateTime();
		// A null time, or one that mDateFormat6 cannot parse, leaves the send-time view with
		// whatever text the layout gives it; a parse failure only prints the stack trace.
		if(time!=null){
			try {
				long times = Util.mDateFormat6.parse(time).getTime();
				noticeHolder.noticeSendTime.setText(Util.getTimeAgoYuer(times, activity));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		noticeHolder.noticeRange.setText(noticeInfo.getRange());
		// initview does not set gridView, so it is looked up here before the grid adapter is
		// attached.
		noticeHolder.gridView = (MyGridView)childView.findViewById(R.id.notice_circle_close_gridview);
		noticeHolder.noticeContent.setText(noticeInfo.getContent());
		noticeHolder.gridView.setVisibility(View.VISIBLE);
		adapter = new ImageGridAdapter(activity, noticeInfo.getNotice_ImgList(),activity.getWindowManager());
		noticeHolder.gridView.setAdapter(adapter);
		noticeHolder.noticeImageViewt.setVisibility(View.GONE);
		noticeHolder.noticeReadInfoLayout.setVisibility(View.VISIBLE);
		// Read count is always hidden in this adapter. The delete layout's visibility is never
		// set, so it keeps what the layout gives it.
		noticeHolder.noticeReadCount.setVisibility(View.INVISIBLE);
			// The delete listener is attached on every row, whatever the sender.
			noticeHolder.noticeDeletaLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					deleteNoticeSheetDialog(noticeInfo.getNoticeId()+"");
				}
			});
		
		
		noticeHolder.noticeDetailLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(activity, NoticeDetailFragmentActivity.class);
				Bundle bundle = new Bundle();
				// The item is read from the list at click time, and only the fields listed below
				// are copied into a new NoticeInfo; any other NoticeInfo field keeps its default.
				NoticeClassInfo noticeClassInfo = mNoticeClassInfoList.get(position);
				NoticeInfo mNoticeInfo = new NoticeInfo();
				
				
				mNoticeInfo.setNotice_Title(noticeClassInfo.getTitle());
				mNoticeInfo.setNotice_SendSign(noticeClassInfo.getSendSign());
				mNoticeInfo.setNotice_CreateTime(noticeClassInfo.getDateTime());
				mNoticeInfo.setNotice_Range(noticeClassInfo.getRange());
				mNoticeInfo.setNotice_Content(noticeClassInfo.getContent());
				mNoticeInfo.setNotice_ImgList(noticeClassInfo.getNotice_ImgList());
				mNoticeInfo.setNotice_ID(noticeClassInfo.getNoticeId());
				mNoticeInfo.setNotice_SendPersonID(noticeClassInfo.getSendId());
				mNoticeInfo.setNotice_UnReadCount(noticeClassInfo.getUnReadCount());
				mNoticeInfo.setNotice_ReadCount(noticeClassInfo.getReadCount());

				bundle.putSerializable("key_serializable", mNoticeInfo);
				// Unlike NoticeAdapter, key_enable is always true here.
				bundle.putBoolean("key_enable", true);
				intent.putExtras(bundle);
				// startActivityForResult sends the detail screen's result to the hosting
				// activity's onActivityResult under this request code.
				activity.startActivityForResult(intent,10001);
			}
		});
		
		 // content and noticeContent are both found by R.id.notice_content, so this posts on the
		 // same TextView that LineRunning measures.
		 LineRunning lineRunning = new LineRunning(noticeHolder,position);
		 noticeHolder.content.post(lineRunning);
		 
		return childView;
	}
	
	
	class LineRunning implements Runnable
    {
    	NoticeHolder noticeHolder;
    	int position;
    	public LineRunning(NoticeHolder noticeHolder,int position) {
			this.noticeHolder = noticeHolder;
			this.position = position;
		}
    	
		@Override
		public void run() {
			 	noticeHolder.showLayout.setVisibility(View.GONE);
			 	// The line count is taken after layout, which is why this runs as a posted task.
			 	// Content of two lines or fewer keeps the toggle hidden.
			 	if(noticeHolder.noticeContent.getLineCount() > VIDEO_CONTENT_DESC_MAX_LINE){
			 		noticeHolder.showLayout.setVisibility(View.VISIBLE);
			 		noticeHolder.noticeContent.setMaxLines(VIDEO_CONTENT_DESC_MAX_LINE);
			 		// Fold state is keyed by row position, so the state stays with the position,
			 		// not with a particular notice. Unknown positions read as false, meaning
			 		// collapsed.
			 		if(flodMap.get(position)){
			 			noticeHolder.noticeContent.setMaxLines(Integer.MAX_VALUE);
			 			noticeHolder.noticeContent.requestLayout();
			 			noticeHolder.fulltext.setText("收起");
			 		}else{
			 			noticeHolder.noticeContent.setMaxLines(VIDEO_CONTENT_DESC_MAX_LINE);
			 			noticeHolder.noticeContent.requestLayout();
			 			noticeHolder.fulltext.setText("全文");
			 		}
			 		noticeHolder.showLayout.setOnClickListener(new MyOnClickLisener(noticeHolder,position));
			 	}else{
			 		noticeHolder.showLayout.setVisibility(View.GONE);
			 	}
		}
    }
	
	class MyOnClickLisener implements View.OnClickListener
	{
		NoticeHolder noticeHolder;
		int position;
		public MyOnClickLisener(NoticeHolder noticeHolder, int position) {
			this.noticeHolder = noticeHolder;
			this.position = position;
		}

		@Override
		public void onClick(View view) {
			// 以当前这条通知自己的展开状态为准
			mState = flodMap.get(position) ? SPREAD_STATE : SHRINK_UP_STATE;
			if(mState == SPREAD_STATE)
			{
				noticeHolder.noticeContent.setMaxLines(VIDEO_CONTENT_DESC_MAX_LINE);
		 			noticeHolder.noticeContent.requestLayout();
		 			noticeHolder.fulltext.setText("全文");
					flodMap.put(position, false);
					mState = SHRINK_UP_STATE;

			}else if(mState == SHRINK_UP_STATE){
					noticeHolder.noticeContent.setMaxLines(Integer.MAX_VALUE);
		 			noticeHolder.noticeContent.requestLayout();
		 			noticeHolder.fulltext.setText("收起");
					flodMap.put(position, true);
					mState = SPREAD_STATE;
			}
		}
	};
	
	/**
	 * Fills the holder from one inflated row. Both content and noticeContent point to the
	 * notice_content view, and gridView is left for getView to set.
	 */
	private void initview(View childView, NoticeHolder noticeHolder) {
		noticeHolder.noticeTitile = (TextView)childView.findViewById(R.id.notice_title_text);
		noticeHolder.noticeSendSign = (TextView)childView.findViewById(R.id.notice_send_sign);
		noticeHolder.noticeSendTime = (TextView)childView.findViewById(R.id.notice_send_time);
		noticeHolder.noticeRange = (TextView)childView.findViewById(R.id.notice_range);
		noticeHolder.noticeContent = (TextView)childView.findViewById(R.id.notice_content);
		noticeHolder.noticeImageViewt = (ImageView)childView.findViewById(R.id.notice_image_view);
		noticeHolder.noticeReadInfoLayout = (LinearLayout)childView.findViewById(R.id.notice_read_info_layout);
		noticeHolder.noticeReadCount = (TextView)childView.findViewById(R.id.notice_read_count);
		noticeHolder.noticeDeletaLayout = (LinearLayout)childView.findViewById(R.id.notice_delete_layout);
		noticeHolder.noticeDelete = (TextView)childView.findViewById(R.id.notice_delete);
		noticeHolder.noticeDetailLayout = (LinearLayout)childView.findViewById(R.id.notice_detail_layout);
		noticeHolder.noticeDetail = (TextView)childView.findViewById(R.id.notice_detail);
		
		noticeHolder.showLayout = (RelativeLayout)childView.findViewById(R.id.show_more);
		noticeHolder.fulltext = (TextView)childView.findViewById(R.id.full_text);
		noticeHolder.content = (TextView)childView.findViewById(R.id.notice_content);

	}
	
	/**
	 * Cancel only dismisses the dialog. Confirm shows a "删除中..." progress dialog, hands the
	 * request to ApiService.DeleteNotice, then dismisses.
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
						// The adapter's list is left as it is; any removal depends on the code
						// that handles mHandler with this request code.
						ApiService.DeleteNotice(personId, noticeId, gardenId, iskindergarten, mHandler, request);
						dialog.dismiss();
					}
				});

		build.create().show();
	}
	
	
	

	/**
	 * Per-row view references. noticeDelete and noticeDetail are looked up in initview but are not
	 * used in getView.
	 */
	private class NoticeHolder {
		private TextView noticeTitile;
		private TextView noticeSendSign;
		private TextView noticeSendTime;
		private TextView noticeRange;
		private TextView noticeContent;
		private ImageView noticeImageViewt;
		private LinearLayout noticeReadInfoLayout;
		private TextView noticeReadCount;
		private LinearLayout noticeDeletaLayout;
		private TextView noticeDelete;
		private LinearLayout noticeDetailLayout;
		private TextView noticeDetail;
		private RelativeLayout showLayout;
		private TextView fulltext;
		private TextView content;
		MyGridView gridView;
	}
}
