/*
 * Shows today's card records for a teacher's class as a list and lets the teacher sign a child out
 * by hand. The loader fetches records only when the logged-in user's class id is above 0 and the
 * grade id is not 6. As it loads, it stores the total and signed-out counts in fields and posts to
 * mHandler when they match, which shows an all-gone banner. Each row's sign-out button opens an
 * action sheet whose one entry sends an update request in a SafeAsyncTask and, on success, calls
 * refresh() to rerun the loader. Users whose class id is 0 or below see a notice in place of the
 * list once loading finishes.
 */
package net.dalravo.mobile.ui.teacher.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.googlecode.androidannotations.annotations.App;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EFragment;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.ui.ItemList.SignOutItemListFragement;
import net.dalravo.mobile.ui.MyServiceProvider;
import net.dalravo.mobile.ui.ThrowableLoader;
import net.dalravo.mobile.ui.bean.CardRecordData;
import net.dalravo.mobile.ui.bean.CardRecordData.CardRecord;
import net.dalravo.mobile.ui.bean.StudentCardRecordData;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.SafeAsyncTask;
import net.dalravo.mobile.utils.ToastUtil;
import net.dalravo.mobile.widget.ActionSheetDialog;
import net.dalravo.umeng.UmengAnalytics;

/**
 * - 手动签退
 */
@EFragment
public class SignOutFragment extends SignOutItemListFragement<CardRecord> {
	private static final String LOG_TAG = "SignOutFragment ";
	private static final String UmengPage = "手动签退： SignOutFragment";
	/**
	 * Message code for mHandler meaning every child has signed out.
	 */
	private static final int ShowSignExitAllTips = 1;
	/**
	 * Each load that returns data overwrites both counts and compares them right away; for example
	 * 30 and 30 show the banner, while 30 and 29 do not.
	 */
	private int signAllNumber;   //所有孩子
	private int signExitNumber;  //已签退孩子
	@App MyApplication application;
	@Bean protected MyServiceProvider serviceProvider;
	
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
	public Loader<List<CardRecord>> onCreateLoader(int id, Bundle args) {
		// The loader is handed the current items. loadData returns an empty list rather than null
		// when there is no activity, no access or no data, and otherwise the server's record list.
		return new ThrowableLoader<List<CardRecord>>(getActivity(), items) {
			@Override
			public List<CardRecord> loadData() throws Exception {
				List<CardRecord> latest = null;
				// Query items from server asynchronously
				CardRecordData cardrecordData = null;
				// With no attached activity nothing is fetched, and the null result below becomes
				// an empty list.
				if (getActivity() != null) {
					//如果是班主任可以看到所有孩子考勤数据
					if(Integer.parseInt(application.getUser_2().getLoginInfo().getClassID()) > 0
							&& Integer.parseInt(application.getUser_2().getLoginInfo().getGradeid()) != 6){
						// Only reached when the class id is above 0 and the grade id is not 6.
						// A non-numeric id throws, and the loader then keeps the previous
						// rows.
						try {
							cardrecordData = serviceProvider.getMyService(application).getAttendanceStudentCardRecords();
						} catch (Exception e) {
							LogHelper.e(LOG_TAG, "Exception:" + e);
							// Rethrown after logging so the failure reaches the loader instead of
							// becoming an empty list.
							throw e;
						}
					}else{
						Collections.emptyList();
					}
					if(cardrecordData != null){
						latest = cardrecordData.getCardrecords();
						signAllNumber = cardrecordData.getSignAllNumber();
						signExitNumber = cardrecordData.getSignExitNumber();
						LogHelper.i(LOG_TAG, "signAllNumber:" + signAllNumber + " signExitNumber:" + signExitNumber) ;
						// Equal counts also match when both are 0, so an empty class shows the
						// banner too.
						if(signExitNumber == signAllNumber){
							//全部签退了
							mHandler.sendEmptyMessage(ShowSignExitAllTips);
						}
					}else{
						latest = Collections.emptyList();
					}
				}
				if (latest == null){
					latest = Collections.emptyList();
				}
				return latest;
			}
		};
	}
	
