/*
 * Role-based feature list for the old main screen. refreshActivity chooses one of four parallel
 * title and icon arrays by account role and trims the growth-record entries when the login's
 * applist lacks show_growf. It then hands the items, the flag and mHandler to FindListviewAdapter.
 * When a token request comes back, mHandler stores the token through the static setToken and opens
 * the matching topic or footprint screen.
 */
package net.dalravo.mobile.ui.protal;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.googlecode.androidannotations.annotations.App;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;

import java.util.ArrayList;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.ImageViewOptions;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.adapter.FindListviewAdapter;
import net.dalravo.mobile.api.Jacksons;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.service.NetworkResult;
import net.dalravo.mobile.ui.bean.CheckLoginTokenData;
import net.dalravo.mobile.ui.bean.FindItem;
import net.dalravo.mobile.ui.bean.Role;
import net.dalravo.mobile.ui.bean.User;
import net.dalravo.mobile.ui.school.TopicManagerForSchoolActivity_;
import net.dalravo.mobile.ui.student.GrowFootprintAcitvity_;
import net.dalravo.mobile.widget.CustomProgressDialog;

/**
 * 旧主界面的发现页：按角色列出功能入口（FindListviewAdapter）。
 * 也负责保存成长档案接口的 Token（ApiService.getToken 的返回都交给 setToken）
 */
@EFragment
public class TabFind extends Fragment {

	@App
	public MyApplication application;

	@ViewById(R.id.find_module_listview)
	protected ListView mListView;

	/**
	 * 各角色入口的顺序与 FindListviewAdapter 中的 position 一一对应；成长档案类入口只在 show_growf 时出现
	 */
	private static final String[] SCHOOL_TITLES = { "通知公告", "考勤查看", "每周食谱", "数据统计", "园所共享", "成长档案", "主题管理" };
	/**
	 * Each drawables array pairs index by index with its titles array, so both arrays must keep
	 * the same length and order.
	 */
	private static final int[] SCHOOL_DRAWABLES = { R.drawable.find_notice, R.drawable.find_attendance,
			R.drawable.find_recipe, R.drawable.find_statistics, R.drawable.find_share, R.drawable.find_theme,
			R.drawable.find_topicman };
	private static final String[] HEALTHCARE_TITLES = { "通知公告", "考勤查看", "每周食谱", "园所共享" };
	private static final int[] HEALTHCARE_DRAWABLES = { R.drawable.find_notice, R.drawable.find_attendance,
			R.drawable.find_recipe, R.drawable.find_share };
	private static final String[] TEACHER_TITLES = { "通知公告", "考勤", "班级相册", "每周食谱", "园所共享", "签退", "成长档案" };
	private static final int[] TEACHER_DRAWABLES = { R.drawable.find_notice, R.drawable.find_attendance,
			R.drawable.find_class_album, R.drawable.find_recipe, R.drawable.find_share, R.drawable.sign_out,
			R.drawable.find_theme };
	private static final String[] STUDENT_TITLES = { "通知公告", "考勤", "成长记录", "每周食谱", "班级相册", "足迹", "成长足迹" };
	private static final int[] STUDENT_DRAWABLES = { R.drawable.find_notice, R.drawable.find_attendance,
			R.drawable.find_point, R.drawable.find_recipe, R.drawable.find_class_album, R.drawable.find_footprint,
			R.drawable.find_theme };

