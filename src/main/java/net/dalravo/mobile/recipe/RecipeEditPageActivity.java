/*
 * Edits a recipe entry made of a description, capped at mDesLimit characters, and a photo grid
 * whose size limit is held in mUploadNumLimit. Photos already saved arrive through intent extras
 * and are marked as clouded. New photos come from the camera (request 10001) or a picker (10002)
 * and are appended before a trailing null placeholder that the adapter shows as the add button.
 * The upload action sends unclouded photos to an OSS bucket through UploadImgToAliService, whose
 * messages on mHandler update grid cells. Message 1004 then triggers SendRecipe with JSON lists of
 * added and deleted images, and the server reply (message 4) decides the result returned to the
 * caller.
 */
package net.dalravo.mobile.recipe;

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
import net.dalravo.mobile.api.IntegralUtil;
import net.dalravo.mobile.api.Jacksons;
import net.dalravo.mobile.find.PointRuleBean;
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
import net.dalravo.mobile.ui.bean.Role;
import net.dalravo.mobile.utils.CameraUtil;
import net.dalravo.mobile.utils.SafeAsyncTask;
import net.dalravo.mobile.utils.Utils;
import net.dalravo.mobile.widget.CustomProgressDialog;
import net.dalravo.mobile.widget.xml.MyGridView;
import net.dalravo.umeng.UmengAnalytics;

