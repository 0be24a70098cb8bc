/*
 * Binds the caller's upload list to rows showing a cover, a status icon, progress text and bar,
 * and a delete button. It holds the caller's list by reference, so the count and rows reflect
 * whatever the caller last stored there. Taps never change the list. Each click becomes a Message
 * on the caller's Handler, with what set to an UploadConstant action and arg1 set to the row
 * position, and the handler's owner does the work.
 */
package net.dalravo.mobile.uploadvideo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.obdevex.gardenschool.R;

public class UploadListAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	private Handler handler ;
	private Context context ;
	private ArrayList<UploadVideoListData.VideoUploadData> upload_list;

	public UploadListAdapter(Context c, Handler handler,ArrayList<UploadVideoListData.VideoUploadData> list){
		this.context = c;
		this.handler = handler;
		this.upload_list = list;
		this.inflater = LayoutInflater.from(c);
	}
	
	public int getCount() {
		return upload_list.size();
	}

	public UploadVideoListData.VideoUploadData getItem(int position) {
		return upload_list.get(position);
	}

	/**
	 * Uses the position as the id, so ids shift when rows before it are removed.
	 */
	public long getItemId(int position) {
		return position;
	}
	
/**
 * Caches the child lookups in the row's tag so recycled rows skip findViewById.
 */
public  class ViewHolder{
		
		private ImageView video_cover; //封面
		private ImageView thumb;//状态
		private RelativeLayout play_video_layout;
		private TextView title_progress; // 状态/进度
		private ProgressBar progress; //进度条
		private ImageView delete; // 删除按钮
		
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.upload_list_data, null);
			holder.video_cover= (ImageView) convertView
					.findViewById(R.id.video_cover);
			
			holder.thumb = (ImageView) convertView
					.findViewById(R.id.thumb);
			
			holder.play_video_layout = (RelativeLayout) convertView
					.findViewById(R.id.upload_video_layout);
			
			holder.title_progress = (TextView) convertView
					.findViewById(R.id.title_progress);
			
			holder.progress = (ProgressBar) convertView
					.findViewById(R.id.progress);
			
			holder.delete = (ImageView) convertView
					.findViewById(R.id.delete);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		if(!TextUtils.isEmpty(getItem(position).getThumbPath())){
			// Decodes the thumbnail file again on every bind and crops it to 80 by 80 pixels; an
			// empty path shows the default drawable instead.
			Bitmap raw = BitmapFactory.decodeFile(getItem(position).getThumbPath(), null);
			Bitmap show = ThumbnailUtils.extractThumbnail(raw, 80, 80);
			holder.video_cover.setImageBitmap(show);
		}else{
			holder.video_cover.setImageResource(R.drawable.upload_thumb);
		}
		
		holder.delete.setImageResource(R.drawable.delete_video);
		holder.progress.setProgress(getItem(position).getProgress());
		// Starts at the pause icon, so FINISH and unknown statuses keep it. Example: PAUSE with
		// progress 42 shows the resume icon and "42%", while FINISH shows an empty label.
		int status_icon = R.drawable.pause;
		switch (getItem(position).getStatus()) {
		case UploadConstant.STATUS_UPLOAD:
			status_icon = R.drawable.pause;
			holder.title_progress.setText(getItem(position).getProgress() + "%");
			break;
		case UploadConstant.STATUS_PAUSE:
			status_icon = R.drawable.resume;
			holder.title_progress.setText(getItem(position).getProgress() + "%");
			break;
		case UploadConstant.STATUS_FINISH:
			holder.title_progress.setText("");
			break;
		case UploadConstant.STATUS_WAIT:
			status_icon = R.drawable.pause;
			holder.title_progress.setText("等待暂停中...");
			break;
		case UploadConstant.STATUS_ERROR:
			status_icon = R.drawable.resume;
			holder.title_progress.setText(getItem(position).getProgress() + "%");
			break;
		default:
			break;
		}
		holder.thumb.setImageResource(status_icon);
		
		// New listeners are made on every bind, so each one carries the row's current position.
		holder.video_cover.setOnClickListener(new HolderOnClick(position, holder));
		holder.delete.setOnClickListener(new HolderOnClick(position, holder));
		holder.play_video_layout.setOnClickListener(new HolderOnClick(position, holder));
		return convertView;
		
	}
	
	public class HolderOnClick implements View.OnClickListener {
		private int position;
		private ViewHolder holder;

		public HolderOnClick(int position, ViewHolder holder) {
			this.position = position;
			this.holder = holder;
		}

		public void onClick(View v) {
			// obtainMessage leaves what at 0, so branches that set only arg1 send what 0.
			Message msg = handler.obtainMessage();
			switch (v.getId()) {
			case R.id.video_cover:
				// The cover acts as a toggle: paused or failed rows ask to resume, uploading rows
				// ask to pause, and finished or waiting rows send what 0.
				switch (upload_list.get(position).getStatus()) {
				case UploadConstant.STATUS_PAUSE:
				case UploadConstant.STATUS_ERROR:
					msg.what = UploadConstant.ACTION_RESUME;
					msg.arg1 = position;
					handler.sendMessage(msg);
					break;
				case UploadConstant.STATUS_UPLOAD:
					msg.what = UploadConstant.ACTION_PAUSE;
					msg.arg1 = position;
					handler.sendMessage(msg);
					break;
				default:
					msg.arg1 = position;
					handler.sendMessage(msg);
					break;
				}
				break;
			case R.id.delete:
				msg.what = UploadConstant.ACTION_REMOVE;
				msg.arg1 = position;
				handler.sendMessage(msg);
				break;
			case R.id.upload_video_layout:
				// The rest of the row plays the video.
				msg.what = UploadConstant.ACTION_PLAY;
				msg.arg1 = position;
				handler.sendMessage(msg);
				break;
			default:
				msg.arg1 = position;
				handler.sendMessage(msg);
				break;
			}

		}
	}

}
