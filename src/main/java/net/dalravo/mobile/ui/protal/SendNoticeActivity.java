/*
 * Lets a user compose and publish a notice with a title, body, signature, receiver scope and up to
 * nine photos, then queues push messages for the receivers. Publishing runs as a chain of
 * callbacks that pass through mHandler. uploadImg validates the form and either uploads photos or
 * calls SendNotice directly; getSysTime then submits the notice, sendNoticeFinish parses the reply
 * and starts sendPushTask, and sendPushNew posts message 1005 so the screen can report success and
 * close. The receiver scope lives in three fields kept in step: tag for push targeting, and
 * noticeTypeList with its JSON copy mSendObjects for the server. initView seeds these fields by
 * role and onActivityResult replaces them.
 */
package net.dalravo.mobile.ui.protal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.markupartist.android.widget.ActionBar;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.adapter.SelectLocalImgAdapter;
import net.dalravo.mobile.album.AlbumItemInfo;
import net.dalravo.mobile.api.Constants;
import net.dalravo.mobile.api.IntegralUtil;
import net.dalravo.mobile.api.Jacksons;
import net.dalravo.mobile.autoupdate.internal.NetworkUtil;
import net.dalravo.mobile.find.PointRuleBean;
import net.dalravo.mobile.internal.CancelListenerInterface;
import net.dalravo.mobile.internal.RotePictureInterface;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.service.ApiService;
import net.dalravo.mobile.service.NetworkResult;
import net.dalravo.mobile.task.RotePicture;
import net.dalravo.mobile.task.UploadImgToAliService;
import net.dalravo.mobile.ui.BaseUploadActivity;
import net.dalravo.mobile.ui.MyServiceProvider;
import net.dalravo.mobile.ui.bean.ImgInfo;
import net.dalravo.mobile.ui.bean.ItemData;
import net.dalravo.mobile.ui.bean.NoticeType;
import net.dalravo.mobile.ui.bean.ResultData;
import net.dalravo.mobile.ui.bean.Role;
import net.dalravo.mobile.utils.CameraUtil;
import net.dalravo.mobile.utils.EncryptUtil;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.SafeAsyncTask;
import net.dalravo.mobile.utils.ToastUtil;
import net.dalravo.mobile.utils.Utils;
import net.dalravo.mobile.widget.CustomProgressDialog;
import net.dalravo.mobile.widget.xml.MyGridView;
import net.dalravo.umeng.UmengAnalytics;

import org.json.JSONException;

/**
 * Implements RotePictureInterface so that photo rotation results count toward successTakePhotoNum,
 * and CancelListenerInterface so that cancelling the progress dialog can stop an image upload.
 */