	/**
	 * 处理 FindListviewAdapter 请求 Token 的返回（1001~1004），取到 Token 后打开对应界面
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The progress dialog is closed before the activity check, so it is dismissed even
			// when the fragment is no longer attached.
			CustomProgressDialog.stopProgressDialog();
			if (getActivity() == null) {
				return;
			}
			Class<?> target = null;
			switch (msg.what) {
			case 1001:
				target = TopicListForSchoolActivity_.class;
				break;
			case 1002:
				target = TopicManagerForSchoolActivity_.class;
				break;
			case 1003:
				target = TopicListForTeacherActivity_.class;
				break;
			case 1004:
				target = GrowFootprintAcitvity_.class;
				break;
			// Any other message code is ignored once the dialog is closed.
			default:
				return;
			}
			// The target screen opens only when a token was actually stored; otherwise setToken
			// has already shown a toast.
			if (setToken(msg, application)) {
				startActivity(new Intent(getActivity(), target));
			}
		}
	};

	/**
	 * 从 BBC.User.GetToken 的返回中取出 Token 存到 application，成功返回 true，失败提示并返回 false
	 */
	public static boolean setToken(Message msg, MyApplication application) {
		// A missing bundle or an empty result under NetworkResult.data goes straight to the
		// failure toast.
		String result = msg.getData() == null ? null : msg.getData().getString(NetworkResult.data);
		if (!TextUtils.isEmpty(result)) {
			try {
				CheckLoginTokenData data = new Jacksons().getObjectFromString(result, CheckLoginTokenData.class);
				if (data != null && data.isSuccess() && data.getData() != null
						&& !TextUtils.isEmpty(data.getData().getToken())) {
					application.setToken(data.getData().getToken());
					return true;
				}
			} catch (Jacksons.JsonException e) {
				// A parse error falls through to the same failure toast and false result.
				e.printStackTrace();
			}
		}
		ToastFactory.showToast(application, "获取授权失败，请稍后再试");
		return false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.tab_find, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		refreshActivity();
	}

	/**
	 * 按当前账号的角色重建入口列表
	 */
	public void refreshActivity() {
		// mListView is bound by TabFind_ in onViewCreated. Before that, or once detached, this
		// call does nothing.
		if (mListView == null || getActivity() == null) {
			return;
		}
		boolean showGrowf = getShowGrowf();
		String[] titles;
		int[] drawables;
		// 没有成长档案时，校园类去掉最后两项，其他角色去掉最后一项
		int hide = showGrowf ? 0 : 1;
		Role role = application.getAccountRole();
		if (Role.SCHOOL.equals(role) || Role.TEACHER_LEADER.equals(role)) {
			titles = SCHOOL_TITLES;
			drawables = SCHOOL_DRAWABLES;
			// Example: for a school account without show_growf, 7 - 2 = 5 entries remain, dropping
			// 成长档案 and 主题管理.
			hide = showGrowf ? 0 : 2;
		} else if (Role.HEALTHCARE.equals(role)) {
			titles = HEALTHCARE_TITLES;
			drawables = HEALTHCARE_DRAWABLES;
			// Healthcare accounts always get all four entries, whatever the flag says.
			hide = 0;
		} else if (Role.TEACHER.equals(role)) {
			titles = TEACHER_TITLES;
			drawables = TEACHER_DRAWABLES;
		} else {
			titles = STUDENT_TITLES;
			drawables = STUDENT_DRAWABLES;
		}
		ArrayList<FindItem> items = new ArrayList<FindItem>();
		// For a teacher or student without the flag, 7 - 1 = 6 entries remain, dropping the last
		// one (成长档案 or 成长足迹).
		for (int i = 0; i < titles.length - hide; i++) {
			FindItem item = new FindItem();
			item.setTitle(titles[i]);
			item.setDrawableId(drawables[i]);
			items.add(item);
		}
		// The adapter gets mHandler, so a tap that needs a token reports back to this fragment.
		mListView.setAdapter(new FindListviewAdapter(getActivity(), items, showGrowf, application,
				ImageViewOptions.getSamplePicOptions(), mHandler));
	}

	/**
	 * 登录信息的 applist 中有 show_growf 时显示成长档案入口
	 */
	private boolean getShowGrowf() {
		ArrayList<User.LoginInfo.ApplistItem> applist = application.getUser_2().getLoginInfo().getApplists();
		if (applist != null) {
			for (int i = 0; i < applist.size(); i++) {
				// This is a substring match, so any scode containing show_growf counts; the first
				// match ends the search.
				if (applist.get(i).getScode() != null && applist.get(i).getScode().contains("show_growf")) {
					return true;
				}
			}
		}
		return false;
	}
}
