/*
 * Binds the topic rows of a school's topic manager list and drives the publish, withdraw, delete
 * and edit actions on them. When topicType is 0x001, initListViewSecond shows each topic's
 * published state and opens an action sheet whose choices depend on that state; otherwise a tap
 * opens the topic viewer. Publish, withdraw and delete each go through an EditTopic confirmation
 * dialog, then a WebServer request that reports to an EditTopicHandler, which on success asks the
 * hosting TopicManagerForSchoolActivity to reload. The class, grade and user-type values from the
 * setters are read when a row is tapped, so they should be set before taps happen.
 */
package net.dalravo.mobile.ui.protal.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.model.TopicListInfo;
import net.dalravo.mobile.model.TopicMonthInfo;
import net.dalravo.mobile.service.NetworkResult;
import net.dalravo.mobile.service.WebServer;
import net.dalravo.mobile.ui.protal.TopicActivity_;
import net.dalravo.mobile.ui.school.TopicEditActivity_;
import net.dalravo.mobile.ui.school.TopicManagerForSchoolActivity;
import net.dalravo.mobile.utils.ConstanceTopic;
import net.dalravo.mobile.widget.ActionSheetDialog;
import net.dalravo.mobile.widget.DialogStyleTwo;

public class TopicInfoListForSchoolAdapter extends TopicInfoListAdapter {
	
	/**
	 * Class, grade and grade-name values are read inside the click listeners, not at bind time, so
	 * changing them later also affects rows already on screen.
	 */
	public String mClassId;
	public String mGradeId;
	public String mGradeName;
	private final String TAG = "TopicInfoBaseAdapter";
	/**
	 * Passed unchanged as the user type extra to both the edit screen and the topic viewer.
	 */
	public int mUserType = 0x002;
	private int topicType = 0;
	/**
	 * Kept alongside the superclass context; EditTopicHandler casts this one to the hosting
	 * activity.
	 */
	private Context mContext;

	public TopicInfoListForSchoolAdapter(Context context) {
		super(context);
		mContext = context;
	}

	public void setClass(String classid) {
		this.mClassId = classid;
	}

	public void setGrade(String gradeid) {
		this.mGradeId = gradeid;
	}
	
	public void setGradeName(String gradeName) {
		this.mGradeName = gradeName;
	}

	public void setUserType(int usertype) {
		this.mUserType = usertype;
	}
	
	public void setTopicType(int type){
		topicType = type;
	}

	/**
	 * Overridden with an empty body, so this subclass does no per-month row setup.
	 */
	@Override
	public void initListViewFirst(TopicInfoListAdapter.HoldView viewHolder,
			final TopicMonthInfo topicMonthInfo) {
	}

