/*
 * Binds a list of topic posts to the rows of a pull-to-refresh list, giving each item one reusable
 * base row with a type-specific body placed inside it. getView reuses the row's view holder and
 * fills the description, the audio controls or an inner layout according to the topic type.
 * initBaseHoldViewData then sets the author, date, avatar, audio playback and whether the edit and
 * delete controls show. Modify opens an editor activity chosen by type; delete asks for
 * confirmation, sends a delete request and, when the reply's data flag is true, removes the item
 * and refreshes the list. All rows share one isEdit flag and one mUrl, and onStop releases the
 * shared audio player.
 */
package net.dalravo.mobile.ui.protal.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.ImageViewOptions;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.api.IntegralUtil;
import net.dalravo.mobile.api.Jacksons;
import net.dalravo.mobile.find.PointRuleBean;
import net.dalravo.mobile.model.TopicDeleteResultInfo;
import net.dalravo.mobile.model.TopicInfo;
import net.dalravo.mobile.model.TopicInfoContent;
import net.dalravo.mobile.model.TopicListInfo;
import net.dalravo.mobile.service.NetworkResult;
import net.dalravo.mobile.service.WebServer;
import net.dalravo.mobile.ui.bean.Role;
import net.dalravo.mobile.ui.protal.TopicImageAndWordActivity_;
import net.dalravo.mobile.ui.protal.TopicTableActivity_;
import net.dalravo.mobile.ui.protal.TopicVideoActivity_;
import net.dalravo.mobile.ui.protal.view.TopicInfoAltasLayout;
import net.dalravo.mobile.ui.protal.view.TopicInfoBaseLayout;
import net.dalravo.mobile.ui.protal.view.TopicInfoPicLayout;
import net.dalravo.mobile.ui.protal.view.TopicInfoTableLayout;
import net.dalravo.mobile.ui.protal.view.TopicInfoVideoLayout;
import net.dalravo.mobile.utils.AudioPlayerManager;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.SafeAsyncTask;
import net.dalravo.mobile.view.CircleImageBorderView;
import net.dalravo.mobile.widget.DialogContactService;

public class TopicInfoBaseAdapter extends PullToRefreshListViewAdapter<TopicInfo> {
	
	private final String TAG = "TopicInfoBaseAdapter";

	/**
	 * Caches the child views of one inflated base row so that recycled rows skip findViewById; it
	 * is stored as the row view's tag.
	 */
	class BaseHoldView {
		
		public CircleImageBorderView headImageView;
		public TextView modifyTextView;
		public TextView deleteTextView;
		public TextView studentNameTextView;
		public TextView dateTextView;
		public TextView descripeTextView;
		public LinearLayout audioLayout;
		public ImageView audioImageView;
		public TextView audioLenth;
		public TextView audioTime;
		public LinearLayout typeLayout;
		public TextView audioPreper;
	}

	protected Context context;
	private TopicListInfo info;
	
	/**
	 * Shows or hides the modify and delete controls. setEnableEdit sets it, and for the student
	 * role getView overwrites it per row, so the last value written carries over to later rows.
	 */
	boolean isEdit = true;
	/**
	 * Account role, read once at construction and only compared with Role.STUDENT.
	 */
	Role role;
	IntegralUtil integralUtil ;
	/**
	 * The context's application context is cast to MyApplication here, and row clicks cast the
	 * context itself to Activity to start editors.
	 */
	public TopicInfoBaseAdapter(Context context) {
		this.context = context;
		MyApplication app = (MyApplication)context.getApplicationContext();
		integralUtil = new IntegralUtil(app);
		role = app.getAccountRole();
	}
	
	public void setTopicListInfo(TopicListInfo info) {
		this.info = info;
		
		
	}
	
	public void setEnableEdit(boolean enable)
	{
		isEdit = enable;
	}
	
	@Override
	public int getCount() {
		// infos is the list held by the parent adapter; successful deletes remove items from it
		// directly.
		return infos.size();
	}

