/*
 * Shows how parents of one class use the app: today's login count, the used and unused totals, and
 * an expandable list of student names under two groups. The data comes either from a serialized
 * bean in the arguments or from a POST to GetClientClassLoginList. initBeanData copies the counts
 * into fields and builds map, which MyExpandableAdapter reads by group label. initView (through
 * initData) fills group before onActivityCreated can call initBeanData, which looks up
 * group.get(0) and group.get(1). Pull-to-refresh and the no-content icon both resend the request,
 * and onRefreshSuccess ends each attempt.
 */
package net.dalravo.mobile.ui.teacher.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshBase;
import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshScrollView;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.api.Constants;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.ui.BaseFragment;
import net.dalravo.mobile.ui.bean.ClientClassLoginListBean;
import net.dalravo.mobile.utils.Util;
import net.dalravo.mobile.widget.xml.MyExpandableListView;
import net.dalravo.umeng.UmengAnalytics;

import org.json.JSONException;

public class ParentActiveTeacherFragment extends BaseFragment {
	/**
	 * Passed to onPageStart in onResume and to onPageEnd in onPause, so the analytics page span
	 * matches the time the fragment is visible.
	 */
	private static final String UmengPage = "家长活跃（老师）： ParentActiveTeacherFragment";
	/**
	 * Index 0 is the unused-students label and index 1 the used-students label. These strings are
	 * also the keys of map.
	 */
	private List<String> group = null;// 定义组项适配器的数据源
	/**
	 * Replaced as a whole on every initBeanData call. Each array holds the student names shown
	 * under its group.
	 */
	private Map<String, String[]> map = null;// 定义子项适配器的数据源
	private MyExpandableListView mExpandableListView;
	private String classid;
	private LinearLayout mContactLoadLayout;
	private LinearLayout mNoContentRefershLayout;
	private LinearLayout include_parent_regist;
	private LinearLayout pgLayout;
	private PullToRefreshScrollView mRefreshView;
	/**
	 * When true, classid comes from the "classid" argument; otherwise it comes from the logged-in
	 * user's login info.
	 */
	private boolean isSchool = false;
	private Bundle bundle;
	/**
	 * Set by the pull listener before it sends a request and cleared in onRefreshSuccess, so extra
	 * pulls are ignored while one request is pending.
	 */
	private boolean isLoading = false;
	private ImageView mNoContentRefreshImageView;
	private LinearLayout mOnContentLinela;
	private LinearLayout mClassIdIsNullLayout;
	int todayLoginCount;// 今天登录人数
	String[] totayLoginNames;
	int useStuCount;// 已使用学生人数
	String[] useStuNames;
	int unUseStuCount;// 未使用学生人数
	String[] unUseStuNames;
	int totalUseCount;
	int totalUnUseCount;
	int weekLoginCount;
	String[] weekLoginNames;
	int monthLoginCount;
	String[] monthLoginNames;