	@Override
	public void initListViewSecond(final TopicInfoListAdapter.TopicInfoListViewAdapter.HoldView holdView,
			final TopicListInfo topicInfo) {
		// Only topic type 0x001 gets the publish-state label and the management sheet; every other
		// value falls through to read-only viewing.
		if(topicType == 0x001){
			// Captured at bind time, so the sheet built on tap offers choices for the state the
			// row had when it was last bound.
			final boolean isdistr = topicInfo.isIsDistribution();
			if(isdistr){
				holdView.topicCountText.setText("已发布");
				holdView.topicCountText.setTextColor(mContext.getResources().getColor(R.color.gray_color));
			}else{
				holdView.topicCountText.setText("未发布");
				holdView.topicCountText.setTextColor(mContext.getResources().getColor(R.color.grid_item_color));
			}
			holdView.topicInfoLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ActionSheetDialog.stopDialog();
					// Maps each button label to its action: a published topic gets only withdraw,
					// an unpublished one gets publish, delete and edit.
					final Map<String, View.OnClickListener> sheetDialogListenter = new HashMap<String, View.OnClickListener>();
					if(isdistr){
						sheetDialogListenter.put("撤回", new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								new EditTopic(EditTopicType.withdraw, topicInfo);
							}
						});
					}else{
						sheetDialogListenter.put("发布", new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {	
								new EditTopic(EditTopicType.destribute, topicInfo);
							}
						});
						sheetDialogListenter.put("删除", new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								new EditTopic(EditTopicType.delete, topicInfo);
							}
						});
						sheetDialogListenter.put("编辑", new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// The edit screen receives the topic plus grade id, grade name and
								// user type; it is not given mClassId.
								Intent intent = new Intent();
								intent.setClass(mContext, TopicEditActivity_.class);
								Bundle te_bundle = new Bundle();
								te_bundle.putSerializable("key_data_Serializable", topicInfo);
								te_bundle.putString("key_grade_id", mGradeId);
								te_bundle.putString("key_grade_name", mGradeName);
								te_bundle.putInt("key_user_type", mUserType);
								intent.putExtras(te_bundle);
								mContext.startActivity(intent);
								
								ActionSheetDialog.stopDialog();
							}
						});
					}
					ActionSheetDialog.startDialog(context, sheetDialogListenter, null);
				}
			});
		}else{
			// Non-management rows open TopicActivity_ with the topic, class id and user type under
			// the ConstanceTopic keys.
			holdView.topicInfoLayout
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							ActionSheetDialog.stopDialog();
							Intent intent = new Intent(context,TopicActivity_.class);
							Bundle te_bundle = new Bundle();
							te_bundle.putSerializable(ConstanceTopic.TOPIC_LIST_INFO, topicInfo);
							te_bundle.putString(ConstanceTopic.TOPIC_CLASSID, mClassId);
							te_bundle.putInt(ConstanceTopic.TOPIC_USER_TYPE, mUserType);
							intent.putExtras(te_bundle);
							context.startActivity(intent);
						}
					});
		}
	}
	
	
	public enum EditTopicType {
		delete, destribute, withdraw
	}
	
	/**
	 * Constructing an EditTopic shows its confirmation dialog at once; callers keep no reference
	 * to the object.
	 */
	public class EditTopic {
		EditTopicType type;

		public EditTopic(final EditTopicType type, final TopicListInfo topicInfo) {
			// The enum value picks the prompt here and picks the matching request again in the
			// positive-button handler.
			String msg = "";
			switch (type) {
			case delete:
				msg = "确定要删除主题吗？";
				break;
			case destribute:
				msg = "确定要发布主题吗？";
				break;
			case withdraw:
				msg = "确定要撤回主题吗？";
				break;
			}
			DialogStyleTwo.Builder builder = new DialogStyleTwo.Builder(context);
			builder.setMessage(msg);
			builder.setPositiveButton(R.string.ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							switch (type) {
							case delete:
								Delete(topicInfo);
								break;
							case destribute:
								Distribute(topicInfo);
								break;
							case withdraw:
								Withdraw(topicInfo);
								break;
							}
							// After the request starts, both the confirmation dialog and the
							// action sheet are closed; cancel closes only the confirmation dialog
							// and leaves the sheet open.
							dialog.dismiss();
							ActionSheetDialog.stopDialog();
						}
					});
			builder.setNegativeButton(R.string.cancel,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
		}

		/**
		 * Delete, publish and withdraw share one shape: show the progress handler, read the token
		 * from MyApplication, and send the request with the handler as its callback.
		 */
		public void Delete(TopicListInfo topicInfo) {
			EditTopicHandler handler = new EditTopicHandler(context, "正在删除主题", "请稍后……");
			handler.show();
			MyApplication app = (MyApplication) context.getApplicationContext();
			WebServer.DeleteGardenTopic(app.getToken(), topicInfo.getTopicID(),
					handler);
		}

		public void Distribute(TopicListInfo topicInfo) {
			EditTopicHandler handler = new EditTopicHandler(context, "正在发布主题",
					"请稍后……");
			handler.show();
			MyApplication app = (MyApplication) context.getApplicationContext();
			// Publishing is the only request that also sends mGradeId, so setGrade must have been
			// called before a topic is published.
			WebServer.DistributeClassTopic(app.getToken(),
					topicInfo.getTopicID(), mGradeId, handler);
		}

		public void Withdraw(TopicListInfo topicInfo) {
			EditTopicHandler handler = new EditTopicHandler(context, "正在撤回主题",
					"请稍后……");
			handler.show();
			MyApplication app = (MyApplication) context.getApplicationContext();
			WebServer.WithdrawClassTopic(app.getToken(),
					topicInfo.getTopicID(), handler);
		}
	}
	
	public class EditTopicHandler extends NetworkResult {

		public EditTopicHandler(Context context, String tile, String text) {
			super(context, tile, text);
		}

		@Override
		public void handleMessage(Message msg) {
			// 4: request succeeded, reload the topic list
			if (msg.what == 4) {
				// Requires mContext to be a TopicManagerForSchoolActivity; any other host makes
				// this cast throw ClassCastException when a request succeeds.
				TopicManagerForSchoolActivity tm = (TopicManagerForSchoolActivity)mContext;
				tm.getPageViewDataForSchoolManager();
			}
			// The reload is requested before the base class handles the message.
			super.handleMessage(msg);
		}

	}
	
}
