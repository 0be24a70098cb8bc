/*
 * Shows the contacts tab: a pull-to-refresh scroll view that holds an expandable list for the
 * first garden in the contact data, plus one inflated section for each further garden, each
 * grouped by class with contacts as children. Data comes from the application's shared contact
 * list when it has entries, otherwise from GetContactList, which picks a service call by account
 * role and rebuilds the same views in onSuccess. Tapping a contact opens the message screen with a
 * bundle built from the tapped item, and tapping an avatar opens a profile screen. The fields
 * mGroups and mChilds must stay the lists the main adapter shows, because ExpandChildListener
 * indexes them by position.
 */
package net.dalravo.mobile.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshBase;
import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshScrollView;
import com.googlecode.androidannotations.annotations.App;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.ImageViewOptions;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.autoupdate.internal.NetworkUtil;
import net.dalravo.mobile.db.MessageData;
import net.dalravo.mobile.ui.bean.ClassData;
import net.dalravo.mobile.ui.bean.ContactInfo;
import net.dalravo.mobile.ui.bean.ContactInfoParcelable;
import net.dalravo.mobile.ui.bean.ContactUserItem;
import net.dalravo.mobile.ui.bean.Role;
import net.dalravo.mobile.ui.protal.MainActivity;
import net.dalravo.mobile.ui.protal.MyProfileFragmentActivity_;
import net.dalravo.mobile.ui.protal.SendMessageFragmentActivity_;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.SafeAsyncTask;
import net.dalravo.mobile.utils.Util;
import net.dalravo.umeng.UmengAnalytics;

/**
 * Fragment tab:Contact.
 */
@EFragment(R.layout.tab_contacts)
public class MyAddressListFragment extends Fragment {

	private static final String TabContact = "TabContact";
	/**
	 * Page name passed to onPageStart in onResume and onPageEnd in onPause.
	 */
	private static final String UmengPage = "通讯录： MyAddressListFragment";
	/**
	 * Kept from onActivityCreated so that refreshActivity can call that method again with the same
	 * bundle.
	 */
	private Bundle savedInstanceState;

	/** application global data */
	@App
	public MyApplication application;


	/** Service layer provider */
	@Bean
	public MyServiceProvider serviceProvider;

	/*** contact get information */
	private ReceiverAdapter mReceiverAdapter = null;
	/**
	 * Group items, one per class row of the first garden, replaced as a whole whenever data loads.
	 */
	private ArrayList<ContactUserItem> mGroups = new ArrayList<ContactUserItem>();
	/**
	 * Child contact lists parallel to mGroups: entry i holds the contacts shown under group i, so
	 * both lists must have the same length.
	 */
	private ArrayList<ArrayList<ContactUserItem>> mChilds = new ArrayList<ArrayList<ContactUserItem>>();
	private ArrayList<ClassData.Clazz> mClassList = new ArrayList<ClassData.Clazz>();
	/**
	 * Contact data per garden: index 0 fills the main list and later indices become extra
	 * sections. It starts empty and may be replaced by the application's shared list or by a fresh
	 * server result.
	 */
	private ArrayList<ContactInfo> mContactInfoList = new ArrayList<ContactInfo>();
	protected DisplayImageOptions options;
	/***Declare the view of UI *******/
	/** network error layout*/
	@ViewById(R.id.network_error_contact_layout)
	protected LinearLayout mContactNetworkErrorLayout;
	/** contact load layout */
	@ViewById(R.id.contact_load_layout)
	protected LinearLayout mContactLoadLayout;
	/**contact pull to refresh scrollview */
	@ViewById(R.id.refresh_scrollview)
	protected PullToRefreshScrollView mPullToRefreshScrollView;
	/** contact expandlistviw layout */
	@ViewById(R.id.contact_expandlistview_layout)
	protected LinearLayout mContactExpandableListLayout;
	/** contact content container layout*/
	@ViewById(R.id.contact_content_layout)
	protected LinearLayout mContactContentLayout;

