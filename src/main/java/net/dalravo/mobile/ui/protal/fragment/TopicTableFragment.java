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
import net.dalravo.mobile.ui.bean.Role;
import net.dalravo.mobile.ui.bean.SendStudentInfoData;
import net.dalravo.mobile.ui.bean.TopicResultData;
import net.dalravo.mobile.ui.protal.SelectSutdentActivity_;
import net.dalravo.mobile.utils.Common;
import net.dalravo.mobile.utils.SafeAsyncTask;
import net.dalravo.mobile.utils.ToastUtil;
import net.dalravo.mobile.utils.Utils;
import net.dalravo.mobile.widget.CustomProgressDialog;
import net.dalravo.mobile.widget.xml.MyListView;

/**
 * 表格主题的填写：每个评价项目打分（评分表）或填写内容（评价表、选择表），可附说明和语音
 */
@EFragment(R.layout.teacher_look)
public class TopicTableFragment extends TopicBaseFragmemt implements View.OnClickListener, TopicRefreshInterface {

	@ViewById(R.id.assessment_content_layout) protected LinearLayout mMassessmentContentLayout;
	@ViewById(R.id.assessment_content_listview) protected MyListView mMassessmentContentListview;

	private Activity mActivity;
	private boolean mIsUploadIng = false;
	private ArrayList<TopicInfoContent> mRows = new ArrayList<TopicInfoContent>();
	private RowAdapter mRowAdapter;

	@Override
	public void onAttach(Activity activity) {
		mActivity = activity;
		super.onAttach(activity);
	}

	public void setActivity(Activity a) {
		mActivity = a;
	}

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
		mPictureLayout.setVisibility(View.GONE);
		mMassessmentContentLayout.setVisibility(View.VISIBLE);
		setTextListener(mDesEdit, mDesLimit, mDesCount);
		mVoiceLayout.setOnClickListener(this);
		mPlayAideoLayout.setOnClickListener(this);
		mDeleteRecordImage.setOnClickListener(this);
		mRecordImageview.setOnClickListener(new RecordListener());
		mRecordInfoLayout.setVisibility(View.GONE);

		Common.SelectStudentType selectType = Common.SelectStudentType.StringToEnum(mSelectStudentType);
		if (Role.TEACHER.equals(application.getAccountRole()) && selectType != Common.SelectStudentType.Finish) {
			mSendToStuLayout.setOnClickListener(this);
			mSendToStuLayout.setVisibility(View.VISIBLE);
		} else {
			mSendToStuLayout.setVisibility(View.GONE);
		}
		if (selectType == Common.SelectStudentType.NotFinish) {
			mStudentSelectTipText.setText(mTopicInfo.getStudentName());
		}
		mRowAdapter = new RowAdapter();
		mMassessmentContentListview.setAdapter(mRowAdapter);
		if (selectType == Common.SelectStudentType.Finish && mTopicInfo.getContentList() != null) {
			// 已完成：带出原有的评价
			mRows = mTopicInfo.getContentList();
			mDesEdit.setText(mTopicInfo.getDatadesc());
			mAideoUrl = mTopicInfo.getAideoUrl();
			mAideoTimelength = mTopicInfo.getAideoTimelength();
			if (!TextUtils.isEmpty(mAideoUrl)) {
				mRecordTime.setText(mAideoTimelength + "\"");
				mRecordInfoLayout.setVisibility(View.VISIBLE);
			}
			mRowAdapter.notifyDataSetChanged();
		} else {
			new GetTableRowsTask().execute();
		}
	}

	private boolean isScore() {
		return TopicInfo.TopicInfoType.StringToEnum(mTopicInfo.getTopicType()) == TopicInfo.TopicInfoType.TableScore;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.playe_aideo_layout:
			playAideo(!TextUtils.isEmpty(mAideoFilePath) ? mAideoFilePath : mAideoUrl);
			break;
		case R.id.record_info_delete_iamge:
			deleteRecord();
			break;
		case R.id.voice_layout:
			Utils.hideSofe(mActivity);
			mRecordLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.send_to_stu:
			Intent intent = new Intent(mActivity, SelectSutdentActivity_.class);
			Bundle bundle = new Bundle();
			bundle.putString("key_topic_id", mTopicInfo.getTopicID());
			bundle.putString("key_select_student_type", mSelectStudentType);
			bundle.putString("key_id", mStudentIdList);
			intent.putExtras(bundle);
			startActivityForResult(intent, 10006);
			break;
		}
	}

	/**
	 * 发送表格内容
	 */
	public void UpdateTopicTable() {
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
			String tableObject = jacksons.readAsString(mRows);
			return serviceProvider.getMyService(application).createTableTopic(application.getToken(),
					mTopicInfo.getTopicID(), mStudentIdList, mTopicInfo.getTopicType(), mDesEdit.getText().toString().trim(),
					mAideoUrl == null ? "" : mAideoUrl, mAideoTimelength, tableObject);
		}

		@Override
		protected void onSuccess(TopicResultData result) throws Exception {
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
		if (requestCode == 10006 && resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
			Bundle bundle = data.getExtras();
			mStudentIdList = Utils.getSubString(bundle.getString("key_id"), ",");
			mStudentNameList = Utils.getSubString(bundle.getString("key_name"), ",");
			SendStudentInfoData sendStudentInfoData = (SendStudentInfoData) bundle.getSerializable("key_serializable");
			mSendStudentList = sendStudentInfoData.getSendStudentInfoList();
			mStudentNameText.setText("");
			if (mSendStudentList != null && mSendStudentList.size() > 0) {
				mStudentSelectTipText.setText(mSendStudentList.size() == 1 ? mSendStudentList.get(0).getStudentName()
						: mSendStudentList.get(0).getStudentName() + "等" + mSendStudentList.size() + "人");
			}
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
			View view = LayoutInflater.from(mActivity).inflate(R.layout.topic_table_edit_item, parent, false);
			final TopicInfoContent row = mRows.get(position);
			((TextView) view.findViewById(R.id.topic_table_theme)).setText(row.getROW_NAME());
			final TextView count = (TextView) view.findViewById(R.id.topic_table_count);
			RatingBar star = (RatingBar) view.findViewById(R.id.topic_table_star);
			EditText edit = (EditText) view.findViewById(R.id.topic_table_edittext);
			if (isScore()) {
				edit.setVisibility(View.GONE);
				final int total = row.getTOTAL_SCORE() > 0 ? row.getTOTAL_SCORE() : 5;
				star.setNumStars(total);
				star.setMax(total);
				star.setStepSize(1);
				int score = 0;
				try {
					score = Integer.parseInt(row.getSCORE());
				} catch (Exception e) {
				}
				star.setRating(score);
				count.setText(score + "/" + total);
				star.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
					@Override
					public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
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
						row.ROW_CONTENT = s.toString();
					}
				});
			}
			return view;
		}
	}
}
