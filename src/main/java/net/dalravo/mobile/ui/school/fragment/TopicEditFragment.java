/*
 * Builds a form that edits an existing topic passed in the arguments, or creates a new one when
 * none is passed. onActivityCreated reads the arguments and sets defaults from today's date. For
 * an existing table topic, it fetches the evaluation items in the background; for a new topic, it
 * also enables the kind, receiver, time and picture-limit pickers. Every picker and item change
 * writes a field and calls showValues, which redraws the labels, the row visibility and the item
 * list from those fields. save validates the input, sends one of three service requests through a
 * SafeAsyncTask, and on success closes the activity with RESULT_OK.
 */
package net.dalravo.mobile.ui.school.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.api.Jacksons;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.model.TopicInfo;
import net.dalravo.mobile.model.TopicInfoContent;
import net.dalravo.mobile.model.TopicListInfo;
import net.dalravo.mobile.ui.BaseFragment;
import net.dalravo.mobile.ui.MyServiceProvider;
import net.dalravo.mobile.ui.bean.AddTopicReslutData;
import net.dalravo.mobile.ui.bean.AddTopicTableInfoData;
import net.dalravo.mobile.ui.bean.TopicBooleanResultData;
import net.dalravo.mobile.utils.SafeAsyncTask;
import net.dalravo.mobile.widget.ActionSheetDialog;
import net.dalravo.mobile.widget.CustomProgressDialog;
import net.dalravo.mobile.widget.xml.MyListView;

/**
 * 主题编辑：编辑已有主题（名称、说明、限制、评价项目），或在没有传入主题时新建一个
 */
@EFragment(R.layout.table_edit)
public class TopicEditFragment extends BaseFragment implements View.OnClickListener {

	@Bean protected Jacksons jacksons;
	@Bean protected MyServiceProvider serviceProvider;
	@ViewById(R.id.topic_name_edittext) protected EditText mTopicNameText;
	@ViewById(R.id.topic_des_edittext) protected EditText mTopicDesText;
	@ViewById(R.id.topic_kind_layout) protected LinearLayout mTopicKindLayout;
	@ViewById(R.id.topic_kind_text) protected TextView mTopicKindText;
	@ViewById(R.id.fit_grade_layout) protected LinearLayout mFitGradeLayout;
	@ViewById(R.id.fit_grade_text) protected TextView mFitGradeText;
	@ViewById(R.id.give_to_layout) protected LinearLayout mGiveToLayout;
	@ViewById(R.id.give_to_text) protected TextView mGiveToText;
	@ViewById(R.id.topic_time_layout) protected LinearLayout mTopicTimeLayout;
	@ViewById(R.id.topic_time_text) protected TextView mTopicTimeText;
	@ViewById(R.id.text_limit_layout) protected LinearLayout mTextLimitLayout;
	@ViewById(R.id.text_limit_text) protected TextView mTextLimitText;
	@ViewById(R.id.picture_limit_layout) protected LinearLayout mPictureLimitLayout;
	@ViewById(R.id.picture_limit_text) protected TextView mPictureLimitText;
	@ViewById(R.id.view_picture_limit) protected View mViewPictureLimit;
	@ViewById(R.id.evaluate_project_layout) protected LinearLayout mEvaluateLayout;
	@ViewById(R.id.view_evaluate_project) protected View mViewEvaluateProgect;
	@ViewById(R.id.evaluate_project_add_edit) protected EditText mAddEvaluateProgect;
	@ViewById(R.id.evaluate_project_add_image) protected ImageView mAddEvaluatePrjectImage;
	@ViewById(R.id.send_student_listview) protected MyListView mValueListview;
	@ViewById(R.id.evaluate_value_layout) protected LinearLayout mEvaluateValueLayout;
	@ViewById(R.id.evaluate_value_text) protected TextView mEvaluateValueText;
	@ViewById(R.id.view_evaluate_value) protected View mViewEvaluateValue;
	@ViewById(R.id.evaluate_number_limit_layout) protected LinearLayout mEvaluateNumLimitLayout;
	@ViewById(R.id.evaluate_number_limit_text) protected TextView mEvaluateNumLimitText;
	@ViewById(R.id.view_evaluate_number_limit) protected View mViewEvaluateNumberLimit;