	@Override
	public Object getItem(int position) {
		return infos.get(position);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		BaseHoldView holdView;
		
		// Inflates a row and builds its holder only for a fresh row. Recycled rows reuse the
		// holder from the tag, so every view field below must be reset for this position.
		if (convertView == null) {
			holdView = new BaseHoldView();
			
			convertView = LayoutInflater.from(context).inflate(R.layout.view_topic_info_base, null);
			
			initBaseHoldView(holdView, convertView);
			convertView.setTag(holdView);
			
		} else {
			holdView = (BaseHoldView)convertView.getTag();
		}
		
		// A new listener is attached on each bind, so the click reads the item at this position.
		// The editor is picked by topic type and started for result, so the hosting Activity gets
		// its reply under the shared request code.
		holdView.modifyTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TopicInfo info = infos.get(position);
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("key_select_student_type", "Finish");
				bundle.putSerializable("key_data_Serializable", info);
				if(info != null){
					LogHelper.i(TAG, "limitx:" + info.getLIMITX() + " limity:" + info.getLIMITY() + " limitz:" + info.getLIMITZ());
					// Passes the item's LIMITZ value as the editor's upload limit; the other two
					// limits are only logged.
					bundle.putInt("key_upload_limit", info.getLIMITZ());
				}
				intent.putExtras(bundle);
				switch (TopicInfo.TopicInfoType.StringToEnum(info.getTopicType())) {
				case Video:
					intent.setClass(context, TopicVideoActivity_.class);
					((Activity)context).startActivityForResult(intent, 20482);
					break;
				case TableScore:
				case TableAssess:
				case TableMultiple:
					intent.setClass(context, TopicTableActivity_.class);
					((Activity)context).startActivityForResult(intent, 20482);
					break;
				case Text:
				case Image:
				case MultImage:
				case Aideo:
					intent.setClass(context, TopicImageAndWordActivity_.class);
					((Activity)context).startActivityForResult(intent, 20482);
					break;
				default:
					break;
				}
			}
		});
		
		// Clears any body a previous bind added to this recycled row before a new one may be
		// added.
		holdView.typeLayout.removeAllViews();
		
		TopicInfo info = infos.get(position);
		int usertype = info.getUserType();
		// For students, user type 2 turns editing off and 1 turns it on; any other type leaves the
		// flag as the previous row left it.
		if(Role.STUDENT.equals(role)){
			if (usertype == 2) {
				isEdit = false;
			}else if (usertype == 1){
				isEdit = true;
			}
		}
	
		TopicInfoBaseLayout infoLayout = null;
		
		String descripe = info.getDatadesc();
		// A null description and an empty one both hide the text.
		if (descripe == null || descripe.equals("")) {
			holdView.descripeTextView.setVisibility(View.GONE);
		} else {
			holdView.descripeTextView.setVisibility(View.VISIBLE);
			holdView.descripeTextView.setText(descripe);
		}
		
		switch (TopicInfo.TopicInfoType.StringToEnum(info.getTopicType())) {
		case Video:
			infoLayout = new TopicInfoVideoLayout(context);
			break;
			
		// Audio topics take their URL and length from the first content entry; with no entries the
		// item's existing audio fields stay as they are. The length string is parsed as an
		// integer, so "15" gives 15 seconds. No body layout is made, so typeLayout is hidden
		// below.
		case Aideo:
			holdView.descripeTextView.setVisibility(View.GONE);
			holdView.audioLayout.setVisibility(View.VISIBLE);

			List<TopicInfoContent> contents = info.getContentList();
			if (contents != null) {
				if (contents.size() > 0) {
					info.setAideoUrl(contents.get(0).getAIDEO_URL());
					info.setAideoTimelength(Integer.parseInt(contents.get(0).getTIMELENGTH()));
				}
			}
			
			break;
			
		case TableScore:
		case TableAssess:
		case TableMultiple:
			infoLayout = new TopicInfoTableLayout(context);
			break;

		case MultImage:
			infoLayout = new TopicInfoAltasLayout(context);
			break;
		
		case Image:
			infoLayout = new TopicInfoPicLayout(context);
			break;
			
		// Text topics show the first content entry's text in place of the description set above;
		// with no entries the description stays. The local list shadows the adapter's infos inside
		// this case.
		case Text:
			holdView.descripeTextView.setVisibility(View.VISIBLE);
			holdView.audioLayout.setVisibility(View.GONE);
			List<TopicInfoContent> infos = info.getContentList();
			if (infos != null) {
				if (infos.size() > 0) {
					holdView.descripeTextView.setText(infos.get(0).getTEXT());
				}
			}
			break;

		default:
			break;
		}

		// Only the video, table, multi-image and image types create a body; the others hide the
		// container.
		if (infoLayout != null) {
			infoLayout.setTopicInfo(info);
			holdView.typeLayout.addView(infoLayout);
			holdView.typeLayout.setVisibility(View.VISIBLE);
		} else {
			holdView.typeLayout.setVisibility(View.GONE);
		}
		
		// Runs after the switch, so whether an audio URL exists finally decides the audio layout's
		// visibility, overriding the choice made for the audio and text types.
		initBaseHoldViewData(holdView, info);
		// Rebinds the delete listener on each bind so it targets this position's item, not the one
		// the recycled row last showed.
		deleteTopic(holdView.deleteTextView, info);
		
		return convertView;
	}

	protected void initBaseHoldViewData(final BaseHoldView holdView, TopicInfo info) {
		
		// Reads the shared flag as getView left it for this row.
		if(isEdit){
			holdView.modifyTextView.setVisibility(View.VISIBLE);
			holdView.deleteTextView.setVisibility(View.VISIBLE);
		}else{
			holdView.modifyTextView.setVisibility(View.GONE);
			holdView.deleteTextView.setVisibility(View.GONE);
		}
		
		holdView.dateTextView.setText(info.getLastUpdatedDate());
		holdView.studentNameTextView.setText(info.getStudentName());
		
		String url = info.getLogo();
		// Loads the avatar URL asynchronously into the recycled image view using the app's
		// parent-picture display options.
		ImageLoader.getInstance().displayImage(url, holdView.headImageView, ImageViewOptions.getparentPicOptions());
		
		final String aideoUrl = info.getAideoUrl();
		final int AideoTimelength = info.getAideoTimelength();
		if (aideoUrl == null || aideoUrl.equals("")) {
			holdView.audioLayout.setVisibility(View.GONE);
		} else {
			// A 12-second clip shows "12秒" and an audio bar of 12 spaces.
			holdView.audioTime.setText(AideoTimelength + "秒");
			// one space per second sizes the audio bar
			String str = "";
			for (int i=0; i<AideoTimelength; i++) {
				str += " ";
			}
			
			holdView.audioLenth.setText(str);

			holdView.audioLayout.setVisibility(View.VISIBLE);
			holdView.audioLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A click while anything is playing stops it. If the clip playing is the one
					// this row last started, the click only stops it, so a second tap turns
					// playback off. Otherwise the player's indicator views move to this row and
					// this clip starts, and its URL is recorded in mUrl.
					AudioPlayerManager apm = AudioPlayerManager.getInstance();
					if (apm.isPlaying()) {
						apm.stopPlayer();
						if(mUrl == aideoUrl){
							return;
						}
					}
				
					apm.changeCurrentView(holdView.audioImageView,holdView.audioPreper);
					
					mUrl = aideoUrl;
					apm.startPlayer(aideoUrl);
				}
			});
		}
	}

	/**
	 * Looks up every holder field in the base row layout; this must run once per inflated row,
	 * before the holder is tagged.
	 */
	protected void initBaseHoldView(BaseHoldView holdView, View convertView) {
		
		holdView.headImageView = (CircleImageBorderView)convertView.findViewById(R.id.topic_head_image);
		holdView.modifyTextView = (TextView)convertView.findViewById(R.id.topic_modify);
		holdView.deleteTextView = (TextView)convertView.findViewById(R.id.topic_delete);
		holdView.studentNameTextView = (TextView)convertView.findViewById(R.id.topic_student_name);
		holdView.dateTextView = (TextView)convertView.findViewById(R.id.topic_date);
		holdView.descripeTextView = (TextView)convertView.findViewById(R.id.topic_descripe);
		holdView.audioLayout = (LinearLayout)convertView.findViewById(R.id.topic_audio_layout);
		holdView.audioImageView = (ImageView)convertView.findViewById(R.id.topic_audio_image);
		holdView.audioLenth = (TextView)convertView.findViewById(R.id.topic_audio_lenth);
		holdView.audioTime = (TextView)convertView.findViewById(R.id.topic_audio_time);
		holdView.typeLayout = (LinearLayout)convertView.findViewById(R.id.topic_type_layout);
		holdView.audioPreper = (TextView)convertView.findViewById(R.id.textView6);

	}

	/**
	 * Wires a click on the delete control to the confirmation dialog for the given item.
	 */
	private void deleteTopic(View v, final TopicInfo info) {

		v.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TopicInfoBaseAdapter.this.deleteTipic(info);
			}
		});
	}

	/**
	 * The positive button reads the token from the application, shows a progress handler bound to
	 * this item and sends the delete with the person ID as a string. Cancel only dismisses the
	 * dialog.
	 */
	private void deleteTipic(final TopicInfo info) {
		
		DialogContactService.Builder builder = new DialogContactService.Builder(context);
		builder.setTitle("确定要删除主题吗？");
		builder.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						MyApplication ap = (MyApplication) context.getApplicationContext();
						String Token = ap.getToken();
						String TopicID = info.getTopicID();
						String TopicType = info.getTopicType();
						int StudentID = info.getPersonID();
						final NetworkResult networkResult = new DelecteTopicContentHandler(context, "正在删除主题", "请稍后……");
						
						((DelecteTopicContentHandler)networkResult).setTopicInfo(info);
						networkResult.show();
						WebServer.DelecteTopicContent(Token, TopicID,
								StudentID+"", TopicType, networkResult);
						dialog.dismiss();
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
	 * Releases the shared audio player; call it when the hosting screen stops so that playback
	 * does not outlive it.
	 */
	public void onStop()
	{
		AudioPlayerManager.getInstance().releasePlayer();
		
	}
	/**
	 * URL of the clip most recently started from any row; the next audio click compares against
	 * it.
	 */
	public String mUrl;
	

	/**
	 * Receives the delete request's reply as a Message and removes the bound item from the list
	 * when the reply's data flag is true.
	 */
	@SuppressLint("HandlerLeak")
	public class DelecteTopicContentHandler extends NetworkResult{
		private TopicInfo info;
		public DelecteTopicContentHandler(Context context, String tile,
				String text) {
			super(context, tile, text);
		}
		public void setTopicInfo(TopicInfo info){
			this.info = info;
		}
		@Override
		public void handleMessage(Message msg){
			// A what of 2 shows the failure toast; a what of 4 carries the JSON reply under the
			// NetworkResult.data key.
			if (2 == msg.what) {
				Toast.makeText(context, "主题删除失败！",
						Toast.LENGTH_SHORT).show();
			} else if (4 == msg.what) {
				Bundle data = msg.getData();
				String jJsonStr = data.getString(NetworkResult.data);
				Jacksons jacksons = new Jacksons();
				try {
					TopicDeleteResultInfo deleteInfo = jacksons
							.getObjectFromString(jJsonStr,
									TopicDeleteResultInfo.class);
					// The item is removed only when the parsed reply's data flag is true. A null
					// parse shows the failure toast, while a false flag shows nothing.
					if (deleteInfo != null) {
						if(deleteInfo.isData()){
							// Reports a point action once the delete succeeds, before the list
							// refreshes.
							GetOperPoint(9, 4);
							Toast.makeText(context, "主题删除成功！", Toast.LENGTH_SHORT)
								.show();
							// Removes the item by object identity and notifies the list, so the
							// rows after it shift up one position.
							infos.remove(info);
							notifyDataSetChanged();
						}
					} else {
						Toast.makeText(context, "主题删除失败！",
								Toast.LENGTH_SHORT).show();
					}
				} catch (Jacksons.JsonException e) {
					// Parse errors are only printed, and no toast appears.
					e.printStackTrace();
				}
			}
			// The parent handler still runs for every message, after the handling above.
			super.handleMessage(msg);
		}
	}
	/** 
	 * Reports a point-rule action to the server in the background.
	 * @param actionType action code
	 * @param usertype   user type code
	 */  
		public void GetOperPoint(final int actionType,final int usertype){
			// Nothing waits on this task: execute returns at once, call runs
			// integralUtil.OperPoint off the UI thread, and its bean reaches onSuccess.
			new SafeAsyncTask<PointRuleBean>(){
				@Override
				protected void onPreExecute() throws Exception {
					super.onPreExecute();
				}
				
				@Override
				public PointRuleBean call() throws Exception {
					
					PointRuleBean resultBean = integralUtil.OperPoint(actionType,usertype);
					
					return resultBean;

				}

				@Override
				protected void onSuccess(PointRuleBean pointRuleBean)
						throws Exception {
					int erroCode = pointRuleBean.ErrorCode;
					
				}
				@Override
				protected void onFinally() throws RuntimeException {
					super.onFinally();
				}
				
			}.execute();	
			
		}	
}