	@Override
	public void onLoadFinished(Loader<List<CardRecord>> loader,	List<CardRecord> items) {
		super.onLoadFinished(loader, items);
		// Checked again here because the loader returns an empty list both for users without
		// access and for empty fetches. Only a class id of 0 or below swaps the list for the
		// notice; a positive class id with grade id 6 just gets an empty list.
		if(Integer.parseInt(application.getUser_2().getLoginInfo().getClassID()) <= 0){
			//非班主任不能使用此项功能
			mClassIsNull.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			mSignLoadLinela.setVisibility(View.GONE);
			mSignNoContentLinela.setVisibility(View.GONE);
		}
		
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	protected int getErrorMessage(Exception exception) {
		return R.string.error_loading;
	}

	@Override
	protected SingleTypeAdapter<CardRecord> createAdapter(
			List<CardRecord> items) {
		return new AttendanceAdapter(getActivity(), R.layout.list_item_sign_out);
	}

	/**
	 * Binds one CardRecord per row. Child view indexes 0 to 4 follow getChildViewIds: name,
	 * sign-in time, leave time, button container and button.
	 */
	class AttendanceAdapter extends SingleTypeAdapter<CardRecord> {
		
		public AttendanceAdapter(Context context, int layoutResourceId) {
			super(context, layoutResourceId);
		}

		@Override
		protected int[] getChildViewIds() {
			return new int[] { R.id.sin_exit_name, R.id.sign_in_time, R.id.sign_exit_time, R.id.sign_exit_button_linela, 
					R.id.sign_exit_button};
		}

		@Override
		protected void update(final int position, final CardRecord item) {
			setText(0, item.getSName());
			// Signed in but not left gives a blue name, the sign-in time and a visible button.
			// Left without a sign-in record gives a grey name, the leave time and no button. Both
			// flags give a grey name, both times and no button. A record with neither flag matches
			// no branch and only gets its name set.
			if(item.isIsRecord() && !item.isIsLeave()){
				textView(0).setTextColor(getResources().getColor(R.color.sign_name)); //蓝色
				textView(1).setVisibility(View.VISIBLE);
				textView(1).setText("签到:" + item.getInTime());
				textView(2).setVisibility(View.GONE);
				view(3).setVisibility(View.VISIBLE);
			}else if(!item.isIsRecord() && item.isIsLeave()){
				textView(0).setTextColor(getResources().getColor(R.color.sign_info)); //灰色
				textView(2).setVisibility(View.VISIBLE);
				textView(2).setText("离园:" + item.getLeaveTime());
				view(3).setVisibility(View.GONE);
			}else if(item.isIsRecord() && item.isIsLeave()){
				textView(0).setTextColor(getResources().getColor(R.color.sign_info)); //灰色
				textView(1).setVisibility(View.VISIBLE);
				textView(1).setText("签到:" + item.getInTime());
				textView(2).setVisibility(View.VISIBLE);
				textView(2).setText("离园:" + item.getLeaveTime());
				view(3).setVisibility(View.GONE);
			}
			//签退
			view(4).setOnClickListener(new View.OnClickListener() {
				// Reads items at this row's position when the click happens, and opens the sheet
				// only for a child who has not left.
				@Override
				public void onClick(View arg0) {
					//show dialog要传入的数据
					CardRecord cardRecord = items.get(position);
					//签退
					if (!cardRecord.isIsLeave()) {
						ActionSheetDialog.stopDialog();
						// TreeMap keys set the order of the sheet entries; here there is only the
						// sign-out entry.
						Map<String, View.OnClickListener> map = new TreeMap<String, View.OnClickListener>();
						map.put("签退", new View.OnClickListener()  {
							public void onClick(View v) {
								UmengAnalytics.onEvent(getActivity(),
										"SignOut");
								ActionSheetDialog.stopDialog();
								new SafeAsyncTask<StudentCardRecordData>() {

									@Override
									public StudentCardRecordData call() throws Exception {
										// Sends the child's persoid together with the fixed value
										// 3; the reply decides which toast is shown.
										return serviceProvider.getMyService(application).updateStudentCardRecordNew(cardRecord.getPersoid(), 3);
									}

									@Override
									protected void onSuccess(
											StudentCardRecordData data) throws Exception {
										// Success requires a non-null reply with errorCode 0. It
										// shows a toast if the fragment is still attached and then
										// reloads the list through refresh().
										if(data!= null && data.errorCode== 0){
											if (getActivity() != null){
												 ToastUtil.showMessage(getActivity(), "签退成功~", Toast.LENGTH_SHORT);
											}
											refresh();
										}else{
											ToastUtil.showMessage(getActivity(), "签退失败~", Toast.LENGTH_SHORT);
										}
										
									}

									@Override
									protected void onException(Exception e)
											throws RuntimeException {
										super.onException(e);
										 LogHelper.e(LOG_TAG, "Exception: " + e);
									}

								}.execute();
							}
						});
						ActionSheetDialog.startDialog(getActivity(), map, null);
					}
				}
			});
		}
	};
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any RESULT_OK from a started activity triggers a reload, whatever the request code.
		if (resultCode == Activity.RESULT_OK) {
			refresh();
		}
	}
	
	/**
	 * Created along with the fragment, so messages are handled on that thread's looper; loadData
	 * only sends a code and leaves the view changes to this handler.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case ShowSignExitAllTips:
				mSignAllLinela.setVisibility(View.VISIBLE);
				mSignAllTextView.setText("今天小朋友表现很好,已经全部离园哦~");
				break;
			default:
				break;
			}
		}
	};
	
}
