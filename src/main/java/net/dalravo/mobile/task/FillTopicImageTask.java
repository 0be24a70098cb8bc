/*
 * Submits image URLs, row content and an Aideo value with its AideoTimeLength for a topic and its
 * Studentids. The request also carries three isUpdate flags. It chooses between two service calls
 * by topicType and runs as a SafeAsyncTask whose call() works in the background. When the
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

public class FillTopicImageTask extends SafeAsyncTask<TopicResultData> {
	/**
	 * The constructor assigns every field, so these initial values never reach call().
	 */
	private String TopicID = "";
	private String Studentids = "";
	private String ImageUrls = "";
	private String RowContent = "";
	private String Aideo = "";
	private boolean isUpdateImage = true;
	private boolean isUpdateRowContent = true;
	private boolean isUpdateAideo = true;
	private int AideoTimeLength = 0;
	private Activity mActivity;
	private MyApplication application;
	private MyServiceProvider serviceProvider;
	private String topicType;

	public FillTopicImageTask(String TopicID, String Studentids,
			String ImageUrls, String RowContent, String Aideo,
			boolean isUpdateImage, boolean isUpdateRowContent,
			boolean isUpdateAideo, int AideoTimeLength, final Activity activity,MyServiceProvider serviceProvider, MyApplication application,String topicType) {
		this.TopicID = TopicID;
		this.Studentids = Studentids;
		this.ImageUrls = ImageUrls;
		this.RowContent = RowContent;
		this.Aideo = Aideo;
		this.isUpdateImage = isUpdateImage;
		this.isUpdateRowContent = isUpdateRowContent;
		this.isUpdateAideo = isUpdateAideo;
		this.AideoTimeLength = AideoTimeLength;
		mActivity = activity;
		this.serviceProvider=serviceProvider;
		this.application=application;
		this.topicType=topicType;
	}

	@Override
	public TopicResultData call() throws Exception {
		// topicType must be non-null here. The comparison is exact and case-sensitive, so only
		// "Image" selects MultiModifyTopicImage, and any other value, such as "image", goes to
		// FillTopicImage.
		if(topicType.equals("Image")){
			// For the "Image" type the image flag is forced to true whatever the caller passed.
			// For example, a task built with isUpdateImage false still sends true. Because the
			// field itself is assigned, it stays true for the rest of the task.
			isUpdateImage=true;
			return serviceProvider.getMyService(application).MultiModifyTopicImage(application.getToken(), TopicID,
					Studentids, ImageUrls, RowContent, Aideo, isUpdateImage,
					isUpdateRowContent, isUpdateAideo, AideoTimeLength);
		}
		else
		{
			// Every other type sends all three flags exactly as they were given to the
			// constructor.
			return serviceProvider.getMyService(application).FillTopicImage(application.getToken(), TopicID,
					Studentids, ImageUrls, RowContent, Aideo, isUpdateImage,
					isUpdateRowContent, isUpdateAideo, AideoTimeLength);
		}	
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
			// The points request is its own background task and is not awaited, so finish() runs
			// regardless of its result.
			GetOperPoint(9, 4);
			ToastFactory.showToast(mActivity, "编辑成功!!");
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
		// Stopping the dialog here rather than in onSuccess keeps it from depending on a non-null
		// result.
		CustomProgressDialog.stopProgressDialog();// 进度框结束		
	}
	//声明积分接口
	IntegralUtil integralUtil;
	/**
	 * 领取积分/佳币 接口
	 */
	public void GetOperPoint( final int actionType,
			final int usertype) {
		// The inner task is started and not awaited, and its result does not feed back into this
		// task's flow.
		new SafeAsyncTask<PointRuleBean>() {
			@Override
			protected void onPreExecute() throws Exception {
				super.onPreExecute();
			}

			@Override
			public PointRuleBean call() throws Exception {
				// Each call builds a fresh IntegralUtil on the background thread and overwrites
				// the shared integralUtil field.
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
