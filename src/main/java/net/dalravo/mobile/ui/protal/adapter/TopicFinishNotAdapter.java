/*
 * Lists children who have not finished a topic, each row showing a name and a round avatar drawn
 * from the base adapter's infos. When editing is on, the row's edit button builds a bundle with
 * the child's TopicInfo, its upload limit and the mode "NotFinish". It then picks an editor screen
 * from the topic type and starts it for a result on the host activity. getView reads isEdit on
 * each bind, so a change through setEnableEdit shows on rows bound after the call.
 */
package net.dalravo.mobile.ui.protal.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.ImageViewOptions;
import net.dalravo.mobile.model.TopicInfo;
import net.dalravo.mobile.model.TopicListInfo;
import net.dalravo.mobile.ui.protal.TopicImageAndWordActivity_;
import net.dalravo.mobile.ui.protal.TopicTableActivity_;
import net.dalravo.mobile.ui.protal.TopicVideoActivity_;
import net.dalravo.mobile.view.CircleImageBorderView;

/**
 * 未完成主题的幼儿列表。可编辑时每项有“去完成”，打开该主题类型的编辑页为这个幼儿填写
 * （请求码 20481）。
 */
public class TopicFinishNotAdapter extends PullToRefreshListViewAdapter<TopicInfo> {

	private Context context;
	private TopicListInfo info;
	/**
	 * Starts true, so rows show the edit button unless setEnableEdit(false) is called.
	 */
	private boolean isEdit = true;

	/** context 必须是 Activity，编辑页以 startActivityForResult 打开 */
	public TopicFinishNotAdapter(Context context) {
		// Kept as a plain Context for inflating rows, but the click handler casts it to Activity.
		this.context = context;
	}

	public void setTopicListInfo(TopicListInfo info) {
		this.info = info;
	}

	public void setEnableEdit(boolean enable) {
		isEdit = enable;
	}

	@Override
	public int getCount() {
		return infos.size();
	}

	@Override
	public Object getItem(int position) {
		return infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused when offered; every field and the click listener are set again
		// below, so nothing from the child shown before remains.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.view_topic_finish_not_item,
					parent, false);
		}
		// Final so the click listener captures this row's child; a later bind of the same view
		// replaces the listener with one for its new child.
		final TopicInfo topicInfo = infos.get(position);
		((TextView) convertView.findViewById(R.id.topic_student_name)).setText(topicInfo.getStudentName());
		ImageLoader.getInstance().displayImage(topicInfo.getLogo(),
				(CircleImageBorderView) convertView.findViewById(R.id.topic_head_image),
				ImageViewOptions.getparentPicOptions());
		View editView = convertView.findViewById(R.id.topic_edit);
		// GONE rather than INVISIBLE, so a read-only row takes no space for the button.
		editView.setVisibility(isEdit ? View.VISIBLE : View.GONE);
		editView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("key_select_student_type", "NotFinish");
				bundle.putSerializable("key_data_Serializable", topicInfo);
				bundle.putInt("key_upload_limit", topicInfo.getLIMITZ());
				intent.putExtras(bundle);
				// Video goes to the video editor, the three table kinds to the table editor, and
				// the text and image kinds to the image-and-word editor; any other value returns
				// without starting anything.
				switch (TopicInfo.TopicInfoType.StringToEnum(topicInfo.getTopicType())) {
				case Video:
					intent.setClass(context, TopicVideoActivity_.class);
					break;
				case TableScore:
				case TableAssess:
				case TableMultiple:
					intent.setClass(context, TopicTableActivity_.class);
					break;
				case Text:
				case Image:
				case MultImage:
				case Aideo:
					intent.setClass(context, TopicImageAndWordActivity_.class);
					break;
				default:
					return;
				}
				((Activity) context).startActivityForResult(intent, 20481);
			}
		});
		return convertView;
	}
}
