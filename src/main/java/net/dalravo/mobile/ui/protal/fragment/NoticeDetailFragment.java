/*
 * Shows one notice, passed as a serialized NoticeInfo argument, with its text fields, an optional
 * body and an optional image grid. When the key_enable argument is true it also shows read and
 * unread counts, each opening the matching name list, and adds a delete action to the host
 * activity's action bar. Delete goes through an action sheet and calls ApiService.DeleteNotice
 * with mHandler and code 1002. mHandler finishes the activity with a refresh flag when a message
 * with what 1002 arrives. Tapping an image opens the album viewer at that index.
 */
package net.dalravo.mobile.ui.protal.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.markupartist.android.widget.ActionBar;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.adapter.NoticeImgAdapter;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.service.ApiService;
import net.dalravo.mobile.ui.bean.ImgInfo;
import net.dalravo.mobile.ui.bean.NoticeInfo;
import net.dalravo.mobile.ui.protal.NoticeReadActivity_;
import net.dalravo.mobile.ui.protal.ViewPhotoAlbumActivity_;
import net.dalravo.mobile.utils.Util;
import net.dalravo.mobile.widget.ActionSheetDialog;
import net.dalravo.mobile.widget.CustomProgressDialog;
import net.dalravo.mobile.widget.xml.MyGridView;

/**
 * 通知详情：标题、署名、时间、范围、正文和图片。发送者（key_enable）另有已读/未读人数和删除
 */
