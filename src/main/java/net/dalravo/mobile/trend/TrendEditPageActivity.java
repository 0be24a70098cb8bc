/*
 * Lets a user write or edit a garden trend post, made of a description capped at 200 characters
 * and up to nine pictures, and then publishes it. Existing pictures arrive through the launching
 * Intent and are marked as already in the cloud. Camera shots and gallery picks come back through
 * onActivityResult and are placed before a trailing null entry that stands for the add button. On
 * publish, local pictures are first uploaded to an OSS bucket, and mHandler receives the progress,
 * each item's result and finally the uploaded image list. It then joins their URLs with commas and
 * calls the trend API; the reply decides the toast and closes the screen.
 */
package net.dalravo.mobile.trend;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.model.AccessControlList;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.TaskHandler;
import com.markupartist.android.widget.ActionBar;

import java.util.ArrayList;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.album.AlbumItemInfo;
import net.dalravo.mobile.album.AlbumThumbLoad;
import net.dalravo.mobile.api.Jacksons;
import net.dalravo.mobile.api.Jacksons.JsonException;
import net.dalravo.mobile.internal.RotePictureInterface;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.service.ApiService;
import net.dalravo.mobile.service.NetworkResult;
import net.dalravo.mobile.task.RotePicture;
import net.dalravo.mobile.task.UploadImgToAliService;
import net.dalravo.mobile.ui.BaseUploadActivity;
import net.dalravo.mobile.ui.MyServiceProvider;
import net.dalravo.mobile.ui.bean.ImgInfo;
import net.dalravo.mobile.ui.bean.ResultData;
import net.dalravo.mobile.utils.CameraUtil;
import net.dalravo.mobile.utils.Utils;
import net.dalravo.mobile.widget.CustomProgressDialog;
import net.dalravo.mobile.widget.xml.MyGridView;
import net.dalravo.umeng.UmengAnalytics;

/**
 * 发布园区动态信息
 *
 */