	/** contact expandlistview*/
	@ViewById(R.id.contact_expandlistview)
	protected ExpandableListView mExpandableListView;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every fallback case (loading, empty URI, failure) shows the same avatar drawable, and
		// images are cached in memory and on disc and fade in over 200 ms.
		options = new DisplayImageOptions.Builder().
				showStubImage(R.drawable.message_avatar).
				showImageForEmptyUri(R.drawable.message_avatar).
				showImageOnFail(R.drawable.message_avatar).
				cacheInMemory(true).
				cacheOnDisc(true).displayer(new FadeInBitmapDisplayer(200)).
				build();		
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause, so the analytics page time covers only the periods
		// when the tab is resumed.
		UmengAnalytics.onPageStart(UmengPage);
	}

	@Override
	public void onPause() {
		super.onPause();
		UmengAnalytics.onPageEnd(UmengPage);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogHelper.i(TabContact, " onCreateView");
		// The ViewById fields are first read in onActivityCreated, after this view exists.
		return inflater.inflate(R.layout.tab_contacts, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A repeat call through refreshActivity registers the refresh listener again and rebuilds
		// the lists from the current data.
		this.savedInstanceState = savedInstanceState;
		if (getActivity() != null) {
			// Only a pull down from the top triggers a refresh, and each pull starts a new
			// GetContactList.
			mPullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			mPullToRefreshScrollView
			.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
				@Override
				public void onRefresh(
						PullToRefreshBase<ScrollView> refreshView) {
					new GetContactList().execute();
				}
			});
		}
		if (getActivity() != null) {
			// Prefers the application's shared list when it has entries; otherwise it keeps
			// whatever this fragment already holds, such as the result of an earlier load.
			if (application.getContactInfoList() != null && application.getContactInfoList().size() > 0) {
				mContactInfoList = application.getContactInfoList();
			}
			if (mContactInfoList != null && mContactInfoList.size() > 0) {
				// A null GardenName on the first entry counts as no usable main data: the loading,
				// error and list layouts are all hidden and no main adapter is set.
				if (mContactInfoList.get(0).GardenName != null) {
					ContactInfo	contactInfo = mContactInfoList.get(0);
					mChilds = contactInfo.getContacArrayLists();
					mGroups = contactInfo.getClassNames();
					mContactLoadLayout.setVisibility(View.GONE);
					mContactExpandableListLayout.setVisibility(View.VISIBLE);

					mReceiverAdapter = new ReceiverAdapter(getActivity(), mGroups, mChilds);
					mExpandableListView.setAdapter(mReceiverAdapter);
					// Only the first class group of the main list starts expanded.
					mExpandableListView.expandGroup(0);					
					mExpandableListView.setOnChildClickListener(new ExpandChildListener());
					
				} else {
					mContactLoadLayout.setVisibility(View.GONE);
					mContactNetworkErrorLayout.setVisibility(View.GONE);
					mContactExpandableListLayout.setVisibility(View.GONE);
				}

				// Children at index 0 and 1 of the content layout are kept. Anything from index 2
				// on is an extra-garden section from an earlier build and is removed from the end
				// backwards so that indices stay valid; for example, with 5 children, indices 4, 3
				// and 2 are removed.
				if (mContactInfoList.size() > 1) {
					int sub = mContactContentLayout.getChildCount();
					if (sub > 2) {
						for (int i = sub - 1; i > 1; i--) {
							mContactContentLayout.removeViewAt(i);
						}
					}
					int size = mContactInfoList.size();
					// Each garden from index 1 gets its own inflated section with its name, its
					// own adapter and a listener bound to its own lists, because
					// ExpandChildListener reads only the first garden's fields.
					for (int i = 1; i < size; i++) {
						ContactInfo ontherGardenContactInfo = mContactInfoList.get(i);
						View view = LayoutInflater.from(getActivity()).inflate(R.layout.contact_other_garden, null);
						mContactContentLayout.addView(view);
						TextView otherGardenName = (TextView) view.findViewById(R.id.contact_other_garden_name);
						otherGardenName.setText(ontherGardenContactInfo.getGardenName());
						ExpandableListView otherExpandableListView = (ExpandableListView) view.findViewById(R.id.contact_other_expandlistview);
						ArrayList<ArrayList<ContactUserItem>> otherChilds = new ArrayList<ArrayList<ContactUserItem>>();
						ArrayList<ContactUserItem> otherGroups = new ArrayList<ContactUserItem>();

						otherGroups = ontherGardenContactInfo.getClassNames();
						otherChilds = ontherGardenContactInfo.getContacArrayLists();

						otherExpandableListView.setOnChildClickListener(new OhterGardenExpandChildListener(otherGroups, otherChilds));

						// A local adapter for this section only; the field mReceiverAdapter keeps
						// the main list's adapter.
						ReceiverAdapter mReceiverAdapter = new ReceiverAdapter(getActivity(), otherGroups, otherChilds);

						otherExpandableListView.setAdapter(mReceiverAdapter);
					}
				}
			} else {						
				// No held data: when getNetworkType returns 0, no request is made and the loading
				// layout is hidden; otherwise the list is fetched from the server.
				if (NetworkUtil.getNetworkType(getActivity()) == 0) {
					mContactLoadLayout.setVisibility(View.GONE);
					if (mContactInfoList != null && mContactInfoList.size() > 0) {
						mContactNetworkErrorLayout.setVisibility(View.VISIBLE);
						mContactExpandableListLayout.setVisibility(View.VISIBLE);
					} else {
						mContactNetworkErrorLayout.setVisibility(View.GONE);
						mContactExpandableListLayout.setVisibility(View.GONE);
					}
				} else {
					new GetContactList().execute();
				}
			}
		}
	}

	/**
	 * Posts the error-banner update to the UI thread. The banner shows only when getNetworkType
	 * returns 0 and some contact data is already held, so an empty tab never shows it.
	 */
	public void refreshError () {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (NetworkUtil.getNetworkType(getActivity()) == 0) {

					if (mContactInfoList.size() > 0) {
						mContactNetworkErrorLayout.setVisibility(View.VISIBLE);
					} else {
						mContactNetworkErrorLayout.setVisibility(View.GONE);
					}
				} else {
					mContactNetworkErrorLayout.setVisibility(View.GONE);
				}
			}
		});	
	}

	public void refreshActivity() {
		// Rebuilds the tab from the application's current contact list, or reloads it. Both
		// branches of onActivityCreated check getActivity, so nothing is touched when the fragment
		// has no activity.
		onActivityCreated(savedInstanceState);
		LogHelper.e("TabContact", "refreshActivity------");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handles only request 10012, the code both contact listeners use to start the message
		// screen. On RESULT_OK the is_chat_refresh extra, false when absent, is copied into
		// MainActivity's static flag; other results are ignored.
		switch(requestCode) {
		case 10012:
			LogHelper.i(TabContact, "onActivityResult Contact_message--");
			switch (resultCode) {
			case Activity.RESULT_OK:
				LogHelper.i(TabContact, "onActivityResult RESULT_OK--");
				if (data != null) {
					boolean isChatRefresh = data.getBooleanExtra("is_chat_refresh", false);
					MainActivity.mIsChatRefresh = isChatRefresh;
					LogHelper.i(TabContact, "MainActivity.isChatRefresh:" + MainActivity.mIsChatRefresh);
				}
			default:
				break;
			}
			break;
		}
	}

	/*
	 * Click the user contact name,into the SendMessageFragmentActivity
	 */

	private class ExpandChildListener implements ExpandableListView.OnChildClickListener {

		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {

			// Positions index the fragment's current mGroups and mChilds, which a reload replaces
			// together with the main adapter, so the two stay aligned with what is on screen.
			ContactUserItem contactUserItem = mChilds.get(groupPosition).get(childPosition);
			Intent intent = new Intent(getActivity(), SendMessageFragmentActivity_.class);
			MessageData messageData = new MessageData();

			// The logged-in user is the receiver and the tapped contact is the sender. The parent
			// id is the contact id followed by the user id as text, so contact 42 and user 7 give
			// 427.
			String receiverId = "" + application.getUser_2().getLoginInfo().getUserid();

			messageData.setReceiverID(receiverId);
			messageData.setReceiverName(application.getUser_2().getLoginInfo().getUserName());
			messageData.setLogo(contactUserItem.contactAvatarUrl);
			messageData.setSendID(contactUserItem.getContactId());
			messageData.setSendName(contactUserItem.getContactName());
			messageData.setParentId(contactUserItem.getContactId() + receiverId);

			Bundle bundle = new Bundle();
			bundle.putSerializable("data", messageData);
			bundle.putBoolean("Is_Get_Message", true);
			bundle.putBoolean("key_is_from_contact", true);
			ContactUserItem item = mGroups.get(groupPosition);

			// Groups of kind 3 carry the class name on the group item instead of the contact

			if (item.getKind() != 3) {
				bundle.putString("key_t_pos", contactUserItem.getTPos());
				bundle.putString("key_class_name", contactUserItem.getClassName());
			} else {
				bundle.putString("key_t_pos", contactUserItem.getTPos());
				bundle.putString("key_class_name", item.getClassName());
			}

			ContactInfoParcelable pc = new ContactInfoParcelable();
			// parseInt throws NumberFormatException when the contact id is not a decimal integer.
			pc.setUserId(Integer.parseInt(contactUserItem.getContactId()));
			pc.setAvatarUrl(contactUserItem.getContactAvatarUrl());
			pc.setContactName(contactUserItem.getContactName());
			pc.setMemberId(contactUserItem.getMemberId());
			pc.setTMobile(contactUserItem.getTMobile());
			pc.setTPos(contactUserItem.getTPos());
			bundle.putParcelable("key_data_contact", pc);
			intent.putExtras(bundle);
			// Request code 10012 routes the result back to onActivityResult, where is_chat_refresh
			// is read.
			startActivityForResult(intent, 10012);
			// Returning false reports the click as not consumed by this listener.
			return false;
		}
	}

	/*
	 * Click the user contact name,into the SendMessageFragmentActivity
	 */
	private class OhterGardenExpandChildListener implements
	ExpandableListView.OnChildClickListener {

		/**
		 * Hold one extra garden's lists, bound at construction, so clicks in its section read that
		 * garden and not the fragment's main lists.
		 */
		private ArrayList<ContactUserItem> mGroups = new ArrayList<ContactUserItem>();
		private ArrayList<ArrayList<ContactUserItem>> mChilds = new ArrayList<ArrayList<ContactUserItem>>();

		public OhterGardenExpandChildListener(
				ArrayList<ContactUserItem> mGroups,
				ArrayList<ArrayList<ContactUserItem>> mChilds) {
			this.mGroups = mGroups;
			this.mChilds = mChilds;
		}

		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			// Builds the same bundle keys as ExpandChildListener, so the message screen receives
			// the same data from either section.
			ContactUserItem contactUserItem = mChilds.get(groupPosition).get(childPosition);
			Intent intent = new Intent(getActivity(), SendMessageFragmentActivity_.class);
			MessageData messageData = new MessageData();

			String receiverId = "" + application.getUser_2().getLoginInfo().getUserid();
			messageData.setReceiverID(receiverId);
			messageData.setReceiverName(application.getUser_2().getLoginInfo().getUserName());
			messageData.setLogo(contactUserItem.contactAvatarUrl);
			messageData.setSendID(contactUserItem.getContactId());
			messageData.setSendName(contactUserItem.getContactName());
			messageData.setParentId(contactUserItem.getContactId() + receiverId);

			Bundle bundle = new Bundle();
			bundle.putSerializable("data", messageData);
			bundle.putBoolean("Is_Get_Message", true);
			bundle.putBoolean("key_is_from_contact", true);

			ContactUserItem item = mGroups.get(groupPosition);


			if (item.getKind() != 3) {
				bundle.putString("key_t_pos", contactUserItem.getTPos());
				bundle.putString("key_class_name", contactUserItem.getClassName());
			} else {
				bundle.putString("key_t_pos", contactUserItem.getTPos());
				bundle.putString("key_class_name", item.getClassName());
			}

			ContactInfoParcelable pc = new ContactInfoParcelable();

			pc.setUserId(Integer.parseInt(contactUserItem.getContactId()));
			pc.setAvatarUrl(contactUserItem.getContactAvatarUrl());
			pc.setContactName(contactUserItem.getContactName());
			pc.setMemberId(contactUserItem.getMemberId());
			pc.setTMobile(contactUserItem.getTMobile());
			pc.setTPos(contactUserItem.getTPos());
			bundle.putParcelable("key_data_contact", pc);

			intent.putExtras(bundle);
			startActivityForResult(intent, 10012);
			return false;
		}
	}

	/*
	 * Get contacts list information from the server
	 */
	private class GetContactList extends SafeAsyncTask<ArrayList<ContactInfo>> {

		@Override
		protected void onPreExecute() throws Exception {

			super.onPreExecute();
		}

		/*
		 * Choose new interface or old interface according to user roles
		 */
		@Override
		public ArrayList<ContactInfo> call() throws Exception {
			// School, healthcare, teacher and teacher-leader roles use getNewContacts, and the
			// student role uses getContactsByParent. Any other role returns null, which onSuccess
			// treats as the empty state.
			ArrayList<ContactInfo> contactInfoList = null;

			/*
			 * schooler use new contact interface
			 */
			if (Role.SCHOOL.equals(application.getAccountRole()) || Role.HEALTHCARE.equals(application.getAccountRole()) ||
					Role.TEACHER.equals(application.getAccountRole()) || Role.TEACHER_LEADER.equals(application.getAccountRole())) {
				contactInfoList = serviceProvider.getMyService(application).getNewContacts();
			} else if (Role.STUDENT.equals(application.getAccountRole())) {			
				contactInfoList = serviceProvider.getMyService(application).getContactsByParent();
			}
			return contactInfoList;
		}


		@Override
		protected void onSuccess(ArrayList<ContactInfo> contactInfoList) throws Exception {
			super.onSuccess(contactInfoList);
			// The result may arrive after the fragment has lost its activity; in that case nothing
			// is touched.
			if (getActivity() == null) {
				return;
			}

			if (contactInfoList != null && contactInfoList.size() > 0) {
				if (contactInfoList.get(0).GardenName != null) {
					// Only a result whose first entry has a GardenName is stored in the
					// application and the fragment. Otherwise the earlier data stays held, while
					// the extra-garden sections below are still rebuilt from this result.
					application.setContactInfoList(contactInfoList);
					mContactInfoList = contactInfoList;
					ContactInfo	contactInfo = contactInfoList.get(0);
					mChilds = contactInfo.getContacArrayLists();
					mGroups = contactInfo.getClassNames();
					mContactLoadLayout.setVisibility(View.GONE);
					mContactNetworkErrorLayout.setVisibility(View.GONE);
					mContactExpandableListLayout.setVisibility(View.VISIBLE);

					mReceiverAdapter = new ReceiverAdapter(getActivity(), mGroups, mChilds);
					mExpandableListView.setAdapter(mReceiverAdapter);
					mExpandableListView.expandGroup(0);					
					mExpandableListView.setOnChildClickListener(new ExpandChildListener());

				} else {
					mContactLoadLayout.setVisibility(View.GONE);
					mContactNetworkErrorLayout.setVisibility(View.GONE);
					mContactExpandableListLayout.setVisibility(View.GONE);
				}


				// Similar rebuild to onActivityCreated. Children from index 2 onward are cleared
				// before one inflated section per extra garden is appended, so a pull-to-refresh
				// does not duplicate sections.
				int sub = mContactContentLayout.getChildCount();
				if (sub > 2) {
					for (int i = sub - 1; i > 1; i--) {
						mContactContentLayout.removeViewAt(i);
					}
				}
				if (contactInfoList.size() > 1) {
					int size = contactInfoList.size();
					// Same per-garden build as in onActivityCreated: each garden gets its own
					// section, adapter and listener.
					for (int i = 1; i < size; i++) {
						ContactInfo ontherGardenContactInfo = contactInfoList.get(i);
						View view = LayoutInflater.from(getActivity()).inflate(R.layout.contact_other_garden, null);
						mContactContentLayout.addView(view);
						TextView otherGardenName = (TextView) view.findViewById(R.id.contact_other_garden_name);
						otherGardenName.setText(ontherGardenContactInfo.getGardenName());
						ExpandableListView otherExpandableListView = (ExpandableListView) view.findViewById(R.id.contact_other_expandlistview);
						ArrayList<ArrayList<ContactUserItem>> otherChilds = new ArrayList<ArrayList<ContactUserItem>>();
						ArrayList<ContactUserItem> otherGroups = new ArrayList<ContactUserItem>();

						otherGroups = ontherGardenContactInfo.getClassNames();
						otherChilds = ontherGardenContactInfo.getContacArrayLists();

						otherExpandableListView.setOnChildClickListener(new OhterGardenExpandChildListener(otherGroups, otherChilds));

						ReceiverAdapter mReceiverAdapter = new ReceiverAdapter(getActivity(), otherGroups, otherChilds);

						otherExpandableListView.setAdapter(mReceiverAdapter);
					}
				}
			} else {
				// A null or empty result hides all state layouts and leaves held data and existing
				// sections as they were.
				mContactLoadLayout.setVisibility(View.GONE);
				mContactNetworkErrorLayout.setVisibility(View.GONE);
				mContactExpandableListLayout.setVisibility(View.GONE);
			}
		}

		@Override
		protected void onException(Exception e) throws RuntimeException {
			super.onException(e);
			// The loading layout is hidden before the activity check; the banner then follows the
			// same rule as refreshError.
			mContactLoadLayout.setVisibility(View.GONE);
			if (getActivity() == null) {
				return;
			}

			if (NetworkUtil.getNetworkType(getActivity()) == 0) {

				if (mContactInfoList.size() > 0) {
					mContactNetworkErrorLayout.setVisibility(View.VISIBLE);
				} else {
					mContactNetworkErrorLayout.setVisibility(View.GONE);
				}
			} else {
				mContactNetworkErrorLayout.setVisibility(View.GONE);
			}

			// onFinally ends the refresh under the same isRefreshing check, so a refresh already
			// ended is not ended twice.
			if (mPullToRefreshScrollView.isRefreshing()) {
				mPullToRefreshScrollView.onRefreshComplete();
			}

		}

		@Override
		protected void onFinally() throws RuntimeException {
			super.onFinally();
			if(mPullToRefreshScrollView.isRefreshing()) {
				mPullToRefreshScrollView.onRefreshComplete();
			}
			// Stamps the pull header with the current time in the given month, day, hour and
			// minute pattern.
			mPullToRefreshScrollView.getLoadingLayoutProxy().setLastUpdatedLabel("更新于 " + (Util.getFormatDate("MM月dd日 HH时mm分")));
		}

	}

	/**
	 * Adapter over parallel lists: groups[i] is a class row and childs[i] holds its contacts. It
	 * keeps the caller's lists rather than copies, so the fragment shows new data by building a
	 * new adapter.
	 */
	public class ReceiverAdapter extends BaseExpandableListAdapter {
		private LayoutInflater inflater;
		private ArrayList<ContactUserItem> groups = null;
		private ArrayList<ArrayList<ContactUserItem>> childs = null;
		private Context context;

		public ReceiverAdapter(Context context, ArrayList<ContactUserItem> groups, ArrayList<ArrayList<ContactUserItem>> childs) {
			this.context = context;
			this.groups = groups;
			this.childs = childs;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {

			return childs.get(groupPosition).get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Ids are plain positions, consistent with hasStableIds returning false.
			return childPosition;
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {

			View v;
			ChildHolder holder;

			// The holder is recycled with its view, but its fields are looked up again on every
			// bind below.
			if (convertView == null) {
				holder = new ChildHolder();

				v = inflater.inflate(R.layout.contact_expandlistview_child, parent, false);

				v.setTag(holder);
			} else {
				v = convertView;

				holder = (ChildHolder) v.getTag();
			}

			String name = ((ContactUserItem) getChild(groupPosition, childPosition)).getContactName();
			holder.child_name = (TextView) v.findViewById(R.id.contact_child_name);
			holder.child_name.setText(name);

			String url = ((ContactUserItem) getChild(groupPosition, childPosition)).getContactAvatarUrl();
			holder.child_avatar = (ImageView) v.findViewById(R.id.contact_avatar);

			// Default avatar options depend on the contact's position
			if (((ContactUserItem)getChild(groupPosition, childPosition)).getTPos().equals("园长")) {
				// The first fixed position label gets the kinder options, the three labels in the
				// next branch get the teacher options, and any other position gets the parent
				// options. equals is called on getTPos, so a null position throws here.
				ImageLoader.getInstance().displayImage(url, holder.child_avatar, ImageViewOptions.getkinderPicOptions());
			} else if (((ContactUserItem)getChild(groupPosition, childPosition)).getTPos().equals("老师") || ((ContactUserItem)getChild(groupPosition, childPosition)).getTPos().equals("保健老师")
					|| ((ContactUserItem)getChild(groupPosition, childPosition)).getTPos().equals("主管")) {
				ImageLoader.getInstance().displayImage(url, holder.child_avatar, ImageViewOptions.getteacherPicOptions());
			} else {
				ImageLoader.getInstance().displayImage(url, holder.child_avatar, ImageViewOptions.getparentPicOptions());
			}

			// A new listener is set on every bind, so a recycled view opens the profile of the
			// contact it now shows and not the one it first held.
			holder.child_avatar.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ContactUserItem contactUserItem = (ContactUserItem)getChild(groupPosition, childPosition);

					ContactInfoParcelable pc = new ContactInfoParcelable();

					// Same id parsing as the click listeners; a non-numeric contact id throws
					// NumberFormatException.
					pc.setUserId(Integer.parseInt(contactUserItem.getContactId()));
					pc.setAvatarUrl(contactUserItem.getContactAvatarUrl());
					pc.setContactName(contactUserItem.getContactName());
					pc.setMemberId(contactUserItem.getMemberId());
					pc.setTMobile(contactUserItem.getTMobile());
					pc.setTPos(contactUserItem.getTPos());

					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putParcelable("key_data_contact", pc);
					intent.putExtras(bundle);
					intent.setClass(getActivity(), MyProfileFragmentActivity_.class);
					startActivity(intent);
				}

			});

			return v;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Throws IndexOutOfBoundsException when childs has no entry for this group, which is
			// why both lists must have the same length.
			return childs.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {

			return groups.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return groups.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			View v;
			GroupHolder holder;
			if (convertView == null) {
				v = inflater.inflate(R.layout.contact_expandlistview_group, parent, false);
				holder = new GroupHolder();
				v.setTag(holder);
			} else {
				v = convertView;
				holder = (GroupHolder) v.getTag();
			}

			holder.group_expand = (ImageView) v.findViewById(R.id.contact_group_expand);
			holder.group_kind = (TextView) v.findViewById(R.id.contact_group_kind);
			holder.groupStudentNum = (TextView) v.findViewById(R.id.contact_group_student_number);

			String groupName = ((ContactUserItem) getGroup(groupPosition)).getClassName();

			ContactUserItem item = (ContactUserItem) getGroup(groupPosition);

			holder.group_kind.setText(groupName);

			// Expanded rows get the turned arrow and blue-gray text, and collapsed rows get the
			// plain arrow and black text. Both branches set both values, so a recycled view never
			// keeps the other state.
			if (isExpanded) {
				holder.group_expand.setImageResource(R.drawable.setting_more_turn);
				holder.group_kind.setTextColor(getResources().getColor(R.color.color_blue_gray));
			} else {
				holder.group_expand.setImageResource(R.drawable.setting_more);
				holder.group_kind.setTextColor(getResources().getColor(R.color.expand_black));
			}

			// Concatenation turns the count into text; an int passed straight to setText would be
			// read as a string resource id.
			holder.groupStudentNum.setText( "" + ((ContactUserItem)getGroup(groupPosition)).getSutdentNum());
			return v;
		}

		@Override
		public boolean hasStableIds() {
			// Ids are positions, so they change whenever the data changes.
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		public class GroupHolder {
			public ImageView group_expand;
			public TextView group_kind;
			public TextView groupStudentNum;
		}

		public class ChildHolder {
			public ImageView child_avatar;
			public TextView child_name;
			public TextView parents_name_1;
			public TextView parents_name_2;
			public TextView parents_name_3;
			public TextView parents_name_4;
			public TextView parents_name_5;
			public TextView parents_name_6;
			public TextView parents_name_7;
			public TextView parents_name_8;
			public View line;
		}
	}
}
