/*
 * Shows topics grouped by month: each outer row holds a month label and an embedded list of that
 * month's topic rows. The outer getView fills the label, gives the row a new inner adapter holding
 * the month's topics, then calls initListViewFirst. The inner adapter fills each topic row and
 * then calls initListViewSecond, so subclasses add their own behaviour last. For roles other than
 * SCHOOL and TEACHER_LEADER, tapping the page-review text runs a background request for the
 * topic's content list. When a result comes back, it opens the preview screen for the first entry.
 */
package net.dalravo.mobile.ui.protal.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.api.IntegralUtil;
import net.dalravo.mobile.model.TopicInfo;
import net.dalravo.mobile.model.TopicInfoData;
import net.dalravo.mobile.model.TopicListInfo;
import net.dalravo.mobile.model.TopicMonthInfo;
import net.dalravo.mobile.ui.bean.Role;
import net.dalravo.mobile.ui.student.GrowFootprintPreviewActivity;
import net.dalravo.mobile.utils.SafeAsyncTask;
import net.dalravo.mobile.utils.Utils;
import net.dalravo.mobile.widget.CustomProgressDialog;
import net.dalravo.mobile.widget.xml.MyListView;

/**
 * Abstract because subclasses must supply the two binding hooks; the month rows come from the
 * inherited infos list.
 */
