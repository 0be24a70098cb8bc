/*
 * Screen for creating a class album from a name, a description and an optional cover picture. The
 * cover comes from the camera or the gallery and is cropped to a 145 by 145 square JPEG at
 * backupFile. uploadAvatar then uploads it to mSampleBucket, and mHandler stores the returned
 * address in imageUrl and shows it. The Save action checks the name and posts all fields to
 * CreateAlbum. On a success reply it requests points through GetOperPoint, opens AlbumActivity and
 * closes this screen. onCreate must create the bucket and the action bar before afterViews, and
 * initview must run before Save or GetOperPoint, since they read its fields.
 */
package net.dalravo.mobile.album.kinder;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.model.AccessControlList;
import com.alibaba.sdk.android.oss.model.TokenGenerator;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.util.OSSToolKit;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.markupartist.android.widget.ActionBar;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.ImageViewOptions;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.api.Constants;
import net.dalravo.mobile.api.IntegralUtil;
import net.dalravo.mobile.find.PointRuleBean;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.task.uploadAvatar;
import net.dalravo.mobile.ui.BaseActivity;
import net.dalravo.mobile.ui.protal.fragment.MyProfileFragment;
import net.dalravo.mobile.utils.CameraUtil;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.PhotoGetPathUtil;
import net.dalravo.mobile.utils.SafeAsyncTask;
import net.dalravo.mobile.utils.ToastUtil;
import net.dalravo.mobile.utils.Utils;
import net.dalravo.mobile.widget.ActionSheetDialog;
import net.dalravo.mobile.widget.CustomProgressDialog;
import net.dalravo.umeng.UmengAnalytics;

/**
 * Class Name: CreateAlbumActivity
 * 
 * Description:新建幼儿园相册
 */
public class CreateAlbumActivity extends BaseActivity {
    /**
     * Page name passed to the analytics start and end calls in onResume and onPause, so both calls
     * must use the same string.
     */
    private static final String UmengPage="创建相册： CreateAlbumActivity";
    private MyApplication application;
    public EditText Sname, Sdesc;
    private String personid;
    private String memberid;
    private Gson gson;
    private int gardenId;
    /**
     * These three request codes let onActivityResult tell a gallery pick, a camera capture and a
     * crop result apart.
     */
    public static final int IMAGE_REQUEST_CODE = 0;
    public static final int CAMERA_REQUEST_CODE = 1;
    public static final int RESULT_REQUEST_CODE = 2;
    private String AlbumCover;

    private ActionBar maActionBar;
    /**
     * True on API level 19 and newer. It decides how a gallery Uri is turned into a file Uri and
     * whether the crop intent sets return-data.
     */
    final boolean isKitKat = Build.VERSION.SDK_INT >= 19;
    private String operid;

    private ImageView Album_Image;

    /**
     * Set only in mHandler after a successful upload, and sent as strCoverUrl when the album is
     * saved.
     */
    private String imageUrl = "";

    /**
     * Fixed path the crop writes its output to and uploadAvatar reads from; each new crop
     * overwrites the previous file.
     */
    private String backupFile = Utils.Camera_Footprint_Temp + "temp.jpeg";

    static {
        // The static block runs once when the class loads, before any instance exists. The token
        // generator, host and default ACL it sets are global OSSClient defaults for the whole
        // process.
        OSSClient.setGlobalDefaultTokenGenerator(new TokenGenerator() {
            @Override
            public String generateToken(String httpMethod, String md5, String type, String date, String ossHeaders, String resource) {

                // The signed text joins method, md5, content type and date with newlines, then
                // appends the headers and resource with no separator.
                String content = httpMethod + "\n" + md5 + "\n" + type + "\n" +
                        date + "\n" +
                        ossHeaders +
                        resource;
                return OSSToolKit.generateToken("YOUR_OSS_ACCESS_KEY_ID",
                        "YOUR_OSS_ACCESS_KEY_SECRET", content);
            }
        });

        OSSClient.setGlobalDefaultHostId("oss-cn-hangzhou.aliyuncs.com");
        // The global default is private, but onCreate sets the bucket used here to public read.
        OSSClient.setGlobalDefaultACL(AccessControlList.PRIVATE);
    }

