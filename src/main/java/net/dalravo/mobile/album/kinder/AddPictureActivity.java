/*
 * Collects photos from the camera or a picker screen, uploads them through
 * UploadNewImageToAliService, then posts the returned file details to the UploadPhotos web service
 * for the album passed in as albumid. mAlbumInfoList drives the grid adapter and ends with a null
 * slot while it holds fewer than mMaxSelectImg entries. The upload service reports back through
 * mHandler: per-image results and progress update grid cells, and message 1004 carries the
 * uploaded ImgInfo list that triggers the server post. Camera photos are rotated in the
 * background, and uploadImg will not start while any rotation has yet to report back.
 */
package net.dalravo.mobile.album.kinder;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.markupartist.android.widget.ActionBar;

import java.util.ArrayList;
import java.util.List;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.adapter.SelectLocalImgAdapter;
import net.dalravo.mobile.album.AlbumItemInfo;
import net.dalravo.mobile.api.IntegralUtil;
import net.dalravo.mobile.api.Jacksons;
import net.dalravo.mobile.autoupdate.internal.NetworkUtil;
import net.dalravo.mobile.find.PointRuleBean;
import net.dalravo.mobile.internal.CancelListenerInterface;
import net.dalravo.mobile.internal.RotePictureInterface;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.task.RotePicture;
import net.dalravo.mobile.ui.BaseUploadActivity;
import net.dalravo.mobile.ui.bean.ImgInfo;
import net.dalravo.mobile.ui.bean.Role;
import net.dalravo.mobile.utils.CameraUtil;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.SafeAsyncTask;
import net.dalravo.mobile.utils.ToastUtil;
import net.dalravo.mobile.utils.Utils;
import net.dalravo.mobile.widget.CustomProgressDialog;
import net.dalravo.mobile.widget.xml.MyGridView;
import net.dalravo.umeng.UmengAnalytics;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AddPictureActivity extends BaseUploadActivity implements RotePictureInterface, CancelListenerInterface{

	private static final String UmengPage = "上传图片： AddPictureActivity";
	private ActionBar mActionBar;
	private TextView selfAlbumName ;
	private MyGridView mGridView;
	private int mImgWidth, mContentWidth, mContentHeigh;
	/**
	 * The trailing null slot is appended only while the list has fewer entries than this, counting
	 * the slot itself.
	 */
	private int mMaxSelectImg = 9 ;
	// 转换图片方向拍摄总张数
	private int totalTakePhotoNum = 0 ;
	// 转换图片方向成功张数
	private int successTakePhotoNum = 0 ;
	/**
	 * Upper bound, in characters, checked against the description in uploadImg.
	 */
	private int mMaxContentCount = 70;
	private boolean judgeSelfAlbumAdd = false;
	private SelectLocalImgAdapter mSelectLocalImgAdapter = null;
	private ArrayList<AlbumItemInfo> mAlbumInfoList = new ArrayList<AlbumItemInfo>();
	private String memberId ;
	private int personId ;
	/**
	 * Stays null until the first upload; uploadImg checks it to block a second concurrent upload,
	 * and cancelUpload uses it to stop the running one.
	 */
	private UploadNewImageToAliService mUploadNewImageToAliService = null;
	private MyApplication application;
	// 上传服务器的相册故事记录的相册id
	private int albumid ;
	// 个人相册的相册名称
	private String albumname ;
	private int type = 0;
	IntegralUtil integralUtil;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addpicture);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Widths derive from the screen width in pixels; e.g. at 1080 px and density 3, 20 dp is
		// 60 px, so mContentWidth is 1020 and mContentHeigh is 1020*170/600 = 289, while mImgWidth
		// is (1080-78)/4 = 250 after integer division.
		int space = Utils.Dp2Px(AddPictureActivity.this, 20);
		mContentWidth = dm.widthPixels - space;
		mContentHeigh = mContentWidth * 170 / 600;
		mImgWidth = (dm.widthPixels - Utils.Dp2Px(AddPictureActivity.this, 26)) / 4;
		application = (MyApplication) getApplication();
		integralUtil = new IntegralUtil(application);
		jacksons = new Jacksons();
		//获取上个页面传来的相册id
		Bundle bundle = getIntent().getExtras();
		// Without extras albumid keeps 0 and albumname stays null; getInt also yields 0 when the
		// key is absent.
		if (bundle != null) {
			albumname = bundle.getString("albumname");
			albumid = bundle.getInt("albumid");
		}

		initView();

	}

	@Override
	protected void onResume() {
		super.onResume();
		UmengAnalytics.onPageStart(UmengPage);
		// 友盟统计页面
		UmengAnalytics.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		UmengAnalytics.onPageEnd(UmengPage);
		// 友盟统计页面
		UmengAnalytics.onPause(this);
	}

	public void initView() {

		selfAlbumName = (TextView) findViewById(R.id.addpicture_selfAlbum_name);
		mActionBar = (ActionBar) findViewById(R.id.action_bar);
		mActionBar.setHomeLeftBackAction(new ActionBar.IntentAction(this) {

			@Override
			public void performAction(View view) {
				onBackPressed();

			}
		});
		mActionBar.addEnableAction(new ActionBar.IntentAction(this, R.drawable.actionbar_menu_selector, "上传") {

			@Override
			public void performAction(View view) {
				uploadImg();
			}

		});
		selfAlbumName.setText(albumname);
		mActionBar.setTitle("上传照片");
		// 默认图片列表为空的时候
		mAlbumInfoList.add(null);
		mSelectLocalImgAdapter = new SelectLocalImgAdapter(this, mAlbumInfoList, mImgWidth, mMaxSelectImg);
		mGridView = (MyGridView) findViewById(R.id.addpicture_gridview);
		mGridView.setAdapter(mSelectLocalImgAdapter);
	}

	/**
	 * Checks run in order, and the first match shows its message and stops. If camera photos are
	 * still rotating it only shows the rotation dialog, so the user has to press upload again once
	 * roteSuccess or roteFail closes it.
	 */
	public void uploadImg() {
		String content = "个人相册描述";
		if (content.length() == 0) {
			ToastFactory.showToast(AddPictureActivity.this, "内容不能为空!");
		} else if (content.length() > mMaxContentCount) {
			ToastFactory.showToast(AddPictureActivity.this, "内容不能超过" + mMaxContentCount + "字!");
		} else if (totalTakePhotoNum > 0 && totalTakePhotoNum != successTakePhotoNum){
			showDialog1();
		} else if (NetworkUtil.getNetworkType(this) == 0) {
			ToastUtil.showMessage(AddPictureActivity.this, R.string.network_err);
		} else if (mUploadNewImageToAliService != null && mUploadNewImageToAliService.ismIsUploadIng()) {
			ToastFactory.showToast(AddPictureActivity.this, "正在上传中!");
		} else {
			// More than one entry means at least one real image, because a lone entry is the null
			// slot; null entries are filtered out of the path list.
			if(mAlbumInfoList.size()>1){
				showDialog();
				ArrayList<String> imgPathList = new ArrayList<String>();
				for (int i = 0; i < mAlbumInfoList.size(); i++) {
					if(mAlbumInfoList.get(i)!=null){
						imgPathList.add(mAlbumInfoList.get(i).getPath());
					}
				}
				mUploadNewImageToAliService = new UploadNewImageToAliService(AddPictureActivity.this, 
						0, mSampleBucket, "parent", application.getUser_2().getLoginInfo().getUserid()+"", 
						mHandler, imgPathList);
				// Starts from index 0; later progress arrives as mHandler messages whose arg1 is
				// used as the grid child index.
				mUploadNewImageToAliService.uploadPicture(0);
				
			}else {
				ToastFactory.showToast(AddPictureActivity.this, "请选择要上传的相片");
			}

		}
	}
	public void showDialog() {
		CustomProgressDialog.startProgressDialog(AddPictureActivity.this, "正在上传...");
		CustomProgressDialog.setDialogMiss();
		CustomProgressDialog.setCancelListener(this);
	}

	public void showDialog1() {
		CustomProgressDialog.startProgressDialog(AddPictureActivity.this, "正在处理旋转...");
		CustomProgressDialog.setDialogMiss();
		CustomProgressDialog.setCancelListener(this);
	}

	/**
	 * what codes: 1001 one image finished with a Boolean result in obj, 1002 progress with an
	 * Integer percent in obj, 1003 clear the cell and close the dialog, 1004 all uploads done with
	 * the ImgInfo list in obj, and 2 and 3 only close the dialog.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1004:
				refreshGridView(1003, msg.arg1, mGridView.getCount(), true, 0);
				
				ArrayList<ImgInfo> noticeImgInfoList = (ArrayList<ImgInfo>) msg.obj;
				if (noticeImgInfoList != null && noticeImgInfoList.size() > 0) {
					// If serialization throws, the empty string is still sent as strFileInfos.
					String imageList = "" ;
			        try {
						imageList = jacksons.readAsString(noticeImgInfoList);
					} catch (Jacksons.JsonException e) {
						e.printStackTrace();
					}
					LogHelper.i("TAG", "imageList:"+imageList);
					uploadSelfPhotos(imageList);
					
				}else {
					// An empty or missing list means nothing was uploaded, so the server post is
					// skipped.
					CustomProgressDialog.stopProgressDialog();
					ToastFactory.showToast(AddPictureActivity.this, "上传图片失败,请重新上传!");
				}
				break;
			case 1001:
				// Reopens the progress dialog on each per-image result so it stays up while later
				// images upload.
				showDialog();

				boolean result = ((Boolean) msg.obj).booleanValue();

				refreshGridView(1001, msg.arg1, mGridView.getCount(), result, 0);
				break;
			case 1002:
				int progress = ((Integer) msg.obj).intValue();
				refreshGridView(1002, msg.arg1, mGridView.getCount(), true, progress);
				break;
			case 1003:
				CustomProgressDialog.stopProgressDialog();
				refreshGridView(1003, msg.arg1, mGridView.getCount(), true, 0);
				break;
			case 2:
				CustomProgressDialog.stopProgressDialog();
				break;
			case 3:
				CustomProgressDialog.stopProgressDialog();
				break;
			}
		}

	};

	/**
	 * Only cells already laid out can be updated: index must be below the grid count, and
	 * getChildAt returns null for a position with no attached child view, in which case nothing
	 * happens.
	 */
	private void refreshGridView(int caseValue, int index, int listviewSzie, boolean uploadResult, int uploadProgress) {
		if (index < listviewSzie) {
			// 获取listview中的view
			View view = mGridView.getChildAt(index);

			if (view != null) {
				ImageView uploadResultImg = (ImageView) view.findViewById(R.id.photo_album_upload_result);
				TextView uploadProgressText = (TextView) view.findViewById(R.id.photo_album_upload_progress);

				switch (caseValue) {
				case 1001:
					uploadResultImg.setVisibility(View.VISIBLE);
					uploadProgressText.setVisibility(View.GONE);

					if (uploadResult) {
						uploadResultImg.setImageResource(R.drawable.upload_success);
					} else {
						uploadResultImg.setImageResource(R.drawable.upload_failure);
					}
					break;

				case 1002:
					uploadProgressText.setVisibility(View.VISIBLE);
					uploadProgressText.setText(uploadProgress + "%");
					// At 100 percent the result icon is hidden until a 1001 message shows success
					// or failure.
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

	private Jacksons jacksons;

	// 上传图片数据
	public void uploadSelfPhotos(String strinfo) {

		// Form fields of the post: the target album, the logged-in user's id and member id, the
		// uploaded file JSON, and an empty tag.
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("albumid", albumid + ""));
		list.add(new BasicNameValuePair("personid", application.getUser_2().getLoginInfo().getUserid()+""));
		list.add(new BasicNameValuePair("memberid", application.getUser_2().getLoginInfo().getMemberid()));
		list.add(new BasicNameValuePair("strFileInfos", strinfo));
		list.add(new BasicNameValuePair("strTag", ""));

		// 初始化网络请求对象 用了包重写的
		HttpUtils httputils = new HttpUtils();
		RequestParams param = new RequestParams();
		param.addBodyParameter(list);
		// The reply is JSON whose ErrorCode 0 means success; any other code or an unparsable body
		// shows the retry toast and keeps the screen open.
		httputils.send(HttpRequest.HttpMethod.POST, "http://api.school-app.example/photo.asmx/UploadPhotos", param, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				CustomProgressDialog.stopProgressDialog();
				ToastFactory.showToast(AddPictureActivity.this, arg1);

			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				CustomProgressDialog.stopProgressDialog();
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(arg0.result);
					int ErrorCode = jsonObject.getInt("ErrorCode");
					if (ErrorCode == 0) {
						// Teacher accounts also trigger GetOperPoint in the background, and finish
						// does not wait for it.
						if (Role.TEACHER.equals(application.getAccountRole())) {
							GetOperPoint(8, 4); // 增加积分
						}
						ToastFactory.showToast(AddPictureActivity.this, "图片上传成功");
						Intent intent = new Intent();
						// Result code 2000 tells the opening screen the upload succeeded.
						setResult(2000, intent);
						finish();
					} else {
						ToastFactory.showToast(AddPictureActivity.this, "上传图片失败,请重新上传!");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastFactory.showToast(AddPictureActivity.this, "上传图片失败,请重新上传!");
				}

			}

		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// Request 10001 is the camera and 10002 the picker returning an upload_photos_url_list
			// extra; each replaces the trailing slot with new items, with ids "0" and "-1"
			// respectively.
			switch (requestCode) {
			case 10001:
				
				String filePath = CameraUtil.getResultPhotoPath(AddPictureActivity.this, data, Utils.Camera_Footprint);
				mAlbumInfoList.remove(mAlbumInfoList.size() - 1);
				AlbumItemInfo albumItemInfo = new AlbumItemInfo();
				albumItemInfo.setPath(filePath);
				albumItemInfo.setClouded(false);
				albumItemInfo.setId("0");
				mAlbumInfoList.add(albumItemInfo);
				
				// The running count doubles as the rotation id, and uploadImg compares it with
				// successTakePhotoNum.
				totalTakePhotoNum ++ ;
				// 相机拍出的照片旋转方向调整 
				RotePicture mRotePicture = new RotePicture(totalTakePhotoNum, filePath, this);
				mRotePicture.rotePicture();
				
				// E.g. with a list of [a, b, null], removing the slot and adding the photo gives 3
				// entries, below 9, so the null slot is added back, making 4.
				if (mAlbumInfoList.size()<mMaxSelectImg) {
					mAlbumInfoList.add(null);
				}
				mSelectLocalImgAdapter.notifyDataSetChanged();
				
				break;
			case 10002:
				if (data == null)
					break;
				ArrayList<String> picPahtList = data
						.getStringArrayListExtra("upload_photos_url_list");
				if (picPahtList != null && picPahtList.size() > 0) {
					int picPahtListSize = picPahtList.size() ;
					mAlbumInfoList.remove(mAlbumInfoList.size() - 1);
					for (int i = 0 ; i < picPahtListSize ; i++) {
						AlbumItemInfo info = new AlbumItemInfo();
						info.setClouded(false);
						info.setPath(picPahtList.get(i));
						info.setId("-1");
						mAlbumInfoList.add(info);
					}
					
					if (mAlbumInfoList.size()<mMaxSelectImg) {

						mAlbumInfoList.add(null);
					}
					mSelectLocalImgAdapter.notifyDataSetChanged();

				}

				break;

			default:
				break;
			}
		}

	}

	@Override
	public void roteSuccess(int id) {
		successTakePhotoNum ++ ;
		if (successTakePhotoNum == totalTakePhotoNum) {
			CustomProgressDialog.stopProgressDialog();
		}
	}

	@Override
	public void roteFail(int id, String error) {
		successTakePhotoNum ++ ;
		if (successTakePhotoNum == totalTakePhotoNum) {
			CustomProgressDialog.stopProgressDialog();
		}
	}
	@Override
	public void cancelUpload() {
		if(mUploadNewImageToAliService != null && mUploadNewImageToAliService.getmUploadHandler() != null){
			mUploadNewImageToAliService.getmUploadHandler().cancel();
		}
		
	}
	
	
	@SuppressWarnings("unused")
	public void GetOperPoint(final int actionType,final  int usertype)
	{
		new SafeAsyncTask<PointRuleBean>() {

			@Override
			protected void onPreExecute() throws Exception {
				super.onPreExecute();
			}

			@Override
			public PointRuleBean call() throws Exception {
				return integralUtil.OperPoint(actionType,usertype);
			}

			@Override
			protected void onSuccess(PointRuleBean pointRuleBean) throws Exception {
				int ErrorCode = pointRuleBean.ErrorCode;
				
			};

			@Override
			protected void onFinally() throws RuntimeException {

				super.onFinally();
			}

		}.execute();
	}
}
