/*
 * Shows the first content item of a topic as a preview image and makes the video layout open that
 * item's video in another app. setTopicInfo replaces contents with the topic's list, loads the
 * image through the Universal Image Loader singleton and sets a click listener on the layout. On a
 * click the video address is checked step by step, and only an address that passes every check is
 * handed to an ACTION_VIEW intent; each failure shows a short toast.
 */
package net.dalravo.mobile.ui.protal.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.model.TopicInfo;
import net.dalravo.mobile.model.TopicInfoContent;

public class TopicInfoVideoLayout extends TopicInfoBaseLayout {
	
	private final String TAG = "TopicInfoVideoLayout";
	public ImageView imageView;
	public LinearLayout layout;
	public Context context;
	
	List<TopicInfoContent> contents = new ArrayList<TopicInfoContent>();
	
	public TopicInfoVideoLayout(Context context) {
		super(context);
		this.context = context;
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layoutView = mInflater.inflate(R.layout.view_topic_layout_video, this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		layoutView.setLayoutParams(params);
		imageView = (ImageView) this.findViewById(R.id.topic_video_image);
		layout = (LinearLayout) findViewById(R.id.topic_video_layout);
	}
	
	@Override
	public void setTopicInfo(TopicInfo topicInfo) {
		super.setTopicInfo(topicInfo);
		// contents now refers to the topic's own list rather than a copy.
		contents = topicInfo.getContentList();
		// With a null or empty list nothing is updated, so the image and click listener from any
		// earlier topic stay in place.
		if (contents != null && contents.size() > 0) {
			TopicInfoContent info = contents.get(0);
			String urlImage = info.getIMAGE_URL();
			final String urlVideo = info.getVIDEO_URL();
			// options is not declared in this class, so it comes from TopicInfoBaseLayout.
			ImageLoader.getInstance().displayImage(urlImage, imageView, options);
	
			layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (urlVideo == null || urlVideo.equals("")) {
						Toast.makeText(context, "对不起，视频地址为空！", Toast.LENGTH_SHORT).show();
					} else {
						if (!urlVideo.startsWith("http")) {
							Toast.makeText(context, "对不起，视频地址不正确！", Toast.LENGTH_SHORT).show();
						} else if (!urlVideo.endsWith("mp4")){
							Toast.makeText(context, "对不起，视频格式不正确！", Toast.LENGTH_SHORT).show();
						}else {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							Uri uri = Uri.parse(urlVideo);
							// The explicit MIME type lets the system offer apps that handle mp4
							// video for this address.
							intent.setDataAndType(uri, "video/mp4");
							// startActivity throws ActivityNotFoundException when no installed app
							// can handle the intent, and a toast is shown instead.
							try {
								context.startActivity(intent);
							} catch (ActivityNotFoundException e) {
								Toast.makeText(context, "对不起，没有可以播放该视频的应用！", Toast.LENGTH_SHORT).show();
							}
						}
					}
				}
			});
		}
	}
}
