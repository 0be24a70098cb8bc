/*
 * Lets the user pick students of the logged-in user's class for a topic, split into those who have
 * already finished it and those who have not. onActivityCreated reads the topic id and any earlier
 * picks, binds one adapter per group and starts GetStudentsTask. That task loads the class list
 * and the finished entries, then sorts the students into the two groups. Each group keeps a
 * student list and a parallel Boolean list of the same length: ToggleListener flips one entry,
 * SelectAllListener flips the whole group, and both refresh the group's select-all image.
 * finishSelectStudent collects the picked students and returns them to the calling activity.
 */
package net.dalravo.mobile.ui.protal.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.adapter.FinishBaseAdapter;
import net.dalravo.mobile.api.Jacksons;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.model.TopicInfo;
import net.dalravo.mobile.model.TopicInfoData;
import net.dalravo.mobile.service.WebServerAsync;
import net.dalravo.mobile.ui.BaseFragment;
import net.dalravo.mobile.ui.MyServiceProvider;
import net.dalravo.mobile.ui.bean.SendStudentInfoData;
import net.dalravo.mobile.ui.bean.StudentTopicInfoData;
import net.dalravo.mobile.ui.bean.StudentTopicInfoData.StudentTopicInfo;
import net.dalravo.mobile.utils.SafeAsyncTask;
import net.dalravo.mobile.widget.xml.MyListView;

/**
 * 选择主题的发送对象：本班学生分为已完成和未完成两组，可逐个或整组选择。
 * 返回 key_id、key_name（逗号分隔）和 key_serializable（SendStudentInfoData）
 */
@EFragment(R.layout.select_student)
public class SelectSutdentFragment extends BaseFragment {

	@Bean protected MyServiceProvider serviceProvider;
	@ViewById(R.id.root) protected LinearLayout mRoot;
	@ViewById(R.id.load_linela) protected LinearLayout mLoadLayout;
	@ViewById(R.id.select_student_root_layout) protected LinearLayout mSelectStudentLayout;
	@ViewById(R.id.finish_layout) protected LinearLayout mFinishLayout;
	@ViewById(R.id.finish_all_image) protected ImageView mFinishAllImage;
	@ViewById(R.id.finish_student_listview) protected MyListView mFinishListView;
	@ViewById(R.id.unfinish_layout) protected LinearLayout mUnFinishLayout;
	@ViewById(R.id.unfinish_all_image) protected ImageView mUnFinishAllImage;
	@ViewById(R.id.unfinish_student_listview) protected MyListView mUnFinishListView;

