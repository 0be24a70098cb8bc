/*
 * Lets the user enter text and collect up to nine images for an album post, shown in a grid whose
 * backing list ends with a null add-slot while below the limit. Camera shots and gallery picks
 * arrive in onActivityResult. Each camera shot is handed to RotePicture, and the roteSuccess and
 * roteFail callbacks count finished rotations so that uploadImg refuses to go on until every shot
 * is processed. Upload progress reaches the UI as Handler messages whose codes drive
 * refreshGridView on the matching grid cell. The progress dialog opened by showDialog routes its
 * cancel back to cancelUpload, which cancels the upload service's handler.
 */
package net.dalravo.mobile.album.kinder;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.markupartist.android.widget.ActionBar;

import java.util.ArrayList;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.adapter.SelectLocalImgAdapter;
import net.dalravo.mobile.album.AlbumItemInfo;
import net.dalravo.mobile.api.Jacksons;
import net.dalravo.mobile.autoupdate.internal.NetworkUtil;
import net.dalravo.mobile.internal.CancelListenerInterface;
import net.dalravo.mobile.internal.RotePictureInterface;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.task.RotePicture;
import net.dalravo.mobile.task.UploadImgToAliService;
import net.dalravo.mobile.ui.BaseUploadActivity;
import net.dalravo.mobile.ui.bean.ImgInfo;
import net.dalravo.mobile.ui.bean.ItemData;
import net.dalravo.mobile.ui.bean.NoticeType;
import net.dalravo.mobile.utils.CameraUtil;
import net.dalravo.mobile.utils.ToastUtil;
import net.dalravo.mobile.utils.Utils;
import net.dalravo.mobile.widget.CustomProgressDialog;
import net.dalravo.mobile.widget.xml.MyGridView;

public class KinderUploadAlbum extends BaseUploadActivity implements View.OnClickListener, RotePictureInterface, CancelListenerInterface {
	private String tag;
	private String className = "KinderUploadAlbum";
	private ArrayList<ItemData> dataList = new ArrayList<ItemData>();
	private ArrayList<NoticeType> noticeTypeList = new ArrayList<NoticeType>();
	
	private String mUserId;
	private String mUserName;
	private String mGardenId;
	private String mSendObjects;

	private ActionBar mActionBar;
	private LinearLayout mReceiverLayout,mContentCountLayout;;
	private TextView mSendSign, mReceiverText;
	private EditText mContent;
	
	private MyApplication application;
	private int mMaxTitleCount = 20;
	/**
	 * Upper bound on the trimmed content length checked in uploadImg; a text of exactly 1000
	 * characters still passes.
	 */
	private int mMaxContentCount = 1000;
	/**
	 * Size of the content editor in pixels, filled in by onCreate before initView applies it.
	 */
	private int mContentWidth = 0,mContentHeigh=0;
	/**
	 * Side length handed to the adapter for each grid cell, a quarter of the screen width after
	 * margins.
	 */
	private int mImgWidth = 0;
	
	private MyGridView mGridView;
	private SelectLocalImgAdapter mSelectLocalImgAdapter = null; // 生产上传图片适配器
	/**
	 * Backing list for the grid adapter; a trailing null entry stands for the add-image slot and
	 * is removed and re-added around each insertion.
	 */
	private ArrayList<AlbumItemInfo> mAlbumInfoList = new ArrayList<AlbumItemInfo>();
	private int mMaxSelectImg = 9; // 最大选择图片数
	private int totalTakePhotoNum = 0; // 计数拍照未处理总数量
	private int successTakePhotoNum = 0; // 计数拍照已处理数量

	private UploadImgToAliService mUploadImgToAliService = null; // 上传图片服务
	private Jacksons jacksons;
	private boolean mIsAddPuash = false; // 定义是否需要添加推送到平台

