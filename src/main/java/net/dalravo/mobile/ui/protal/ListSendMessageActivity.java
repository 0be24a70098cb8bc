/*
 * Lets the user pick message recipients from a contact book grouped by class, then returns them to
 * the caller. afterViews seeds the selected id set from the intent and starts GetContactList. That
 * task takes contacts from the application cache or the service and flattens each ContactInfo's
 * groups into mGroups and mChilds. Taps on a child or on a group's select box toggle ids in
 * mSelectIds and redraw through ReceiverAdapter, which reads the same three collections. The
 * confirm action builds the ItemData result in group order and skips repeated ids.
 */
package net.dalravo.mobile.ui.protal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.markupartist.android.widget.ActionBar;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.ImageViewOptions;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.ui.BaseActivity;
import net.dalravo.mobile.ui.MyServiceProvider_;
import net.dalravo.mobile.ui.bean.ContactInfo;
import net.dalravo.mobile.ui.bean.ContactUserItem;
import net.dalravo.mobile.ui.bean.ItemData;
import net.dalravo.mobile.ui.bean.Role;
import net.dalravo.mobile.utils.SafeAsyncTask;

/**
 * 群发消息选择收件人：按班级分组的通讯录，可多选，确定后以 "datas"（ItemData 列表）返回
 */
public class ListSendMessageActivity extends BaseActivity {

	/**
	 * Request code passed by startActivity; the caller matches it in onActivityResult.
	 */
	public static final int REQ_CODE = 10003;

	private ExpandableListView mListView;
	private ProgressBar mProgressBar;
	/**
	 * mGroups.get(i) is the header of the child list mChilds.get(i). Both are appended together in
	 * onSuccess, so their indexes must stay aligned.
	 */
	private ArrayList<ContactUserItem> mGroups = new ArrayList<ContactUserItem>();
	private ArrayList<ArrayList<ContactUserItem>> mChilds = new ArrayList<ArrayList<ContactUserItem>>();
	/** 已选中的联系人 id */
	private Set<String> mSelectIds = new HashSet<String>();
	/**
	 * Null until onSuccess creates it; child clicks that call it can only happen after the adapter
	 * is set.
	 */
	private ReceiverAdapter mAdapter;

	/**
	 * receiverIdList 里是上次选中的 id，逗号连接成一项；结果回到 context（须为 Activity）的 10003
	 */
	public static void startActivity(Context context, ArrayList<String> receiverIdList) {
		Intent intent = new Intent(context, ListSendMessageActivity.class);
		intent.putStringArrayListExtra("receiver_id_list", receiverIdList);
		((Activity) context).startActivityForResult(intent, REQ_CODE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate, so the field is already set while the superclass
		// onCreate runs.
		application = (MyApplication) getApplication();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_send_message);
		afterViews();
	}

