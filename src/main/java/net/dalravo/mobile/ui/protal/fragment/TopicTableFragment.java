/*
 * Fills in a table topic, where each evaluation item gets either a star score or a text entry,
 * plus an optional description and voice. refreshUI takes the rows from a finished topic's
 * content, or else loads them with GetTableRowsTask. RowAdapter writes every edit straight back
 * into the TopicInfoContent objects in mRows, so UpdateTopicTable sends whatever mRows holds. It
 * first uploads a recording that has not been sent, whose URL reaches mHandler as 1001;
 * CreateTableTopicTask then serialises mRows with jacksons and posts it. mIsUploadIng blocks a
 * second send until the task finishes or the upload fails.
 */
package net.dalravo.mobile.ui.protal.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;

import java.util.ArrayList;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.autoupdate.internal.NetworkUtil;
import net.dalravo.mobile.internal.TopicRefreshInterface;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.model.TopicInfo;
import net.dalravo.mobile.model.TopicInfoContent;
import net.dalravo.mobile.ui.bean.AddTopicTableInfoData;
import net.dalravo.mobile.ui.bean.TopicResultData;
import net.dalravo.mobile.utils.Common;
import net.dalravo.mobile.utils.SafeAsyncTask;
import net.dalravo.mobile.utils.ToastUtil;
import net.dalravo.mobile.widget.CustomProgressDialog;
import net.dalravo.mobile.widget.xml.MyListView;

/**
 * 表格主题的填写：每个评价项目打分（评分表）或填写内容（评价表、选择表），可附说明和语音
 */
@EFragment(R.layout.teacher_look)
public class TopicTableFragment extends TopicBaseFragmemt implements TopicRefreshInterface {

	@ViewById(R.id.assessment_content_layout) protected LinearLayout mMassessmentContentLayout;
	@ViewById(R.id.assessment_content_listview) protected MyListView mMassessmentContentListview;