public class RecipeEditPageActivity extends BaseUploadActivity implements
		RotePictureInterface {

	private static final String UmengPage = "食谱编辑： RecipeEditPageActivity";

	/**
	 * Flag offered to other code through the accessor pair below.
	 */
	private boolean mIsUploadIng = false;

	public boolean ismIsUploadIng() {
		return mIsUploadIng;
	}

	public void setmIsUploadIng(boolean mIsUploadIng) {
		this.mIsUploadIng = mIsUploadIng;
	}

	protected OSSBucket mSampleBucket;
	protected TaskHandler mUploadHandler = null;
	/**
	 * Previously saved images the user removed, recorded by getdeleteimg; serialized to JSON into
	 * imgdelList just before a send.
	 */
	private ArrayList<DeleterepiceImage> ImgDelList = new ArrayList<DeleterepiceImage>();
	/**
	 * JSON of uploaded images; remains the empty string unless the 1004 message delivers a
	 * non-empty ImgInfo list.
	 */
	private String imgaddList = "";
	private String imgdelList = "";
	public int mDesLimit = 200;
	protected EditText des_edittext;
	protected TextView repice_des_count;
	protected MyGridView mGridView;
	/**
	 * Backing list shared with mUploadRecipeAdapter; while it holds fewer entries than the limit,
	 * its last element is the null add-button placeholder.
	 */
	private ArrayList<AlbumItemInfo> mUploadPicList = new ArrayList<AlbumItemInfo>();
	private int mUploadNumLimit = 9;
	private ArrayList<ImgInfo> ImgAddList;

	protected MyServiceProvider serviceProvider;
	private Jacksons jacksons;
	public UploadRepiceAdapter mUploadRecipeAdapter;
	private ActionBar mActionBar;
	private int screenWidthDip;
	public String recipeId;
	public String summary;
	public String classid;
	private String mGardenId;
	private ArrayList list;
	public ArrayList<RecipeData.ImgList> recipeListItems;
	private String personid;
	public String iskindergarten;
	/**
	 * Counts camera photos handed to RotePicture; successTakePhotoNum counts rotation callbacks,
	 * and uploadImg refuses to proceed while the two differ.
	 */
	private int totalTakePhotoNum = 0;
	private int successTakePhotoNum = 0;
	private RotePicture rotePicture;
	public MyApplication application;
	IntegralUtil integralUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recipe_edit_page);
		// The OSS client gets the application context before the bucket is created.
		OSSClient.setApplicationContext(getApplicationContext());
		mSampleBucket = new OSSBucket("cloud-files");
		// Public-read bucket handed to the uploader in uploadImg.
		mSampleBucket.setBucketACL(AccessControlList.PUBLIC_READ);
		initVIew();
	}

	@Override
	protected void onResume() {
		super.onResume();
		UmengAnalytics.onPageStart(UmengPage);
		UmengAnalytics.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		UmengAnalytics.onPageEnd(UmengPage);
		UmengAnalytics.onPause(this);
	}

	/**
	 * Builds the action bar, whose upload action calls uploadImg, then reads login data and intent
	 * extras and seeds the grid. Without extras, recipeId is "0", which getdeleteimg treats as a
	 * new recipe.
	 */
	protected void initVIew() {

		mActionBar = (ActionBar) findViewById(R.id.action_bar);
		mActionBar
				.setHomeLeftBackAction(new ActionBar.IntentAction(
						RecipeEditPageActivity.this) {
					@Override
					public void performAction(View view) {
						onBackPressed();
					}
				});
		mActionBar.setTitle("本园食谱");
		mActionBar.addAction(new ActionBar.IntentAction(
				RecipeEditPageActivity.this, R.drawable.actionbar_menu_selector, "上传") {

			@Override
			public void performAction(View view) {
				uploadImg();
			}
		});

		des_edittext = (EditText) findViewById(R.id.des_edittext);
		repice_des_count = (TextView) findViewById(R.id.repice_des_count);
		mGridView = (MyGridView) findViewById(R.id.recipe_look_gridview);
		serviceProvider = new MyServiceProvider();
		application = (MyApplication) getApplication();
		jacksons = new Jacksons();
		integralUtil = new IntegralUtil(application);

		mGardenId = application.getUser_2().getLoginInfo().getGardenID();
		classid = application.getUser_2().getLoginInfo().getClassID();
		personid = application.getUser_2().getLoginInfo().getUserid() + "";
		iskindergarten = application.getUser_2().toString();

		Bundle bundle = getIntent().getExtras();
		if (null != bundle) {
			list = bundle.getParcelableArrayList("Key_Recipe_urls");
			summary = bundle.getString("content");
			recipeId = bundle.getString("key_recipe_id");
			// Replaces the person id taken from the login info with the one passed by the caller.
			personid = bundle.getString("key_person_id");
		} else {
			list = null;
			summary = "";
			recipeId = "0";
		}

		des_edittext.setText(summary);
		repice_des_count.setText("输入字数: " + des_edittext.length() + "/"
				+ mDesLimit);
		setTextListener(des_edittext, mDesLimit, repice_des_count);

		if (list != null) {
			// The first element of the parcelable list is itself the list of existing images; each
			// becomes a clouded item, so uploadImg will not upload it again.
			recipeListItems = (ArrayList) list.get(0);
			// 已有的食谱图片标记为已上传
			mUploadPicList = new ArrayList<AlbumItemInfo>();
			for (int i = 0; i < recipeListItems.size(); i++) {
				AlbumItemInfo albumItemInfo = new AlbumItemInfo();
				albumItemInfo.setClouded(true);
				albumItemInfo.setPath(recipeListItems.get(i).getPicurl());
				mUploadPicList.add(albumItemInfo);
			}
		}
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// Cell sizing uses the screen width minus a 22dp margin converted by Utils.Dp2Px; if that
		// gives 66 px on a 1080 px screen, the adapter receives 1014.
		int space = Utils.Dp2Px(RecipeEditPageActivity.this, 22);
		screenWidthDip = dm.widthPixels - space;

		// null 占位项用于显示添加按钮
		if (mUploadPicList.size() < mUploadNumLimit) {
			// No placeholder is added once the list reaches the limit, so a recipe that already
			// has nine photos shows no add cell.
			mUploadPicList.add(null);
		}

		AlbumThumbLoad mImageLoader = AlbumThumbLoad
				.getInstance(RecipeEditPageActivity.this);
		mUploadRecipeAdapter = new UploadRepiceAdapter(
				RecipeEditPageActivity.this, mImageLoader, mUploadPicList,
				screenWidthDip, mUploadNumLimit);

		mGridView.setAdapter(mUploadRecipeAdapter);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Enforces maxLen on every change. Pasting to 230 characters with the cursor at the end cuts
	 * the text to its first 200, clamps the cursor from 230 to 200 and shows 200/200. The setText
	 * call fires this watcher again, and that pass only refreshes the counter.
	 */
	protected void setTextListener(final EditText editText, final int maxLen,
			final TextView countText) {
		// 监听editText获取文本输入情况
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				Editable editable = editText.getText();
				int len = editable.length();
				if (len > maxLen) {
					int selEndIndex = Selection.getSelectionEnd(editable);
					String str = editable.toString();
					String newStr = str.substring(0, maxLen);
					editText.setText(newStr);
					editable = editText.getText();
					int newLen = editable.length();
					if (selEndIndex > newLen) {
						selEndIndex = editable.length();
					}
					Selection.setSelection(editable, selEndIndex);
					countText.setText("输入字数: " + newLen + "/" + maxLen);
				} else {
					countText.setText("输入字数: " + len + "/" + maxLen);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Each branch removes the last list element, which it treats as the placeholder, appends
		// the new items, and adds a placeholder back only if room remains.
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 10001:
			if (resultCode == RESULT_OK) {
				String filePath = CameraUtil.getResultPhotoPath(
						RecipeEditPageActivity.this, data,
						Utils.Camera_Footprint);
				mUploadPicList.remove(mUploadPicList.size() - 1);
				AlbumItemInfo albumItemInfo = new AlbumItemInfo();
				albumItemInfo.setPath(filePath);
				albumItemInfo.setClouded(false);
				// Camera photos get id "0", while picker photos get "-1".
				albumItemInfo.setId("0");
				mUploadPicList.add(albumItemInfo);
				totalTakePhotoNum++;
				// The running total serves as the rotation job id, and rotation reports back
				// through roteSuccess or roteFail.
				new RotePicture(totalTakePhotoNum, filePath,
						RecipeEditPageActivity.this).rotePicture();
				if (mUploadPicList.size() < mUploadNumLimit) {
					mUploadPicList.add(null);
				}
				mUploadRecipeAdapter.notifyDataSetChanged();
			}
			break;
		case 10002:
			if (resultCode == RESULT_OK && data != null) {
				ArrayList<String> picPahtList = data
						.getStringArrayListExtra("upload_photos_url_list");
				if (picPahtList != null && picPahtList.size() > 0) {
					int picPahtListSize = picPahtList.size();
					mUploadPicList.remove(mUploadPicList.size() - 1);
					for (int i = 0; i < picPahtListSize; i++) {
						AlbumItemInfo albumItemInfo = new AlbumItemInfo();
						albumItemInfo.setClouded(false);
						albumItemInfo.setPath(picPahtList.get(i));
						albumItemInfo.setId("-1");
						mUploadPicList.add(albumItemInfo);
					}
					if (mUploadPicList.size() < mUploadNumLimit) {
						mUploadPicList.add(null);
					}
					mUploadRecipeAdapter.notifyDataSetChanged();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void roteSuccess(int id) {
		successTakePhotoNum++;
		if (successTakePhotoNum == totalTakePhotoNum) {
			CustomProgressDialog.stopProgressDialog();
		}
	}

	@Override
	public void roteFail(int id, String error) {
		successTakePhotoNum++;
		if (successTakePhotoNum == totalTakePhotoNum) {
			CustomProgressDialog.stopProgressDialog();
		}
	}

	private void uploadImg() {
		// The && tests bind tighter than ||, so the check passes when the trimmed description is
		// non-empty, or when the list holds more than one entry, meaning at least one photo beyond
		// the placeholder.
		if (des_edittext.length() != 0
				&& des_edittext.toString().trim() != null
				&& !des_edittext.getText().toString().trim().equals("")
				|| mUploadPicList.size() > 1) {

			// While rotations are pending, it only shows the rotation dialog and returns; the user
			// must tap upload again.
			if (totalTakePhotoNum > 0
					&& totalTakePhotoNum != successTakePhotoNum) {
				showDialog1();
				return;
			}
			showDialog();
			if (mUploadPicList.size() > 1) {
				ArrayList<String> imgPathList = new ArrayList<String>();
				// Only unclouded, non-null items are collected, so photos loaded from the existing
				// recipe are skipped.
				for (int i = 0; i < mUploadPicList.size(); i++) {
					if (mUploadPicList.get(i) == null) {
						continue;
					}
					if (!mUploadPicList.get(i).isClouded()) {
						imgPathList.add(mUploadPicList.get(i).getPath());
					}
				}
				if (imgPathList.size() > 0) {
					// The upload starts at index 0 and reports per-image results and progress
					// through mHandler.
					new UploadImgToAliService(RecipeEditPageActivity.this, 0,
							mSampleBucket, mGardenId, "Recipe", personid,
							mHandler, imgPathList).uploadPicture(0);
				} else {

					// With nothing new to upload, deletions are serialized and the recipe is sent
					// directly. If serialization throws, the exception is swallowed and SendRecipe
					// is not called.
					if (ImgDelList != null && ImgDelList.size() > 0) {
						try {
							imgdelList = jacksons.readAsString(ImgDelList);
							SendRecipe(imgaddList, imgdelList);
						} catch (Jacksons.JsonException e) {
						}
					} else {
						SendRecipe(imgaddList, imgdelList);
					}
				}
			} else {
				if (ImgDelList != null && ImgDelList.size() > 0) {
					try {

						imgdelList = jacksons.readAsString(ImgDelList);
						SendRecipe(imgaddList, imgdelList);
					} catch (Jacksons.JsonException e) {
					}
				} else {

					SendRecipe(imgaddList, imgdelList);
				}
			}
		} else {
			ToastFactory.showToast(RecipeEditPageActivity.this, "描述和照片最多一个不为空!");
		}

	}

	private void SendRecipe(String imgaddList2, String imgdelList2) {
		// Sends recipeId ("0" for a new recipe), the description, garden id and both JSON strings;
		// the server reply comes back to mHandler as message 4.
		ApiService.AddOrEditRecipe(recipeId, personid, "0", null, des_edittext
				.getText().toString(), mGardenId, "0", imgaddList2,
				imgdelList2, mHandler, -1);
	}

	/**
	 * Dispatches upload and network messages. Codes 1001 to 1003 carry the grid index in arg1:
	 * 1001 sets a per-image success or failure icon from a Boolean obj, 1002 shows the Integer obj
	 * as a percentage, and 1003 clears the overlay. Code 1004 means every image was handled, and
	 * code 4 is the server reply.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2:
			case 3:
				CustomProgressDialog.stopProgressDialog();
				break;
			case 4:
				CustomProgressDialog.stopProgressDialog();
				sendRecipeFinish(msg);
				break;
			case 1001:
				// The progress dialog is shown again after each per-image result.
				showDialog();
				boolean uploadResult = (Boolean) msg.obj;
				refreshGridView(1001, msg.arg1,
						mGridView.getCount(), uploadResult, 0);
				break;
			case 1002:
				int uploadProgress = (Integer) msg.obj;
				refreshGridView(1002, msg.arg1,
						mGridView.getCount(), true, uploadProgress);
				break;
			case 1003:
				CustomProgressDialog.stopProgressDialog();
				refreshGridView(1003, msg.arg1,
						mGridView.getCount(), true, 0);

				break;
			case 1004:
				// 图片已全部上传
				refreshGridView(1003, msg.arg1,
						mGridView.getCount(), true, 0);

				ImgAddList = (ArrayList<ImgInfo>) msg.obj;
				if (ImgDelList != null && ImgDelList.size() > 0) {
					try {
						imgdelList = jacksons.readAsString(ImgDelList);
					} catch (Jacksons.JsonException e) {
					}
				}
				// The recipe is sent only when at least one ImgInfo came back. Otherwise a failure
				// toast is shown and nothing is saved, even if deletions are pending.
				if (ImgAddList != null && ImgAddList.size() > 0) {
					try {
						imgaddList = jacksons.readAsString(ImgAddList);
					} catch (Jacksons.JsonException e) {
					}
					SendRecipe(imgaddList, imgdelList);
				} else {
					CustomProgressDialog.stopProgressDialog();
					ToastFactory.showToast(RecipeEditPageActivity.this,
							"上传图片失败,请重新上传!");
				}
				break;
			default:
				break;
			}
		}
	};

	public void showDialog() {
		CustomProgressDialog.startProgressDialog(RecipeEditPageActivity.this,
				"正在上传...");
		// The dialog is started and then passed through setDialogMiss; showDialog1 follows the
		// same steps with the rotation text.
		CustomProgressDialog.setDialogMiss();

	}

	public void showDialog1() {
		CustomProgressDialog.startProgressDialog(RecipeEditPageActivity.this,
				"正在处理图片旋转角度!");
		CustomProgressDialog.setDialogMiss();

	}

	@SuppressWarnings("unchecked")
	private void sendRecipeFinish(Message msg) {
		Bundle bundle = msg.getData();
		String data = bundle.getString(NetworkResult.data);
		ResultData resultData = null;
		try {
			resultData = jacksons.getObjectFromString(data, ResultData.class);
		} catch (Jacksons.JsonException e) {
			e.printStackTrace();
		}
		if (resultData != null && resultData.getCommonreturn().isBoolvalue()) {
			// 积分操作
			if (Role.SCHOOL.equals(application.getAccountRole())
					|| Role.TEACHER_LEADER.equals(application.getAccountRole()))
				GetOperPoint(4, 8);

			ToastFactory.showToast(RecipeEditPageActivity.this, "上传成功！");
			Intent intent = new Intent();
			intent.putExtra("key_is_refresh", true);
			setResult(RESULT_OK, intent);
			finish();
		} else {
			ToastFactory.showToast(RecipeEditPageActivity.this, "上传失败！");
			finish();
		}

	}

	/**
	 * Updates the overlay of one grid cell. getChildAt returns null for an index that has no
	 * laid-out child, and in that case nothing changes.
	 */
	private void refreshGridView(int caseValue, int index, int listviewSzie,
			boolean uploadResult, int uploadProgress) {
		if (index < listviewSzie) {
			View view = mGridView.getChildAt(index);
			if (view != null) {
				ImageView uploadResultImg = (ImageView) view
						.findViewById(R.id.photo_album_upload_result);
				TextView uploadProgressText = (TextView) view
						.findViewById(R.id.photo_album_upload_progress);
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
					uploadProgressText.setText(new StringBuilder()
							.append(uploadProgress).append("%").toString());
					// Once the progress reaches 100 the result icon is hidden, leaving only the
					// percentage text visible.
					if (uploadProgress == 100) {
						uploadResultImg.setVisibility(View.GONE);
					}
					break;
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
	 * Records a removed image only when editing an existing recipe (recipeId not "0"). It stops at
	 * the first original item whose picture URL matches and copies its attachment id, URL,
	 * creation time and Summary as the file key. URLs of photos added in this session match no
	 * original item, so nothing is recorded for them.
	 */
	public void getdeleteimg(String deleteImgurl) {
		if (!recipeId.equals("0")) {
			for (int i = 0; i < recipeListItems.size(); i++) {
				if (deleteImgurl.equals(recipeListItems.get(i).getPicurl())) {
					DeleterepiceImage deleterepiceImage = new DeleterepiceImage();
					deleterepiceImage.setImgId(recipeListItems.get(i)
							.getAttchmentId() + "");
					deleterepiceImage.setImgUrl(deleteImgurl);
					deleterepiceImage.setImgCreateTime(recipeListItems.get(i)
							.getCreatetime());
					deleterepiceImage.setImgFileKey(recipeListItems.get(i).Summary);
					ImgDelList.add(deleterepiceImage);
					break;

				}
			}
		}

	}
	/**
	 * 积分操作
	 * @param actionType
	 * @param usertype
	 */
	public void GetOperPoint(final int actionType, final int usertype) {

		// Runs integralUtil.OperPoint off the main thread; onSuccess reads the result's ErrorCode
		// into a local variable only.
		new SafeAsyncTask<PointRuleBean>() {
			@Override
			protected void onPreExecute() throws Exception {
				super.onPreExecute();
			}

			@Override
			public PointRuleBean call() throws Exception {
				return integralUtil.OperPoint(actionType, usertype);
			}

			@Override
			protected void onSuccess(PointRuleBean pointRuleBean)
					throws Exception {
				int i = pointRuleBean.ErrorCode;
			}

			@Override
			protected void onFinally() throws RuntimeException {
				super.onFinally();
			}
		}.execute();

	}

	/**
	 * Plain holder for one deleted image; Jacksons serializes a list of these into imgdelList for
	 * SendRecipe.
	 */
	public class DeleterepiceImage {
		public String ImgId;
		public String ImgUrl;
		public String ImgCreateTime;
		public String ImgFileKey;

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

	}

}