	/**
	 * Created on the UI thread, so handleMessage runs there and may touch views; arg1 carries the
	 * grid index, and obj carries a Boolean result, an Integer percent or a list of ImgInfo
	 * depending on the code.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1001: // 显示单张图片上传结果
				showDialog();
				// Expects obj to be a Boolean; any other payload on a 1001 message throws a
				// ClassCastException here.
				boolean uploadResult = (Boolean) msg.obj;
				refreshGridView(1001, msg.arg1, mGridView.getCount(),
						uploadResult, 0);
				break;

			case 1002: // 显示进度条
				int uploadProgress = (Integer) msg.obj;
				refreshGridView(1002, msg.arg1, mGridView.getCount(), true,
						uploadProgress);
				break;

			case 1003: // 上传后渲染图片界面
				CustomProgressDialog.stopProgressDialog();
				refreshGridView(1003, msg.arg1, mGridView.getCount(), true, 0);
				break;

			case 1004: // 图片上传完成,开始向平台添加数据
				// Clears the cell's progress and result marks the same way as code 1003 before
				// handling the uploaded image list.
				refreshGridView(1003, msg.arg1, mGridView.getCount(), true, 0);

				@SuppressWarnings("unchecked")
				ArrayList<ImgInfo> noticeImgInfoList = (ArrayList<ImgInfo>) msg.obj;
				if (noticeImgInfoList != null && noticeImgInfoList.size() > 0) {
					try {
						jacksons.readAsString(noticeImgInfoList);
					} catch (Jacksons.JsonException e) {
						e.printStackTrace();
					}
				} else {
					// A null or empty list means no image came back, so the dialog is closed and
					// the user is asked to upload again.
					CustomProgressDialog.stopProgressDialog();
					ToastFactory.showToast(KinderUploadAlbum.this,
							"上传图片失败,请重新上传!");
				}
				break;
			// Codes 2 and 3 both close the dialog and leave the screen, unless mIsAddPuash is set.
			case 2:
				 {
					CustomProgressDialog.stopProgressDialog();
					if (!mIsAddPuash) {
						finish();
					}
				}
				break;
			case 3:
				{
				  CustomProgressDialog.stopProgressDialog();
			      if (!mIsAddPuash) {
			    	 finish();
					}
			    }
 				break;
			}
		}
	};

	/**
	 * 刷新照片上传界面
	 * 
	 * @param caseValue
	 *            分情况判断渲染
	 * @param index
	 *            需要渲染对应下标
	 * @param listviewSzie
	 *            适配器集合总长度
	 * @param uploadResult
	 *            上传结果
	 * @param uploadProgress
	 *            上传进度
	 */
	private void refreshGridView(int caseValue, int index, int listviewSzie,
			boolean uploadResult, int uploadProgress) {
		// Skips indexes past the adapter count; getChildAt also returns null for cells not
		// currently laid out, so updates for those cells are dropped.
		if (index < listviewSzie) {
			View view = mGridView.getChildAt(index);
			if (view != null) {
				ImageView uploadResultImg = (ImageView) view
						.findViewById(R.id.photo_album_upload_result);
				TextView uploadProgressText = (TextView) view
						.findViewById(R.id.photo_album_upload_progress);
				switch (caseValue) {
				// Final state: the result icon replaces the progress text, showing the success or
				// failure drawable according to uploadResult.
				case 1001:
					uploadResultImg.setVisibility(View.VISIBLE);
					uploadProgressText.setVisibility(View.GONE);
					if (uploadResult) {
						uploadResultImg
								.setImageResource(R.drawable.upload_success);
					} else {
						uploadResultImg
								.setImageResource(R.drawable.upload_failure);
					}
					break;

				// While uploading, the percent text is shown; at 100 the result icon is hidden, so
				// only "100%" remains until a 1001 or 1003 message arrives.
				case 1002:
					uploadProgressText.setVisibility(View.VISIBLE);
					uploadProgressText.setText(uploadProgress + "%");
					if (uploadProgress == 100) {
						uploadResultImg.setVisibility(View.GONE);
					}
					break;

				case 1003:
					uploadProgressText.setVisibility(View.GONE);
					uploadResultImg.setVisibility(View.GONE);
					break;
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kinder_upload_album);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Example: on a 1080-pixel-wide screen where 20dp is 60px, the content is 1020 wide and
		// 1020*170/600 = 289 high; if 26dp is 78px, each image cell is (1080-78)/4 = 250 after
		// integer division.
		int space = Utils.Dp2Px(this, 20);
		mContentWidth = dm.widthPixels-space;
		mContentHeigh = mContentWidth*170/600;
		mImgWidth = (dm.widthPixels - Utils.Dp2Px(this, 26)) / 4;
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}


	private void initView() {
		/**
		 * 初始化上传标题栏
		 */
		mActionBar = (ActionBar) findViewById(R.id.action_bar);
		
		mActionBar.setHomeLeftBackAction(new ActionBar.IntentAction(this) {
			@Override
			public void performAction(View view) {
				// Delegates to onBackPressed, so the bar's back arrow behaves like the system back
				// key.
				onBackPressed();
			}
		});
		mActionBar.setTitle("选择相册");
		mActionBar.addAction(new ActionBar.IntentAction(this, R.drawable.actionbar_menu_selector, "上传") {
					@Override
					public void performAction(View view) {
						uploadImg();
					}
				});
		
		
		/**
		 * 中部
		 */
		mContent = (EditText) findViewById(R.id.editText1);
		// Applies the size computed in onCreate; this must run after those fields are set, or the
		// editor gets zero size.
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(mContentWidth,mContentHeigh);
		mContent.setLayoutParams(mParams);
		
		/**
		 * 初始化上传图片组件并初始化适配器
		 * 
		 */
		mGridView = (MyGridView) findViewById(R.id.upload_album_gridview);
		
		application = ((MyApplication) this.getApplication());
		jacksons = new Jacksons();
		// Reads the logged-in user from the application; getUser_2() and getLoginInfo() must be
		// non-null here, or onCreate fails.
		mUserId = "" + application.getUser_2().getLoginInfo().getUserid();
		mUserName = application.getUser_2().getLoginInfo().getUserName();
		mGardenId = application.getUser_2().getLoginInfo().getGardenID();
		application.getUser_2().getLoginInfo().getClassID();

			// Seeds the list with the add-slot placeholder so an empty grid still shows one cell;
			// the adapter gets the cell width and the nine-image limit.
			mAlbumInfoList.add(null);
			mSelectLocalImgAdapter = new SelectLocalImgAdapter(this, mAlbumInfoList, mImgWidth, mMaxSelectImg);
			mGridView.setAdapter(mSelectLocalImgAdapter);
	
	}
	
	
	/**
	 * 上传前校验内容、图片处理状态、网络与上传状态
	 */
	private void uploadImg() {
		// The checks run in order and stop at the first failure: empty trimmed text, text over
		// mMaxContentCount, unfinished rotations, no network (type 0), then an upload already in
		// progress.
		if (mContent.getText().toString().trim().length() == 0) {
			ToastFactory.showToast(KinderUploadAlbum.this, "内容不能为空!");
			return;
		} else if (mContent.getText().toString().trim().length() > mMaxContentCount) {
			ToastFactory.showToast(KinderUploadAlbum.this, "内容不能超过" + mMaxContentCount + "字!");
			return;
		} else if (totalTakePhotoNum > 0 && totalTakePhotoNum != successTakePhotoNum) {
			ToastFactory.showToast(KinderUploadAlbum.this, "正在处理图片旋转角度!");
			return;
		} else if (NetworkUtil.getNetworkType(this) == 0) {
			ToastUtil.showMessage(this, R.string.network_err);
			return;
		}else if(mUploadImgToAliService != null && mUploadImgToAliService.ismIsUploadIng()){
			ToastFactory.showToast(KinderUploadAlbum.this, "正在上传中!");
			return;
		}
	}


	public void showDialog() {
		CustomProgressDialog.startProgressDialog(KinderUploadAlbum.this, "正在上传...");
		// Registers this activity as the cancel listener, so cancelling the dialog reaches
		// cancelUpload.
		CustomProgressDialog.setDialogMiss();
		CustomProgressDialog.setCancelListener(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Non-OK results, such as a cancelled camera or picker, leave the list untouched.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 10001: // 拍照获取图片
				String filePath = CameraUtil.getResultPhotoPath(this, data, Utils.Camera_Footprint);
				// Drops the last entry, the add-slot placeholder, before appending. Example: 3
				// images plus the placeholder make 4 entries; removing gives 3, adding the shot
				// gives 4, and since 4 < 9 the placeholder returns.
				mAlbumInfoList.remove(mAlbumInfoList.size() - 1);
				AlbumItemInfo albumItemInfo = new AlbumItemInfo();
				albumItemInfo.setPath(filePath);
				albumItemInfo.setClouded(false);
				albumItemInfo.setId("0");
				mAlbumInfoList.add(albumItemInfo);

				// The running count doubles as the RotePicture id; roteSuccess and roteFail raise
				// successTakePhotoNum to match it.
				totalTakePhotoNum = totalTakePhotoNum + 1;
				RotePicture mRotePicture = new RotePicture(totalTakePhotoNum,
						filePath, this);
				mRotePicture.rotePicture();

				// The placeholder is restored only below the limit, so at nine images the add slot
				// disappears.
				if (mAlbumInfoList.size() < mMaxSelectImg) {
					mAlbumInfoList.add(null);
				}
				mSelectLocalImgAdapter.notifyDataSetChanged();
				break;

			case 10002: // 返回图片路径集合数据
				if (data != null) {
					ArrayList<String> picPahtList = data
							.getStringArrayListExtra("upload_photos_url_list");
					if (picPahtList != null && picPahtList.size() > 0) {
						int picPahtListSize = picPahtList.size();
						// Same placeholder swap as the camera case. Example: 2 images plus the
						// placeholder and 7 picked; removing gives 2, appending gives 9, and 9 is
						// not below 9, so no add slot is restored.
						mAlbumInfoList.remove(mAlbumInfoList.size() - 1);
						for (int i = 0; i < picPahtListSize; i++) {
							AlbumItemInfo item = new AlbumItemInfo();
							item.setClouded(false);
							item.setPath(picPahtList.get(i));
							// Gallery items get id "-1", while camera shots get "0".
							item.setId("-1");
							mAlbumInfoList.add(item);
						}
						if (mAlbumInfoList.size() < mMaxSelectImg) {
							mAlbumInfoList.add(null);
						}
						mSelectLocalImgAdapter.notifyDataSetChanged();
					}
				}
				break;
			}
		}
	}
	@Override
	public void onClick(View v) {
	}

	@Override
	public void roteSuccess(int id) {
		successTakePhotoNum = successTakePhotoNum + 1;
	}

	@Override
	public void roteFail(int id, String error) {
		// Counted the same as a success, so a failed rotation still lets uploadImg's rotation
		// check pass.
		successTakePhotoNum = successTakePhotoNum + 1;
	}


	@Override
	public void cancelUpload() {
		// There is nothing to cancel until an upload service exists and holds a handler.
		if(mUploadImgToAliService != null && mUploadImgToAliService.getmUploadHandler() != null){
			mUploadImgToAliService.getmUploadHandler().cancel();
		}
	}

}