	/**
	 * Set when a send starts; cleared by a 1002 failure or by CreateTableTopicTask's onFinally.
	 */
	private boolean mIsUploadIng = false;
	/**
	 * The rows being edited. It is replaced as a whole by the saved content or by
	 * GetTableRowsTask, and RowAdapter changes its items in place.
	 */
	private ArrayList<TopicInfoContent> mRows = new ArrayList<TopicInfoContent>();
	private RowAdapter mRowAdapter;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (mOneTopic) {
			new GetOneTopicContentTask(mActivity, application.getToken(), mTopicInfo.getTopicID(), mStudentIdList, this).execute();
		} else {
			refreshUI();
		}
	}

	@Override
	public void refreshUI() {
		// Tables never show the picture grid.
		mPictureLayout.setVisibility(View.GONE);
		mMassessmentContentLayout.setVisibility(View.VISIBLE);
		setTextListener(mDesEdit, mDesLimit, mDesCount);
		Common.SelectStudentType selectType = initVoiceAndStudents();
		mRowAdapter = new RowAdapter();
		mMassessmentContentListview.setAdapter(mRowAdapter);
		// A finished topic that has no content list falls through to loading the items afresh.
		if (selectType == Common.SelectStudentType.Finish && mTopicInfo.getContentList() != null) {
			// 已完成：带出原有的评价
			mRows = mTopicInfo.getContentList();
			mDesEdit.setText(mTopicInfo.getDatadesc());
			showSavedAideo();
			// The adapter reads mRows on each call, so a notify after swapping the list is enough
			// to redraw it.
			mRowAdapter.notifyDataSetChanged();
		} else {
			new GetTableRowsTask().execute();
		}
	}

	private boolean isScore() {
		// RowAdapter asks this for every row: TableScore rows get stars, and every other table
		// type gets a text field.
		return TopicInfo.TopicInfoType.StringToEnum(mTopicInfo.getTopicType()) == TopicInfo.TopicInfoType.TableScore;
	}

	/**
	 * 发送表格内容
	 */
	public void UpdateTopicTable() {
		// Only the first failing check is reported to the user.
		if (NetworkUtil.getNetworkType(mActivity) == 0) {
			ToastUtil.showMessage(mActivity, R.string.network_err);
		} else if (mIsUploadIng) {
			ToastFactory.showToast(mActivity, "正在上传中!");
		} else if (TextUtils.isEmpty(mStudentIdList)) {
			ToastFactory.showToast(mActivity, "请先选择发送对象!");
		} else if (mIsRecordContinue) {
			ToastFactory.showToast(mActivity, "请先停止录音!");
		} else if (mRows.isEmpty()) {
			ToastFactory.showToast(mActivity, "没有评价项目!");
		} else {
			mIsUploadIng = true;
			CustomProgressDialog.startProgressDialog(mActivity, "正在上传...");
			// A recording is uploaded first only when it has a local path and no URL yet; the
			// handler then starts CreateTableTopicTask on code 1001.
			if (!TextUtils.isEmpty(mAideoFilePath) && TextUtils.isEmpty(mAideoUrl)) {
				uploadFile(mAideoFilePath, mHandler, 1001, 1002);
			} else {
				new CreateTableTopicTask().execute();
			}
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// No mIsUploadIng check here, so any 1001 message goes on to CreateTableTopicTask.
			if (mActivity == null) {
				return;
			}
			switch (msg.what) {
			case 1001:
				mAideoUrl = (String) msg.obj;
				new CreateTableTopicTask().execute();
				break;
			case 1002:
				mIsUploadIng = false;
				CustomProgressDialog.stopProgressDialog();
				ToastFactory.showToast(mActivity, "上传失败,请重新上传!");
				break;
			}
		}
	};

	/**
	 * Loads the evaluation items of the topic
	 */
	private class GetTableRowsTask extends SafeAsyncTask<AddTopicTableInfoData> {
		@Override
		public AddTopicTableInfoData call() throws Exception {
			return serviceProvider.getMyService(application).GetGardenTableTopicDetail(application.getToken(),
					mTopicInfo.getTopicID(), mTopicInfo.getTopicType());
		}

		@Override
		protected void onSuccess(AddTopicTableInfoData data) throws Exception {
			// A null response or null data leaves mRows unchanged and shows a failure toast.
			if (data != null && data.getData() != null) {
				mRows = data.getData();
				mRowAdapter.notifyDataSetChanged();
			} else {
				ToastFactory.showToast(mActivity, "获取评价项目失败");
			}
		}
	}

	private class CreateTableTopicTask extends SafeAsyncTask<TopicResultData> {
		@Override
		public TopicResultData call() throws Exception {
			// Serialises the rows with the scores and contents that RowAdapter stored in them.
			String tableObject = jacksons.readAsString(mRows);
			return serviceProvider.getMyService(application).createTableTopic(application.getToken(),
					mTopicInfo.getTopicID(), mStudentIdList, mTopicInfo.getTopicType(), mDesEdit.getText().toString().trim(),
					mAideoUrl == null ? "" : mAideoUrl, mAideoTimelength, tableObject);
		}

		@Override
		protected void onSuccess(TopicResultData result) throws Exception {
			// Any non-null result counts as success; the screen then closes with RESULT_OK and
			// result_key set to true for the caller.
			if (result != null) {
				ToastFactory.showToast(mActivity, "上传成功!");
				Intent intent = new Intent();
				intent.putExtra("result_key", true);
				mActivity.setResult(Activity.RESULT_OK, intent);
				mActivity.finish();
			} else {
				ToastFactory.showToast(mActivity, "上传失败,请重新上传!");
			}
		}

		@Override
		protected void onFinally() throws RuntimeException {
			mIsUploadIng = false;
			CustomProgressDialog.stopProgressDialog();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the student picker's result, under request code 10006, is handled here.
		if (requestCode == 10006 && resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
			setSendStudents(data.getExtras());
		}
	}

	/**
	 * One row per evaluation item: stars for a score table, text for the others
	 */
	private class RowAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mRows.size();
		}

		@Override
		public Object getItem(int position) {
			return mRows.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a fresh view for every row, so listeners from earlier calls never end up
			// attached to another row's view.
			View view = LayoutInflater.from(mActivity).inflate(R.layout.topic_table_edit_item, parent, false);
			final TopicInfoContent row = mRows.get(position);
			((TextView) view.findViewById(R.id.topic_table_theme)).setText(row.getROW_NAME());
			final TextView count = (TextView) view.findViewById(R.id.topic_table_count);
			RatingBar star = (RatingBar) view.findViewById(R.id.topic_table_star);
			EditText edit = (EditText) view.findViewById(R.id.topic_table_edittext);
			if (isScore()) {
				edit.setVisibility(View.GONE);
				// Rows without a positive TOTAL_SCORE fall back to 5 stars; for example,
				// TOTAL_SCORE 0 with SCORE "3" shows 3 stars and the text "3/5".
				final int total = row.getTOTAL_SCORE() > 0 ? row.getTOTAL_SCORE() : 5;
				star.setNumStars(total);
				star.setMax(total);
				star.setStepSize(1);
				int score = 0;
				try {
					// A missing or non-numeric SCORE is shown as 0.
					score = Integer.parseInt(row.getSCORE());
				} catch (Exception e) {
				}
				star.setRating(score);
				count.setText(score + "/" + total);
				star.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
					@Override
					public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
						// Only whole stars are possible because the step size is 1; the score is
						// stored back into the row as a string, so 4.0 becomes "4".
						row.SCORE = (int) rating + "";
						count.setText((int) rating + "/" + total);
					}
				});
			} else {
				star.setVisibility(View.GONE);
				count.setVisibility(View.GONE);
				edit.setText(row.getROW_CONTENT());
				edit.addTextChangedListener(new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence s, int start, int c, int after) {
					}

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int c) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						// Every edit is stored in the row so that CreateTableTopicTask sends the
						// current text.
						row.ROW_CONTENT = s.toString();
					}
				});
			}
			return view;
		}
	}
}