	@Override
	protected void afterViews() {
		// An entry may hold several comma-joined ids; entries "a,b" and "c" give the set {a, b,
		// c}. A null list leaves nothing preselected.
		ArrayList<String> ids = getIntent().getStringArrayListExtra("receiver_id_list");
		if (ids != null) {
			for (String id : ids) {
				mSelectIds.addAll(Arrays.asList(id.split(",")));
			}
		}
		mListView = (ExpandableListView) findViewById(R.id.receiver_expandlistview);
		mProgressBar = (ProgressBar) findViewById(R.id.pb_loading);
		mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
					int childPosition, long id) {
				String contactId = mChilds.get(groupPosition).get(childPosition).getContactId();
				// remove returns false when the id was absent, so one tap adds it and the next tap
				// removes it. Returning true marks the click as handled.
				if (!mSelectIds.remove(contactId)) {
					mSelectIds.add(contactId);
				}
				mAdapter.notifyDataSetChanged();
				return true;
			}
		});
		addBackAction();
		getMyActionBar().setTitle("选择收件人");
		getMyActionBar().addAction(new ActionBar.IntentAction(this, R.drawable.actionbar_menu_selector, "确定") {
			@Override
			public void performAction(View view) {
				finishSelect();
			}
		});
		// The list has no adapter until this task's onSuccess runs.
		new GetContactList().execute();
	}

	/**
	 * 选中的联系人按分组顺序返回，同一人只返回一次
	 */
	private void finishSelect() {
		ArrayList<ItemData> datas = new ArrayList<ItemData>();
		// Stops a contact who appears in several groups from being returned twice. The first group
		// that holds the contact wins, and that group's kind decides which class name is used.
		Set<String> added = new HashSet<String>();
		for (int i = 0; i < mGroups.size(); i++) {
			for (ContactUserItem item : mChilds.get(i)) {
				if (mSelectIds.contains(item.getContactId()) && added.add(item.getContactId())) {
					ItemData data = new ItemData();
					data.setId(item.getContactId());
					data.setTitle(item.getContactName());
					data.setTPos(item.getTPos());
					data.setUrl(item.getContactAvatarUrl());
					// kind 3 的分组把班级名放在分组上
					data.setClassName(mGroups.get(i).getKind() != 3 ? item.getClassName()
							: mGroups.get(i).getClassName());
					datas.add(data);
				}
			}
		}
		// With nothing selected the screen stays open and no result is set.
		if (datas.size() == 0) {
			ToastFactory.showToast(this, "请选择发送联系人~");
			return;
		}
		Intent intent = new Intent();
		intent.putParcelableArrayListExtra("datas", datas);
		setResult(RESULT_OK, intent);
		finish();
	}

	private class GetContactList extends SafeAsyncTask<ArrayList<ContactInfo>> {

		@Override
		public ArrayList<ContactInfo> call() throws Exception {
			// A non-empty cached list skips the service. Role.STUDENT accounts use
			// getContactsByParent; every other role uses getNewContacts.
			if (application.getContactInfoList() != null && application.getContactInfoList().size() > 0) {
				return application.getContactInfoList();
			}
			if (Role.STUDENT.equals(application.getAccountRole())) {
				return MyServiceProvider_.getInstance_(ListSendMessageActivity.this)
						.getMyService(application).getContactsByParent();
			}
			return MyServiceProvider_.getInstance_(ListSendMessageActivity.this)
					.getMyService(application).getNewContacts();
		}

		@Override
		protected void onSuccess(ArrayList<ContactInfo> contactInfoList) throws Exception {
			if (contactInfoList == null || contactInfoList.size() == 0) {
				ToastFactory.showToast(ListSendMessageActivity.this, "暂无联系人");
				return;
			}
			// Caches the list so that later opens of this screen return it directly from call().
			application.setContactInfoList(contactInfoList);
			// 所有园所的分组放在一起
			for (ContactInfo info : contactInfoList) {
				// Entries missing either list are skipped as a whole, which keeps mGroups and
				// mChilds appended in step.
				if (info.getClassNames() != null && info.getContacArrayLists() != null) {
					mGroups.addAll(info.getClassNames());
					mChilds.addAll(info.getContacArrayLists());
				}
			}
			mAdapter = new ReceiverAdapter();
			mListView.setAdapter(mAdapter);
			// Only the first group starts expanded; with no groups nothing is expanded.
			if (mGroups.size() > 0) {
				mListView.expandGroup(0);
			}
		}

		@Override
		protected void onException(Exception e) throws RuntimeException {
			super.onException(e);
			ToastFactory.showToast(ListSendMessageActivity.this, getString(R.string.network_err));
		}

		@Override
		protected void onFinally() throws RuntimeException {
			// Hides the spinner whether loading succeeded or failed.
			mProgressBar.setVisibility(View.GONE);
			super.onFinally();
		}
	}

	private class ReceiverAdapter extends BaseExpandableListAdapter {

		private LayoutInflater inflater = LayoutInflater.from(ListSendMessageActivity.this);

		/** 分组内全部选中才算分组选中 */
		private boolean isGroupSelected(int groupPosition) {
			// An empty group counts as unselected: the loop finds no missing id, so the final size
			// check decides. For a group of 3 with 2 ids selected, the loop returns false at the
			// missing one.
			for (ContactUserItem item : mChilds.get(groupPosition)) {
				if (!mSelectIds.contains(item.getContactId())) {
					return false;
				}
			}
			return mChilds.get(groupPosition).size() > 0;
		}

		@Override
		public int getGroupCount() {
			return mGroups.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return mChilds.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return mGroups.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return mChilds.get(groupPosition).get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
				ViewGroup parent) {
			View v = convertView != null ? convertView
					: inflater.inflate(R.layout.receiver_group_item, parent, false);
			ContactUserItem group = mGroups.get(groupPosition);
			((TextView) v.findViewById(R.id.receiver_group_kind)).setText(group.getClassName());
			((ImageView) v.findViewById(R.id.receiver_group_expand))
					.setImageResource(isExpanded ? R.drawable.setting_more_turn : R.drawable.setting_more);
			// selected is captured when the row is drawn and read by the click listener. A tap on
			// a fully selected group clears all its ids; a tap on any other group selects all of
			// them.
			final boolean selected = isGroupSelected(groupPosition);
			ImageView select = (ImageView) v.findViewById(R.id.receiver_group_select);
			select.setImageResource(selected ? R.drawable.rece_group_select : R.drawable.reci_not_select);
			// 点分组的选择框选中或取消整组
			select.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					for (ContactUserItem item : mChilds.get(groupPosition)) {
						if (selected) {
							mSelectIds.remove(item.getContactId());
						} else {
							mSelectIds.add(item.getContactId());
						}
					}
					// Redraws every row so that group boxes and child checks match the new set.
					notifyDataSetChanged();
				}
			});
			return v;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent) {
			View v = convertView != null ? convertView
					: inflater.inflate(R.layout.receiver_child_item, parent, false);
			ContactUserItem item = mChilds.get(groupPosition).get(childPosition);
			((TextView) v.findViewById(R.id.receiver_child_name)).setText(item.getContactName());
			ImageLoader.getInstance().displayImage(item.getContactAvatarUrl(),
					(ImageView) v.findViewById(R.id.receiver_child_avatar), ImageViewOptions.getteacherPicOptions());
			((ImageView) v.findViewById(R.id.receiver_child_select)).setImageResource(
					mSelectIds.contains(item.getContactId()) ? R.drawable.rece_group_select : R.drawable.reci_not_select);
			return v;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}
}
