/*
 * Shows a topic's content items as a list of rows, each with a row name, an optional star rating
 * and an optional evaluation text. setTopicInfo sorts the topic's content list with
 * TopicInfo.SortTableName, copies it into the contents list and notifies the inner adapter, which
 * reads that same list to build its rows. Rows are inflated with the context kept by the
 * constructor, and a recycled row keeps its child views in a HoldView stored as its tag.
 */
package net.dalravo.mobile.ui.protal.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.model.TopicInfo;
import net.dalravo.mobile.model.TopicInfoContent;
import net.dalravo.mobile.widget.xml.MyListView;

public class TopicInfoTableLayout extends TopicInfoBaseLayout {
	
	private final String TAG = "TopicInfoTableLayout";
	private Context context;
	public MyListView listView;
	
	List<TopicInfoContent> contents = new ArrayList<TopicInfoContent>();
	private TopicInfoTableLayoutAdapter adapter;
	
	public TopicInfoTableLayout(Context context) {
		super(context);
		this.context = context;
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With a non-null root the inflater attaches the layout to this view and returns the root,
		// so layoutView is this layout itself and the next lines set its own width to fill the
		// parent and its height to wrap its content.
		View layoutView = mInflater.inflate(R.layout.view_topic_layout_table, this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		layoutView.setLayoutParams(params);
		listView = (MyListView) this.findViewById(R.id.view_topic_info_listview);
		// The adapter is bound once here; later data changes reach it only through the contents
		// list and notifyDataSetChanged.
		adapter = new TopicInfoTableLayoutAdapter();
		listView.setAdapter(adapter);
	}
	
	@Override
	public void setTopicInfo(TopicInfo topicInfo) {
		super.setTopicInfo(topicInfo);
		List<TopicInfoContent> sContents = topicInfo.getContentList();
		// Collections.sort reorders the topic's own list in place, so the TopicInfo passed in is
		// left sorted as well.
		Collections.sort(sContents, new TopicInfo.SortTableName());
		// Clearing and refilling keeps the same list object that the adapter reads, instead of
		// swapping in a new reference.
		contents.clear();
		contents.addAll(sContents);
		adapter.notifyDataSetChanged();
	}

	public class TopicInfoTableLayoutAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return contents.size();
		}

		@Override
		public Object getItem(int position) {
			return contents.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are just positions, so an id changes whenever the sorted order changes.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HoldView holder = null;
			// A null convertView means no recycled row is available, so the row is inflated and
			// its child lookups are cached once in a HoldView.
			if (convertView == null) {
				holder = new HoldView();
				convertView = LayoutInflater.from(context).inflate(R.layout.view_topic_layout_table_item, null);
				holder.contentTextView = (TextView) convertView.findViewById(R.id.topic_table_content);
				holder.evaluationTextView = (TextView) convertView.findViewById(R.id.topic_table_evaluation);
				holder.starLevelLayout = (LinearLayout) convertView.findViewById(R.id.topic_table_starlevel_layout);
				holder.contentLevelLayout = (LinearLayout) convertView.findViewById(R.id.topic_table_evaluation_layout);
				convertView.setTag(holder);
			} else {
				holder = (HoldView) convertView.getTag();
			}
			
			TopicInfoContent info = contents.get(position);
			holder.contentTextView.setText(info.getROW_NAME());
			int total = info.getTOTAL_SCORE();
			String score = info.getSCORE();
			// A recycled row may still hold stars from an earlier item, so they are removed before
			// new ones are added.
			holder.starLevelLayout.removeAllViews();
			// A total of 0 is drawn as 3 stars; a total of -1 or a null or empty score hides the
			// stars. For example, a total of 5 and a score of "2" adds five empty stars, then
			// switches the first two to filled.
			if (total == 0) {
				total = 3; //默认3个星
			}
			if (total == -1|| total == 0 || score == null || score.equals("")) {
				holder.starLevelLayout.setVisibility(View.GONE);
			} else {
				holder.starLevelLayout.setVisibility(View.VISIBLE);
				for (int i = 0; i < total; ++i) {	//先把空星添加上
					ImageView imageView = new ImageView(context);
					imageView.setBackgroundResource(R.drawable.topic_start_off);
					holder.starLevelLayout.addView(imageView);
				}
				// The score must parse as a whole number no larger than total, since each filled
				// star replaces an empty star that was already added at that index.
				int num = Integer.parseInt(score);
				for (int i = 0; i < num; ++i) {	//挨个改变实心星
					((ImageView) holder.starLevelLayout.getChildAt(i)).setBackgroundResource(R.drawable.topic_start_on);
				}
			}
			
			String evaluation = info.getROW_CONTENT();
			// Visibility is set in both branches because a recycled row may carry the state of the
			// previous item.
			if (evaluation == null || evaluation.equals("")) {
				holder.contentLevelLayout.setVisibility(View.GONE);
			} else {
				holder.contentLevelLayout.setVisibility(View.VISIBLE);
				holder.evaluationTextView.setText(evaluation);
			}
			return convertView;
		}

		/**
		 * Holds the child views of one row so getView can skip findViewById when a row is reused.
		 */
		class HoldView {
			public TextView contentTextView;
			public TextView evaluationTextView;
			public LinearLayout starLevelLayout;
			public LinearLayout contentLevelLayout;
		}
	}
	
}