	private TextView todayLoginCountView;// 展示今天登录用户的总人数
	private TextView totalUseCountView;// 展示已使用的用户总人数
	private TextView totalUnUseCountView;// 展示未使用的用户总人数
	/**
	 * When the arguments carry this bean, it is displayed without any network request.
	 */
	private ClientClassLoginListBean bean;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = (MyApplication) this.getActivity().getApplication();
		bundle = this.getArguments();
		// The fragment must be created with arguments: bundle is dereferenced here and again in
		// initView.
		isSchool = bundle.getBoolean("school", false);
		bean = (ClientClassLoginListBean) bundle
				.getSerializable("classRegResponseBean");
	}

	@Override
	public void onResume() {
		super.onResume();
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
		View view = inflater.inflate(R.layout.parent_active_teacher_layout,
				container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
	}

	private void initView(View view) {
		mContactLoadLayout = (LinearLayout) view
				.findViewById(R.id.contact_load_layout);
		mRefreshView = (PullToRefreshScrollView) view
				.findViewById(R.id.point_listview_refreshview);
		mExpandableListView = (MyExpandableListView) view
				.findViewById(R.id.contact_expandlistview);
		mNoContentRefreshImageView = (ImageView) view
				.findViewById(R.id.point_refresh_imageview);
		mOnContentLinela = (LinearLayout) view
				.findViewById(R.id.point_nocontent_linela);
		mClassIdIsNullLayout = (LinearLayout) view
				.findViewById(R.id.point_no_layout);
		mNoContentRefershLayout = (LinearLayout) view
				.findViewById(R.id.point_refresh_layout);

		todayLoginCountView = (TextView) view.findViewById(R.id.today_new_tv);
		totalUseCountView = (TextView) view
				.findViewById(R.id.registered_student_tv);
		totalUnUseCountView = (TextView) view
				.findViewById(R.id.unregistered_student_tv);
		include_parent_regist = (LinearLayout) view
				.findViewById(R.id.include_parent_regist);
		pgLayout = (LinearLayout) view.findViewById(R.id.pg_layout);

		if (isSchool == true) {
			classid = bundle.getString("classid");
		} else {
			classid = this.application.getUser_2().getLoginInfo().getClassID();
		}
		// This must run before any initBeanData call, because map keys come from group.
		// onViewCreated precedes onActivityCreated, so the order holds.
		initData();
		mExpandableListView.setFocusable(false);
	}

	/**
	 * The label order fixes the switch in getGroupView: position 0 shows unUseStuCount and
	 * position 1 shows useStuCount.
	 */
	private void initData() {
		group = new ArrayList<String>();
		group.add("未使用学生");
		group.add("已使用学生");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Pulling works only from the top of the scroll view.
		mRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {// 下拉刷新监听
							@Override
							public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
								if (!isLoading) {
									isLoading = true;
									try {
										getClassRegInfo(classid);
									} catch (IOException e) {
										e.printStackTrace();
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
						});
		if (bean == null) {
			try {
				getClassRegInfo(classid);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// Mirrors the non-empty success branch of onSuccess. initBeanData runs first because
			// the new adapter reads map and group.
			initBeanData(bean);
			mExpandableListView
					.setAdapter(new MyExpandableAdapter(this.getActivity()));
			mContactLoadLayout.setVisibility(View.GONE);
			mOnContentLinela.setVisibility(View.GONE);
			mClassIdIsNullLayout.setVisibility(View.GONE);
			mRefreshView.setVisibility(View.VISIBLE);
			mExpandableListView.setVisibility(View.VISIBLE);
			pgLayout.setVisibility(View.VISIBLE);
		}

		mNoContentRefreshImageView
				.setOnClickListener(new View.OnClickListener() { // 无内容提示图标的点击刷新监听事件

							@Override
							public void onClick(View v) {
								// Hides every content layout and shows only the loading layout,
								// then refetches. isLoading is not set on this path.
								mOnContentLinela.setVisibility(View.GONE);
								mRefreshView.setVisibility(View.GONE);
								pgLayout.setVisibility(View.GONE);
								mExpandableListView.setVisibility(View.GONE);
								mClassIdIsNullLayout.setVisibility(View.GONE);
								mContactLoadLayout.setVisibility(View.VISIBLE);
								try {
									getClassRegInfo(classid);
								} catch (IOException e) {
									e.printStackTrace();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});

	}

	/**
	 * 结束下拉刷新
	 */
	public void onRefreshSuccess() {
		// Runs after the initial load and after icon retries too. That is why onRefreshComplete is
		// called only when a pull refresh is actually active.
		isLoading = false;
		if (mRefreshView.isRefreshing()) {
			mRefreshView.onRefreshComplete();
		}
		mRefreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
				"更新于 " + Util.getFormatDate("MM月dd日 HH时mm分"));
	}

	// 班级注册列表
	public void getClassRegInfo(String classid) throws IOException,
			JSONException {
		// The body parameters are gid, classid and client, and the response is handled in the
		// callback below.
		String path = Constants.Http.URL_BASE + "GetClientClassLoginList";
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();// 请求参数
		// If building the parameters throws, for example when getUser_2() returns null, the
		// exception is swallowed and the request is still sent with only the parameters added
		// before the throw.
		try {
			params.addBodyParameter("gid", application.getUser_2()
					.getLoginInfo().getGardenID() + "");
			params.addBodyParameter("classid", classid);
			params.addBodyParameter("client", application.getClient() + "");
		} catch (Exception e1) {
		}
		httpUtils.send(HttpRequest.HttpMethod.POST, path, params,
				new RequestCallBack<String>() {// 请求访问网络

							@Override
							public void onFailure(HttpException arg0,
									String arg1) {
								// When the fragment is no longer attached, the response is dropped
								// without touching any views.
								if (getActivity() != null) {
									ToastFactory.showToast(getActivity(),
											"请求失败");
									mContactLoadLayout
											.setVisibility(View.GONE);
									mRefreshView.setVisibility(View.GONE);
									mExpandableListView
											.setVisibility(View.GONE);
									pgLayout.setVisibility(View.GONE);
									// Shows the no-content layout with its refresh icon, so the
									// user can retry by tapping the icon.
									mOnContentLinela.setVisibility(View.VISIBLE);
									mNoContentRefershLayout
											.setVisibility(View.VISIBLE);
									onRefreshSuccess();
								}
							}

							@Override
							public void onSuccess(ResponseInfo<String> info) {
								// An empty body shows the class-id-null layout and hides the
								// refresh layout, so that state offers no retry icon.
								if (!TextUtils.isEmpty(info.result)) {
									// This local bean shadows the field, so the bean from the
									// arguments is left unchanged.
									ClientClassLoginListBean bean = new Gson()
											.fromJson(
													info.result,
													ClientClassLoginListBean.class);
									initBeanData(bean);
									if (getActivity() != null
											&& getActivity().getPackageName() != null) {
										// Stores the used-student total under "ClassRegInfo" in
										// the preferences named after the package, and writes it
										// synchronously with commit.
										getActivity()
												.getSharedPreferences(
														getActivity()
																.getPackageName(),
														Context.MODE_PRIVATE)
												.edit()
												.putInt("ClassRegInfo",
														totalUseCount).commit();
									}
									// A new adapter is set instead of notifying the old one, since
									// map has just been replaced.
									mExpandableListView
											.setAdapter(new MyExpandableAdapter(
													getActivity()));
									mContactLoadLayout.setVisibility(View.GONE);
									mOnContentLinela.setVisibility(View.GONE);
									mClassIdIsNullLayout
											.setVisibility(View.GONE);
									mRefreshView.setVisibility(View.VISIBLE);
									mExpandableListView
											.setVisibility(View.VISIBLE);
									pgLayout.setVisibility(View.VISIBLE);
								} else {
									mContactLoadLayout.setVisibility(View.GONE);
									mRefreshView.setVisibility(View.GONE);
									mExpandableListView.setVisibility(View.GONE);
									pgLayout.setVisibility(View.GONE);
									mClassIdIsNullLayout
											.setVisibility(View.VISIBLE);
									mNoContentRefershLayout
											.setVisibility(View.GONE);
								}
								// Called in both branches, so isLoading is reset and the
								// last-updated label refreshed whether or not the body was empty.
								onRefreshSuccess();
							}
						});

	}

	/**
	 * 填充数据
	 * 
	 * @param bean
	 *            封装数据
	 */
	public void initBeanData(ClientClassLoginListBean bean) {
		todayLoginCount = bean.getTodayLoginCount();
		totalUseCount = bean.getTotalUseCount();
		totalUnUseCount = bean.getTotalUnUseCount();
		todayLoginCountView.setText(todayLoginCount + "");
		totalUseCountView.setText(totalUseCount + "");
		totalUnUseCountView.setText(totalUnUseCount + "");
		// The group headers show the bean's counts, while the children come from these split
		// arrays, so the two can differ. For example, "A,B" gives two children, and an empty
		// string gives one blank child, because "".split(",") returns [""].
		unUseStuNames = bean.getTotalUnUseNames().split(",");
		useStuNames = bean.getTotalUseNames().split(",");
		unUseStuCount = bean.getTotalUnUseCount();
		useStuCount = bean.getTotalUseCount();
		map = new HashMap<String, String[]>();
		// If group were null or had fewer than two labels, these lookups would throw.
		map.put(group.get(0), unUseStuNames);
		map.put(group.get(1), useStuNames);
	}

	// 自定义ExpandableListViewAdapter类
	public class MyExpandableAdapter extends BaseExpandableListAdapter {
		private Context mContext; // 声明上下文

		public MyExpandableAdapter(Context context) {
			mContext = context;
		}

		// 获取分组的个数
		public int getGroupCount() {
			// Always 2, since initData adds exactly two labels.
			return group.size();
		}

		// 获取子项的个数
		public int getChildrenCount(int groupPosition) {
			// Uses the split array's length, not the count fields from the bean.
			return map.get(group.get(groupPosition)).length;
		}

		// 获取当前组的内容
		public Object getGroup(int groupPosition) {
			return group.get(groupPosition);
		}

		// 获取当前组的某个子项的内容
		public Object getChild(int groupPosition, int childPosition) {
			return map.get(group.get(groupPosition))[childPosition];
		}

		// 获取组id
		public long getGroupId(int groupPosition) {
			// IDs are simply positions. hasStableIds reports true, and that holds as long as the
			// two groups keep their order.
			return groupPosition;
		}

		// 获取子项id
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		public boolean hasStableIds() {
			return true;
		}

		// 子项是否可用
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		// 生成分组视图
		@SuppressLint("InflateParams")
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			GroupHolder groupHolder;
			// The holder is stored as the view's tag, so a recycled group view skips inflation and
			// findViewById.
			if (convertView == null) {
				groupHolder = new GroupHolder();
				// 生成分组的布局
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.expendlist_group, null);
				groupHolder.student_text_tv = (TextView) convertView
						.findViewById(R.id.student_text_tv);// 组名
				groupHolder.groupNum = (TextView) convertView
						.findViewById(R.id.student_number_tv);// 组中的人数
				groupHolder.groupImageView = (ImageView) convertView
						.findViewById(R.id.student_iv);// 箭头的状态
				convertView.setTag(groupHolder);
			} else {
				groupHolder = (GroupHolder) convertView.getTag();
			}

			// The arrow drawable follows the expanded state on every bind, because recycled views
			// may carry the other one.
			if (!isExpanded) {
				groupHolder.groupImageView
						.setBackgroundResource(R.drawable.parent_active_new_pack_up);
			} else {
				groupHolder.groupImageView
						.setBackgroundResource(R.drawable.parent_active_spread);
			}
			groupHolder.student_text_tv.setText(group.get(groupPosition));
			switch (groupPosition) {
			case 0:
				groupHolder.groupNum.setText(unUseStuCount + "");
				break;
			case 1:
				groupHolder.groupNum.setText(useStuCount + "");
				break;
			}

			return convertView;
		}

		class GroupHolder {
			TextView student_text_tv; // 组名
			TextView groupNum; // 组中的人数
			ImageView groupImageView; // 组中的箭头的状态.
		}

		// 生成子项视图
		@SuppressLint("InflateParams")
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			// 生成子项的布局
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.expendlist_child, null);
			ChildHolder childHolder = new ChildHolder();
			childHolder.stuName = (TextView) view
					.findViewById(R.id.student_name_tv);// 学生姓名
			childHolder.avatar = (ImageView) view
					.findViewById(R.id.student_avatar);// 头像
			// Avatars are hidden because only names are available for these rows.
			childHolder.avatar.setVisibility(View.GONE);// 头像
			// Appending "" turns the Object returned by getChild into text.
			childHolder.stuName.setText(getChild(groupPosition, childPosition)
					+ ""); // 子项文本内容设置

			return view;
		}

		/**
		 * Only stuName and avatar are assigned in getChildView.
		 */
		class ChildHolder {
			TextView stuName;
			TextView parentsNum;
			ImageView avatar;
			ImageView isNew;
		}
	}
}
