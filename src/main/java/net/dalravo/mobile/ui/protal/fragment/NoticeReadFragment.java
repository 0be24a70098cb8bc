/*
 * Loads the read or unread receivers of one notice and shows them in an expandable list grouped by
 * heading, with every group expanded. GetReadListTask shows the loading layout and fetches using
 * the notice id and status from the arguments. On success it replaces the group and child lists
 * that ReceiverAdapter reads by index. In onFinally it shows the retry layout on failure, an empty
 * message when there are no groups, and the list otherwise. The retry image starts a new task, so
 * a load can be repeated without recreating the fragment.
 */
package net.dalravo.mobile.ui.protal.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;

import java.util.ArrayList;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.ui.BaseFragment;
import net.dalravo.mobile.ui.MyServiceProvider;
import net.dalravo.mobile.ui.bean.NoticeReceiverDataInfo;
import net.dalravo.mobile.ui.bean.NoticeReceiverInfo;
import net.dalravo.mobile.utils.SafeAsyncTask;

/**
 * 通知阅读名单：status 1 已读、0 未读，按园长、部门、班级分组列出
 */
@EFragment(R.layout.notice_read)
public class NoticeReadFragment extends BaseFragment {

	@Bean protected MyServiceProvider serviceProvider;
	@ViewById(R.id.notice_unread_load_layout) protected LinearLayout mLoadLayout;
	@ViewById(R.id.notice_unread_content_layout) protected LinearLayout mContentLayout;
	@ViewById(R.id.notice_unread_expandlistview) protected ExpandableListView mExpandableListView;
	@ViewById(R.id.notice_unread_no_content_layout) protected LinearLayout mNoContentLayout;
	@ViewById(R.id.notice_unread_no_content_text) protected TextView mNoContentText;
	@ViewById(R.id.notice_unread__refresh_layout) protected LinearLayout mRefreshLayout;
	@ViewById(R.id.notice_unread__refresh_imageview) protected ImageView mRefreshImageview;

	/**
	 * Both values come from the arguments in onActivityCreated; getInt returns 0 for a missing
	 * key, so a missing status asks for the unread list.
	 */
	private int mNoticeId;
	private int mStatus;
	/**
	 * Parallel lists: group i's receivers are mChildren.get(i), and the adapter indexes both by
	 * the same group position.
	 */
	private ArrayList<NoticeReceiverInfo> mGroups = new ArrayList<NoticeReceiverInfo>();
	private ArrayList<ArrayList<NoticeReceiverInfo>> mChildren = new ArrayList<ArrayList<NoticeReceiverInfo>>();
	/**
	 * Reads mGroups and mChildren directly, so swapping those references and notifying is enough
	 * to redraw.
	 */
	private ReceiverAdapter mAdapter = new ReceiverAdapter();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mNoticeId = getArguments().getInt("key_notice_id");
		mStatus = getArguments().getInt("status");
		mExpandableListView.setAdapter(mAdapter);
		mRefreshImageview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new GetReadListTask().execute();
			}
		});
		// First load; later loads come only from the retry image above.
		new GetReadListTask().execute();
	}

	private class GetReadListTask extends SafeAsyncTask<NoticeReceiverDataInfo> {
		/**
		 * Each task has its own flag, so a retry starts with failed false.
		 */
		private boolean failed = false;

		@Override
		protected void onPreExecute() throws Exception {
			mLoadLayout.setVisibility(View.VISIBLE);
			mContentLayout.setVisibility(View.GONE);
			mNoContentLayout.setVisibility(View.GONE);
			mRefreshLayout.setVisibility(View.GONE);
		}

		@Override
		public NoticeReceiverDataInfo call() throws Exception {
			return serviceProvider.getMyService(application).getNoticeReadList(mNoticeId, mStatus);
		}

		@Override
		protected void onException(Exception e) throws RuntimeException {
			super.onException(e);
			// Records the failure for onFinally, which picks the layout once the task ends.
			failed = true;
		}

		@Override
		protected void onSuccess(NoticeReceiverDataInfo info) throws Exception {
			// A null reply or one without a group list keeps the previous lists; on a first load
			// mGroups is still empty, so with status 1 the text reads that nobody has read it yet.
			if (info != null && info.getConnectNameList() != null) {
				mGroups = info.getConnectNameList();
				mChildren = info.getNoticeReceiverNameList();
			}
		}

		@Override
		protected void onFinally() throws RuntimeException {
			mLoadLayout.setVisibility(View.GONE);
			if (failed) {
				mRefreshLayout.setVisibility(View.VISIBLE);
			} else if (mGroups.isEmpty()) {
				// Status 1 lists readers, so an empty list means nobody has read the notice; any
				// other status lists non-readers, so empty means everyone has read it.
				mNoContentText.setText(mStatus == 1 ? "还没有人阅读" : "所有人都已阅读");
				mNoContentLayout.setVisibility(View.VISIBLE);
			} else {
				mContentLayout.setVisibility(View.VISIBLE);
				mAdapter.notifyDataSetChanged();
				// Expands every group so all names show without a tap, after the notify so the
				// list knows the current group count.
				for (int i = 0; i < mGroups.size(); i++) {
					mExpandableListView.expandGroup(i);
				}
			}
		}
	}

	/**
	 * Group rows "heading (n)", child rows the receivers' names
	 */
	private class ReceiverAdapter extends BaseExpandableListAdapter {
		@Override
		public int getGroupCount() {
			return mGroups.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Expects mChildren to hold one entry for each group in mGroups.
			return mChildren.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return mGroups.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return mChildren.get(groupPosition).get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		/**
		 * Ids are positions, which can point to different receivers after a reload, so they are
		 * not stable.
		 */
		@Override
		public boolean hasStableIds() {
			return false;
		}

		/**
		 * Shows the heading followed by the child count in brackets; a heading with 3 receivers
		 * reads heading(3).
		 */
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
			}
			((TextView) convertView).setText(mGroups.get(groupPosition).getConnectName() + "("
					+ mChildren.get(groupPosition).size() + ")");
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.notice_read_child_item, parent, false);
			}
			((TextView) convertView.findViewById(R.id.notice_unread_child_item_name))
					.setText(mChildren.get(groupPosition).get(childPosition).getCname());
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Child rows only display names and cannot be selected.
			return false;
		}
	}
}