	/**
	 * The entry 0 means no limit and is shown as "不限"; these lists fill the pickers in onClick.
	 */
	private static final int[] LIMITS = { 0, 50, 100, 200, 500 };
	private static final int[] PICTURE_LIMITS = { 1, 3, 6, 9 };
	private static final int[] SCORES = { 3, 5, 10 };

	/**
	 * null when a new topic is created
	 */
	private TopicListInfo mTopicInfo;
	/**
	 * Comes only from the arguments; save refuses to create a new topic while it is empty.
	 */
	private String mGradeId;
	/**
	 * Stored as an enum name; isTable, kindName and showValues convert it back with StringToEnum.
	 */
	private String mTopicType = TopicInfo.TopicInfoType.Text.name();
	/**
	 * 1 is shown as parent (家长), any other value as teacher (老师); the receiver picker writes 2 or
	 * 1.
	 */
	private int mUserType = 2;
	private int mYear;
	/**
	 * Held 1-based, so March is 3; the date picker is given mMonth - 1 and adds 1 back in
	 * onDateSet.
	 */
	private int mMonth;
	/**
	 * 0 means unlimited. Both the text-limit row and the evaluation-number-limit row read and
	 * write this one field.
	 */
	private int mTextLimit = 200;
	private int mPictureLimit = 9;
	/**
	 * Score per evaluation item; new items take it, and save copies it into every row before
	 * sending.
	 */
	private int mTotalScore = 5;
	private ArrayList<TopicInfoContent> mRows = new ArrayList<TopicInfoContent>();
	/**
	 * Mirrors the names in mRows for the list adapter and is rebuilt from mRows in each showValues
	 * call.
	 */
	private ArrayList<String> mRowNames = new ArrayList<String>();
	private ArrayAdapter<String> mRowAdapter;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle bundle = getArguments();
		Calendar calendar = Calendar.getInstance();
		mYear = calendar.get(Calendar.YEAR);
		// Calendar.MONTH starts at 0, so the +1 makes January 1.
		mMonth = calendar.get(Calendar.MONTH) + 1;
		if (bundle != null) {
			mTopicInfo = (TopicListInfo) bundle.getSerializable("key_data_Serializable");
			mGradeId = bundle.getString("key_grade_id");
			mFitGradeText.setText(bundle.getString("key_grade_name"));
			// Falls back to 2 (teacher) when the key is absent.
			mUserType = bundle.getInt("key_user_type", 2);
		}
		// The adapter wraps mRowNames itself, so showValues refills that same list and calls
		// notifyDataSetChanged instead of making a new adapter.
		mRowAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, mRowNames);
		mValueListview.setAdapter(mRowAdapter);
		mAddEvaluatePrjectImage.setOnClickListener(this);
		mTextLimitLayout.setOnClickListener(this);
		mEvaluateValueLayout.setOnClickListener(this);
		mEvaluateNumLimitLayout.setOnClickListener(this);
		if (mTopicInfo != null) {
			// 已有主题：类型、年级、对象、时间、图片数不可修改（编辑请求不带图片数）
			mTopicType = mTopicInfo.getTopicType();
			mTopicNameText.setText(mTopicInfo.getTitle());
			mTopicDesText.setText(mTopicInfo.getSummary());
			// A stored 0 (unlimited) is kept; only a negative value leaves the default of 200.
			if (mTopicInfo.getLIMITX() >= 0) {
				mTextLimit = mTopicInfo.getLIMITX();
			}
			// A stored 0 or a negative value keeps the default of 9 pictures.
			if (mTopicInfo.getLIMITZ() > 0) {
				mPictureLimit = mTopicInfo.getLIMITZ();
			}
			// An unparseable or null year or month falls back to today's value: "7" gives 7, while
			// "" keeps the current month.
			mYear = parseInt(mTopicInfo.getTopicYear(), mYear);
			mMonth = parseInt(mTopicInfo.getTopicMonth(), mMonth);
			if (isTable()) {
				// The task fills mRows and mTotalScore later and calls showValues again when it
				// finishes.
				new GetTableDetailTask().execute();
			}
		} else {
			// Only new topics get these listeners, so for an existing topic, taps on kind,
			// receiver, time and picture limit do nothing.
			mTopicKindLayout.setOnClickListener(this);
			mGiveToLayout.setOnClickListener(this);
			mTopicTimeLayout.setOnClickListener(this);
			mPictureLimitLayout.setOnClickListener(this);
		}
		// Draws the initial state once, after all fields have their values from the arguments or
		// the topic.
		showValues();
	}

	private int parseInt(String text, int defaultValue) {
		try {
			// Any exception, including the NumberFormatException for null or "abc", returns the
			// default.
			return Integer.parseInt(text);
		} catch (Exception e) {
			return defaultValue;
		}
	}

	private boolean isTable() {
		// Only the three table kinds count; every other kind, None included, returns false.
		switch (TopicInfo.TopicInfoType.StringToEnum(mTopicType)) {
		case TableScore:
		case TableAssess:
		case TableMultiple:
			return true;
		default:
			return false;
		}
	}

	/**
	 * Shows the current values and only the settings that fit the topic kind
	 */
	private void showValues() {
		mTopicKindText.setText(kindName(mTopicType));
		mGiveToText.setText(mUserType == 1 ? "家长" : "老师");
		mTopicTimeText.setText(mYear + "年" + mMonth + "月");
		mTextLimitText.setText(mTextLimit == 0 ? "不限" : mTextLimit + "字");
		mPictureLimitText.setText(mPictureLimit + "张");
		mEvaluateValueText.setText(mTotalScore + "分");
		// Shows mTextLimit, the same value as the text-limit label, because both pickers write
		// that field.
		mEvaluateNumLimitText.setText(mTextLimit == 0 ? "不限" : mTextLimit + "字");
		boolean table = isTable();
		// Only Image and MultImage show the picture-limit row.
		boolean picture = TopicInfo.TopicInfoType.StringToEnum(mTopicType) == TopicInfo.TopicInfoType.Image
				|| TopicInfo.TopicInfoType.StringToEnum(mTopicType) == TopicInfo.TopicInfoType.MultImage;
		int tableVisibility = table ? View.VISIBLE : View.GONE;
		mEvaluateLayout.setVisibility(tableVisibility);
		mViewEvaluateProgect.setVisibility(tableVisibility);
		mValueListview.setVisibility(tableVisibility);
		mEvaluateValueLayout.setVisibility(tableVisibility);
		mViewEvaluateValue.setVisibility(tableVisibility);
		mEvaluateNumLimitLayout.setVisibility(tableVisibility);
		mViewEvaluateNumberLimit.setVisibility(tableVisibility);
		// Table kinds hide the text-limit row; their limit is set through the
		// evaluation-number-limit row instead.
		mTextLimitLayout.setVisibility(table ? View.GONE : View.VISIBLE);
		mPictureLimitLayout.setVisibility(picture ? View.VISIBLE : View.GONE);
		mViewPictureLimit.setVisibility(picture ? View.VISIBLE : View.GONE);
		// The names are rebuilt from mRows on every call, so adding an item or loading the detail
		// shows up after the next showValues call.
		mRowNames.clear();
		for (TopicInfoContent row : mRows) {
			mRowNames.add(row.getROW_NAME());
		}
		mRowAdapter.notifyDataSetChanged();
	}

	private String kindName(String type) {
		switch (TopicInfo.TopicInfoType.StringToEnum(type)) {
		case Image: return "图片";
		case MultImage: return "图文";
		case Aideo: return "语音";
		case Video: return "视频";
		case TableScore: return "评分表";
		case TableAssess: return "评价表";
		case TableMultiple: return "选择表";
		// Covers Text and any kind not listed above.
		default: return "文字";
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topic_kind_layout:
			Map<String, View.OnClickListener> kinds = new LinkedHashMap<String, View.OnClickListener>();
			// All kinds except None are offered in declaration order; the LinkedHashMap keeps that
			// order in the sheet.
			for (final TopicInfo.TopicInfoType type : TopicInfo.TopicInfoType.values()) {
				if (type == TopicInfo.TopicInfoType.None) {
					continue;
				}
				kinds.put(kindName(type.name()), new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Changing the kind keeps the items already in mRows; they are sent only
						// if the final kind is a table.
						mTopicType = type.name();
						ActionSheetDialog.stopDialog();
						showValues();
					}
				});
			}
			showSheet(kinds);
			break;
		case R.id.give_to_layout:
			Map<String, View.OnClickListener> users = new LinkedHashMap<String, View.OnClickListener>();
			users.put("老师", new ValueListener(0, 2));
			users.put("家长", new ValueListener(0, 1));
			showSheet(users);
			break;
		case R.id.topic_time_layout:
			// The dialog opens on day 1 of the stored month; only the picked year and month are
			// kept.
			new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int month, int day) {
					mYear = year;
					mMonth = month + 1;
					showValues();
				}
			}, mYear, mMonth - 1, 1).show();
			break;
		case R.id.text_limit_layout:
		// Both rows open the same word-limit sheet, and a pick (kind 1) sets mTextLimit.
		case R.id.evaluate_number_limit_layout:
			Map<String, View.OnClickListener> limits = new LinkedHashMap<String, View.OnClickListener>();
			for (int limit : LIMITS) {
				// For example, 0 becomes "不限" and 50 becomes "50字".
				limits.put(limit == 0 ? "不限" : limit + "字", new ValueListener(1, limit));
			}
			showSheet(limits);
			break;
		case R.id.picture_limit_layout:
			Map<String, View.OnClickListener> pictures = new LinkedHashMap<String, View.OnClickListener>();
			for (int limit : PICTURE_LIMITS) {
				pictures.put(limit + "张", new ValueListener(2, limit));
			}
			showSheet(pictures);
			break;
		case R.id.evaluate_value_layout:
			Map<String, View.OnClickListener> scores = new LinkedHashMap<String, View.OnClickListener>();
			for (int score : SCORES) {
				scores.put(score + "分", new ValueListener(3, score));
			}
			showSheet(scores);
			break;
		case R.id.evaluate_project_add_image:
			// A name that is empty after trimming only shows a toast; otherwise the item takes the
			// current mTotalScore and the input box is cleared.
			String name = mAddEvaluateProgect.getText().toString().trim();
			if (TextUtils.isEmpty(name)) {
				ToastFactory.showToast(getActivity(), "请输入评价项目");
			} else {
				TopicInfoContent row = new TopicInfoContent();
				row.ROW_NAME = name;
				row.TOTAL_SCORE = mTotalScore;
				mRows.add(row);
				mAddEvaluateProgect.setText("");
				showValues();
			}
			break;
		}
	}

	private void showSheet(Map<String, View.OnClickListener> map) {
		// Closes any sheet still open first, so only one sheet shows at a time.
		ActionSheetDialog.stopDialog();
		ActionSheetDialog.startDialog(getActivity(), map, null);
	}

	/**
	 * Picks one setting: 0 receiver, 1 text limit, 2 picture limit, 3 score per item
	 */
	private class ValueListener implements View.OnClickListener {
		/**
		 * Selects which field onClick writes, using the codes listed in the class comment.
		 */
		private int kind;
		private int value;

		ValueListener(int kind, int value) {
			this.kind = kind;
			this.value = value;
		}

		@Override
		public void onClick(View v) {
			// A kind with no case changes nothing, but the sheet is still closed and the view
			// redrawn.
			switch (kind) {
			case 0: mUserType = value; break;
			case 1: mTextLimit = value; break;
			case 2: mPictureLimit = value; break;
			case 3: mTotalScore = value; break;
			}
			ActionSheetDialog.stopDialog();
			showValues();
		}
	}

	/**
	 * 保存主题；成功后关闭页面并返回 RESULT_OK
	 */
	public void save() {
		final String title = mTopicNameText.getText().toString().trim();
		final String summary = mTopicDesText.getText().toString().trim();
		// The checks run in order: title first, then table items, then grade; the first failure
		// shows a toast and stops.
		if (TextUtils.isEmpty(title)) {
			ToastFactory.showToast(getActivity(), "请输入主题名称");
			return;
		}
		if (isTable() && mRows.isEmpty()) {
			ToastFactory.showToast(getActivity(), "请添加评价项目");
			return;
		}
		if (mTopicInfo == null && TextUtils.isEmpty(mGradeId)) {
			ToastFactory.showToast(getActivity(), "请先选择年级");
			return;
		}
		// Applies the current score to every item, so a change made after adding items still
		// counts. For example, two items added at 5, then a switch to 10, are both sent as 10.
		for (TopicInfoContent row : mRows) {
			row.TOTAL_SCORE = mTotalScore;
		}
		new SafeAsyncTask<Boolean>() {
			@Override
			protected void onPreExecute() throws Exception {
				// The progress dialog opened here is closed in onFinally.
				CustomProgressDialog.startProgressDialog(getActivity(), "正在保存...");
			}

			@Override
			public Boolean call() throws Exception {
				String token = application.getToken();
				// Items are sent as JSON through jacksons only for table kinds; other kinds send
				// an empty string.
				String rows = isTable() ? jacksons.readAsString(mRows) : "";
				// An edit sends the topic id with the kind, texts, score, text limit and items;
				// grade, month, receiver and picture limit are not sent.
				if (mTopicInfo != null) {
					TopicBooleanResultData result = serviceProvider.getMyService(application).EditTopic(token,
							mTopicInfo.getTopicID(), mTopicType, title, summary, mTotalScore, mTextLimit, rows);
					// Any non-null response counts as success; its contents are not checked.
					return result != null;
				}
				if (isTable()) {
					TopicBooleanResultData result = serviceProvider.getMyService(application).AddGardenTableTopic(token,
							mTopicType, mGradeId, mYear + "", mMonth + "", title, summary, mUserType, mTotalScore, mTextLimit, rows);
					return result != null;
				}
				// A new non-table topic sends the picture limit but no items or score.
				AddTopicReslutData result = serviceProvider.getMyService(application).AddGardenTopic(token, mTopicType,
						mGradeId, mYear + "", mMonth + "", title, summary, mUserType, mTextLimit, mPictureLimit);
				return result != null;
			}

			@Override
			protected void onSuccess(Boolean success) throws Exception {
				if (success) {
					ToastFactory.showToast(getActivity(), "保存成功");
					// RESULT_OK lets the calling screen know it should reload after the activity
					// finishes.
					getActivity().setResult(Activity.RESULT_OK);
					getActivity().finish();
				} else {
					ToastFactory.showToast(getActivity(), "保存失败");
				}
			}

			@Override
			protected void onFinally() throws RuntimeException {
				CustomProgressDialog.stopProgressDialog();
			}
		}.execute();
	}

	/**
	 * Loads the evaluation items of an existing table topic
	 */
	private class GetTableDetailTask extends SafeAsyncTask<AddTopicTableInfoData> {
		@Override
		public AddTopicTableInfoData call() throws Exception {
			// Needs mTopicInfo to be non-null; the task is started only on the edit path.
			return serviceProvider.getMyService(application).GetGardenTableTopicDetail(application.getToken(),
					mTopicInfo.getTopicID(), mTopicType);
		}

		@Override
		protected void onSuccess(AddTopicTableInfoData data) throws Exception {
			// A null response or null data leaves the current items and score unchanged.
			if (data != null && data.getData() != null) {
				mRows.clear();
				mRows.addAll(data.getData());
				// The first item's score, if above 0, becomes the score for all items; otherwise
				// the default of 5 stays.
				if (!mRows.isEmpty() && mRows.get(0).getTOTAL_SCORE() > 0) {
					mTotalScore = mRows.get(0).getTOTAL_SCORE();
				}
				showValues();
			}
		}
	}
}