public class NoticeDetailFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Null when no arguments were given; onViewCreated then returns early and binds nothing.
	 */
	private NoticeInfo mNoticeInfo;
	/**
	 * Defaults to false, so without the argument the counts and the delete action stay hidden.
	 */
	private boolean mIsSend = false;
	/**
	 * Kept in a field because onItemClick builds the album lists from it; it is set only in
	 * onViewCreated.
	 */
	private ArrayList<ImgInfo> mNoticeImgList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			mNoticeInfo = (NoticeInfo) bundle.getSerializable("key_serializable");
			mIsSend = bundle.getBoolean("key_enable", false);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.notice_detail_content, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Without a notice no listener is set, so onClick and onItemClick, which read mNoticeInfo
		// and mNoticeImgList, are not wired up here.
		if (mNoticeInfo == null) {
			return;
		}
		((TextView) view.findViewById(R.id.notice_title_text)).setText(mNoticeInfo.getNotice_Title());
		((TextView) view.findViewById(R.id.notice_send_sign)).setText(mNoticeInfo.getNotice_SendSign());
		((TextView) view.findViewById(R.id.notice_send_time)).setText(Util.getNoticeSendTime(mNoticeInfo.getNotice_CreateTime()));
		((TextView) view.findViewById(R.id.notice_range)).setText(mNoticeInfo.getNotice_Range());
		TextView content = (TextView) view.findViewById(R.id.notice_content);
		// An empty body hides the text view instead of leaving a blank gap.
		if (!TextUtils.isEmpty(mNoticeInfo.getNotice_Content())) {
			content.setText(mNoticeInfo.getNotice_Content());
		} else {
			content.setVisibility(View.GONE);
		}
		MyGridView gridView = (MyGridView) view.findViewById(R.id.notice_gridview);
		mNoticeImgList = mNoticeInfo.getNotice_ImgList();
		// The grid and its click listener are set up only when there is at least one image, so
		// onItemClick here only ever sees a non-empty list.
		if (mNoticeImgList != null && mNoticeImgList.size() > 0) {
			gridView.setAdapter(new NoticeImgAdapter(getActivity(), mNoticeImgList));
			gridView.setOnItemClickListener(this);
		} else {
			gridView.setVisibility(View.GONE);
		}
		View readLayout = view.findViewById(R.id.notice_detail_readnum_layout);
		View unReadLayout = view.findViewById(R.id.notice_detail_unreadnum_layout);
		// Both count layouts share this fragment as their click listener; onClick tells them apart
		// by view id.
		if (mIsSend) {
			((TextView) view.findViewById(R.id.notice_detail_readnum)).setText(mNoticeInfo.getNotice_ReadCount() + "人已读");
			((TextView) view.findViewById(R.id.notice_detail_unreadnum)).setText(mNoticeInfo.getNotice_UnReadCount() + "人未读");
			readLayout.setOnClickListener(this);
			unReadLayout.setOnClickListener(this);
			// The delete action goes on the host activity's action bar, found by id in the
			// activity's layout rather than in this fragment's view.
			ActionBar actionBar = (ActionBar) getActivity().findViewById(R.id.action_bar);
			actionBar.addAction(new ActionBar.IntentAction(getActivity(), R.drawable.actionbar_menu_selector, "删除") {
				@Override
				public void performAction(View v) {
					deleteNotice();
				}
			});
		} else {
			view.findViewById(R.id.notice_detail_readnum_view).setVisibility(View.GONE);
			view.findViewById(R.id.notice_detail_unreadnum_view).setVisibility(View.GONE);
			readLayout.setVisibility(View.GONE);
			unReadLayout.setVisibility(View.GONE);
		}
	}

	private void deleteNotice() {
		ActionSheetDialog.stopDialog();
		// TreeMap orders the menu entries by their key; this menu has a single entry.
		Map<String, View.OnClickListener> menu = new TreeMap<String, View.OnClickListener>();
		menu.put("删除通知", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActionSheetDialog.stopDialog();
				CustomProgressDialog.startProgressDialog(getActivity(), "正在删除...");
				MyApplication application = (MyApplication) getActivity().getApplication();
				// User id and notice id are sent as strings; mHandler treats a reply with what
				// 1002 as success and any other reply as failure.
				ApiService.DeleteNotice(application.getUser_2().getLoginInfo().getUserid() + "",
						mNoticeInfo.getNotice_ID() + "", application.getUser_2().getLoginInfo().getGardenID(), 1,
						mHandler, 1002);
			}
		});
		ActionSheetDialog.startDialog(getActivity(), menu, null);
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the fragment, and
	 * handleMessage runs on that thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The progress dialog closes on every reply, success or failure, before the activity
			// check below.
			CustomProgressDialog.stopProgressDialog();
			Activity activity = getActivity();
			// getActivity is null once the fragment is detached, and the reply is then dropped
			// with no toast or result.
			if (activity == null) {
				return;
			}
			if (msg.what == 1002) {
				ToastFactory.showToast(activity, "删除成功！");
				Intent intent = new Intent();
				// Returns key_is_refresh true with RESULT_OK before finishing, for the activity
				// that started this screen.
				intent.putExtra("key_is_refresh", true);
				activity.setResult(Activity.RESULT_OK, intent);
				activity.finish();
			} else {
				ToastFactory.showToast(activity, "删除失败！");
			}
		}
	};

	@Override
	public void onClick(View v) {
		// Reached only from the read and unread layouts, since these are the only views given this
		// listener.
		Intent intent = new Intent(getActivity(), NoticeReadActivity_.class);
		Bundle bundle = new Bundle();
		bundle.putInt("key_notice_id", mNoticeInfo.getNotice_ID());
		// 1 已读名单，0 未读名单
		bundle.putInt("status", v.getId() == R.id.notice_detail_readnum_layout ? 1 : 0);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Builds the full and thumbnail lists in grid order, so the clicked position is also the
		// album's first index; each thumbnail URL is the full URL with NoticeImgAdapter.picSuffix
		// appended.
		ArrayList<String> photoUrlList = new ArrayList<String>();
		ArrayList<String> photoThumUrlList = new ArrayList<String>();
		for (ImgInfo imgInfo : mNoticeImgList) {
			photoUrlList.add(imgInfo.getImgUrl());
			photoThumUrlList.add(imgInfo.getImgUrl() + NoticeImgAdapter.picSuffix);
		}
		Intent intent = new Intent(getActivity(), ViewPhotoAlbumActivity_.class);
		Bundle bundle = new Bundle();
		bundle.putStringArrayList("photo_url_list", photoUrlList);
		bundle.putStringArrayList("photo_thumb_url_list", photoThumUrlList);
		bundle.putInt("first_photo_index", position);
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