public class SendNoticeActivity extends BaseUploadActivity implements
        View.OnClickListener, RotePictureInterface, CancelListenerInterface {

    private String TAG = "SendNoticeActivity";
    private static final String UmengPage = "发送通知： SendNoticeActivity";
    private ActionBar mActionBar;
    private EditText mTitle, mContent;
    private LinearLayout mContentCountLayout;
    private TextView notice_content_count;
    private MyGridView mGridView;
    private LinearLayout mReceiverLayout;
    private TextView mReceiverText, mSendSign;
    private MyApplication application;
    private Jacksons jacksons;
    private Gson gson;
    IntegralUtil integralUtil;
    /**
     * Read once from the logged-in user in initView and sent with every notice submission and
     * image upload; mUserId is the numeric user ID converted to a string.
     */
    private String mUserId,
            mUserName,
            mGardenId;
    /**
     * Group receivers handed to NoticeReceiverSelecterActivity and replaced by its result. For
     * non-teacher roles it starts with one garden-wide entry of type 4, while teachers leave it
     * empty.
     */
    private ArrayList<ItemData> dataList = new ArrayList<ItemData>();
    /**
     * Last choice returned by NoticeReceiverSelecterByTeacherActivity, matching the switch in
     * onActivityResult: 0 parents and teachers, 1 parents only, 2 teachers only. It is passed back
     * to that screen so it opens on the current choice.
     */
    private int notice_by_teacher_select = 0;
    /**
     * Receiver scope as NoticeType entries; cleared and rebuilt whenever the scope changes, then
     * serialised into mSendObjects.
     */
    private ArrayList<NoticeType> noticeTypeList = new ArrayList<NoticeType>();

    /**
     * Comma-separated push tags for the current scope, each a prefix letter plus an ID and a _j
     * suffix. For example, garden ID 12 gives g12_j4, and class ID 7 for a teacher gives
     * c7_j2,c7_j4.
     */
    private String tag;

    /**
     * Limits checked at publish time on trimmed text: 20 characters for the title and 1000 for the
     * body. The typing watchers enforce their own caps of 15 and 500 on raw text. The content and
     * image sizes are filled in by onCreate from the screen width.
     */
    private int mMaxTitleCount = 20,
            mMaxContentCount = 1000,
            mContentWidth = 0, mContentHeigh = 0,
            mImgWidth = 0;
    /**
     * 积分统计的操作类型和用户类型，发布通知的操作类型为 2
     */
    int actionType;
    int usertype;


    private String mSendObjects;//发送的目标整个json字符串

    private MyServiceProvider serviceProvider;

    /**
     * Added to the body length for the counter display; while it is 0 the counter shows just the
     * body length over 500.
     */
    int num = 0;
    /**
     * Title cap used by the typing watcher; going past 15 characters makes it delete the character
     * before the caret.
     */
    int titlenum = 15;

    private SelectLocalImgAdapter mSelectLocalImgAdapter = null;

    /**
     * Photo slots for the grid: real AlbumItemInfo entries followed by one null entry while the
     * size is below mMaxSelectImg. Both photo branches of onActivityResult remove the last element
     * before appending, which takes out that trailing null.
     */
    private ArrayList<AlbumItemInfo> mAlbumInfoList = new ArrayList<AlbumItemInfo>();
    /**
     * Upper bound on mAlbumInfoList entries; once nine photos are held, no null slot is appended.
     */
    private int mMaxSelectImg = 9;

    /**
     * 标记当前照全部照片数量和成功照片数量
     */
    private int totalTakePhotoNum = 0;
    /**
     * Raised by both roteSuccess and roteFail, so it reaches totalTakePhotoNum once every rotation
     * has ended, whatever the outcome. uploadImg refuses to publish until the two counts match.
     */
    private int successTakePhotoNum = 0;

    /**
     * Created anew on each publish that has photos. It is kept so uploadImg can refuse a second
     * publish while an upload is running, and so cancelUpload can stop it.
     */
    private UploadImgToAliService mUploadImgToAliService = null;

    /**
     * Set true once the notice itself is accepted and pushes are being queued. While it is true,
     * handler cases 2 and 3 stop the dialog without closing the screen. SendNotice resets it to
     * false before each submission.
     */
    private boolean mIsAddPuash = false;

    /**
     * Connect and read timeout in milliseconds, 30 seconds, applied to every push request by
     * configure.
     */
    private static final int TIMEOUT = 30 * 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.send_noitice);

        application = (MyApplication) getApplication();

        // Sizes derive from the screen width. With 1080 px and Dp2Px(20) returning 60,
        // mContentWidth is 1020 and the body box height is 1020*170/600 = 289 in integer math.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int space = Utils.Dp2Px(this, 20);
        mContentWidth = (dm.widthPixels) - space;
        mContentHeigh = mContentWidth * 170 / 600;

        // Four photo cells per row after 26 dp of spacing. With 1080 px and 78 px of spacing, each
        // cell is (1080-78)/4 = 250 px.
        mImgWidth = (dm.widthPixels - Utils.Dp2Px(this, 26)) / 4;

        // Must run after the sizes above are set, because initView builds the body layout params
        // and the image adapter from them.
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start here and page end in onPause use the same UmengPage name so the analytics
        // library can pair them.
        UmengAnalytics.onPageStart(UmengPage);
        UmengAnalytics.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmengAnalytics.onPageEnd(UmengPage);
        UmengAnalytics.onPause(this);
    }

    private void initView() {

        mActionBar = (ActionBar) findViewById(R.id.action_bar);
        mActionBar.setLeftBackAction(new ActionBar.IntentAction(this) {
            @Override
            public void performAction(View view) {
                onBackPressed();
            }
        });

        mActionBar.setTitle("发通知");
        // The publish button starts the whole send chain through uploadImg; nothing is sent if
        // validation fails.
        mActionBar.addEnableActionSave(new ActionBar.IntentAction(this, "发布") {
            @Override
            public void performAction(View view) {
                uploadImg();
            }

        });

        mTitle = (EditText) findViewById(R.id.notice_title_text);
        // Only the hint text depends on this role check; receiver defaults come from the role
        // branches below.
        if (Role.HEALTHCARE.equals(application.getAccountRole())
                || Role.TEACHER.equals(application.getAccountRole())) {
            mTitle.setHint("班级通知（标题不得超过15个字）");
        } else if (Role.SCHOOL.equals(application.getAccountRole())) {
            mTitle.setHint("园所通知（标题不得超过15个字）");
        }

        mContent = (EditText) findViewById(R.id.notice_content_edittext);
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
                mContentWidth, mContentHeigh);
        mContent.setLayoutParams(mParams);

        mContentCountLayout = (LinearLayout) findViewById(R.id.notice_content_count_layout);
        notice_content_count = (TextView) findViewById(R.id.notice_content_count);
        mGridView = (MyGridView) findViewById(R.id.notice_pic_gridview);

        mReceiverLayout = (LinearLayout) findViewById(R.id.notice_receiver_layout);
        mReceiverText = (TextView) findViewById(R.id.notice_receiver_text);
        mSendSign = (TextView) findViewById(R.id.notice_send_sign_text);

        application = (MyApplication) getApplication();
        integralUtil = new IntegralUtil(application);
        jacksons = new Jacksons();
        mUserId = application.getUser_2().getLoginInfo().getUserid() + "";
        mUserName = application.getUser_2().getLoginInfo().getUserName();
        mGardenId = application.getUser_2().getLoginInfo().getGardenID();
        String classid = application.getUser_2().getLoginInfo().getClassID();
        // Each role branch seeds the same three scope fields: tag, noticeTypeList with one entry,
        // and mSendObjects as its JSON. School and lead-teacher accounts target the garden's
        // teachers with type 4. They also seed dataList so the selector opens with that group.
        if (application.getAccountRole().equals(Role.SCHOOL) || application.getAccountRole().equals(Role.TEACHER_LEADER)) {
            mReceiverLayout.setOnClickListener(this);
            tag = "g" + mGardenId + "_j" + 4;
            mReceiverText.setText("本园老师");
            if (application.getAccountRole().equals(Role.TEACHER_LEADER)) {
                mSendSign.setText(application.getUser_2().getLoginInfo().getGardenName()
                        + "主管老师-" + application.getUser_2().getLoginInfo().getCname());
            } else {
                mSendSign.setText(application.getUser_2().getLoginInfo().getGardenName()
                        + "园长-" + application.getUser_2().getLoginInfo().getCname());
            }
            NoticeType noticeType = new NoticeType();
            noticeType.setTypeID(4);
            noticeType.setTypeValue(application.getUser_2().getLoginInfo().getGardenID());
            noticeTypeList.add(noticeType);
            // If serialisation fails, the stack trace is printed and mSendObjects stays null,
            // which uploadImg later rejects as an empty scope.
            try {
                mSendObjects = jacksons.readAsString(noticeTypeList);
            } catch (Jacksons.JsonException e) {
                e.printStackTrace();
            }
            ItemData groupItemData = new ItemData();
            groupItemData.setTypeId(4);
            groupItemData.setTypeValue(application.getUser_2().getLoginInfo().getGardenID());
            groupItemData.setTitle("本园老师");
            dataList.add(groupItemData);
        } else if (application.getAccountRole().equals(Role.TEACHER)) {

            // Teachers default to type 5 with the class ID, tagging both class parents (_j2) and
            // class teachers (_j4). dataList stays empty because teachers use the teacher selector
            // instead.
            mReceiverLayout.setOnClickListener(this);
            tag = "c" + classid + "_j" + 2;
            tag = tag + "," + "c" + classid + "_j" + 4;
            mReceiverText.setText("本班家长和老师");
            mSendSign.setText(application.getUser_2().getLoginInfo().getClassName() + "老师-"
                    + application.getUser_2().getLoginInfo().getCname());
            NoticeType noticeType = new NoticeType();
            noticeType.setTypeID(5);
            noticeType.setTypeValue(application.getUser_2().getLoginInfo().getClassID());
            noticeTypeList.add(noticeType);
            try {
                mSendObjects = jacksons.readAsString(noticeTypeList);
            } catch (Jacksons.JsonException e) {
                e.printStackTrace();
            }

        } else {

            // Any other role, including health-care staff, gets the same garden-teacher scope as
            // the school branch, signed as a health-care teacher.
            mReceiverLayout.setOnClickListener(this);
            tag = "g" + mGardenId + "_j" + 4;
            mReceiverText.setText("本园老师");
            mSendSign.setText("保健老师-" + application.getUser_2().getLoginInfo().getCname());
            NoticeType noticeType = new NoticeType();
            noticeType.setTypeID(4);
            noticeType.setTypeValue(application.getUser_2().getLoginInfo().getGardenID());
            noticeTypeList.add(noticeType);
            try {
                mSendObjects = jacksons.readAsString(noticeTypeList);
            } catch (Jacksons.JsonException e) {
                e.printStackTrace();
            }
            ItemData groupItemData = new ItemData();
            groupItemData.setTypeId(4);
            groupItemData.setTypeValue(application.getUser_2().getLoginInfo().getGardenID());
            groupItemData.setTitle("本园老师");
            dataList.add(groupItemData);

        }

        // 添加监听
        mTitle.addTextChangedListener(new TextWatcher() {

            // Watcher state: temp holds the full text after each change, captured in onTextChanged
            // before afterTextChanged checks it.
            private CharSequence temp;
            private int selectionEnd;
            private int selectionStart;

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                this.temp = s;// 这里的s表示text添加文本之后整个字符串
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                selectionStart = mTitle.getSelectionStart();
                selectionEnd = mTitle.getSelectionEnd();

                // Past 15 characters, the character just before the caret is removed. Re-setting
                // the text fires this watcher again, so the check reruns on the shortened text.
                // The caret is then put back at the old selection end.
                if (temp.length() > titlenum) {
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionEnd;
                    mTitle.setText(s);
                    mTitle.setSelection(tempSelection);
                    ToastFactory.showToast(SendNoticeActivity.this, "最多可输入15个字哦~");
                }
            }
        });

        // Counter starts at num over 500, which is 0/500 at first.
        notice_content_count.setText(num + "/500");
        mContent.addTextChangedListener(new TextWatcher() {

            private CharSequence temp;
            private int selectionEnd;
            private int selectionStart;

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                this.temp = s;// 这里的s表示text添加文本之后整个字符串
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counter shows the raw length including spaces; for example, 12 typed characters
                // show 12/500.
                int number = num + s.length();
                notice_content_count.setText(number + "/500");
                selectionStart = mContent.getSelectionStart();
                selectionEnd = mContent.getSelectionEnd();

                // Same trimming rule as the title watcher, with a 500-character cap.
                if (temp.length() > 500) {
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionEnd;
                    mContent.setText(s);
                    mContent.setSelection(tempSelection);
                    ToastFactory.showToast(SendNoticeActivity.this, "最多可输入500个字哦~");
                }
            }
        });

        // Seeds the grid with one null entry, the trailing slot that the photo branches of
        // onActivityResult remove before appending.
        mAlbumInfoList.add(null);
        mSelectLocalImgAdapter = new SelectLocalImgAdapter(this,
                mAlbumInfoList, mImgWidth, mMaxSelectImg);
        mGridView.setAdapter(mSelectLocalImgAdapter);

    }

    /**
     * Validates the form in a fixed order and stops at the first failure with a toast. It checks
     * for an empty or over-long title and body (both trimmed), an empty signature, empty scope
     * JSON, pending photo rotations, no network and an upload already in progress. Only after all
     * checks pass is the progress dialog shown.
     */
    private void uploadImg() {

        if (mTitle.getText().toString().trim().length() == 0) {
            ToastFactory.showToast(SendNoticeActivity.this, "标题不能为空!");
            return;
        }

        if (mTitle.getText().toString().trim().length() > mMaxTitleCount) {
            ToastFactory.showToast(SendNoticeActivity.this, "标题字数不能超过" + mMaxTitleCount
                    + "字!");
            return;
        }

        if (mContent.getText().toString().trim().length() == 0) {
            ToastFactory.showToast(SendNoticeActivity.this, "内容不能为空!");
            return;
        }

        if (mContent.getText().toString().trim().length() > mMaxContentCount) {
            ToastFactory.showToast(SendNoticeActivity.this, "内容不能超过"
                    + mMaxContentCount + "字!");
            return;
        }

        if (mSendSign.getText().toString().trim().length() == 0) {
            ToastFactory.showToast(SendNoticeActivity.this, "请填写发布人");
            return;
        }

        if (TextUtils.isEmpty(mSendObjects)) {
            ToastFactory.showToast(SendNoticeActivity.this, "发布范围不能为空!");
            return;
        }

        /**
         * 如果照片正在上传中，需要在上传完成之后再提交其他参数
         */
        if (totalTakePhotoNum > 0 && totalTakePhotoNum != successTakePhotoNum) {
            // For example, two photos taken with one rotation finished gives 2 != 1, so publishing
            // waits.
            ToastFactory.showToast(SendNoticeActivity.this, "正在处理图片旋转角度!");
            return;
        } else {
            if (NetworkUtil.getNetworkType(this) == 0) {
                ToastUtil.showMessage(this, R.string.network_err);
                return;
            }

            if (mUploadImgToAliService != null
                    && mUploadImgToAliService.ismIsUploadIng()) {
                ToastFactory.showToast(SendNoticeActivity.this, "正在上传中!");
                return;
            }
        }
        showDialog();

        // More than one entry means at least one real photo, because without photos the list holds
        // only the trailing null; with nine photos there is no null and the size is 9.
        if (mAlbumInfoList.size() > 1) {

            ArrayList<String> imgPathList = new ArrayList<String>();

            // Skips the null slot and collects only file paths.
            for (int i = 0; i < mAlbumInfoList.size(); i++) {
                if (mAlbumInfoList.get(i) != null) {
                    imgPathList.add(mAlbumInfoList.get(i).getPath());
                }
            }

            // Upload progress and the final ImgInfo list come back through mHandler, where case
            // 1004 continues to SendNotice; the service is started with uploadPicture(0).
            mUploadImgToAliService = new UploadImgToAliService(
                    this, 0, mSampleBucket, mGardenId, "Notice",
                    mUserId, mHandler, imgPathList);
            mUploadImgToAliService.uploadPicture(0);
        } else {
            // Without photos, the notice is submitted directly with an empty image list.
            SendNotice("");
        }
    }

    /**
     * Clears mIsAddPuash for this submission and hands off to getSysTime, which performs the
     * actual request. IO or JSON exceptions from starting it are only printed.
     */
    private void SendNotice(String imageList) {
        /**
         * 发送信息
         */
        mIsAddPuash = false;
        try {
            getSysTime(imageList);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * 初始化handler
     */

    private Handler mHandler = new Handler() {

        // Created in a field initialiser on the main thread, so every case may touch views. Each
        // case reads a different message layout. 1001 carries a boolean result and 1002 an int
        // percent in obj, both with the grid position in arg1. 1004 carries an ImgInfo list in
        // obj, and 4 and 1005 carry a bundle read by sendNoticeFinish.
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            switch (msg.what) {

                // Ends the dialog and closes the screen, unless the notice was already accepted
                // and the push step is running, in which case the push task closes the screen.
                case 2:
                case 3:
                    CustomProgressDialog.stopProgressDialog();
                    if (!mIsAddPuash) {
                        finish();
                    }
                    break;

                case 4:
                    sendNoticeFinish(msg, false);
                    break;
                // Per-photo result: re-shows the dialog and marks the cell with a success or
                // failure icon.
                case 1001:
                    showDialog();
                    boolean uploadResult = (boolean) msg.obj;
                    refreshGridView(1001, msg.arg1, mGridView.getCount(), uploadResult, 0);
                    break;

                case 1002:
                    int uploadProgress = (int) msg.obj;
                    refreshGridView(1002, msg.arg1, mGridView.getCount(), true, uploadProgress);
                    break;

                case 1003:
                    CustomProgressDialog.stopProgressDialog();
                    refreshGridView(1003, msg.arg1, mGridView.getCount(), true, 0);
                    break;

                // All uploads are done: clears the overlay of the cell at arg1, then submits the
                // notice with the uploaded images as JSON. If the list is null or empty, it stops
                // with an error toast instead. If JSON conversion fails, imageList stays empty and
                // the notice is still sent.
                case 1004:

                    refreshGridView(1003, msg.arg1, mGridView.getCount(), true, 0);

                    ArrayList<ImgInfo> noticeImgInfoList = (ArrayList<ImgInfo>) msg.obj;

                    if (noticeImgInfoList != null && noticeImgInfoList.size() > 0) {
                        String imageList = "";
                        try {
                            imageList = jacksons.readAsString(noticeImgInfoList);
                        } catch (Jacksons.JsonException e) {
                            e.printStackTrace();
                        }

                        SendNotice(imageList);
                    } else {
                        CustomProgressDialog.stopProgressDialog();
                        ToastFactory.showToast(SendNoticeActivity.this, "上传图片失败,请重新上传!");
                    }
                    break;

                // Posted by sendPushNew after the push requests; ends the flow with a success
                // result.
                case 1005:
                    sendNoticeFinish(msg, true);
                    break;
            }
        }
    };

    /**
     * Handles both ends of the send chain. With isAddPuash false, it parses the submission reply
     * from NetworkResult.data. Only a non-null ResultData whose common return flag is true moves
     * on to queuing pushes; anything else stops the dialog with a failure toast. With isAddPuash
     * true, it returns RESULT_OK with key_is_refresh true to the caller and closes.
     */
    private void sendNoticeFinish(Message msg, boolean isAddPuash) {

        Bundle bundle = msg.getData();
        String data = bundle.getString(NetworkResult.data);

        ResultData resultData = null;

        if (!isAddPuash) {

            try {
                resultData = jacksons.getObjectFromString(data,
                        ResultData.class);
            } catch (Jacksons.JsonException e) {
                e.printStackTrace();
            }

            if (resultData != null && resultData.getCommonreturn().isBoolvalue()) { // 通知提交成功

                mIsAddPuash = true;
                startPushNotice();
            } else {
                CustomProgressDialog.stopProgressDialog();
                ToastFactory.showToast(SendNoticeActivity.this, "上传失败！");

            }

        } else {

            CustomProgressDialog.stopProgressDialog();
            ToastFactory.showToast(SendNoticeActivity.this, "发送成功！");
            Intent intent = new Intent();
            intent.putExtra("key_is_refresh", true);
            setResult(Activity.RESULT_OK, intent);
            finish();

        }

    }

    /**
     * Updates the overlay of one grid cell without rebuilding the adapter. index is used as a
     * child position of the grid, which covers only attached views. An index at or beyond the item
     * count, or a missing child view, leaves the screen unchanged.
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

                    // Shows the result icon and hides the percent.
                    case 1001:

                        uploadResultImg.setVisibility(View.VISIBLE);
                        uploadProgressText.setVisibility(View.GONE);

                        if (uploadResult) { // 上传图片成功

                            uploadResultImg
                                    .setImageResource(R.drawable.upload_success);

                        } else { // 上传图片失败

                            uploadResultImg
                                    .setImageResource(R.drawable.upload_failure);

                        }

                        break;

                    // Shows the percent; at 100 the result icon is hidden.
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

                    default:
                        break;
                }
            }
        }


    }

    /**
     * Teacher accounts pick from three fixed class scopes and pass in their current choice; all
     * other roles open the group selector with the current dataList. Results return through
     * onActivityResult.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.notice_receiver_layout:
                if (application.getAccountRole().equals(Role.TEACHER)) {
                    NoticeReceiverSelecterByTeacherActivity.startActivity(this,
                            notice_by_teacher_select);

                } else {
                    NoticeReceiverSelecterActivity
                            .startActivity(this, dataList);
                }

                break;

            default:
                break;
        }

    }

    /**
     * Shows the upload progress dialog and registers this activity as its cancel listener, so
     * cancelling leads to cancelUpload.
     */
    public void showDialog() {
        CustomProgressDialog.startProgressDialog(this, "正在上传...");
        CustomProgressDialog.setDialogMiss();
        CustomProgressDialog.setCancelListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK results are handled; cancelled pickers leave every field unchanged.
        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {

                // Camera result: the last entry is removed, and the new photo is appended marked
                // as not clouded with ID 0.
                case 10001:

                    String filePath = CameraUtil.getResultPhotoPath(this, data,
                            Utils.Camera_Footprint);
                    // 已选照片做展示使用
                    mAlbumInfoList.remove(mAlbumInfoList.size() - 1);
                    AlbumItemInfo albumItemInfo = new AlbumItemInfo();
                    albumItemInfo.setPath(filePath);
                    albumItemInfo.setClouded(false);
                    albumItemInfo.setId("0");
                    mAlbumInfoList.add(albumItemInfo);

                    // The running total doubles as the rotation job's ID; completion is counted by
                    // roteSuccess or roteFail.
                    totalTakePhotoNum = totalTakePhotoNum + 1;
                    // 旋转拍摄的照片
                    RotePicture mRotePicture = new RotePicture(
                            totalTakePhotoNum, filePath, this);
                    mRotePicture.rotePicture();

                    // Restores the null slot only while there is room. For example, eight photos
                    // plus null become nine photos and no null is added back.
                    if (mAlbumInfoList.size() < mMaxSelectImg) {
                        mAlbumInfoList.add(null);
                    }
                    mSelectLocalImgAdapter.notifyDataSetChanged();

                    break;

                // Gallery result: paths come back in upload_photos_url_list, and each becomes an
                // entry with ID -1, appended after the last entry is removed. For example, three
                // photos plus null and four new paths give seven photos and then a null slot,
                // eight entries in all.
                case 10002:
                    if (data != null) {
                        ArrayList<String> picPahtList = data
                                .getStringArrayListExtra("upload_photos_url_list");

                        if (picPahtList != null && picPahtList.size() > 0) {

                            int picPahtListSize = picPahtList.size();
                            mAlbumInfoList.remove(mAlbumInfoList.size() - 1);
                            for (int i = 0; i < picPahtListSize; i++) {
                                AlbumItemInfo mItemInfo = new AlbumItemInfo();
                                mItemInfo.setClouded(false);
                                mItemInfo.setPath(picPahtList.get(i));
                                mItemInfo.setId("-1");
                                mAlbumInfoList.add(mItemInfo);
                            }

                            if (mAlbumInfoList.size() < mMaxSelectImg) {
                                mAlbumInfoList.add(null);
                            }
                            mSelectLocalImgAdapter.notifyDataSetChanged();

                        }
                    }
                    break;
                // Group selector result: dataList, tag and the scope fields are replaced together,
                // but the scope is only rebuilt when the returned list is non-empty.
                case NoticeReceiverSelecterActivity.Req_Notice_Code:
                    if (data != null) {

                        dataList = data
                                .getParcelableArrayListExtra("datas");
                        if (dataList != null && dataList.size() > 0) {
                            tag = data.getStringExtra("tag");
                            noticeTypeList.clear();
                            String title = "";
                            // Titles are joined with commas except after the last one; for
                            // example, A and B give A,B for the receiver text.
                            for (int i = 0; i < dataList.size(); i++) {
                                if (i != (dataList.size() - 1)) {
                                    title += dataList.get(i).getTitle() + ",";
                                } else
                                    title += dataList.get(i).getTitle();
                                NoticeType noticeType = new NoticeType();
                                noticeType.setTypeID(dataList.get(i).getTypeId());
                                noticeType.setTypeValue(dataList.get(i)
                                        .getTypeValue());
                                noticeTypeList.add(noticeType);

                            }

                            try {
                                mSendObjects = jacksons
                                        .readAsString(noticeTypeList);
                            } catch (Jacksons.JsonException e) {
                                e.printStackTrace();
                                LogHelper.e(TAG, "JsonException:" + e);
                            }
                            LogHelper.i(TAG, "object:" + mSendObjects);
                            mReceiverText.setText(title);
                        }
                    }
                    break;

                // Teacher selector result: the scope is rebuilt as one NoticeType for the class,
                // based on the SELECT choice.
                case NoticeReceiverSelecterByTeacherActivity.Req_Notice_Code:
                    if (data != null) {

                        noticeTypeList.clear();
                        notice_by_teacher_select = data.getIntExtra("SELECT", 0);
                        String classid = application.getUser_2().getLoginInfo().getClassID();

                        NoticeType noticeType = new NoticeType();
                        noticeType.setTypeValue(application.getUser_2().getLoginInfo().getClassID());

                        // Choices map to type IDs 5, 6 and 7 with matching tags. For any other
                        // value no case matches, so tag and the receiver text keep their previous
                        // values and the entry has no type ID set here.
                        switch (notice_by_teacher_select) {
                            case 0:
                                tag = "c" + classid + "_j" + 2;
                                tag = tag + "," + "c" + classid + "_j" + 4;
                                mReceiverText.setText("本班家长和老师");
                                noticeType.setTypeID(5);
                                break;
                            case 1:
                                tag = "c" + classid + "_j" + 2;
                                mReceiverText.setText("本班家长");
                                noticeType.setTypeID(6);
                                break;
                            case 2:
                                tag = "c" + classid + "_j" + 4;
                                mReceiverText.setText("本班老师");
                                noticeType.setTypeID(7);
                                break;
                        }
                        noticeTypeList.add(noticeType);
                        try {
                            mSendObjects = jacksons.readAsString(noticeTypeList);
                        } catch (Jacksons.JsonException e) {
                            e.printStackTrace();
                        }
                    }
                    break;

                default:
                    break;
            }

        }
    }

    /**
     * 照片旋转完成后的回调
     */
    @Override
    public void roteSuccess(int id) {

        successTakePhotoNum = successTakePhotoNum + 1;
    }

    @Override
    public void roteFail(int id, String error) {
        // Both outcomes advance the finished count, so a failed rotation does not hold back
        // publishing.
        successTakePhotoNum = successTakePhotoNum + 1;
    }

    /**
     * 取消上传照片
     */
    @Override
    public void cancelUpload() {

        // Cancels only when an upload service exists and has an upload handler; otherwise nothing
        // happens.
        if (mUploadImgToAliService != null
                && mUploadImgToAliService.getmUploadHandler() != null) {
            mUploadImgToAliService.getmUploadHandler().cancel();
        }

    }

    /**
     * Queues pushes on a background task once the notice has been accepted.
     */
    private void startPushNotice() {
        sendPushTask mSendPush = new sendPushTask();
        mSendPush.execute();
    }

    /**
     * Background step of the push phase. call runs sendPushNew with the trimmed body, the scope
     * JSON, tag and the signature. onSuccess stops the dialog, requests points by role, shows a
     * toast and closes the screen.
     */
    private class sendPushTask extends SafeAsyncTask<Boolean> {

        @Override
        protected void onPreExecute() throws Exception {
            super.onPreExecute();
        }

        @Override
        public Boolean call() throws Exception {
            return sendPushNew(mContent.getText().toString().trim(),
                    mSendObjects, tag, mSendSign.getText()
                            .toString().trim());
        }

        @Override
        protected void onSuccess(Boolean flag) {
            CustomProgressDialog.stopProgressDialog();
            if (flag) {

                // The points request uses action type 2, with user type 8 for school and
                // lead-teacher accounts, 4 for teachers and 16 for every other role.
                if (Role.SCHOOL.equals(application.getAccountRole()) || Role.TEACHER_LEADER.equals(application.getAccountRole())) {
                    actionType = 2;
                    usertype = 8;
                    GetOperPoint(actionType, usertype);
                } else if (Role.TEACHER.equals(application.getAccountRole())) {
                    actionType = 2;
                    usertype = 4;
                    GetOperPoint(actionType, usertype);
                } else {
                    actionType = 2;
                    usertype = 16;
                    GetOperPoint(actionType, usertype);
                }
                ToastFactory.showToast(SendNoticeActivity.this, "通知已经发送");
            } else {
                ToastFactory.showToast(SendNoticeActivity.this, "通知发送失败");
            }
            finish();

        }

        @Override
        protected void onFinally() throws RuntimeException {
            super.onFinally();
        }
    }

    /**
     * Sends one GET to AddPushQueue with the parameters URL-encoded into the query string. It
     * returns the parsed ResultData only when its errorCode is 0, otherwise null. A non-200 status
     * raises IOException from execute, and library request failures are rethrown as their
     * IOException cause.
     */
    public ResultData addPushQueueNew(String tags, String content, final int type, final int jpush) throws IOException {
        String url = "";
        try {
            url = Constants.Http.URL_BASE + "/AddPushQueue";
            HttpRequest request = execute(HttpRequest.get(url, true,
                    "tags", tags,
                    "sendid", application.getUser_2().getLoginInfo().getUserid(),
                    "title", "",
                    "content", content,
                    "type", type + "",
                    "jpush", jpush + "",
                    "appkey", "PUSH_APPKEY_1,PUSH_SECRET_1"

            ));
            ResultData data = fromJsonWithObj(request, ResultData.class);
            if (data != null && data.errorCode == 0)
                return data;
            else
                return null;
        } catch (HttpRequest.HttpRequestException e) {
            throw e.getCause();
        }
    }

    /**
     * Sends the same request as addPushQueueNew twice, with two different appkey values.
     */
    public ResultData addPushQueue_YouErYuan(String tags, String content, final int type, final int jpush) throws IOException {
        String url = "";
        try {
            url = Constants.Http.URL_BASE + "/AddPushQueue";
            HttpRequest request = execute(HttpRequest.get(url, true,
                    "tags", tags,
                    "sendid", application.getUser_2().getLoginInfo().getUserid(),
                    "title", "",
                    "content", content,
                    "type", type + "",
                    "jpush", jpush + "",
                    "appkey", "PUSH_APPKEY_2,PUSH_SECRET_2"

            ));

            // This second response only has to pass the status check in execute; the return value
            // comes from the first response.
            execute(HttpRequest.get(url, true,
                    "tags", tags,
                    "sendid", application.getUser_2().getLoginInfo().getUserid(),
                    "title", "",
                    "content", content,
                    "type", type + "",
                    "jpush", jpush + "",
                    "appkey", "PUSH_APPKEY_3,PUSH_SECRET_3"

            ));
            ResultData data = fromJsonWithObj(request, ResultData.class);
            if (data != null && data.errorCode == 0)
                return data;
            else
                return null;
        } catch (HttpRequest.HttpRequestException e) {
            throw e.getCause();
        }
    }

    /**
     * Sends the same single request, with the appkey held in a local constant.
     */
    public ResultData addPushQueue_DalraVo(String tags, String content, final int type, final int jpush) throws IOException {
        String url = "";
        final String KindersServer_appkey = "PUSH_APPKEY_4,PUSH_SECRET_4";
        try {
            url = Constants.Http.URL_BASE + "/AddPushQueue";
            HttpRequest request = execute(HttpRequest.get(url, true,
                    "tags", tags,
                    "sendid", application.getUser_2().getLoginInfo().getUserid(),
                    "title", "",
                    "content", content,
                    "type", type + "",
                    "jpush", jpush + "",
                    "appkey", KindersServer_appkey

            ));
            ResultData data = fromJsonWithObj(request, ResultData.class);
            if (data != null && data.errorCode == 0)
                return data;
            else
                return null;
        } catch (HttpRequest.HttpRequestException e) {
            throw e.getCause();
        }
    }

    /**
     * Queues the same message through all three AddPushQueue variants in order and ignores their
     * return values, then posts 1005 to mHandler and returns true. An IOException from any request
     * ends the method early, so the later requests and the 1005 message are skipped.
     */
    public Boolean sendPushNew(String content, String objects, String tag, String sendName) throws IOException {
        // The push text embeds the signature; for example, signature X gives 你有新通知-X给你发的通知.
        addPushQueueNew(tag, "你有新通知-" + sendName + "给你发的通知", 2, 0);
        addPushQueue_YouErYuan(tag, "你有新通知-" + sendName + "给你发的通知", 2, 0);
        addPushQueue_DalraVo(tag, "你有新通知-" + sendName + "给你发的通知", 2, 0);
        Message msg = new Message();
        msg.what = 1005;
        mHandler.sendMessage(msg);
        return true;
    }

    /**
     * Applies timeouts through configure and accepts only HTTP 200; any other code, such as 500,
     * throws an IOException that includes the code.
     */
    protected HttpRequest execute(HttpRequest request) throws IOException {
        if (!configure(request).ok())
            throw new IOException("Unexpected response code: " + request.code());

        return request;
    }

    /**
     * POST and PUT requests also get a JSON content type; the GET requests used here keep the
     * default.
     */
    private HttpRequest configure(HttpRequest request) {
        request.connectTimeout(TIMEOUT).readTimeout(TIMEOUT);
        if (isPostOrPut(request))
            request.contentType("application/json");
        return addCredentialsTo(request);
    }

    private boolean isPostOrPut(HttpRequest request) {
        return request.getConnection().getRequestMethod().equals("POST") || request.getConnection().getRequestMethod().equals("PUT");
    }

    private HttpRequest addCredentialsTo(HttpRequest request) {
        return request;
    }

    /**
     * Parses the buffered response body with a new Gson instance, also stored in the gson field.
     * Any parse error is printed and rethrown as Jacksons.JsonException, and the reader is closed
     * in every case.
     */
    private <V> V fromJsonWithObj(HttpRequest request, Class<V> target)
            throws IOException {
        gson = new GsonBuilder().create();

        Reader reader = request.bufferedReader();
        try {
            try {
                return gson.fromJson(reader, target);
            } catch (Exception e) {
                System.err.print(e);
                throw new Jacksons.JsonException(e);
            }
        } finally {
            reader.close();
        }
    }

    /**
     * Runs integralUtil.OperPoint off the main thread to record points for the given action and
     * user type.
     */
    public void GetOperPoint(final int actionType, final int usertype) {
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
            protected void onSuccess(PointRuleBean pointRuleBean) throws Exception {
                int i = pointRuleBean.ErrorCode;
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
            }
        }.execute();
    }

    /**
     * Fetches the server time, trims it and encrypts it through EncryptUtil.aesEncrypt. It then
     * submits the notice through ApiService with the form text, the scope JSON and imageList, and
     * the reply goes to mHandler. A failed request, an empty reply or any exception stops the
     * dialog and shows a toast.
     */
    public void getSysTime(final String imageList) throws IOException, JSONException {
        final String path = Constants.Http.URL_BASE + "/GetSysTime";
        HttpUtils httpUtils = new HttpUtils();
        final RequestParams params = new RequestParams();
        httpUtils.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String s) {
                if (SendNoticeActivity.this != null) {
                    ToastFactory.showToast(SendNoticeActivity.this, "请求失败");
                }
                CustomProgressDialog.stopProgressDialog();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String sysTime = responseInfo.result;
                try {
                    if (!TextUtils.isEmpty(sysTime)) {
                        // Drops the first six characters and the last one of the reply; for a
                        // ten-character reply such as abcdefghij, only ghi is kept. A reply of six
                        // characters or fewer throws, and the catch below turns that into the
                        // failure toast.
                        sysTime = sysTime.substring(6, sysTime.length() - 1);
                        String aesTime = EncryptUtil.aesEncrypt(sysTime + "", "");
                        // Title, body, signature and receiver text are read again here, so edits
                        // made while photos were uploading are included.
                        ApiService.SendImagesNoticeWithTime(mUserId, mTitle.getText().toString().trim(),
                                mContent.getText().toString().trim(), mSendSign.getText().toString().trim(),
                                mGardenId, mReceiverText.getText().toString().trim(), mSendObjects,
                                imageList, aesTime, mHandler, -1);
                    } else {
                        ToastUtil.showMessage(SendNoticeActivity.this, "发送失败！");
                        CustomProgressDialog.stopProgressDialog();
                    }

                }catch(Exception e){
                    e.printStackTrace();
                    ToastUtil.showMessage(SendNoticeActivity.this, "发送失败！");
                    CustomProgressDialog.stopProgressDialog();
                }
            }
        });
    }


}