public class TrendEditPageActivity extends BaseUploadActivity
implements RotePictureInterface{
	private boolean mIsUploadIng=false;//是否正在上传图片到阿里云服务器上
	protected TaskHandler mUploadHandler = null;//上传图片
	protected OSSBucket mSampleBucket;
	protected EditText des_edittext;//描述
	protected TextView trend_des_count;//描述字数
	protected MyGridView mGridView;//添加图片
	protected MyServiceProvider serviceProvider;
	public UploadTrendAdapter mUploadTrendAdapter;
	private ActionBar mActionBar;

	
	private Jacksons jacksons;
	/**
	 * Original pictures of the trend that the user removed; filled by getdeleteimg and turned into
	 * JSON before sending.
	 */
	private ArrayList<DeleteTrendImage> ImgDelList=new ArrayList<DeleteTrendImage>();//存放要删除的图片
	/**
	 * Uploaded picture records taken from msg.obj in the handler's 1004 case.
	 */
	private ArrayList<ImgInfo> ImgAddList;//存放要添加的图片
	/**
	 * Both strings start empty, so a send with no additions or deletions passes empty strings.
	 */
	private String imgaddList="";					//并转化为json格式
	private String imgdelList="";
	
	/**
	 * Enforced by the watcher in setTextListener and shown in the counter as count/200.
	 */
	public int Desc_EditText_Limit=200;	//描述输入字数限制
	public int Title_EditText_Limit=20;			//标题输入字数限制
	
	/**
	 * Holds pixels: the display width minus 22 dp converted to pixels, passed to the adapter to
	 * size grid cells.
	 */
	private int screenWidthDip;//屏幕宽度


	private String mGardenId;//本幼儿园id
	public MyApplication application;//当前应用全局对象
	private String personid;	//个人id
	/**
	 * Element 0 is read as the picture list of the trend being edited; null when the Intent
	 * carries no extras.
	 */
	private ArrayList list;//传入图片和描述
	public String summary;//描述
	/**
	 * "0" means a new trend; getdeleteimg records deletions only for other values.
	 */
	public String trendId;//动态id
	/**
	 * Grid data: picture entries plus one trailing null while the count is below mUploadNumLimit.
	 */
	private ArrayList<AlbumItemInfo> mUploadPicList = new ArrayList<AlbumItemInfo>();//存放上传图片
	public ArrayList<TrendData.ImgList> trendListItems;//list中图片集合
	public String classid;//班级id
	public String iskindergarten;
	private int mUploadNumLimit=9;//上传图片最大数量
	/**
	 * Incremented once per camera result and used as the RotePicture id, so the first shot gets id
	 * 1.
	 */
	private int totalTakePhotoNum=0;//所有转向图片的总数
	/**
	 * Incremented by both roteSuccess and roteFail, so it counts rotations that finished either
	 * way.
	 */
	private int successTakePhotoNum=0;//成功转向的图片数量


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trend_edit_page);
		// The OSS SDK is given the application context before the bucket object is created, and
		// the bucket object is set to public read.
		OSSClient.setApplicationContext(getApplicationContext());
		mSampleBucket = new OSSBucket("cloud-files");
		mSampleBucket.setBucketACL(AccessControlList.PUBLIC_READ);
		initVIew();
	}

	private static final String UmengPage = "园区动态编辑： TrendEditPageActivity";

	protected void onResume() {
		super.onResume();
		UmengAnalytics.onPageStart(UmengPage);
		UmengAnalytics.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		UmengAnalytics.onPageEnd(UmengPage);
		UmengAnalytics.onPause(this);
	}
	
	/**
	 * The action bar gets a back action and an upload action that calls uploadTrend. Garden, class
	 * and person ids come from the logged-in user, and person id is replaced by the Intent extra
	 * when extras exist. Pictures of an existing trend become clouded entries before the adapter
	 * is built.
	 */
	protected void initVIew(){
		//设置actionbar
		mActionBar = (ActionBar) findViewById(R.id.action_bar);
		mActionBar.setHomeLeftBackAction(new ActionBar.IntentAction(this) {
			@Override
			public void performAction(View view) {
				onBackPressed();	
			}
		});
		mActionBar.setTitle("园区动态");
		mActionBar.addAction(new ActionBar.IntentAction(this, R.drawable.actionbar_menu_selector, "上传") {
			@Override
			public void performAction(View view) {
				uploadTrend();
			}
		});
		des_edittext = (EditText) findViewById(R.id.des_edittext);
		trend_des_count = (TextView) findViewById(R.id.trend_des_count);
		mGridView = (MyGridView) findViewById(R.id.trend_look_gridview);

		serviceProvider = new MyServiceProvider();
		application = (MyApplication) getApplication();

		jacksons = new Jacksons();

		// 获取幼儿园信息
		mGardenId = application.getUser_2().getLoginInfo().getGardenID();

		classid= application.getUser_2().getLoginInfo().getClassID();
		// Concatenating with "" turns the user id into a string; getString below returns null if
		// the key_person_id extra is absent.
		personid = application.getUser_2().getLoginInfo().getUserid()+"";
		iskindergarten=application.getUser_2().toString();
		//获取传入的描述，图片信息
		Bundle bundle = getIntent().getExtras();
		// With extras, all four values come from the bundle; without them, list is null, summary
		// is empty and trendId is "0".
		if (bundle != null) {
			list = bundle.getParcelableArrayList("Key_Trend_urls");
			summary=bundle.getString("content");
			trendId=bundle.getString("key_trend_id");
			personid=bundle.getString("key_person_id");
		} else {
			list = null;
			summary="";
			trendId="0";
		}
		
		// Shows the starting count, for example 输入字数: 0/200 for an empty box.
		trend_des_count.setText("输入字数: " + des_edittext.length() + "/" + Desc_EditText_Limit);

		// 监听输入框，根据用户输入字数更新显示
		setTextListener(des_edittext, Desc_EditText_Limit, trend_des_count);

		
		if(list!=null)
		{
			trendListItems=(ArrayList<TrendData.ImgList>) list.get(0);
			mUploadPicList= new ArrayList<AlbumItemInfo>();

			for (int i = 0; i < trendListItems.size(); i++) {

				AlbumItemInfo albumItemInfo=new AlbumItemInfo();
				// Clouded entries are skipped when uploadTrend collects paths to upload, so
				// existing pictures are not sent again.
				albumItemInfo.setClouded(true);
				albumItemInfo.setPath(trendListItems.get(i).getImgUrl());
				mUploadPicList.add(albumItemInfo);

			}

		}
		
		DisplayMetrics dm=new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int space = Utils.Dp2Px(this, 22);
		// Example: a 1080-pixel-wide display with 22 dp at density 3 (66 px) gives 1014.
		screenWidthDip=dm.widthPixels- space;
		// Example: 3 existing pictures give 3 entries plus the null slot, while 9 pictures leave
		// no slot.
		if (mUploadPicList.size() < mUploadNumLimit) {
			// 添加按钮
			mUploadPicList.add(null);
		}
		AlbumThumbLoad mImageLoader=AlbumThumbLoad.getInstance(this);
		mUploadTrendAdapter = new UploadTrendAdapter(
				this, mImageLoader,mUploadPicList, screenWidthDip,mUploadNumLimit);
		mGridView.setAdapter(mUploadTrendAdapter);

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * 监听输入框，根据用户输入字数更新显示
	 * @param contentEditText
	 * @param maxLen
	 * @param countText
	 */
	protected void setTextListener(final EditText contentEditText,final int maxLen,final TextView countText) {
		// Truncation runs inside onTextChanged, and setText re-enters this watcher once with a
		// length equal to the limit, which takes the else branch and only updates the counter.
		contentEditText
				.addTextChangedListener(new TextWatcher() {
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {

					}

					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						
						Editable editable = contentEditText.getText();
						int len = editable.length();

						if (len > maxLen) {
							// The cursor end is saved before setText resets the selection.
							// Example: pasting into a 200-character limit gives 205 characters
							// with the cursor at 205; the text is cut to 200 and the cursor is
							// clamped to 200, while a cursor at 50 stays at 50.
							int selEndIndex = Selection.getSelectionEnd(editable);
							String str = editable.toString();
							// 截取新字符串
							String newStr = str.substring(0, maxLen);
							contentEditText.setText(newStr);
							// Read the Editable again because setText replaced the buffer.
							editable = contentEditText.getText();

							// 新字符串的长度
							int newLen = editable.length();
							// 旧光标位置超过字符串长度
							if (selEndIndex > newLen) {
								selEndIndex = editable.length();
							}
							// 设置新光标所在的位置
							Selection.setSelection(editable, selEndIndex);
							countText.setText("输入字数: " + newLen + "/" + maxLen);
						} else {
							countText.setText("输入字数: " + len + "/" + maxLen);
						}

					}

					public void afterTextChanged(Editable s) {
					}

				});
	}




	/**
	 * Request 10001 is a camera shot and 10002 a gallery pick; other codes do nothing. Both cases
	 * drop the last list entry (the add slot), append the new pictures as local items, and add the
	 * slot back only while below the limit.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {

		case 10001:
			// 拍照后，加入到上传图片队列
			if (resultCode == RESULT_OK) {
				
				//获取图片的路径
				String filePath = CameraUtil.getResultPhotoPath(this, data,Utils.Camera_Footprint);
				// 去掉添加按钮
				mUploadPicList.remove(mUploadPicList.size() - 1);
				// 加入到上传队列
				AlbumItemInfo albumItemInfo = new AlbumItemInfo();
				albumItemInfo.setPath(filePath);
				albumItemInfo.setClouded(false);
				// Camera items get id "0" and gallery items get "-1".
				albumItemInfo.setId("0");
				mUploadPicList.add(albumItemInfo);
				
				// Rotation results come back through roteSuccess or roteFail, since this activity
				// is the RotePictureInterface passed in.
				totalTakePhotoNum++;
		        //校正图片
		        RotePicture rotePicture=new RotePicture(totalTakePhotoNum,filePath,this);
		        rotePicture.rotePicture();
		        
				// 如果总数没有到达限制，添加按钮
				if (mUploadPicList.size() < mUploadNumLimit) {
					mUploadPicList.add(null);
				}

				// 显示在界面上
				mUploadTrendAdapter.notifyDataSetChanged();

			}

			break;
		case 10002:
			// 选择图片后，显示选择的图片
			if (resultCode == RESULT_OK) {
				if (data != null) {
					// 获取选中图片的列表
					ArrayList<String> picPahtList = data.getStringArrayListExtra("upload_photos_url_list");
					// A missing or empty selection leaves the grid untouched.
					if (picPahtList != null && picPahtList.size() > 0) {
						int picPahtListSize = picPahtList.size();
						// 去掉添加按钮
						mUploadPicList.remove(mUploadPicList.size() - 1);
						// 存储到上传队列中
						for (int i = 0; i < picPahtListSize; i++) {
							AlbumItemInfo albumItemInfo = new AlbumItemInfo();
							albumItemInfo.setClouded(false);
							albumItemInfo.setPath(picPahtList.get(i));
							albumItemInfo.setId("-1");
							mUploadPicList.add(albumItemInfo);
						}
						
						// 如果总数没有到达限制，添加按钮
						if (mUploadPicList.size() < mUploadNumLimit) {
							mUploadPicList.add(null);
						}

						mUploadTrendAdapter.notifyDataSetChanged();
					}
				}
			}
			break;
		}
	}

	@Override
	public void roteSuccess(int id) {
		// The id is ignored; only the count changes.
		successTakePhotoNum++;
		
	}

	@Override
	public void roteFail(int id, String error) {
		successTakePhotoNum++;
		
	}

	 /**
     * 上传动态
     *
     */
    private void uploadTrend() { 
        // Refuses the post when the description is empty or only whitespace and the list holds at
        // most one entry, the add slot. Example: "  " with no pictures is refused; the same text
        // with one picture gives 2 entries and goes on.
        if ((des_edittext.length()==0||des_edittext.toString().trim()==null||des_edittext.getText().toString().trim().equals(""))&&mUploadPicList.size()<=1) {
            ToastFactory.showToast(this, "描述和照片最多一个不为空!");
        } else {
        	if(totalTakePhotoNum>0)
        	{
        	}
        	// The dialog opens before any branch; mHandler closes it on what 2, 3, 4 and 1003, and
        	// on the empty-list path of 1004.
        	showDialog();
        	// 有新图片要上传
            if (mUploadPicList.size() > 1) 
            {
            	 // Only local entries are collected; the null add slot and clouded pictures are
            	 // skipped.
            	 ArrayList<String> imgPathList= new ArrayList<String>(); 
            	 for (int i = 0; i < mUploadPicList.size(); i++) {
					if(mUploadPicList.get(i)!=null&&!mUploadPicList.get(i).isClouded())
					{
						imgPathList.add(mUploadPicList.get(i).getPath());
					}
				}
            	   if(imgPathList.size()>0)
            	   {
            		   // The upload starts at index 0 and reports to mHandler, whose 1004 case
            		   // sends the trend once the uploaded list arrives.
            		   UploadImgToAliService uploadImgToAliService=new UploadImgToAliService(this,0,
            				   mSampleBucket,mGardenId,"Trend",personid, 
            				   mHandler,imgPathList);
               		uploadImgToAliService.uploadPicture(0);
            	   }
            	   else
            	   {
            		   // With no new local pictures, any deletions are first written to imgdelList
            		   // as JSON; if that throws JsonException, nothing is sent.
            		   if(ImgDelList!=null&&ImgDelList.size()>0)
          			{
            			try {
          				imgdelList=jacksons.readAsString(ImgDelList);
          				 SendTrend(imgaddList, imgdelList);
          			} catch (JsonException e) {
          			}	
          			}
          			else
          			{
          				 SendTrend(imgaddList, imgdelList);
          			}
            		   
            	   }
            }
            else
            {
            	// Same send logic as above, for a post with no pictures in the grid.
            	if(ImgDelList!=null&&ImgDelList.size()>0)
    			{
    				try {
    					imgdelList=jacksons.readAsString(ImgDelList);
    					 SendTrend(imgaddList, imgdelList);
    				} catch (JsonException e) {
    				}	
    			}
    			else
    			{
    				 SendTrend(imgaddList, imgdelList);
    			}
            	
            }
            
        }
    }
    

    /**
     * 发送动态信息到服务器上
     */
    private void SendTrend(String imgAddlist,String imgDellist)
    {
    	// Sends the garden id, the add-image string, the person id and the current description
    	// text; mHandler handles the reply in case 4 through sendTrendFinish.
    	ApiService.AddTrend(mGardenId, imgAddlist,  personid, null, des_edittext.getText().toString(), mHandler,-1);
    }

    public void showDialog()
    {
       // Also called on each 1001 result message, so the dialog opens again as each picture
       // finishes.
       CustomProgressDialog.startProgressDialog(this, "正在上传...");
       CustomProgressDialog.setDialogMiss();
       
    }
    
    public boolean ismIsUploadIng() {
		return mIsUploadIng;
	}

	public void setmIsUploadIng(boolean mIsUploadIng) {
		this.mIsUploadIng = mIsUploadIng;
	}

    /**
     * 发布动态成功后处理事件
     * @param msg
     */
    private void sendTrendFinish(Message msg)
    {
		// Reads the reply JSON under NetworkResult.data; a parse failure leaves resultData null
		// and counts as failure. The activity finishes either way, but only success returns
		// RESULT_OK with key_is_refresh true.
		Bundle bundle = msg.getData();
		String data = bundle.getString(NetworkResult.data);
		ResultData resultData=null;
		try {
			resultData = jacksons.getObjectFromString(data, ResultData.class);
		} catch (JsonException e) {
			e.printStackTrace();
		}
        if(resultData!=null&&resultData.getCommonreturn().isBoolvalue())
        {
        	ToastFactory.showToast(this, "上传成功！");

        	//返回refrash值到调用页面
			Intent intent = new Intent();
			intent.putExtra("key_is_refresh", true);
			setResult(RESULT_OK, intent);
			
        	this.finish();
        }
        else
        {
        	ToastFactory.showToast(this, "上传失败！");
        	this.finish();

        }

    }
	/**
	 * 刷新GridView控件
	 * 
	 * @param index
	 * @param listviewSzie
	 * @param uploadProgress
	 * @param uploadResult
	 */
	private void refreshGridView(int caseValue, int index, int listviewSzie,boolean uploadResult, int uploadProgress) {

		// getChildAt counts only visible children from the first one on screen, so a position
		// without a visible view is skipped by the null check.
		if (index < listviewSzie) {
			View view = this.mGridView.getChildAt(index);
			if (view != null) {

				ImageView uploadResultImg = (ImageView) view
						.findViewById(R.id.photo_album_upload_result);
				TextView uploadProgressText = (TextView) view
						.findViewById(R.id.photo_album_upload_progress);

				// 1001 shows the success or failure icon and hides progress, 1002 shows the
				// percentage and hides the icon at 100, and 1003 hides both.
				switch (caseValue) {
				// 显示上传结果
				case 1001:
					
					
					uploadResultImg.setVisibility(View.VISIBLE);
					uploadProgressText.setVisibility(View.GONE);
					if (uploadResult)
						uploadResultImg.setImageResource(R.drawable.upload_success);
					else
						uploadResultImg.setImageResource(R.drawable.upload_failure);

					break;
				// 显示上传进度
				case 1002:
					uploadProgressText.setVisibility(View.VISIBLE);
					uploadProgressText.setText(uploadProgress + "%");
					if (uploadProgress == 100) {
						uploadResultImg.setVisibility(View.GONE);
					}

					break;
				// 隐藏上传结果和进度
				case 1003:
					uploadProgressText.setVisibility(View.GONE);
					uploadResultImg.setVisibility(View.GONE);

					break;
				default:
					break;
				}

			}
		}
	}

	/**
	 * 修改的图片,要删除的图片添加进ImgDelList
	 * @param deleteImgurl
	 */
	public void getdeleteimg(String deleteImgurl)
	{

		// Only edits of an existing trend record deletions. The first original picture whose URL
		// matches is copied into a DeleteTrendImage and the loop stops, so local paths never
		// match. The picture's summary is stored as the file key.
		if(!trendId.equals("0"))
		{
			for (int i = 0; i < (trendListItems.size()); i++) {
				if(deleteImgurl.equals(trendListItems.get(i).getImgUrl()))
				{
					DeleteTrendImage deleteTrendImage=new DeleteTrendImage();
					deleteTrendImage.setImgId(trendListItems.get(i).getAttchmentId()+"");
					deleteTrendImage.setImgUrl(deleteImgurl);
					deleteTrendImage.setImgCreateTime(trendListItems.get(i).getCreateTime());
					deleteTrendImage.setImgFileKey(trendListItems.get(i).getSummary());
					ImgDelList.add(deleteTrendImage);
					return;
				}
			}
		}
	}


	/**
	 * 要提交的图片
	 *
	 */
	public class DeleteTrendImage
	{
		/**
		 * ID
		 */
		public String ImgId;
		public String getImgId() {
			return ImgId;
		}
		public void setImgId(String imgId) {
			ImgId = imgId;
		}
		public String getImgUrl() {
			return ImgUrl;
		}
		public void setImgUrl(String imgUrl) {
			ImgUrl = imgUrl;
		}
		public String getImgFileKey() {
			return ImgFileKey;
		}
		public void setImgFileKey(String imgFileKey) {
			ImgFileKey = imgFileKey;
		}
		public String getImgCreateTime() {
			return ImgCreateTime;
		}
		public void setImgCreateTime(String imgCreateTime) {
			ImgCreateTime = imgCreateTime;
		}
		/**
		 * Url
		 */
		public String ImgUrl;
		/*
		 * imgkey
		 */
		public String ImgFileKey;
		public String ImgCreateTime;
	}

	 // 上传图片线程
    private Handler mHandler = new Handler() {
		// Created on the thread that builds the activity, the main thread, so handleMessage may
		// update views.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 发布动态完成
			case 4:
				CustomProgressDialog.stopProgressDialog();
				sendTrendFinish(msg);
				break;
			// These codes only close the dialog, with no toast.
			case 2:
			case 3:
				CustomProgressDialog.stopProgressDialog();
				break;
			// 更新上传是否成功
			case 1001:
				showDialog();
				// msg.obj must be a Boolean here and an Integer for 1002; arg1 is the grid
				// position.
				boolean uploadResult = (Boolean) msg.obj;
				refreshGridView(1001, msg.arg1,
				mGridView.getCount(), uploadResult, 0);


				break;
			// 更新上传进度
			case 1002:
				int uploadProgress = (Integer) msg.obj;
				refreshGridView(1002, msg.arg1,
				mGridView.getCount(), true, uploadProgress);
				break;

			// 隐藏上传结果，进度
			case 1003:
				 CustomProgressDialog.stopProgressDialog();

				refreshGridView(1003, msg.arg1,mGridView.getCount(), true, 0);
				break;

			// 隐藏上传结果，进度,获取阿里云站存图片
			case 1004:
				// Hides the overlay at arg1 through the 1003 branch before reading the uploaded
				// list.
				refreshGridView(1003, msg.arg1,mGridView.getCount(), true, 0);
				ImgAddList=(ArrayList<ImgInfo>) msg.obj;
				if(ImgDelList!=null&&ImgDelList.size()>0)
				{
					try {
							imgdelList=jacksons.readAsString(ImgDelList);


					} catch (JsonException e) {
					}	
				}
				if(ImgAddList!=null&&ImgAddList.size()>0)
				{
					try {
						imgaddList=jacksons.readAsString(ImgAddList);
					} catch (JsonException e) {
					}	
					//拼接成逗号分隔的图片地址
					String ImgAddListStr="";
					if(ImgAddList.size()>=1)
					{
						ImgAddListStr=ImgAddListStr +ImgAddList.get(0).getImgUrl();
					}
					for(int i=1;i<ImgAddList.size();i++)
					{

						ImgAddListStr=ImgAddListStr +",";
						ImgAddListStr=ImgAddListStr +ImgAddList.get(i).getImgUrl();
					}
				     SendTrend(ImgAddListStr, "");
				     
				}
				else
				{
					// A null or empty list means no picture was uploaded, so the dialog closes and
					// the user is asked to upload again.
					CustomProgressDialog.stopProgressDialog();
					ToastFactory.showToast(TrendEditPageActivity.this, "上传图片失败,请重新上传!");
				}


				break;

			default:
				break;
			}
		}

    	
    };
  }
