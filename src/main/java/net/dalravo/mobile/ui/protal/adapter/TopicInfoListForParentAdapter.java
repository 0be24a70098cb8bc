/*
 * Parent-facing adapter: it leaves the month hook empty and makes each topic row show "编辑" and
 * open an editor. On a tap it copies the topic's ID, type, title and person into a new TopicInfo.
 * It puts that in a bundle with the year, month and upload limit, then picks the target screen by
 * topic type. The isFinish flag decides the student-type extra and the request code used for
 * startActivityForResult.
 */
package net.dalravo.mobile.ui.protal.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import net.dalravo.mobile.model.TopicInfo;
import net.dalravo.mobile.model.TopicListInfo;
import net.dalravo.mobile.model.TopicMonthInfo;
import net.dalravo.mobile.ui.protal.TopicImageAndWordActivity_;
import net.dalravo.mobile.ui.protal.TopicTableActivity_;
import net.dalravo.mobile.ui.protal.TopicVideoActivity_;

public class TopicInfoListForParentAdapter extends TopicInfoListAdapter {
	protected boolean isFinish = false;
	/**
	 * This field hides the superclass's protected context but holds the same object, set in the
	 * constructor.
	 */
	private Context context;
	/**
	 * isFinish true == 已完成  false == 未完成
	 */
	public void setIsFinish(boolean isFinish) {
		this.isFinish = isFinish;
	}
	public TopicInfoListForParentAdapter(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Parents need no extra month-level binding.
	 */
	@Override
	public void initListViewFirst(HoldView holdView,
			TopicMonthInfo topicMonthInfo) {
	}

	@Override
	public void initListViewSecond(TopicInfoListViewAdapter.HoldView holdView, final TopicListInfo topicInfo) {
		holdView.topicCountText.setText("编辑");
		holdView.topicInfoLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				TopicInfo topicInfoItem = new TopicInfo();
				topicInfoItem.setTopicID(topicInfo.getTopicID());
				topicInfoItem.setTopicType(topicInfo.getTopicType());
				topicInfoItem.setTitle(topicInfo.getTitle());
				// getPersonID must be a numeric string or parsing throws.
				topicInfoItem.setPersonID(Integer.parseInt(topicInfo.getPersonID()));
				// LIMITX is copied only when positive; otherwise the new TopicInfo keeps its own
				// default.
				if (topicInfo.getLIMITX() > 0) {
					topicInfoItem.setLIMITX(topicInfo.getLIMITX());
				}
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("key_data_Serializable", topicInfoItem);
				bundle.putString("key_year", topicInfo.getTopicYear());
				bundle.putString("key_month", topicInfo.getTopicMonth());
				bundle.putInt("key_upload_limit", topicInfo.getLIMITZ());
				if (isFinish) {
					// Only finished topics add the key_one_topic flag.
					bundle.putString("key_select_student_type", "Finish");
					bundle.putBoolean("key_one_topic", true);
				}else {
					bundle.putString("key_select_student_type", "NotFinish");
				}
				intent.putExtras(bundle);
				// Table types open the table screen, Video opens the video screen, and the image,
				// text and "Aideo" types share the image-and-word screen.
				switch (TopicInfo.TopicInfoType.StringToEnum(topicInfo.getTopicType())) {
				case TableAssess:
				case TableScore:
				case TableMultiple:
					intent.setClass(context, TopicTableActivity_.class);
					break;
				case Video:
					intent.setClass(context, TopicVideoActivity_.class);
					break;
				case Image:
				case MultImage:
				case Text:
				case Aideo:
					intent.setClass(context, TopicImageAndWordActivity_.class);
					break;
				default:
					break;
				}
				// 请求码：已完成 20482，未完成 20481
				if (isFinish) {
					((Activity)context).startActivityForResult(intent, 20482);
				}else {
					((Activity)context).startActivityForResult(intent, 20481);
				}
			}
		});
	}
}
