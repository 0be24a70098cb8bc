/*
 * Pull-to-refresh topic fragment, laid out by view_topic_finish_not_tip, that lists topics through
 * a TopicFinishNotAdapter. For user type 1 it also shows a tip bar for sending a reminder about
 * the current topic. onActivityCreated copies the stored edit flag and info into a new adapter and
 * applies the tip visibility. Tapping the tip text asks "are you sure you want to remind the
 * parents?", then calls WebServer.AddTeacherAlert with the application token and topic id.
 * AddTeacherAlertHandler reports the outcome as a toast.
 */
package net.dalravo.mobile.ui.protal.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;

import java.util.ArrayList;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.model.TopicInfo;
import net.dalravo.mobile.model.TopicListInfo;
import net.dalravo.mobile.service.NetworkResult;
import net.dalravo.mobile.service.WebServer;
import net.dalravo.mobile.ui.protal.adapter.TopicFinishNotAdapter;
import net.dalravo.mobile.widget.DialogContactService;

@EFragment(R.layout.view_topic_finish_not_tip)
public class TopicFinishNotFragment extends BasePullToRefreshFragment {
	TopicFinishNotAdapter adapter;
	private final String TAG="TopicFinishNotFragment";
	private TopicListInfo info;
	private String mTopicID;
	private int userType=2;
	private boolean isEnableEdit=true;
	private boolean enableTip=false;
	@ViewById(R.id.fragment_tip_layout)
	public LinearLayout tip_layout;

	@ViewById(R.id.textView_tip)
	public TextView tip_text;
	public TopicFinishNotFragment(){
		super();
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		adapter=new TopicFinishNotAdapter(getActivity());
		adapter.setEnableEdit(isEnableEdit);
		adapter.setTopicListInfo(info);
		setAdapter(adapter);
		setEnableTip(enableTip);
		
		
		tip_text.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DialogContactService.Builder builder = new DialogContactService.Builder(getActivity());
				builder.setTitle("确定要提醒家长吗？");
				builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					// The handler shows its progress message before the request starts, and the
					// dialog closes without waiting for the result.
					public void onClick(DialogInterface dialog, int which) {
						MyApplication  application= (MyApplication) getActivity().getApplicationContext();
						String Token=application.getToken();
						AddTeacherAlertHandler handler=new AddTeacherAlertHandler(getActivity(), "正在提交提醒", "请稍后……");
						handler.show();
						WebServer.AddTeacherAlert(Token,mTopicID,handler);
						dialog.dismiss();
					}
				});
				builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
			}
		});
		
		
		super.onActivityCreated(savedInstanceState);
	}
	public void setTopicID(String topicid){
		mTopicID=topicid;
	}
	
	public void setTopicListInfo(TopicListInfo info){
		this.info=info;
	}
	public void setEnableEdit(boolean isEnableEdit){
		this.isEnableEdit=isEnableEdit;
	}
	/**
	 * The layout is shown only when the tip is enabled and userType is 1; with userType 3 and the
	 * tip enabled, it still stays GONE.
	 */
	public void setEnableTip(boolean isEnableTip){
		this.enableTip=isEnableTip;
		if (tip_layout!=null) {
			if (enableTip&&userType==1) {
				tip_layout.setVisibility(View.VISIBLE);
			}else {
				tip_layout.setVisibility(View.GONE);
			}
			
		}
	}
	/**
	 * Type 2 turns the tip off and editing on, and every other value does the reverse. The edit
	 * flag reaches the adapter only if this runs before onActivityCreated.
	 */
	public void setUserType(int userType){
		this.userType=userType;
		if (userType==2) {
			setEnableTip(false);
			setEnableEdit(true);
		}else {
			setEnableTip(true);
			setEnableEdit(false);
		}
		
	}
	public boolean setData(ArrayList<TopicInfo> infos) {
		return adapter.setInfos(infos);
	}
	public boolean addData(ArrayList<TopicInfo> infos) {
		return adapter.addInfos(infos);
	}
	
	
	public class AddTeacherAlertHandler  extends NetworkResult {
		public AddTeacherAlertHandler(Context context, String tile, String text) {
			super(context, tile, text);
		}
		@Override
		public void handleMessage(Message msg){
			if (msg.what == 2 && getActivity()!=null) {
				Toast.makeText(getActivity(), "提醒失败", Toast.LENGTH_SHORT).show();
			}else if(msg.what==4&&getActivity()!=null){
				Toast.makeText(getActivity(), "提醒成功", Toast.LENGTH_SHORT).show();
			}
			super.handleMessage(msg);
		}
	}

}
