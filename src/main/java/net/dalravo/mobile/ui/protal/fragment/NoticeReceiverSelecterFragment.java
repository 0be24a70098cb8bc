/*
 * Lets the user choose notice receivers from an expandable list: first a group for the garden's
 * teachers, then one group per class holding a parents entry and a teachers entry. Each entry is
 * identified by a key made from its type id and type value, and the selection is held as keys in
 * mSelectKeys. That list is seeded from the "select_data" argument, so earlier choices reappear
 * checked once the groups load. GetClassesTask builds the groups after the adapter is attached;
 * child clicks and group check boxes edit mSelectKeys and redraw the list. getSelectedItems reads
 * the selection back in group order and rebuilds tag.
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
import net.dalravo.mobile.ui.bean.ClassData;
import net.dalravo.mobile.ui.bean.ItemData;
import net.dalravo.mobile.utils.SafeAsyncTask;

/**
 * 通知收件人：本园老师，以及各班的家长、老师。选中的项目和推送标签由 getSelectedItems 和 tag 取得
 */
@EFragment(R.layout.notice_receiver_select)
public class NoticeReceiverSelecterFragment extends BaseFragment {

	/** 收件类型：4 本园老师，6 班级家长，7 班级老师 */
	private static final int TYPE_GARDEN_TEACHER = 4;
	private static final int TYPE_CLASS_PARENT = 6;
	private static final int TYPE_CLASS_TEACHER = 7;

	/**
	 * Used only when the application has no cached classes.
	 */
	@Bean protected MyServiceProvider serviceProvider;
	@ViewById(R.id.notice_receiver_expandlistview) protected ExpandableListView mExpandableListView;
	@ViewById(R.id.notice_receiver_no_content_layout) protected LinearLayout mNoContentLayout;

