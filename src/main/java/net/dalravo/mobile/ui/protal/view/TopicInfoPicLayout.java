/*
 * Shows a topic with a single image. setTopicInfo loads the image URL of the first content entry
 * into the inflated image view. It then makes the surrounding topic_pic_layout open that one image
 * in the album. Entries after the first are ignored.
 */
package net.dalravo.mobile.ui.protal.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.model.TopicInfo;
import net.dalravo.mobile.model.TopicInfoContent;

/**
 * 单图主题：显示第一项内容的图片，点击看大图
 */
public class TopicInfoPicLayout extends TopicInfoBaseLayout {

	public ImageView imageView;

	public TopicInfoPicLayout(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.view_topic_layout_pic, this);
		imageView = (ImageView) findViewById(R.id.topic_pic_image);
	}

	@Override
	public void setTopicInfo(TopicInfo topicInfo) {
		super.setTopicInfo(topicInfo);
		List<TopicInfoContent> contents = topicInfo.getContentList();
		// On a null or empty list the method returns early, leaving the previous image and click
		// listener in place.
		if (contents == null || contents.isEmpty()) {
			return;
		}
		// The URL is captured at this call. Each call installs a new listener, replacing the last.
		final String url = contents.get(0).getIMAGE_URL();
		ImageLoader.getInstance().displayImage(url, imageView, options);
		findViewById(R.id.topic_pic_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A fresh one-element list is built on each tap, opened at index 0.
				ArrayList<String> urlList = new ArrayList<String>();
				urlList.add(url);
				viewPhotos(urlList, 0);
			}
		});
	}
}
