/*
 * Lists today's card records for the teacher's class, showing each child's name, a status line and
 * a sign-in button. The loader skips the service call when the login class id is "0" and keeps the
 * previous items when the service returns null. The row button calls signIn, which reloads the
 * list on success. A row tap opens a dialog and sends any non-empty remark through
 * updateStuRecordRemark.
 */
package net.dalravo.mobile.ui.teacher.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.googlecode.androidannotations.annotations.App;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EFragment;

import java.util.Collections;
import java.util.List;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.ui.ItemListFragment;
import net.dalravo.mobile.ui.MyServiceProvider;
import net.dalravo.mobile.ui.ThrowableLoader;
import net.dalravo.mobile.ui.bean.CardRecordData;
import net.dalravo.mobile.ui.bean.CardRecordData.CardRecord;
import net.dalravo.mobile.ui.bean.TodayUserRecordData;
import net.dalravo.mobile.utils.SafeAsyncTask;

/**
 * 出勤点名：本班孩子今天的到园情况，未到的可手动签到，点击一行填写备注
 */
@EFragment
public class AttendanceFragment extends ItemListFragment<CardRecord> {

	@App
	MyApplication application;
	@Bean
	protected MyServiceProvider serviceProvider;

	@Override
	public Loader<List<CardRecord>> onCreateLoader(int id, Bundle args) {
		// Captured when the loader is created, so loadData can return what the list already held.
		final List<CardRecord> initialItems = items;
		return new ThrowableLoader<List<CardRecord>>(getActivity(), items) {
			@Override
			public List<CardRecord> loadData() throws Exception {
				// 没有班级的老师没有点名数据
				if ("0".equals(application.getUser_2().getLoginInfo().getClassID())) {
					return Collections.emptyList();
				}
				CardRecordData data = serviceProvider.getMyService(application).getStudentCardRecords();
				// A null response keeps the earlier list instead of clearing it; otherwise the
				// fetched records replace it.
				return data == null ? initialItems : data.getCardrecords();
			}
		};
	}

	@Override
	protected int getErrorMessage(Exception exception) {
		return R.string.error_loading;
	}

	@Override
	protected SingleTypeAdapter<CardRecord> createAdapter(List<CardRecord> items) {
		return new SingleTypeAdapter<CardRecord>(getActivity(), R.layout.list_item_roll_call) {
			@Override
			protected int[] getChildViewIds() {
				return new int[] { R.id.sin_in_name, R.id.sign_in_info, R.id.sign_in_button };
			}

			@Override
			protected void update(int position, final CardRecord item) {
				setText(0, item.getSName());
				// Leaving takes precedence: a child with both flags shows "离园:" and the leave
				// time. A record without leave shows "签到:" and the in time, and a child with
				// neither shows "未到".
				if (item.isIsLeave()) {
					setText(1, "离园:" + item.getLeaveTime());
				} else if (item.isIsRecord()) {
					setText(1, "签到:" + item.getInTime());
				} else {
					setText(1, "未到");
				}
				// The button shows only while the child has neither signed in nor left.
				setGone(2, item.isIsRecord() || item.isIsLeave());
				// Set on every bind because row views are reused, so the listener must capture the
				// current item.
				view(2).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						signIn(item);
					}
				});
			}
		};
	}

	/**
	 * 手动签到
	 */
	private void signIn(final CardRecord item) {
		new SafeAsyncTask<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				// The sign-in call is keyed by the child's persoid.
				return serviceProvider.getMyService(application).updateStudentCardRecord(item.getPersoid());
			}

			@Override
			protected void onSuccess(Boolean success) throws Exception {
				ToastFactory.showToast(getActivity(), success ? "签到成功~" : "签到失败~");
				if (success) {
					// Reloads so the row shows its new status and hides its button.
					refresh();
				}
			}
		}.execute();
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		final CardRecord item = (CardRecord) getListAdapter().getItem(position);
		final EditText editText = new EditText(getActivity());
		new AlertDialog.Builder(getActivity()).setTitle(item.getSName() + " 备注").setView(editText)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The remark is trimmed first, so a blank or whitespace-only entry just
						// closes the dialog without a call.
						final String remark = editText.getText().toString().trim();
						if (TextUtils.isEmpty(remark)) {
							return;
						}
						new SafeAsyncTask<TodayUserRecordData.TodayUserRecord>() {
							@Override
							public TodayUserRecordData.TodayUserRecord call() throws Exception {
								return serviceProvider.getMyService(application).updateStuRecordRemark(item.getPersoid(), remark);
							}

							@Override
							protected void onSuccess(TodayUserRecordData.TodayUserRecord record) throws Exception {
								// A non-null record counts as saved. The list is not reloaded
								// after a remark.
								ToastFactory.showToast(getActivity(), record != null ? "备注已保存" : "备注保存失败");
							}
						}.execute();
					}
				}).setNegativeButton(R.string.cancel, null).show();
	}
}