	/**
	 * 推送标签，getSelectedItems 时生成
	 */
	public String tag = "";
	/**
	 * Parallel to mChilds: group i's title is here and its entries are at mChilds index i. The
	 * adapter reads both by the same index.
	 */
	private ArrayList<String> mGroupNames = new ArrayList<String>();
	private ArrayList<ArrayList<ItemData>> mChilds = new ArrayList<ArrayList<ItemData>>();
	/**
	 * Keys rather than ItemData objects are stored, so entries built later match the items passed
	 * in as arguments.
	 */
	private ArrayList<String> mSelectKeys = new ArrayList<String>();
	private ReceiverAdapter mAdapter = new ReceiverAdapter();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (getArguments() != null) {
			ArrayList<ItemData> selected = getArguments().getParcelableArrayList("select_data");
			if (selected != null) {
				for (ItemData item : selected) {
					// Only the key of each passed item is kept; the entries shown are always the
					// ones built in onSuccess.
					mSelectKeys.add(key(item));
				}
			}
		}
		mExpandableListView.setAdapter(mAdapter);
		mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				String key = key(mChilds.get(groupPosition).get(childPosition));
				// remove returns false when the key was absent, so a click adds an unselected
				// entry and removes a selected one.
				if (!mSelectKeys.remove(key)) {
					mSelectKeys.add(key);
				}
				mAdapter.notifyDataSetChanged();
				// Returning true marks the click as handled.
				return true;
			}
		});
		new GetClassesTask().execute();
	}

	private String key(ItemData item) {
		// Example: type 6 and class id 12 give the key "6_12".
		return item.getTypeId() + "_" + item.getTypeValue();
	}

	private ItemData item(int typeId, String typeValue, String title, String groupTitle) {
		ItemData item = new ItemData();
		item.setTypeId(typeId);
		item.setTypeValue(typeValue);
		item.setTitle(title);
		// The group title is stored as the item's class name.
		item.setClassName(groupTitle);
		return item;
	}

	/**
	 * Classes come from the login cache, or from the server when the cache is empty
	 */
	private class GetClassesTask extends SafeAsyncTask<ArrayList<ClassData.Clazz>> {
		@Override
		protected void onPreExecute() throws Exception {
			hide(true);
		}

		@Override
		public ArrayList<ClassData.Clazz> call() throws Exception {
			// The class list cached in the application is used first; the server is queried only
			// when that list is null or empty.
			ArrayList<ClassData.Clazz> clazzs = application.getClazzs();
			if (clazzs == null || clazzs.isEmpty()) {
				clazzs = serviceProvider.getMyService(application).getClasses();
			}
			return clazzs;
		}

		@Override
		protected void onSuccess(ArrayList<ClassData.Clazz> clazzs) throws Exception {
			String gid = application.getUser_2().getLoginInfo().getGardenID();
			mGroupNames.add("本园老师");
			ArrayList<ItemData> garden = new ArrayList<ItemData>();
			// The garden group is always added first, which is why expandGroup(0) below opens it.
			garden.add(item(TYPE_GARDEN_TEACHER, gid, "本园老师", "本园老师"));
			mChilds.add(garden);
			// A null class list leaves only the garden group.
			if (clazzs != null) {
				for (ClassData.Clazz clazz : clazzs) {
					String name = clazz.getClassname();
					ArrayList<ItemData> items = new ArrayList<ItemData>();
					items.add(item(TYPE_CLASS_PARENT, clazz.getClassid() + "", name + "家长", name));
					items.add(item(TYPE_CLASS_TEACHER, clazz.getClassid() + "", name + "老师", name));
					mGroupNames.add(name);
					mChilds.add(items);
				}
			}
			mAdapter.notifyDataSetChanged();
			mExpandableListView.expandGroup(0);
		}

		@Override
		protected void onFinally() throws RuntimeException {
			hide(false);
			// onSuccess always adds the garden group, so the no-content layout appears only when
			// onSuccess did not run.
			mNoContentLayout.setVisibility(mGroupNames.isEmpty() ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Selected receivers; also sets tag to their push tags, comma separated
	 */
	public ArrayList<ItemData> getSelectedItems() {
		// Walks every entry in group order and keeps those whose key is selected. Example: garden
		// value 5 plus the parents of class 12 give the tag "g5_j4,c12_j2".
		ArrayList<ItemData> selected = new ArrayList<ItemData>();
		StringBuilder tags = new StringBuilder();
		for (ArrayList<ItemData> items : mChilds) {
			for (ItemData item : items) {
				if (!mSelectKeys.contains(key(item))) {
					continue;
				}
				selected.add(item);
				if (tags.length() > 0) {
					tags.append(",");
				}
				if (item.getTypeId() == TYPE_GARDEN_TEACHER) {
					tags.append("g").append(item.getTypeValue()).append("_j4");
				} else if (item.getTypeId() == TYPE_CLASS_PARENT) {
					tags.append("c").append(item.getTypeValue()).append("_j2");
				} else {
					tags.append("c").append(item.getTypeValue()).append("_j4");
				}
			}
		}
		// tag is overwritten on each call and becomes empty when nothing is selected.
		tag = tags.toString();
		return selected;
	}

	private class ReceiverAdapter extends BaseExpandableListAdapter {
		@Override
		public int getGroupCount() {
			return mGroupNames.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return mChilds.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return mGroupNames.get(groupPosition);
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

		private boolean isGroupSelected(int groupPosition) {
			// A group counts as selected only when every one of its entries' keys is present.
			for (ItemData item : mChilds.get(groupPosition)) {
				if (!mSelectKeys.contains(key(item))) {
					return false;
				}
			}
			return true;
		}

		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			// A recycled row is reused when one is passed in, and a new row is inflated otherwise.
			View v = convertView != null ? convertView
					: LayoutInflater.from(getActivity()).inflate(R.layout.notice_receiver_group_item, parent, false);
			((TextView) v.findViewById(R.id.notice_receiver_group_kind)).setText(mGroupNames.get(groupPosition));
			((ImageView) v.findViewById(R.id.notice_receiver_group_expand))
					.setImageResource(isExpanded ? R.drawable.setting_more_turn : R.drawable.setting_more);
			// Captured when the row is bound; the click listener below acts on this value.
			final boolean selected = isGroupSelected(groupPosition);
			((ImageView) v.findViewById(R.id.notice_receiver_group_select))
					.setImageResource(selected ? R.drawable.rece_group_select : R.drawable.reci_not_select);
			// 点分组的选择框选中或取消整组
			v.findViewById(R.id.notice_receiver_group_select_layout).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					for (ItemData item : mChilds.get(groupPosition)) {
						// Each key is removed first and added back only when the group was not
						// fully selected. A fully selected group is cleared; otherwise every entry
						// is selected without duplicate keys.
						mSelectKeys.remove(key(item));
						if (!selected) {
							mSelectKeys.add(key(item));
						}
					}
					notifyDataSetChanged();
				}
			});
			return v;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			View v = convertView != null ? convertView
					: LayoutInflater.from(getActivity()).inflate(R.layout.notice_receiver_child_item, parent, false);
			// The check icon reflects whether this entry's key is in mSelectKeys.
			ItemData item = mChilds.get(groupPosition).get(childPosition);
			((TextView) v.findViewById(R.id.notice_receiver_child_name)).setText(item.getTitle());
			((ImageView) v.findViewById(R.id.notice_receiver_child_select)).setImageResource(
					mSelectKeys.contains(key(item)) ? R.drawable.rece_group_select : R.drawable.reci_not_select);
			return v;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Children must be selectable for the child click listener to receive clicks.
			return true;
		}
	}
}
