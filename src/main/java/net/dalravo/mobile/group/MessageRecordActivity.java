/*
 * Shows a class's group chat history. onCreate requests page 1 with a page size of 20 from the
 * GetMutiPmsListByPage web method. The success callback parses the JSON array into the shared
 * pmsInfos list in reverse order, then installs a fresh ChatAdpater over that list on the
 * pull-to-refresh view. Each pull from the top widens the page size by 20 and reloads, so more
 * history arrives in one larger first page rather than as a further page. The adapter draws the
 * logged-in user's messages on the right and everyone else's on the left.
 */
package net.dalravo.mobile.group;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshBase;
import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.markupartist.android.widget.ActionBar;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.ImageViewOptions;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.ui.BaseActivity;
import net.dalravo.mobile.utils.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageRecordActivity extends BaseActivity{
	private ActionBar mActionBar; 
	protected ChatAdpater chatAdpater;
	/**
	 * Set to 1 in onCreate and never advanced, so every request asks for the first page.
	 */
	protected int page;
	// 群聊历史消息list
	protected ArrayList<MutiPmsInfo> pmsInfos = new ArrayList<MutiPmsInfo>();
	protected PullToRefreshListView listView;
	protected ProgressBar chat_pb_loading;
	protected ImageView chat_refresh_imageview;
	/**
	 * Grows by 20 on each pull: the first pull sends 40, the second 60, always with page 1.
	 */
	protected int pagesize = 20;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_message);
		application=(MyApplication)this.getApplication();
		page=1;
		// The request goes out before initView runs, yet its callbacks use listView and
		// chat_pb_loading, which initView assigns.
		this.GetMutiPmsListByPage(1, pagesize);
		initView();
	}
	
	private void initView(){
		addBackAction();
		mActionBar = getMyActionBar();
		mActionBar.setTitle("群聊历史");
		listView=(PullToRefreshListView) findViewById(R.id.messagerecord_listview);
		
		chat_refresh_imageview=(ImageView) findViewById(R.id.record_refresh_imageview);
		chat_pb_loading=(ProgressBar) findViewById(R.id.record_pb_loading);
		chat_refresh_imageview.setOnClickListener(this);
		
		initRefreshview();
	}
	public void initRefreshview(){
		// Only a pull from the top triggers a reload; there is no load-more from the bottom.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>(){
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// 下拉时多加载20条
				pagesize=pagesize+20;
				// Sends the unchanged page field and the pagesize field just raised above.
				GetMutiPmsListByPage(page, pagesize);
			}
			
		});
	}
	
	
	  /**
  * 分页获取群聊历史消息
  * @param page
  * @param pagesize
  */
 private void GetMutiPmsListByPage(int page, int pagesize){
 	 // 15000 is the connection timeout in milliseconds, and cached GET responses expire after 100
 	 // ms.
 	 HttpUtils httputils=new HttpUtils(15000);
 	 httputils.configCurrentHttpCacheExpiry(100);
 	 RequestParams param=new RequestParams();
 	 param.addHeader("Content-Type", "application/json");
 	 // The query values all travel in the URL; the page and pagesize parameters here shadow the
 	 // fields of the same name.
 	 httputils.send(HttpRequest.HttpMethod.GET, getMutiPmsListByPage(page,pagesize),
 			 new RequestCallBack<String>() {
 		    @Override
 			public void onFailure(HttpException error, String msg) {
 		    	// On failure the spinner is hidden and any running pull is ended so the list can
 		    	// be pulled again; pmsInfos and the adapter stay as they were.
 		    	chat_pb_loading.setVisibility(View.GONE);
 		    	if (listView.isRefreshing()) {
 		    		listView.onRefreshComplete();
 		    	}
 				if(this!=null){
 					Toast.makeText(MessageRecordActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
 				}
 			}
 			@Override
 			public void onSuccess(ResponseInfo<String> responseInfo) {
 				chat_pb_loading.setVisibility(View.GONE);
 					JSONArray arr;
 					try {
 						arr = new JSONArray(responseInfo.result);
 						// An empty array keeps the old list on screen and only shows a toast. A
 						// non-empty one replaces the whole list, because each response holds every
 						// message up to pagesize.
 						if(arr.length()>0){
 							pmsInfos.clear();
 							// 倒序加入，最早的消息在前
 							for(int i=arr.length()-1;i>=0;i--){
 								// Example: a response [C, B, A] is stored as A, B, C, so the
 								// server's first item ends up at the bottom of the list.
 								JSONObject temp=(JSONObject) arr.get(i);
 								MutiPmsInfo mutiPmsInfo=new MutiPmsInfo();
 								mutiPmsInfo.setId(temp.getInt("Id"));
 								mutiPmsInfo.setUserId(temp.getInt("UserId"));
 								mutiPmsInfo.setUserType(temp.getInt("UserType"));
 								mutiPmsInfo.setGardenId(temp.getInt("GardenId"));
 								mutiPmsInfo.setClassId(temp.getInt("ClassId"));
 								mutiPmsInfo.setStatus(temp.getInt("Status"));
 								mutiPmsInfo.setUserName(temp.getString("UserName"));
 								mutiPmsInfo.setContent(temp.getString("Content"));
 								mutiPmsInfo.setCreateTime(temp.getString("CreateTime"));
 								mutiPmsInfo.setUserLogo(temp.getString("UserLogo"));
 								pmsInfos.add(mutiPmsInfo);
 							}
 						}else{
 							Toast.makeText(MessageRecordActivity.this, "没有更多历史消息", Toast.LENGTH_SHORT).show();
 						}
 					} catch (JSONException e) {
 						e.printStackTrace();
 					}

 				if (listView.isRefreshing()) {
 					listView.onRefreshComplete();
 				}
 				// A new adapter is built after every success, including an empty or failed parse,
 				// and this also discards the previous adapter's per-position row cache.
 				chatAdpater=new ChatAdpater(pmsInfos,MessageRecordActivity.this);
 				listView.setAdapter(chatAdpater);
 			}
 		});
 }
	
	  /** 
	  * 拼接分页获取群聊历史消息的请求地址
	  * @param page
	  * @param pagesize
	  * @return
	  */
	  private String getMutiPmsListByPage(int page, int pagesize){
		  // The class id comes from the launching Intent's classid extra, and the garden id from
		  // the logged-in user's info.
		  String classid=getIntent().getStringExtra("classid");
      	    StringBuffer urlBuffer = new StringBuffer();
      		urlBuffer.append("https://api.eduplatform.example/photo.asmx/");
      		urlBuffer.append("GetMutiPmsListByPage");
      		urlBuffer.append("?");
      		urlBuffer.append("gardenid=");
      		urlBuffer.append(application.getUser_2().LoginInfo.getGardenID());
      		urlBuffer.append("&");
      		urlBuffer.append("classid=");
      		urlBuffer.append(classid);
      		urlBuffer.append("&");
      		urlBuffer.append("Page=");
      		urlBuffer.append(page);
      		urlBuffer.append("&");
      		urlBuffer.append("PageSize=");
      		urlBuffer.append(pagesize);
      		return urlBuffer.toString();
	  }

	@Override
	protected void afterViews() {
	}
	
	 /**
	  * Reads the activity's pmsInfos field directly and does not store the list passed to its
	  * constructor, so it always reflects that field's current contents.
	  */
	 public class ChatAdpater extends BaseAdapter{
			 /**
			  * Keeps one inflated row per position for the adapter's lifetime and never recycles a
			  * row for another position, so memory grows with the number of positions shown.
			  */
			 @SuppressLint("UseSparseArrays")
			HashMap<Integer, View > lmap=new HashMap<Integer, View>();

			 /**
			  * Stored as the row's tag, but getView still looks up each child view again on every
			  * call.
			  */
			 public class ChatHolder {
		      public ImageView message_left_avatar;
		      public ImageView message_right_avatar;
		      public RelativeLayout message_left_layout;
		      public RelativeLayout message_right_layout;
		      public TextView content_l,content_r,chat_username,message_datetime,my_name;
			 }
			 
			 private LayoutInflater inflater; 
			 public ChatAdpater(ArrayList<MutiPmsInfo> pmsInfos,Context context){
				inflater = LayoutInflater.from(context);
			 }
			@Override
			public int getCount() {
				return pmsInfos.size();
			}

			@Override
			public Object getItem(int position) {
				return pmsInfos.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}
			

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View currentView;
				ChatHolder chatholder;
		
				// 每个位置的视图单独缓存，不复用convertView
				if (lmap.get(position) == null) {

					currentView = inflater.inflate(R.layout.chat_item,
								parent, false);
					chatholder = new ChatHolder();
					lmap.put(position, currentView);
					currentView.setTag(chatholder);
				} else {
					currentView = lmap.get(position);
					chatholder = (ChatHolder) currentView.getTag();
				}
				
				// A cached row is reused only for its own position, whose sender cannot change
				// until a reload replaces the adapter, so hiding one side once is enough.
				chatholder.message_left_avatar=(ImageView) currentView.findViewById(R.id.chat_left_avatar);
				chatholder.message_right_avatar=(ImageView) currentView.findViewById(R.id.chat_right_avatar);
				chatholder.content_l=(TextView) currentView.findViewById(R.id.chat_content_l);
				chatholder.content_r=(TextView) currentView.findViewById(R.id.chat_content_r);
				chatholder.chat_username=(TextView) currentView.findViewById(R.id.chat_username);
				chatholder.my_name=(TextView) currentView.findViewById(R.id.my_name);
				chatholder.message_datetime=(TextView) currentView.findViewById(R.id.chat_datetime);
				chatholder.message_left_layout=(RelativeLayout) currentView.findViewById(R.id.chat_left_layout);
				chatholder.message_right_layout=(RelativeLayout) currentView.findViewById(R.id.chat_right_layout);
				
			// 自己发的消息显示在右侧，其他人的显示在左侧
			if(pmsInfos.get(position).getUserId()==application.getUser_2().LoginInfo.getUserid()){
				   // The sender matches the logged-in user id, so the left side is hidden and the
				   // right side gets the avatar, text and name.
				   chatholder.message_left_avatar.setVisibility(View.GONE);
				   
				   chatholder.content_l.setVisibility(View.GONE);
				   chatholder.message_left_layout.setVisibility(View.GONE);
				   chatholder.message_right_layout.setVisibility(View.VISIBLE);

				   ImageLoader.getInstance().displayImage(
						   pmsInfos.get(position).getUserLogo(), 
						   chatholder.message_right_avatar, 
						   ImageViewOptions.getSamplePicOptions());
				   chatholder.content_r.setText(pmsInfos.get(position).getContent());
				   chatholder.my_name.setText(pmsInfos.get(position).getUserName());
			   }
				   else{
					   // Any other sender gets the mirror image: the right side is hidden and the
					   // left side and chat_username are filled.
					   chatholder.message_right_avatar.setVisibility(View.GONE);
					   chatholder.content_r.setVisibility(View.GONE);
					   chatholder.message_right_layout.setVisibility(View.GONE);
					   chatholder.message_left_layout.setVisibility(View.VISIBLE);

					   ImageLoader.getInstance().displayImage(
							   pmsInfos.get(position).getUserLogo(), 
							   chatholder.message_left_avatar, 
							   ImageViewOptions.getSamplePicOptions());
					   chatholder.content_l.setText(pmsInfos.get(position).getContent());
					   chatholder.chat_username.setText(pmsInfos.get(position).getUserName());
				   }
				// Both sides share this time label, formatted from CreateTime by
				// Util.getMessageTime.
				chatholder.message_datetime.setText(Util.getMessageTime(pmsInfos.get(position).getCreateTime(), MessageRecordActivity.this));
				
				return currentView;
			}
		 }
}