    /**
     * Created in onCreate and handed to uploadAvatar, so an upload before onCreate has run would
     * have no bucket.
     */
    protected OSSBucket mSampleBucket;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.createalbum_activity);
        /**设置全局上下文*/
        OSSClient.setApplicationContext(getApplicationContext());

        maActionBar = (ActionBar) findViewById(R.id.action_bar);
        mSampleBucket = new OSSBucket("cloud-files");
        /**设置bucket 的ACL*/
        mSampleBucket.setBucketACL(AccessControlList.PUBLIC_READ);
        // Called last, because it uses maActionBar and the views set up above.
        afterViews();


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
    @Override
    protected void afterViews() {
        initview();
        addBackAction();
        maActionBar.setTitle(getString(R.string.create_new_album_photo));
        // The name is checked twice. isEmpty catches a field with no characters, and the trim
        // check catches one holding only spaces, such as "   ", which passes isEmpty but trims to
        // nothing.
        maActionBar.addEnableActionSave(new ActionBar.IntentAction(this,  "保存") {
            @Override
            public void performAction(View view) {
                super.performAction(view);
                if (TextUtils.isEmpty(Sname.getText().toString())) {
                    ToastFactory.showToast(CreateAlbumActivity.this, getString(R.string.name_not_be_null));
                } else if ("".equals(Sname.getText().toString().trim())) {
                    ToastFactory.showToast(CreateAlbumActivity.this, "不能只输入空格!");
                } else {
                    CreateAlbum();
                }
            }
        });

    }

    /**
     * 初始化视图和登录用户信息
     */
    public void initview() {
        // Loads the logged-in user's ids and the views. integralUtil is created here because
        // GetOperPoint relies on it.
        gson = new Gson();
        application = (MyApplication) getApplication();
        integralUtil = new IntegralUtil(application);
        // The numeric user id becomes a string by concatenation and is later sent as both personid
        // and operid.
        personid = application.getUser_2().getLoginInfo().getUserid() + "";
        memberid = application.getUser_2().getLoginInfo().getMemberid();
        Sname = (EditText) findViewById(R.id.Album_Name);
        Sdesc = (EditText) findViewById(R.id.Album_Desc);
        Album_Image = (ImageView) findViewById(R.id.Album_Image1);
        Album_Image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                showActionSheetDialog();
            }
        });
    }

    /**
     * 保存创建相册
     */
    public void CreateAlbum() {

        // Form fields for the POST body; the same personid value fills both personid and operid.
        RequestParams params = new RequestParams();
        params.addBodyParameter("strName", Sname.getText().toString());
        params.addBodyParameter("strDesc", Sdesc.getText().toString());
        params.addBodyParameter("strType", "C");
        params.addBodyParameter("strCoverUrl", imageUrl);
        params.addBodyParameter("personid", personid);
        params.addBodyParameter("operid",  personid);
        params.addBodyParameter("memberid",  memberid);
        // The 15000 passed to HttpUtils is its connection timeout in milliseconds.
        HttpUtils httpUtils = new HttpUtils(15000);
        httpUtils.send(HttpRequest.HttpMethod.POST, Constants.Http.URL_BASE
                + "CreateAlbum", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {

                        if(CreateAlbumActivity.this != null){
                            ToastFactory.showToast(CreateAlbumActivity.this, "网络异常");
                        }

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        // The reply is treated as a success only when errorCode is 0,
                        // commonreturn.intvalue is nonzero and commonreturn.boolvalue is true. For
                        // example, errorCode 0 with intvalue 0 still shows the save-failed toast.
                        DeletePhotoData resultData = gson.fromJson(
                                arg0.result, DeletePhotoData.class);
                        if (resultData.getErrorCode() == 0) {
                            if (resultData.commonreturn.getIntvalue() != 0
                                    && resultData.commonreturn.isBoolvalue()) {
                                ToastUtil.showMessage(CreateAlbumActivity.this,
                                        getString(R.string.create_success));
                                // Passes action type 7 and user type 4 to IntegralUtil.OperPoint
                                // on a background task.
                                GetOperPoint(7,4);
                                startActivity(new Intent(CreateAlbumActivity.this,
                                        AlbumActivity.class));
                                // Finishing after starting AlbumActivity removes this form from
                                // the back stack.
                                CreateAlbumActivity.this.finish();
                            } else {
                                if(CreateAlbumActivity.this != null){
                                    ToastFactory.showToast(CreateAlbumActivity.this,
                                            "保存失败");
                                }
                            }
                        } else {
                            if(CreateAlbumActivity.this != null){
                                ToastFactory.showToast(CreateAlbumActivity.this,
                                        "保存失败");
                            }
                        }

                    }
                });
    }
    private void showActionSheetDialog() {

        // The sheet opens only when MyProfileFragment.hasSdcard reports storage; otherwise a toast
        // explains that no storage was found.
        if (MyProfileFragment.hasSdcard()) {
            // Closes any sheet already open before building a new one.
            ActionSheetDialog.stopDialog();
            // A TreeMap orders the sheet's entries by their label strings.
            Map<String, View.OnClickListener> map = new TreeMap<>();
            map.put("用户拍照", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ActionSheetDialog.stopDialog();
                    // The camera saves under Utils.Camera_Footprint with a generated file name and
                    // reports back with CAMERA_REQUEST_CODE.
                    CameraUtil.takePhoto(CreateAlbumActivity.this,
                            Utils.Camera_Footprint, CameraUtil.genFileName(),
                            CAMERA_REQUEST_CODE);
                }
            });
            map.put("个人相册", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ActionSheetDialog.stopDialog();
                    CameraUtil.doPickPhotoFromGallery(
                            CreateAlbumActivity.this, IMAGE_REQUEST_CODE);
                }
            });
            ActionSheetDialog.startDialog(this, map, null);
        } else {
            ToastUtil.showMessage(this, "未找到存储空间，无法使用~");

        }
    }
    private void startPhotoZoom(Uri uri, Uri backupUri) {

        // Asks the system crop activity for a 1:1 crop scaled to 145 by 145 and written as JPEG to
        // backupUri. The result arrives with RESULT_REQUEST_CODE.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");

        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);

        if (isKitKat) {
            // On API 19 and newer the crop is told not to return the bitmap in the result intent,
            // so the image is read only from the output file.
            intent.putExtra("return-data", false);
        }
        intent.putExtra("output", backupUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 145);
        intent.putExtra("outputY", 145);

        startActivityForResult(intent, RESULT_REQUEST_CODE);
    }
    public static boolean hasSdcard() {
        // True only when the external storage state equals MEDIA_MOUNTED.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    private void updateAvatar() {
        // Uploads the cropped file at backupFile; completion is reported to mHandler.
        new uploadAvatar(mSampleBucket, 0, backupFile, null, mHandler)
                .uploadPictureTask();
    }
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1001:
                    Bundle bundle = msg.getData();
                    Boolean result = bundle.getBoolean("result");

                    if (result) {
                        imageUrl = bundle.getString("url_avatar");
                        ImageLoader.getInstance().displayImage(imageUrl,
                                Album_Image,
                                ImageViewOptions.getPersonPicOptions());
                        LogHelper.i("TAG", "mHandler--imageUrl:" + imageUrl);
                    }
                    CustomProgressDialog.stopProgressDialog();
                    break;
                default:
                    break;
            }

        }
    };
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // A cancelled pick, capture or crop returns before the switch, so imageUrl and the shown
        // cover stay as they were.
        if (resultCode == RESULT_CANCELED) {
            return;
        }

        switch (requestCode) {

            case IMAGE_REQUEST_CODE:
                // Creates the temp folder, parents included, so the crop has somewhere to write
                // backupFile.
                File backupDir = new File(Utils.Camera_Footprint_Temp);
                if (!backupDir.exists()) {
                    backupDir.mkdirs();
                }
                File backupfile = new File(backupFile);
                Uri backupUri = Uri.fromFile(backupfile);
                // On API 19 and newer the gallery Uri is first resolved to a file path by
                // PhotoGetPathUtil and wrapped as a file Uri before cropping.
                if (isKitKat) {
                    startPhotoZoom(
                            Uri.fromFile(new File(PhotoGetPathUtil.getPath(
                                    getApplicationContext(), intent.getData()))),
                            backupUri);
                } else {
                    startPhotoZoom(intent.getData(), backupUri);
                }

                break;
            case CAMERA_REQUEST_CODE:
                try {
                    // Any failure while resolving the captured photo or building its Uri ends in
                    // the catch below with a failure toast, and no crop is started.
                    File tempFile = new File(
                            CameraUtil.getResultPhotoPath(this, intent,
                                    Utils.CameraSavePath));
                    File photoBackupDir = new File(
                            Utils.Camera_Footprint_Temp);
                    if (!photoBackupDir.exists()) {
                        // mkdir creates only the last folder level, unlike mkdirs in the gallery
                        // case.
                        photoBackupDir.mkdir();
                    }

                    File photoBackupfile = new File(backupFile);
                    Uri photoBackupUri = Uri.fromFile(photoBackupfile);
                    startPhotoZoom(Uri.fromFile(tempFile), photoBackupUri);

                } catch (Exception e) {
                    ToastUtil.showMessage(this, "图片获取失败");
                }
                break;
            case RESULT_REQUEST_CODE:
                // A null result intent skips the upload. Otherwise the progress dialog is opened
                // here and closed by mHandler once uploadAvatar reports back.
                if (intent != null) {
                    CustomProgressDialog.startProgressDialog(this, "正在上传...");
                    updateAvatar();
                }
                break;

            default:
                break;
        }
    }

    /**
     * 积分统计
     */
    IntegralUtil integralUtil;
    /**
     * Runs IntegralUtil.OperPoint in SafeAsyncTask's call and passes the resulting PointRuleBean
     * to onSuccess.
     */
    public void GetOperPoint(final int actionType,final int usertype )

    {
        new SafeAsyncTask<PointRuleBean>() {
            @Override
            protected void onPreExecute() throws Exception {
                super.onPreExecute();
            }

            @Override
            public PointRuleBean call() throws Exception {
                PointRuleBean pointRuleBean =
                        integralUtil.OperPoint(actionType, usertype);
                return pointRuleBean;
            }

            @Override
            protected void onSuccess(PointRuleBean pointRuleBean) throws Exception {

                switch (pointRuleBean.ErrorCode) {
                    case 0:

                        break;
                    default:

                        break;
                }

            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();

            }
        }.execute();
    }
}