	/**
	 * Used only to ask for the finished entries of this topic; null when the arguments lack it.
	 */
	private String mTopicId;
	/**
	 * Ids of students picked earlier, held as strings, used only to preset the check state when
	 * the groups are filled.
	 */
	private Set<String> mSelectedIds = new HashSet<String>();
	private ArrayList<StudentTopicInfo> mFinishList = new ArrayList<StudentTopicInfo>();
	/**
	 * Parallel to mFinishList: entry i is the check state of student i. Both lists grow together
	 * in GetStudentsTask, so their indices line up.
	 */
	private ArrayList<Boolean> mFinishSelectList = new ArrayList<Boolean>();
	private ArrayList<StudentTopicInfo> mUnFinishList = new ArrayList<StudentTopicInfo>();
	private ArrayList<Boolean> mUnFinishSelectList = new ArrayList<Boolean>();
	private FinishBaseAdapter mFinishAdapter;
	private FinishBaseAdapter mUnFinishAdapter;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			mTopicId = bundle.getString("key_topic_id");
			String ids = bundle.getString("key_id");
			if (ids != null && ids.length() > 0) {
				// split drops trailing empty strings, so "3,5," yields "3" and "5", matching the
				// trailing-comma form that finishSelectStudent returns.
				mSelectedIds.addAll(Arrays.asList(ids.split(",")));
			}
		}
		mFinishAdapter = new FinishBaseAdapter(getActivity(), mFinishList, mFinishSelectList);
		mFinishListView.setAdapter(mFinishAdapter);
		mUnFinishAdapter = new FinishBaseAdapter(getActivity(), mUnFinishList, mUnFinishSelectList);
		mUnFinishListView.setAdapter(mUnFinishAdapter);
		mFinishListView.setOnItemClickListener(new ToggleListener(mFinishSelectList, mFinishAdapter, mFinishAllImage));
		mUnFinishListView.setOnItemClickListener(new ToggleListener(mUnFinishSelectList, mUnFinishAdapter, mUnFinishAllImage));
		mFinishAllImage.setOnClickListener(new SelectAllListener(mFinishSelectList, mFinishAdapter));
		mUnFinishAllImage.setOnClickListener(new SelectAllListener(mUnFinishSelectList, mUnFinishAdapter));
		// Started after the adapters are bound, so onSuccess only has to fill the lists and
		// notify.
		new GetStudentsTask().execute();
	}

	/**
	 * Shows the group-selected image only when the group has entries and every one is checked:
	 * [true, true] selects it, while [true, false] and [] do not.
	 */
	private void showAllImage(ImageView image, List<Boolean> selects) {
		image.setImageResource(!selects.isEmpty() && !selects.contains(false) ? R.drawable.rece_group_select
				: R.drawable.reci_not_select);
	}

	private class ToggleListener implements AdapterView.OnItemClickListener {
		private ArrayList<Boolean> selects;
		private FinishBaseAdapter adapter;
		private ImageView allImage;

		ToggleListener(ArrayList<Boolean> selects, FinishBaseAdapter adapter, ImageView allImage) {
			this.selects = selects;
			this.adapter = adapter;
			this.allImage = allImage;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position indexes the parallel Boolean list directly, so row i of the list view must
			// be student i of the group.
			selects.set(position, !selects.get(position));
			adapter.notifyDataSetChanged();
			showAllImage(allImage, selects);
		}
	}

	private class SelectAllListener implements View.OnClickListener {
		private ArrayList<Boolean> selects;
		private FinishBaseAdapter adapter;

		SelectAllListener(ArrayList<Boolean> selects, FinishBaseAdapter adapter) {
			this.selects = selects;
			this.adapter = adapter;
		}

		@Override
		public void onClick(View v) {
			// all is true when nothing is unchecked, which includes an empty group; then every
			// entry is cleared, otherwise every entry is set. For [true, false], all is false and
			// both become true; a second tap clears both.
			boolean all = !selects.contains(false);
			for (int i = 0; i < selects.size(); i++) {
				selects.set(i, !all);
			}
			adapter.notifyDataSetChanged();
			showAllImage((ImageView) v, selects);
		}
	}

	/**
	 * Loads the class's students and the ids of those who already finished the topic
	 */
	private class GetStudentsTask extends SafeAsyncTask<ArrayList<StudentTopicInfo>> {
		/**
		 * Person ids of students with finished content. They are filled in call on the background
		 * thread and read in onSuccess afterwards.
		 */
		private Set<Integer> finishedIds = new HashSet<Integer>();

		@Override
		protected void onPreExecute() throws Exception {
			mLoadLayout.setVisibility(View.VISIBLE);
			mSelectStudentLayout.setVisibility(View.GONE);
		}

		@Override
		public ArrayList<StudentTopicInfo> call() throws Exception {
			// The class id arrives as a string: it is parsed to int for the student list and
			// passed as-is for the finished entries. A non-numeric id makes the task fail.
			String classId = application.getUser_2().getLoginInfo().getClassID();
			StudentTopicInfoData data = serviceProvider.getMyService(application).GetStudents(application.getToken(),
					Integer.parseInt(classId));
			String result = WebServerAsync.GetTopicContentList(application.getToken(), classId, mTopicId, "true", 100, 1);
			if (result != null) {
				result = Jacksons.unwrapArrays(result);
				TopicInfoData finished = new Jacksons().getObjectFromString(result, TopicInfoData.class);
				if (finished != null && finished.getData() != null) {
					for (TopicInfo info : finished.getData()) {
						finishedIds.add(info.getPersonID());
					}
				}
			}
			// A missing finished list only leaves every student in the unfinished group, while a
			// missing student list reaches onSuccess as null.
			return data == null ? null : data.getData();
		}

		@Override
		protected void onSuccess(ArrayList<StudentTopicInfo> students) throws Exception {
			if (students == null) {
				ToastFactory.showToast(getActivity(), "获取学生列表失败");
				return;
			}
			for (StudentTopicInfo student : students) {
				// Ids are compared as strings against the earlier picks, but as integers against
				// finishedIds.
				boolean selected = mSelectedIds.contains(student.getStudentID() + "");
				if (finishedIds.contains(student.getStudentID())) {
					mFinishList.add(student);
					mFinishSelectList.add(selected);
				} else {
					mUnFinishList.add(student);
					mUnFinishSelectList.add(selected);
				}
			}
			// An empty group is hidden entirely, including its header and select-all image.
			mFinishLayout.setVisibility(mFinishList.isEmpty() ? View.GONE : View.VISIBLE);
			mUnFinishLayout.setVisibility(mUnFinishList.isEmpty() ? View.GONE : View.VISIBLE);
			mFinishAdapter.notifyDataSetChanged();
			mUnFinishAdapter.notifyDataSetChanged();
			showAllImage(mFinishAllImage, mFinishSelectList);
			showAllImage(mUnFinishAllImage, mUnFinishSelectList);
		}

		@Override
		protected void onFinally() throws RuntimeException {
			// Runs after both success and failure, so the loading view never stays up.
			mLoadLayout.setVisibility(View.GONE);
			mSelectStudentLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 确认选择并返回
	 */
	public void finishSelectStudent() {
		ArrayList<StudentTopicInfo> selected = new ArrayList<StudentTopicInfo>();
		// Unfinished students come first in the result, then finished ones, each group in list
		// order.
		for (int i = 0; i < mUnFinishList.size(); i++) {
			if (mUnFinishSelectList.get(i)) {
				selected.add(mUnFinishList.get(i));
			}
		}
		for (int i = 0; i < mFinishList.size(); i++) {
			if (mFinishSelectList.get(i)) {
				selected.add(mFinishList.get(i));
			}
		}
		if (selected.isEmpty()) {
			ToastFactory.showToast(getActivity(), "请选择学生");
			return;
		}
		StringBuilder ids = new StringBuilder();
		StringBuilder names = new StringBuilder();
		for (StudentTopicInfo student : selected) {
			// Each id and each name is followed by a comma, so students 3 and 5 give "3,5," and a
			// matching name string.
			ids.append(student.getStudentID()).append(",");
			names.append(student.getStudentName()).append(",");
		}
		SendStudentInfoData sendStudentInfoData = new SendStudentInfoData();
		sendStudentInfoData.setSendStudentInfoList(selected);
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("key_id", ids.toString());
		bundle.putString("key_name", names.toString());
		bundle.putSerializable("key_serializable", sendStudentInfoData);
		intent.putExtras(bundle);
		// The result goes to the hosting activity, which is then finished. With nothing picked, a
		// toast is shown instead and the screen stays open.
		getActivity().setResult(Activity.RESULT_OK, intent);
		getActivity().finish();
	}
}