public abstract class TopicInfoListAdapter extends PullToRefreshListViewAdapter<TopicMonthInfo> {
	protected Context context;
	private MyApplication application;
	private IntegralUtil integralUtil;
	public TopicInfoListAdapter(Context context) {
		this.context = context;
		// The constructor needs an Activity context: the cast fails with ClassCastException
		// otherwise, and the application object must be a MyApplication.
		application = (MyApplication) ((Activity) context).getApplication();
		// One IntegralUtil is shared by every request task created from the inner adapters.
		integralUtil = new IntegralUtil(application);
	}
	/**
	 * Holds the outer row's views in the row's tag, so a recycled row skips findViewById.
	 */
	public class HoldView {
		TextView monthTextView;//月份
		MyListView topicListView;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		HoldView holdView = null;
		if (convertView == null) {
			holdView = new HoldView();
			convertView = LayoutInflater.from(context).inflate(R.layout.view_topic_list_month, null);
			holdView.monthTextView = (TextView)convertView.findViewById(R.id.view_topic_month_name);
			holdView.topicListView = (MyListView)convertView.findViewById(R.id.view_topic_month_listview);
			convertView.setTag(holdView);
		}else {
			holdView = (HoldView)convertView.getTag();
		}
		final TopicMonthInfo topicMonthInfo = infos.get(position);
		// getDateTime must contain at least two hyphen-separated parts, or indexing throws. A
		// value shaped "A-B-rest" is shown as "A年B月", and anything after the second part is
		// ignored.
		String[] dateArray = topicMonthInfo.getDateTime().split("-");
		String date = dateArray[0] + "年" + dateArray[1] + "月";
		holdView.monthTextView.setText(date);
		// A new inner adapter is built on every bind, recycled rows included, so no topic rows
		// carry over from the month this view showed before.
		final TopicInfoListViewAdapter adapter = new TopicInfoListViewAdapter();
		holdView.topicListView.setAdapter(adapter);
		// The inner adapter keeps a reference to the month's list and does not copy it.
		adapter.setTopicInfos(topicMonthInfo.getList());
		// The hook runs after the default binding, so a subclass can override what was set above.
		initListViewFirst(holdView, topicMonthInfo);
		return convertView;
	}
	public abstract void initListViewFirst(HoldView holdView, TopicMonthInfo topicMonthInfo);
	/**
	 * 扩展监听事件
	 */
	public abstract void initListViewSecond(TopicInfoListViewAdapter.HoldView holdView, TopicListInfo topicInfo);
	public class TopicInfoListViewAdapter extends BaseAdapter {
		/**
		 * Starts empty, so getCount returns 0 until setTopicInfos supplies the month's list.
		 */
		ArrayList<TopicListInfo> topicInfos = new ArrayList<TopicListInfo>();
		public void setTopicInfos(ArrayList<TopicListInfo> topicInfos) {
			this.topicInfos = topicInfos;
		}
		@Override
		public int getCount() {
			return topicInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return topicInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HoldView holdView;
			if (convertView == null) {
				holdView = new HoldView();
				convertView = LayoutInflater.from(context).inflate(R.layout.view_topic_list_item, null);
				convertView.setTag(holdView);
				holdView.topicInfoLayout = (LinearLayout)convertView.findViewById(R.id.topic_item_layout);
				holdView.topicTypeImage = (ImageView)convertView.findViewById(R.id.topic_image);
				holdView.topicNameText = (TextView)convertView.findViewById(R.id.topic_name);
				holdView.topicCountText = (TextView)convertView.findViewById(R.id.topic_count);
				holdView.topicPageReView = (TextView)convertView.findViewById(R.id.topic_pagereview);
				holdView.topicCountLayout = (LinearLayout) convertView.findViewById(R.id.topic_count_layout);
				holdView.topicContentLayout =  (LinearLayout) convertView.findViewById(R.id.topic_content_layout);
			}else {
				holdView = (HoldView)convertView.getTag();
			}
			final TopicListInfo topicInfo = topicInfos.get(position);
			// Visibility is set in both branches because recycled rows may still hide views from
			// an earlier "Aideo" topic.
			if (topicInfo.getTopicType().equals("Aideo")) {
				holdView.topicTypeImage.setVisibility(View.GONE);
				holdView.topicContentLayout.setVisibility(View.GONE);
			}else {
				holdView.topicTypeImage.setVisibility(View.VISIBLE);
				holdView.topicContentLayout.setVisibility(View.VISIBLE);
			}
			// The icon is found by name: type "Video" looks up drawable "topic_type_video".
			// getIdentifier returns 0 when no such drawable exists, and setBackgroundResource(0)
			// then removes the background.
			String res = "topic_type_" + topicInfo.getTopicType().toLowerCase();
			int resid = context.getResources().getIdentifier(res, "drawable", context.getPackageName());
			holdView.topicTypeImage.setBackgroundResource(resid);
			holdView.topicNameText.setText(topicInfo.getTitle());

			// Shows progress as done/total, for example 3 and 10 give "3/10". initListViewSecond
			// runs later and may replace this text.
			holdView.topicCountText.setText(topicInfo.getDoneCount() + "/" + topicInfo.getTotalCount());
			//按角色调整排版，SCHOOL 和 TEACHER_LEADER 不显示翻页查看
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holdView.topicCountLayout.getLayoutParams();
			// SCHOOL and TEACHER_LEADER get no page-review link and a 9dp top padding. Every other
			// role gets a 14dp top padding and a click handler that opens the topic detail.
			if (Role.SCHOOL.equals(application.getAccountRole()) ||
					Role.TEACHER_LEADER.equals(application.getAccountRole())) {
				holdView.topicPageReView.setVisibility(View.GONE);
				holdView.topicCountText.setPadding(0, Utils.Dp2Px(context, 9), Utils.Dp2Px(context, 9), Utils.Dp2Px(context, 13));
				holdView.topicPageReView.setPadding(0, Utils.Dp2Px(context, 9), Utils.Dp2Px(context, 9), Utils.Dp2Px(context, 13));
			}else {
				holdView.topicCountText.setPadding(0, Utils.Dp2Px(context, 14), Utils.Dp2Px(context, 9), Utils.Dp2Px(context, 13));
				holdView.topicPageReView.setPadding(0, Utils.Dp2Px(context, 14), Utils.Dp2Px(context, 9), Utils.Dp2Px(context, 13));
				// The listener captures this bind's topicInfo; binding the row again installs a
				// new listener for the new topic.
				holdView.topicPageReView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						doPageReView(topicInfo);
					}
				});
			}

			// Called last, so a subclass sees fully bound views and can overwrite text or
			// listeners.
			initListViewSecond(holdView, topicInfo);
			return convertView;
		}
		/**
		 * 跳转到话题详情
		 */
		private void doPageReView(TopicListInfo topicinfo){
			// getDoneCount must be a numeric string, and the login ClassID must be as well. With
			// at least one done, the request is sent with hasData true; otherwise it goes to the
			// not-finished task with hasData false. Both ask for page 1 with page size 1.
			if (Integer.parseInt(topicinfo.getDoneCount()) > 0) {
				new GetFinishStudentList(application.getToken(), 
						Integer.parseInt(application.getUser_2().getLoginInfo().getClassID()),
						topicinfo.getTopicID(), true, 1, 1).execute();
			}else {
				new GetNotFinishStudentList(application.getToken(), 
						Integer.parseInt(application.getUser_2().getLoginInfo().getClassID()),
						topicinfo.getTopicID(), false, 1, 1).execute();
			}
		}
		public class HoldView {
			public LinearLayout topicInfoLayout;
			public LinearLayout topicCountLayout;
			public LinearLayout topicContentLayout;
			public ImageView topicTypeImage;
			public TextView topicNameText;
	        public TextView topicCountText;
	        public TextView topicPageReView;//话题翻页查看
		}

		/**
		 * 完成孩子列表
		 * 
		 */
		private class GetFinishStudentList extends SafeAsyncTask<TopicInfoData> {
			String Token = "";
			int ClassID = 0;
			String TopicID = "";
			boolean hasData = false;
			int pageSize = 100;
			int pageIndex = 1;

			public GetFinishStudentList(String Token, int ClassID, String TopicID,
					boolean hasData, int pageSize, int pageIndex) {
				this.Token = Token;
				this.ClassID = ClassID;
				this.TopicID = TopicID;
				this.hasData = hasData;
				this.pageSize = pageSize;
				this.pageIndex = pageIndex;
			}

			@Override
			protected void onPreExecute() throws Exception {
				super.onPreExecute();
				// The dialog opens before the request. It is closed in onException, or in
				// onSuccess, after the preview starts when a result came back.
				CustomProgressDialog.startProgressDialog(context, "正在跳转中...");
			}

			@Override
			public TopicInfoData call() throws Exception {
				// Uses the values captured at construction together with the adapter's shared
				// integralUtil.
				return integralUtil.GetTopicContentList(Token, ClassID, TopicID, hasData, pageSize, pageIndex);
			}
			 
			/**
			 * The dialog has to be closed here too, or a failed request would leave it on screen.
			 */
			protected void onException(Exception e) throws RuntimeException {
				super.onException(e);
				CustomProgressDialog.stopProgressDialog();
			}

			@Override
			protected void onSuccess(TopicInfoData t) throws Exception {
				// A null result skips navigation, but the dialog is still closed below.
				super.onSuccess(t);
				if (t != null) {
					t.getData().get(0).getStudentName();
					// The person ID is turned into a string by concatenation and sent as a string
					// extra, like the topic ID.
					String studentId = t.getData().get(0).getPersonID() + "";
					String topicId  = t.getData().get(0).getTopicID();
					Intent intent = new Intent(context, GrowFootprintPreviewActivity.class);
					intent.putExtra("studentId", studentId);
					intent.putExtra("topicId", topicId);
					context.startActivity(intent);
				}
				CustomProgressDialog.stopProgressDialog();
			}
		}

		/**
		 * 未完成孩子列表
		 * 
		 */
		private class GetNotFinishStudentList extends SafeAsyncTask<TopicInfoData> {
			String Token = "";
			int ClassID = 0;
			String TopicID = "";
			boolean hasData = false;
			int pageSize = 100;
			int pageIndex = 1;

			public GetNotFinishStudentList(String Token, int ClassID,
					String TopicID, boolean hasData, int pageSize, int pageIndex) {
				this.Token = Token;
				this.ClassID = ClassID;
				this.TopicID = TopicID;
				this.hasData = hasData;
				this.pageSize = pageSize;
				this.pageIndex = pageIndex;
			}

			@Override
			protected void onPreExecute() throws Exception {
				super.onPreExecute();
				// Opened before the request; onException or onSuccess closes it.
				CustomProgressDialog.startProgressDialog(context, "正在跳转中...");
			}

			@Override
			public TopicInfoData call() throws Exception {
				return integralUtil.GetTopicContentList(Token, ClassID,
						TopicID, hasData, pageSize, pageIndex);
			}
			/**
			 * Closes the dialog when the request fails, as the finished-list task does.
			 */
			protected void onException(Exception e) throws RuntimeException {
				super.onException(e);
				CustomProgressDialog.stopProgressDialog();
			}

			@Override
			protected void onSuccess(TopicInfoData t) throws Exception {
				// Like the finished-list task, a null result opens nothing but still closes the
				// dialog.
				super.onSuccess(t);
				if (t != null) {
					t.getData().get(0).getStudentName();
					String studentId = t.getData().get(0).getPersonID() + "";
					String topicId  = t.getData().get(0).getTopicID();
					Intent intent = new Intent(context, GrowFootprintPreviewActivity.class);
					intent.putExtra("studentId", studentId);
					intent.putExtra("topicId", topicId);
					context.startActivity(intent);
				}
				CustomProgressDialog.stopProgressDialog();
			}
		}
	}
}
