/*
 * Base vertical layout for the content area of a topic card. It keeps the latest TopicInfo and a
 * set of image display options for subclasses. viewPhotos opens the photo album activity with a
 * URL list and a start index. Both subclasses shown call super.setTopicInfo before filling their
 * own views.
 */
package net.dalravo.mobile.ui.protal.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

import net.dalravo.mobile.ImageViewOptions;
import net.dalravo.mobile.model.TopicInfo;
import net.dalravo.mobile.ui.protal.ViewPhotoAlbumActivity_;

/**
 * 主题卡片里按主题类型显示内容的区域的基类，子类在 setTopicInfo 中填充
 */
public class TopicInfoBaseLayout extends LinearLayout {

	protected TopicInfo topicInfo;
	/**
	 * Built once per instance and passed to every image load in the subclasses.
	 */
	protected DisplayImageOptions options = ImageViewOptions.getSamplePicOptions();

	public TopicInfoBaseLayout(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public void setTopicInfo(TopicInfo topicInfo) {
		this.topicInfo = topicInfo;
	}

	/** 打开大图浏览，从第 index 张开始 */
	protected void viewPhotos(ArrayList<String> urlList, int index) {
		Intent intent = new Intent();
		intent.setClass(getContext(), ViewPhotoAlbumActivity_.class);
		Bundle bundle = new Bundle();
		// The same list goes in as both the full-size list and the thumbnail list, so the album
		// uses identical URLs for the two.
		bundle.putStringArrayList("photo_url_list", urlList);
		bundle.putStringArrayList("photo_thumb_url_list", urlList);
		bundle.putInt("first_photo_index", index);
		bundle.putInt("hasconmment", 1);
		intent.putExtras(bundle);
		// The view's own context starts the activity, so this needs a context that can launch
		// activities.
		getContext().startActivity(intent);
	}
}
