/*
 * Shows a topic with several images as a grid. setTopicInfo collects the image URL of every
 * content entry into urlList, updates the count label and refreshes the grid. The inner adapter
 * reads that same list to draw square thumbnails through the shared image loader. A tap passes the
 * list and the tapped position to viewPhotos. The list is only ever cleared and refilled in place,
 * because the adapter and the click listener both read this one instance.
 */
package net.dalravo.mobile.ui.protal.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.model.TopicInfo;
import net.dalravo.mobile.model.TopicInfoContent;

/**
 * 多图主题：九宫格显示全部图片和张数，点击某张从它开始看大图
 */
public class TopicInfoAltasLayout extends TopicInfoBaseLayout {

	public GridView gridView;
	public TextView countText;
	/**
	 * Backing list for the adapter, the count label and the photo viewer. Grid positions index
	 * directly into it.
	 */
	private ArrayList<String> urlList = new ArrayList<String>();

	public TopicInfoAltasLayout(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.view_topic_layout_altas, this);
		gridView = (GridView) findViewById(R.id.topic_altas_gridView);
		countText = (TextView) findViewById(R.id.topic_altas_count);
		gridView.setAdapter(new AltasAdapter());
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The grid position is the index into urlList, so the album opens on the tapped
				// image.
				viewPhotos(urlList, position);
			}
		});
	}

	@Override
	public void setTopicInfo(TopicInfo topicInfo) {
		super.setTopicInfo(topicInfo);
		// Clearing first keeps URLs from a previous topic from piling up when the layout is
		// reused. A null content list leaves the grid empty.
		urlList.clear();
		List<TopicInfoContent> contents = topicInfo.getContentList();
		if (contents != null) {
			for (TopicInfoContent content : contents) {
				urlList.add(content.getIMAGE_URL());
			}
		}
		// Every entry is counted, including one whose URL is null. For example, five entries give
		// "共5张", and a null list gives "共0张".
		countText.setText("共" + urlList.size() + "张");
		((BaseAdapter) gridView.getAdapter()).notifyDataSetChanged();
	}

	private class AltasAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return urlList.size();
		}

		@Override
		public Object getItem(int position) {
			return urlList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView = (ImageView) convertView;
			// Only a newly created cell gets its size and scale type. A recycled cell keeps the
			// ones it was given.
			if (imageView == null) {
				// 三列正方形
				int size = getResources().getDisplayMetrics().widthPixels / 4;
				imageView = new ImageView(getContext());
				imageView.setLayoutParams(new GridView.LayoutParams(size, size));
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
			// The image is loaded on every call, so a recycled cell switches to the URL at its new
			// position.
			ImageLoader.getInstance().displayImage(urlList.get(position), imageView, options);
			return imageView;
		}
	}
}
