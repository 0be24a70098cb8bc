/*
 * Shows the members of one class, loaded from a web service, and lets the user mark selected
 * members as bad or clear that mark for one row. onCreate reads the garden and operator ids from
 * the application and the class id from the intent, then initView wires the views and calls
 * GetMutiPmsPersonList. Its success callback rebuilds the parallel member lists and classGroup,
 * then builds a new MyAdapter, which resets the shared isSelected map from each member's
 * BadStatus. The header check image, the row taps and the confirm button all read and write
 * isSelected, hashMaps and ischeck. Confirming sends one SetBadPerson request per selected
 * position, and each reported success reloads the list.
 */
package net.dalravo.mobile.group;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.markupartist.android.widget.ActionBar;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.ImageViewOptions;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.ui.bean.ClassGroup;
import net.dalravo.mobile.widget.CustomProgressDialog;
import net.dalravo.mobile.widget.DialogContactService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupSetup extends FragmentActivity implements  OnClickListener{
	/**
	 * Written only inside SetBadPerson's response callback; it is static, so every instance of
	 * this screen shares it.
	 */
	static boolean bool = false;
	private ActionBar mActionBar;
	private PullToRefreshListView mListview;
	private ListView listView;
	/**
	 * Only the member lists below are filled by the loader. For any index i, ClassName,
	 * ClassNameLogo, BadStatus, UserID, UserType and classGroup all describe the same member,
	 * because one parsed entry is appended to each list in turn.
	 */
	private List<String> group = new ArrayList<String>();
	 List<String> ClassName =new ArrayList<String>();
	 List<String> ClassNameLogo =new ArrayList<String>();
	 List<Boolean> BadStatus =new ArrayList<Boolean>();
	 List<Integer> UserID =new ArrayList<Integer>();
	 List<Integer> UserType =new ArrayList<Integer>();
	 List<ClassGroup> classGroup=new ArrayList<ClassGroup>();
	 /**
	  * Replaced with a fresh ClassGroup for every parsed entry, so it ends up holding the last
	  * member added.
	  */
	 ClassGroup object =new ClassGroup();
	 MyAdapter adapter;
	 TextView group_numb;
	 private boolean bbb;
	 ImageView check_button;
	 Button button;
	 String classid;
	 int checkNum=0;
     String className;
     /**
      * Whether the header select-all image is currently in its selected state; each tap on
      * check_button flips it.
      */
     boolean ischeck = false;
     /**
      * Positions selected through this screen. Select-all and row taps add to it, and row taps
      * remove from it. It decides whether the confirm button is coloured and enabled.
      */
     List<Integer> hashMaps =new ArrayList<Integer>();
     boolean boolone ;
     private MyApplication application;
     String	gardenid ; 
     int OperId ;
     /**
      * Counts SetBadPerson responses that reported success. When it equals the member count, the
      * header tap only disables the confirm button.
      */
     int truenum;
	 @Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.groupsetup);
			application=(MyApplication)getApplication();
			gardenid=application.getUser_2().getLoginInfo().getGardenID();
			OperId=application.getUser_2().getLoginInfo().getUserid();
			 classid = getIntent().getStringExtra("classID");
			initView();
		}
	 
	 private void initView(){
			mActionBar = (ActionBar) findViewById(R.id.action_bar);
			mActionBar.setHomeLeftBackAction(new ActionBar.IntentAction(this) {
				@Override
				public void performAction(View view) {
					onBackPressed();
				}
			});
		   mActionBar.setTitle("禁言设置");
 		   check_button = (ImageView) findViewById(R.id.group_check_button);
 		   group_numb = (TextView) findViewById(R.id.group_numb);
 		   check_button.setBackgroundResource(R.drawable.reci_not_select);
 		   listView = (ListView) findViewById(R.id.group_expandlistview);
 		   button= (Button) findViewById(R.id.group_button);
 		   button.setOnClickListener(this);

 		    // The adapter, and with it isSelected, exists only after this request succeeds. Taps
 		    // that read isSelected depend on that.
 		    GetMutiPmsPersonList(gardenid,classid,2);
 		   
		
		   
		   check_button.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				  
				 
					  // For example, with 5 members and 5 successful SetBadPerson calls, the tap
					  // disables the button and leaves the selection unchanged.
					  if(truenum == classGroup.size()){
						  button.setEnabled(false);
					  }else{
						  if (!ischeck) {
					    	check_button.setBackgroundResource(R.drawable.rece_group_select);
							// Only positions that were false are flipped and recorded. Rows
							// already true, such as members whose BadStatus was true, are not
							// added to hashMaps.
							for(int i = 0;i < isSelected.size(); i++){
								if(!isSelected.get(i)){
									isSelected.put(i, true);
									setIsSelected(isSelected);
									hashMaps.add(i);
								}
							}
							if(hashMaps.size() > 0){
								button.setBackgroundColor(getResources().getColor(R.color.group_btn));
								button.setEnabled(true);
							}
							
						    ischeck = true;
						    adapter.notifyDataSetChanged();
					    }else {
						   check_button.setBackgroundResource(R.drawable.reci_not_select);
						   for(int i = 0;i < isSelected.size(); i++){
								if(isSelected.get(i)){
									isSelected.put(i, false);
									setIsSelected(isSelected);
								}
							}
							ischeck = false;
							adapter.notifyDataSetChanged();
					   }
					  }

			}
			   
		   });
 }
 
 
 
 public void GetMutiPmsPersonList(String gardenid, String classid, final int client){
		HttpUtils httpUtils = new HttpUtils();
		// HttpUtils keeps cached GET responses for 1000 ms, so a reload made right after a
		// previous one may reuse that response.
		httpUtils.configCurrentHttpCacheExpiry(1000);//设置缓存过期时间
		httpUtils.send(HttpMethod.GET, getUrl(gardenid, classid,  client), new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				ToastFactory.showToast(GroupSetup.this, "请求失败");
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				// Everything is cleared before parsing, so each reload replaces the lists instead
				// of appending to them.
				ClassName.clear();
				ClassNameLogo.clear();
				BadStatus.clear();
				UserID.clear();
				UserType.clear();
				classGroup.clear();
				if(!TextUtils.isEmpty(arg0.result)){
		 
					try {
						JSONArray arr = new JSONArray(arg0.result); 
					 
							// Walks the array backwards, so the list order is reversed. For
							// example, [A, B, C] gives position 0 = C, 1 = B and 2 = A.
							for (int i=arr.length()-1;i>=0;i-- ) {
								JSONObject temp = (JSONObject)arr.get(i);
								
							object = new ClassGroup();
							object.setClassId(temp.getInt("ClassId"));
							object.setGardenId(temp.getInt("GardenId"));
							object.setUserId(temp.getInt("UserId"));
							object.setUserLogo(temp.getString("UserLogo"));
							object.setUserName(temp.getString("UserName"));
							object.setBadStatus(temp.getBoolean("BadStatus"));
							object.setUserType(temp.getInt("UserType"));
							ClassName.add(object.getUserName());
							ClassNameLogo.add(temp.getString("UserLogo"));
							BadStatus.add(temp.getBoolean("BadStatus"));
							UserID.add(temp.getInt("UserId"));
							UserType.add(temp.getInt("UserType"));
							classGroup.add(object);
							}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					group_numb.setText(classGroup.size()+"人");
					// Each load creates a new adapter, which also replaces the isSelected map.
					adapter = new MyAdapter(GroupSetup.this, classGroup,bbb);
					listView.setAdapter(adapter);

				}
				
			}
			
		});
		
	}
 
 
 
 
 
 
 
 
		private String getUrl(String gardenid, String classid, int client){ 
			// The query is built by plain concatenation, so the values go into the URL exactly as
			// given.
			String url="http://api.schoolapp.example/photo.asmx/GetMutiPmsPersonList";
			String data1="?gardenid="+gardenid;
			String data2="&classid="+classid;
			String data3="&client="+client;
		 
			return url+data1+data2+data3;
		}
 
 
	/**
	 * Maps each list position to its selected state. MyAdapter's constructor creates it with keys
	 * 0 to size-1, each set to that member's BadStatus.
	 */
	private HashMap<Integer, Boolean> isSelected;
		
		public HashMap<Integer, Boolean> getIsSelected() {
			return isSelected;
		}

		public void setIsSelected(HashMap<Integer, Boolean> isSelected) {
			this.isSelected = isSelected;
		}
	
	
	@Override
		public void onClick(View v) {
		
			switch (v.getId()) {
			case R.id.group_button:
				
				int num = 0;
				// Looks up keys 0 to size-1, which relies on the contiguous keys that initDate
				// writes.
				for (int i = 0; i < isSelected.size(); i++) {  
					if (isSelected.get(i)){ // 判断选中的item数量 
						num++;
					}
				}
				if(num > 0){
					DialogContactService.Builder builder = new DialogContactService.Builder(this);
			        builder.setTitle("是否禁言？");
			        builder.setCallNumber("禁言后，该家长无法在群聊中发送消息了");
			       

			        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int which) {
			                dialog.dismiss();
			            }
			        });
			        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int which) {
			            	CustomProgressDialog.startProgressDialog(GroupSetup.this, "禁言中...");
			            	// Sends one request per selected position, including positions
			            	// preselected because their BadStatus was true.
			            	for(int i = 0;i < classGroup.size();i++){
			            		if(isSelected.get(i)){
			            			SetBadPerson(gardenid,classid,classGroup.get(i).getUserId(),classGroup.get(i).getUserType(),OperId,1);
			            		}
			            	}
			            	 	// The controls are reset at once, before any request answers.
			            	 	check_button.setBackgroundResource(R.drawable.reci_not_select);
			        			button.setBackgroundColor(getResources().getColor(R.color.group_not_btn));
	            				button.setEnabled(false);
			            	
			            }
			        });
			        builder.create().show();
				}else{
					button.setBackgroundColor(getResources().getColor(R.color.group_not_btn));
				}
				break;

			default:
				break;
			}
		}
		
		
	public boolean SetBadPerson(String GardenId, String ClassId, Integer UserId, Integer UserType,Integer OperId, int IsBad){
			
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.configCurrentHttpCacheExpiry(1000);//设置缓存过期时间
			// The URL takes GardenId, ClassId and OperId from the activity's fields; only UserId,
			// UserType and IsBad come from the arguments.
			httpUtils.send(HttpMethod.GET, getSetBadPersonUrl(UserId,UserType,IsBad), new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException arg0, String arg1) {
				    	CustomProgressDialog.stopProgressDialog();
				    	ToastFactory.showToast(GroupSetup.this, "禁言失败");
				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					if(!TextUtils.isEmpty(arg0.result)){
	try {
		JSONObject jsonObject=new JSONObject(arg0.result);
		// Expects a commonreturn object whose stringvalue is compared with a fixed success text.
		// Any other text takes the failure path.
		JSONObject jsonObject2=(JSONObject) jsonObject.get("commonreturn");
		if(jsonObject2!=null){
			if(jsonObject2.getString("stringvalue").equals("设置成功")){
				bool=true;
				truenum++;
				// Reloading rebuilds the adapter, so each row's checkbox or cancel label follows
				// the member's new BadStatus.
				GetMutiPmsPersonList(gardenid, classid, 2);
				CustomProgressDialog.stopProgressDialog();
				// Only the clearing call (IsBad 0) shows a success toast; the marking call (IsBad
				// 1) ends silently.
				if(IsBad==0){
					ToastFactory.showToast(GroupSetup.this, "取消成功");
				}
			}else{
				bool=false;
				CustomProgressDialog.stopProgressDialog();
				ToastFactory.showToast(GroupSetup.this, "禁言失败");
			}
		}
	} catch (JSONException e) {
		CustomProgressDialog.stopProgressDialog();
		e.printStackTrace();
	}

		}else{
			CustomProgressDialog.stopProgressDialog();
		}

				}

			});
			// The request runs asynchronously, so this returns the value bool holds when the
			// request is sent, not this request's outcome.
			return bool;
		}
	private String getSetBadPersonUrl(Integer UserId, Integer UserType,int IsBad){
		String url2="http://api.schoolapp.example/photo.asmx/SetBadPerson";
		String data1="?GardenId="+gardenid;
		String data2="&ClassId="+classid;
		String data3="&UserId="+UserId;
		String data4="&UserType="+UserType;
		String data5="&OperId="+OperId;
		String data6="&IsBad="+IsBad;
		return url2+data1+data2+data3+data4+data5+data6;
	}
	

	      class MyAdapter extends BaseAdapter{
		Context context;
		List<ClassGroup> classGroup;
		boolean b;

		public MyAdapter( Context context, List<ClassGroup> classGroup,
				boolean b) {
			super();
			this.context = context;
			this.classGroup = classGroup;
			this.b = b;
		 
			// Replaces the activity-wide map, so selections made under the previous adapter are
			// dropped.
			isSelected = new HashMap<Integer, Boolean>();
			// 初始化数据
		 
			initDate(b);
		}

		/**
		 * Sizes the map from ClassName, which holds as many entries as classGroup after a load.
		 */
		private void initDate(boolean b) {
			for (int i = 0; i < ClassName.size(); i++) {
				if(BadStatus.get(i)){
					getIsSelected().put(i, true);
				}else{
					getIsSelected().put(i, false);
				}
			}
		}

		@Override
		public int getCount() {
			return classGroup.size();
		}

		@Override
		public Object getItem(int position) {
			return classGroup.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int postion, View convertView, ViewGroup parent) {
			View view= LayoutInflater.from(context).inflate(R.layout.expendlist_child, null);
			TextView stuName = (TextView) view.findViewById(R.id.student_name_tv);
			ImageView avatar = (ImageView) view.findViewById(R.id.student_avatar);
			ImageView box = (ImageView) view.findViewById(R.id.check_button);
			TextView cancel_group = (TextView) view.findViewById(R.id.cancel_group);
			LinearLayout group_layout = (LinearLayout) view.findViewById(R.id.group_layout);
			stuName.setText(classGroup.get(postion).getUserName()+"");
		    String avatarUrl = classGroup.get(postion).getUserLogo();

			// Rows whose BadStatus is true hide the checkbox and show the cancel label instead.
			if(classGroup.get(postion).isBadStatus()){
				box.setVisibility(View.INVISIBLE);
				cancel_group.setVisibility(View.VISIBLE);
			}else{
			box.setImageResource(R.drawable.reci_not_select);
			box.setVisibility(View.VISIBLE);
			cancel_group.setVisibility(View.GONE);
			}	
			cancel_group.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
				
				 CustomProgressDialog.startProgressDialog(GroupSetup.this, "取消禁言中...");
			     // Reads UserID and UserType at the same index as classGroup, which is valid
			     // because the lists are filled in step.
			     SetBadPerson(gardenid,classid,UserID.get(postion),UserType.get(postion),OperId,0);
			     
				}
				
			});
			if (avatarUrl != null) {
				avatar.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(avatarUrl, avatar,ImageViewOptions.getparentPicOptions());
			} else {
				avatar.setVisibility(View.INVISIBLE);
			}

			// The checkbox image follows isSelected even when the box is hidden.
			if(isSelected.get(postion)){
				box.setImageResource(R.drawable.rece_group_select);
			}else{
				box.setImageResource(R.drawable.reci_not_select);
			}
			group_layout.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					if(isSelected.get(postion)){
						 isSelected.put(postion,false);
						 setIsSelected(isSelected);
						 // Deselecting any row also resets the header image, but ischeck keeps its
						 // value.
						 check_button.setBackgroundResource(R.drawable.reci_not_select);
						 // The Integer cast makes this remove by value. Without it,
						 // List.remove(int) would remove the element at index postion, e.g.
						 // removing position 3 from [3] would throw instead.
						 hashMaps.remove((Integer) postion);
					}else{

						 button.setBackgroundColor(getResources().getColor(R.color.group_btn));
						 isSelected.put(postion,true);
						 setIsSelected(isSelected);
						 hashMaps.add(postion);
					}
					// The colour follows whether hashMaps is empty, but only a non-empty list
					// enables the button here.
					if(hashMaps.size() <= 0){
						button.setBackgroundColor(getResources().getColor(R.color.group_not_btn));
					}else{
						button.setBackgroundColor(getResources().getColor(R.color.group_btn));
						button.setEnabled(true);
					}
					MyAdapter.this.notifyDataSetChanged();
							 
					}
					
				
			});
		
			return view;
		}
		
		
	}

	
}
