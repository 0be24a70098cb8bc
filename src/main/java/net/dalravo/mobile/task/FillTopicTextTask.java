/*
 * Submits Text and an Aideo value for a topic and its Studentids through the service from
 * MyServiceProvider, as a SafeAsyncTask whose call() runs in the background. When the
 * TopicResultData is non-null, onSuccess starts a separate points request through GetOperPoint,
 * shows a toast, returns RESULT_OK with result_key set to true and finishes the activity.
 * onFinally stops the static CustomProgressDialog.
 */
package net.dalravo.mobile.task;

import android.app.Activity;
import android.content.Intent;

import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.api.IntegralUtil;
import net.dalravo.mobile.find.PointRuleBean;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.ui.MyServiceProvider;
import net.dalravo.mobile.ui.bean.TopicResultData;
import net.dalravo.mobile.utils.SafeAsyncTask;
import net.dalravo.mobile.widget.CustomProgressDialog;

public class FillTopicTextTask extends SafeAsyncTask<TopicResultData> {
	private String TopicID;
	private String Studentids;
	private String Aideo;
	private String Text;
	private Activity mActivity;
	private MyApplication application;
	private MyServiceProvider serviceProvider;

	public FillTopicTextTask(String TopicID, String Studentids, String Text,
			String Aideo, final Activity activity,MyServiceProvider serviceProvider, MyApplication application) {
		this.TopicID = TopicID;
		this.Studentids = Studentids;
		this.Text = Text;
		this.Aideo = Aideo;
		mActivity = activity;
		this.serviceProvider=serviceProvider;
		this.application=application;
	}

	@Override
	public TopicResultData call() throws Exception {
		// The constructor's parameter order is Text then Aideo, and the same order is kept here.
		// Swapping them at a call site would send each value in the other's place.
		return serviceProvider.getMyService(application).FillTopicText(application.getToken(), TopicID,
				Studentids, Text, Aideo);
	}

	protected void onException(Exception e) throws RuntimeException {
		super.onException(e);
	}

	@Override
	protected void onSuccess(TopicResultData topicResultData) throws Exception {
		super.onSuccess(topicResultData);
		// A null result skips all of this: the activity stays open, no result is set and no points
		// request is made.
		if(topicResultData!=null)
		{
			// The points task is fired and not awaited, so finish() happens whatever it returns.
			GetOperPoint(9, 4);
			ToastFactory.showToast(mActivity, "编辑成功!");
			// 关闭
			Intent data = new Intent();
			data.putExtra("result_key", true);
			mActivity.setResult(Activity.RESULT_OK, data);
			mActivity.finish();
		}
	}

	@Override
	protected void onFinally() throws RuntimeException {
		super.onFinally();
		// The dialog is stopped in the finally hook, so stopping it does not hinge on the result
		// being non-null.
		CustomProgressDialog.stopProgressDialog();// 进度框结束
	}
	//声明积分接口
	IntegralUtil integralUtil;
	/**
	 * 领取积分/佳币 接口
	 */
	public void GetOperPoint( final int actionType,
			final int usertype) {
		// The inner task is started at once, and its result never changes this task's flow.
		new SafeAsyncTask<PointRuleBean>() {
			@Override
			protected void onPreExecute() throws Exception {
				super.onPreExecute();
			}

			@Override
			public PointRuleBean call() throws Exception {
				// A new IntegralUtil is created per call on the background thread and replaces the
				// shared integralUtil field.
				integralUtil = new IntegralUtil(application);
				return integralUtil.OperPoint( actionType, usertype);
			}

			@Override
			protected void onSuccess(PointRuleBean pointRuleBean) throws Exception {
				int errorCode = pointRuleBean.ErrorCode;
			}

			@Override
			protected void onFinally() throws RuntimeException {
				super.onFinally();
			}
		}.execute();
	}
}
