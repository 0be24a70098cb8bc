/*
 * Shows a profile screen either for the signed-in account or, when the arguments carry a
 * ContactInfoParcelable under "key_data_contact", for that contact, and lets the user replace an
 * avatar through the camera or the gallery. init() fills the header, and for student accounts or
 * contacts it starts GetParentInfo, which adds one row per parent to contactLy. Changing an avatar
 * passes through doTakePhoto or doPickPhotoFromGallery, then onActivityResult with request code 1
 * or 0, then startPhotoZoom, then request code 2, and finally updateAvatar, which uploads the
 * cropped file. These steps share the fields type, mobile, userId, indexImageView and
 * tempImageView, and all but tempImageView are kept across recreation through onSaveInstanceState
 * and onCreate.
 */
package net.dalravo.mobile.ui.protal.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.App;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.ImageViewOptions;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.autoupdate.internal.NetworkUtil;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.ui.BaseFragment;
import net.dalravo.mobile.ui.MyServiceProvider;
import net.dalravo.mobile.ui.bean.ContactInfoParcelable;
import net.dalravo.mobile.ui.bean.ParentListData;
import net.dalravo.mobile.ui.bean.ResultData;
import net.dalravo.mobile.ui.bean.Role;
import net.dalravo.mobile.ui.bean.User;
import net.dalravo.mobile.ui.protal.UpdateMobileFragmentActivity;
import net.dalravo.mobile.ui.protal.UpdateMobileFragmentActivity_;
import net.dalravo.mobile.utils.CameraUtil;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.PhotoGetPathUtil;
import net.dalravo.mobile.utils.SafeAsyncTask;
import net.dalravo.mobile.utils.ToastUtil;
import net.dalravo.mobile.utils.Utils;
import net.dalravo.mobile.widget.ActionSheetDialog;
import net.dalravo.mobile.widget.CustomProgressDialog;
import net.dalravo.mobile.widget.DialogStyleTwo;
import net.dalravo.umeng.UmengAnalytics;

@EFragment(R.layout.my_profile)
public class MyProfileFragment extends BaseFragment implements OnClickListener {
    private static final String TAG = "MyProfileFragment ";
    /**
     * Phone number sent with the avatar upload. It is set from login info or from a parent row's
     * tag when an avatar is tapped, and set to "" for student accounts by doTakePhoto and
     * doPickPhotoFromGallery.
     */
    String mobile;
    /**
     * The image view whose avatar is being replaced, set by doTakePhoto or doPickPhotoFromGallery.
     * It is not saved with instance state, so after recreation it is null and updateAvatar finds
     * the view through indexImageView instead.
     */
    public ImageView tempImageView;
    /**
     * Built in onCreate with rounded corners, the avatar drawable as placeholder, empty-URI and
     * failure image, and both memory and disc caching.
     */
    DisplayImageOptions options;
    /**
     * Id of the user whose avatar is uploaded: the signed-in user for the header avatar, or the id
     * stored in a parent row's avatar tag.
     */
    int userId;
    /**
     * 0 when the signed-in user's own avatar is being changed, 1 for a parent's avatar.
     * updateAvatar sends it to the server and saves the new logo to the stored account only when
     * it is 0.
     */
    public int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Selects how a gallery result is turned into a crop source and whether the crop intent asks
     * for return-data false.
     */
    final boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;

    /**
     * Called after view injection, and called again from onActivityResult when
     * UpdateMobileFragmentActivity returns, so it re-reads the contact or login data and resets
     * the visible state each time.
     */
    @AfterViews
    public void init() {
        // The retry image shows the spinner and reloads the parent list for the same contact, or
        // for the own account when the contact is null.
        mNoContentRefrshImgeview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoad();
                new GetParentInfo(mContactInfoParcelable).execute();
            }
        });

        // Contact branch: header data comes from the parcel instead of the logged-in account, and
        // the header avatar gets no click listener.
        if (mContactInfoParcelable != null) {
            ImageLoader.getInstance().displayImage(mContactInfoParcelable.getAvatarUrl(), avatar,
                    options);
            name.setText(mContactInfoParcelable.getContactName());
            // When the contact's position equals this fixed label, the row shows the contact name
            // under a different caption instead of a phone number, and no call action is attached.
            if (mContactInfoParcelable.getTPos().equals("学生")) {
                myContactText.setText("用户名");
                myContactTx.setText(mContactInfoParcelable.getContactName());
            } else {
                // An empty mobile leaves the contact text unchanged and adds no long-press call
                // handler.
                if (!TextUtils.isEmpty(mContactInfoParcelable.getTMobile())) {
                    myContactTx.setText(mContactInfoParcelable.getTMobile());

                    //长按拨打电话
                    myContextLayout.setOnLongClickListener(new OnLongClickListener() {

                        @Override
                        public boolean onLongClick(View v) {
                            // The number is read from the text view when the press happens, so it
                            // reflects whatever init() last wrote there.
                            final String telNumber=myContactTx.getText().toString().trim();
                            // Numbers rejected by Utils.isMobileNO only produce a toast. No dialog
                            // is shown.
                            if(!Utils.isMobileNO(telNumber)){
                                ToastFactory.showToast(getActivity(), "手机格式错误!");
                            }else{
                                DialogStyleTwo.Builder builder = new DialogStyleTwo.Builder(
                                        getActivity());
                                builder.setMessage("是否拨打电话:" +telNumber);
                                builder.setNegativeButton("否",
                                        new android.content.DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                // Confirming places the call directly with ACTION_CALL instead of
                                // opening the dialer, which needs the CALL_PHONE permission.
                                builder.setPositiveButton("是",
                                        new android.content.DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // set the dialog dismiss
                                                Intent intent=new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+telNumber));
                                                startActivity(intent);
                                                dialog.dismiss();
                                            }
                                        });
                                builder.create().show();
                            }
                            // Returning false leaves the long click unconsumed, so Android may
                            // still deliver a normal click to the layout afterwards.
                            return false;
                        }
                    });

                }
            }

            // The same position check decides whether the parent list is needed. Other contacts
            // have nothing more to load and go straight to the content state.
            if (mContactInfoParcelable.getTPos().equals("学生")) {
                // 0: 无网络
                if (NetworkUtil.getNetworkType(getActivity()) != 0) {
                    //请求数据
                    new GetParentInfo(mContactInfoParcelable).execute();
                } else {
                    showNetWorkError();
                }
            } else {
                showContent();
            }
        } else {
            // Own-account branch: school accounts get the kindergarten image options for the logo
            // and every other role gets the teacher options.
            if (Role.SCHOOL.equals(application.getAccountRole())) {
                ImageLoader.getInstance().displayImage(application.getUser_2().getLoginInfo().getLogo(), avatar,
                        ImageViewOptions.getkinderPicOptions());
            } else {
                ImageLoader.getInstance().displayImage(application.getUser_2().getLoginInfo().getLogo(), avatar,
                        ImageViewOptions.getteacherPicOptions());
            }
            name.setText(application.getUser_2().getLoginInfo().getCname());
            String phone = application.getUser_2().getLoginInfo().phone;
            // Student accounts show the user name and cannot edit it. Other roles show the phone,
            // if any, and tapping the contact row opens the phone-edit screen through onClick.
            if (Role.STUDENT.equals(application.getAccountRole())) {
                myContactText.setText("当前帐号");
                myContactTx.setText(application.getUser_2().getLoginInfo().getUserName());
            } else {
                if (!TextUtils.isEmpty(phone)) {
                    myContactTx.setText(phone);
                }
                myContactLy.setOnClickListener(this);
            }

            // The role is read again from the application. Only students fetch the parent list,
            // because only their screen lists parents.
            Role role = application.getAccountRole();
            // Student accounts load the parent list when online, and show the retry layout
            // otherwise.
            if (Role.STUDENT.equals(role)) {
                if (NetworkUtil.getNetworkType(getActivity()) != 0) {
                    new GetParentInfo(mContactInfoParcelable).execute();
                } else {
                    showNetWorkError();
                }
            } else {
                showContent();
            }
            // Only the signed-in user's own header avatar is tappable for a photo change.
            avatar.setOnClickListener(this);
        }
    }

    /**
     * Each of these three helpers leaves exactly one of the spinner, the retry layout and the
     * scroll content visible.
     */
    private void showContent() {
        progressBar.setVisibility(View.GONE);
        mNoContentRefreshLayout.setVisibility(View.GONE);
        mRoot.setVisibility(View.VISIBLE);
    }

    private void showNetWorkError() {// 网络故障
        progressBar.setVisibility(View.GONE);
        mNoContentRefreshLayout.setVisibility(View.VISIBLE);
        mRoot.setVisibility(View.GONE);
    }

    private void showLoad() {
        progressBar.setVisibility(View.VISIBLE);
        mNoContentRefreshLayout.setVisibility(View.GONE);
        mRoot.setVisibility(View.GONE);
    }

    /**
     * Handles the header avatar, which offers a photo change, and the own contact row, which opens
     * phone editing.
     */
    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.avatar:
                // Without mounted external storage the camera and crop files under Utils paths
                // cannot be written, so only a toast is shown.
                if (hasSdcard()) {
                    // Captures the target user and phone now, because the upload happens several
                    // activity results later. indexImageView 0 marks the header avatar as the
                    // target.
                    mobile = application.getUser_2().getLoginInfo().getPhone();
                    userId = application.getUser_2().getLoginInfo().getUserid();
                    indexImageView = 0;
                    ActionSheetDialog.stopDialog();
                    // TreeMap keeps the two options ordered by their string keys, not by insertion
                    // order.
                    Map<String, OnClickListener> map = new TreeMap<String, OnClickListener>();
                    map.put("用户拍照", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActionSheetDialog.stopDialog();
                            // Both options set type 0, so the crop size and the account-save
                            // branch in updateAvatar treat this as the own avatar.
                            type = 0;
                            doTakePhoto((ImageView) view);
                        }
                    });
                    map.put("个人相册", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActionSheetDialog.stopDialog();
                            type = 0;
                            doPickPhotoFromGallery((ImageView) view);
                        }
                    });

                    ActionSheetDialog.startDialog(getActivity(), map, null);
                } else {
                    ToastUtil.showMessage(getActivity(), "未找到存储空间，无法使用~");
                }
                break;
            // Passes the text currently shown, the own user id and type 0. When a result comes
            // back under UpdateMobileFragmentActivity.REQ_CODE, onActivityResult re-runs init() to
            // show the new value.
            case R.id.mycontact:
                String contact = myContactTx.getText().toString();
                Integer id = application.getUser_2().getLoginInfo().getUserid();
                type = 0;
                LogHelper.i(TAG, "myself getId:" + id);
                UpdateMobileFragmentActivity_.startActivity(getActivity(), id, type, contact);

                break;
        }
    }

    /**
     * Only the MEDIA_MOUNTED state counts as available. A read-only mount or a missing card
     * returns false.
     */
    public static boolean hasSdcard() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Stores the target view for updateAvatar. Request code 1 routes the camera result to the
     * matching case in onActivityResult.
     */
    public void doTakePhoto(ImageView imageView) {
        tempImageView = imageView;
        if (Role.STUDENT.equals(application.getAccountRole())) {
            mobile = "";
        }
        // 请求码 1: 拍照
        CameraUtil.takePhoto(getActivity(), Utils.Camera_Footprint, CameraUtil.genFileName(),
                1);
    }

    /**
     * Same preparation as doTakePhoto. Request code 0 routes the gallery result to the matching
     * case in onActivityResult.
     */
    public void doPickPhotoFromGallery(ImageView imageView) {
        tempImageView = imageView;
        if (Role.STUDENT.equals(application.getAccountRole())) {
            mobile = "";
        }
        // 请求码 0: 相册
        CameraUtil.doPickPhotoFromGallery(getActivity(), 0);
    }

    @Bean
    public MyServiceProvider serviceProvider;
    /**
     * Fixed crop output path. Each crop overwrites the same file, and updateAvatar uploads this
     * file instead of reading the returned intent.
     */
    private String backupFile = Utils.Camera_Footprint_Temp + "temp.jpeg";

    /**
     * Uploads backupFile in the background together with the type, mobile and userId captured
     * earlier, then refreshes the new logo in caches and views. A progress dialog covers the
     * request.
     */
    public void updateAvatar(Intent data) {
        LogHelper.i(TAG, "updateAvatar--");
        new SafeAsyncTask<ResultData>() {
            @Override
            public ResultData call() throws Exception {
                // The first argument is passed as null. The remaining values come from fields set
                // before the camera or gallery was opened.
                ResultData result = serviceProvider.getMyService(application).updatePersonAvatar(null, type,
                        mobile, userId, backupFile);
                return result;
            }

            @Override
            protected void onPreExecute() throws Exception {
                CustomProgressDialog.startProgressDialog(getActivity(), "更新中...");
            }

            @Override
            protected void onSuccess(ResultData result) throws Exception {
                CustomProgressDialog.stopProgressDialog();
                // A null result shows the failure toast. A non-null result with an empty logo
                // string shows nothing.
                if (result != null) {
                    logo = result.commonreturn.getStringvalue();
                    if (!TextUtils.isEmpty(logo)) {
                        ToastUtil.showMessage(getActivity(), "更新成功~");
                        // Only the own avatar (type 0) is written back into the stored login
                        // account, so later screens and the next init() load the new logo.
                        if (type == 0) {
                            User user = application.getUser_2();
                            user.getLoginInfo().setLogo(logo);
                            application.saveLoginAccount(user);
                        }

                        if (tempImageView != null) {
                            LogHelper.i(TAG, "update success logo--" + logo);
                            // The memory cache is searched for the first key that contains the
                            // logo URL, since keys are matched by containment rather than
                            // equality. That one entry is evicted so the old bitmap is not reused.
                            String desLogoKey = null;
                            Iterator<String> logoKeys = ImageLoader.getInstance()
                                    .getMemoryCache().keys().iterator();
                            String logoKey = null;

                            while (logoKeys.hasNext()) {
                                logoKey = logoKeys.next();
                                if (logoKey.contains(logo)) {
                                    desLogoKey = logoKey;
                                    break;
                                }
                            }
                            if (!TextUtils.isEmpty(desLogoKey)) {
                                ImageLoader.getInstance().getMemoryCache().remove(desLogoKey);
                            }
                            // The disc-cached file for the same URL is deleted too, so
                            // displayImage downloads the image again instead of showing a stale
                            // copy kept under that URL.
                            File oldPicFuke = ImageLoader.getInstance().getDiscCache()
                                    .get(logo);
                            LogHelper.i(TAG, "oldPic fiel path:" + oldPicFuke.getAbsolutePath());
                            if (oldPicFuke.exists()) {
                                LogHelper.i(TAG, "oldPicFuke.exists()---");
                                oldPicFuke.delete();
                            }

                            ImageLoader.getInstance()
                                    .displayImage(logo, tempImageView, options);
                        } else {
                            // After recreation there is no target view. Index 0 means the header
                            // avatar. Otherwise the parent row is child indexImageView + 1,
                            // because contactLy keeps two fixed children before the rows. For
                            // example, the parent at list position 0 has indexImageView 1 and sits
                            // at child 2.
                            LogHelper.i(TAG, "updateAvatar tempImageView == null");
                            if (indexImageView == 0) {
                                tempImageView = avatar;
                                ImageLoader.getInstance().displayImage(logo, tempImageView, options);
                            } else {
                                if (contactLy.getChildCount() > 0) {
                                    if (indexImageView + 1 < contactLy.getChildCount()) {
                                        View view = contactLy.getChildAt(indexImageView + 1);
                                        if (view != null) {
                                            ImageView avatar = (ImageView) view.findViewById(R.id.avatar);
                                            tempImageView = avatar;
                                            ImageLoader.getInstance().displayImage(logo, tempImageView, options);
                                        } else {
                                            // When the row does not exist yet, for example because
                                            // the parent list is still loading, the logo is parked
                                            // in isRefresh and avatarLogo for
                                            // GetParentInfo.onSuccess to apply.
                                            isRefresh = true;
                                            avatarLogo = logo;
                                        }
                                    } else {
                                        isRefresh = true;
                                        avatarLogo = logo;
                                    }
                                } else {
                                    isRefresh = true;
                                    avatarLogo = logo;
                                }
                            }
                        }
                    }
                } else {
                    ToastUtil.showMessage(getActivity(), "更新失败~");
                }
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                LogHelper.e(TAG, "onException()--Exception:" + e);
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                LogHelper.e(TAG, "onFinally--");
            }
        }.execute();
    }

    /**
     * Deferred avatar update: set by updateAvatar when the target parent row is missing, and read
     * after the parent rows are rebuilt.
     */
    private boolean isRefresh = false;
    private String avatarLogo = "";

    /**
     * Non-null means the screen shows another contact, read-only for avatars. Null means the
     * signed-in account.
     */
    private ContactInfoParcelable mContactInfoParcelable = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Corner radius 15 applies to every avatar this fragment shows with these options, both
        // the header and the parent rows.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.avatar)
                .showImageForEmptyUri(R.drawable.avatar)
                .showImageOnFail(R.drawable.avatar)
                .displayer(
                        new RoundedBitmapDisplayer(15)).cacheInMemory(true).cacheOnDisc(true)
                .build();
        // Arguments are read first, and saved state then overrides them, so a restored fragment
        // keeps the contact it was showing.
        if (getArguments() != null) {
            mContactInfoParcelable = getArguments().getParcelable("key_data_contact");
        }
        if (savedInstanceState != null) {
            indexImageView = savedInstanceState.getInt("avatar_index");
            userId = savedInstanceState.getInt("user_id");
            mobile = savedInstanceState.getString("mobile");
            type = savedInstanceState.getInt("type");
            mContactInfoParcelable = savedInstanceState.getParcelable("data_contact");
        }
        // Diagnostic log of the signed-in account's identifiers when no contact was passed.
        if (mContactInfoParcelable == null) {
            LogHelper.e(TAG, "personid: " + application.getUser_2().getLoginInfo().getUserid() + " classid:"
                    + application.getUser_2().getLoginInfo().getClassID() + " className:"
                    + application.getUser_2().getLoginInfo().getClassName() + " gardenId: "
                    + application.getUser_2().getLoginInfo().getGardenID() + " gardenNum:"
                    + application.getUser_2().getLoginInfo().getGradenum() + " userName:"
                    + application.getUser_2().getLoginInfo().getUserName() + " gradeId: "
                    + application.getUser_2().getLoginInfo().getGradeid() + " job: "
                    + application.getUser_2().getLoginInfo().getJob() + " member: "
                    + application.getUser_2().getLoginInfo().getMemberid());
        }
    }

    /**
     * The same page name is passed to onPageStart and onPageEnd so UmengAnalytics can pair the
     * visible period.
     */
    private static final String UmengPage = "我的资料： MyProfileFragment";

    @Override
    public void onResume() {
        super.onResume();
        UmengAnalytics.onPageStart(UmengPage);
    }

    @Override
    public void onPause() {
        super.onPause();
        UmengAnalytics.onPageEnd(UmengPage);
    }

    /**
     * These keys mirror the reads in onCreate. They keep the avatar-change context alive while the
     * camera or crop activity may cause this fragment to be recreated.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("avatar_index", indexImageView);
        outState.putInt("user_id", userId);
        outState.putString("mobile", mobile);
        outState.putInt("type", type);
        outState.putParcelable("data_contact", mContactInfoParcelable);
    }

    /**
     * Loads parents for the passed contact's member id, or for the signed-in account's member id
     * when the contact is null, and builds one row per parent.
     */
    private class GetParentInfo extends SafeAsyncTask<List<ParentListData.Parent>> {
        private ContactInfoParcelable contactInfoParcelable = null;

        public GetParentInfo(ContactInfoParcelable contactInfoParcelable) {
            this.contactInfoParcelable = contactInfoParcelable;
        }

        public List<ParentListData.Parent> call() throws Exception {
            if (contactInfoParcelable != null) {
                return serviceProvider.getMyService(application).getParentList(
                        contactInfoParcelable.getMemberId());
            }
            return serviceProvider.getMyService(application).getParentList(application.getUser_2().getLoginInfo().getMemberid());
        }

        /**
         * Removes every child above index 1, walking backwards so the indices stay valid, so
         * reloading does not duplicate rows. The two fixed children at indices 0 and 1 are kept.
         */
        protected void onPreExecute() throws Exception {
            for (int i = contactLy.getChildCount() - 1; i > 1; i--) {
                contactLy.removeViewAt(i);
            }
        }

        /**
         * An empty or null list adds no rows but still shows the content state.
         */
        protected void onSuccess(List<ParentListData.Parent> data) throws Exception {
            if (data != null && data.size() > 0) {
                ParentListData.Parent parent = null;
                for (int i = 0; i < data.size(); i++) {
                    parent = data.get(i);
                    View view = LayoutInflater.from(getActivity()).inflate(R.layout.my_contact, null);
                    contactLy.addView(view);
                    TextView label = (TextView) view.findViewById(R.id.contact_label);
                    TextView title = (TextView) view.findViewById(R.id.title);
                    ImageView avatar = (ImageView) view.findViewById(R.id.avatar);
                    LinearLayout contactLayout = (LinearLayout) view.findViewById(R.id.contactTx_layout);
                    TextView contact = (TextView) view.findViewById(R.id.contact);

                    // This local contactLy is the row's parent_contactLy view and hides the
                    // fragment field of the same name inside the loop body.
                    LinearLayout contactLy = (LinearLayout) view.findViewById(R.id.parent_contactLy);

                    label.setText(parent.getName());
                    title.setText(parent.getRelation());

                    ImageLoader.getInstance().displayImage(parent.getAvatar(), avatar, options);//头像
                    if (!TextUtils.isEmpty(parent.getTel())) {
                        contact.setText(parent.getTel());//电话
                    }

                    // The parent id is kept on the row view so the shared click handler knows
                    // which parent it belongs to.
                    contactLy.setTag(R.id.userId, parent.getId());

                    // Parents are editable only on the own account screen. Tapping opens phone
                    // editing with type 1 and reads the number from the row's contact text through
                    // the clicked view's parent layout.
                    if (contactInfoParcelable == null) {
                        contactLy.setOnClickListener(new OnClickListener() {
                            public void onClick(View v) {
                                String contact = ((TextView) ((LinearLayout) v.getParent()).findViewById(R.id.contact)).getText().toString();
                                Integer id = (Integer) v.getTag(R.id.userId);//获得id
                                type = 1;
                                UpdateMobileFragmentActivity_.startActivity(getActivity(), id, type, contact);
                            }
                        });
                    } else {
                        //长按电话
                        contactLayout.setOnLongClickListener(new OnLongClickListener() {

                            @Override
                            public boolean onLongClick(View v) {
                                final String telNumber=contact.getText().toString().trim();
                                if(!Utils.isMobileNO(telNumber)){
                                    ToastFactory.showToast(getActivity(), "手机格式错误!");
                                }else{
                                    DialogStyleTwo.Builder builder = new DialogStyleTwo.Builder(
                                            getActivity());
                                    builder.setMessage("是否拨打电话:" +telNumber);
                                    builder.setNegativeButton("否",
                                            new android.content.DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            });
                                    builder.setPositiveButton("是",
                                            new android.content.DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // set the dialog dismiss
                                                    Intent intent=new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+telNumber));
                                                    startActivity(intent);
                                                    dialog.dismiss();
                                                }
                                            });
                                    builder.create().show();
                                }
                                return false;
                            }
                        });



                    }

                    // The untagged tag holds the list position. The keyed tags hold the parent's
                    // phone and id, so each avatar listener reads its own row's data.
                    avatar.setTag(i);//根据索引位置取值更新
                    avatar.setTag(R.id.mobile, parent.getTel());
                    avatar.setTag(R.id.userId, parent.getId());
                    if (contactInfoParcelable == null) {
                        avatar.setOnClickListener(new OnClickListener() {

                            public void onClick(View tv) {
                                userId = (Integer) tv.getTag(R.id.userId);
                                mobile = (String) tv.getTag(R.id.mobile);
                                // The row index is shifted by one so that 0 stays reserved for the
                                // header avatar. For example, list position 2 gives indexImageView
                                // 3, which maps back to child 4 in updateAvatar.
                                indexImageView = ((Integer) avatar.getTag()) + 1;
                                if (hasSdcard()) {
                                    ActionSheetDialog.stopDialog();
                                    Map<String, OnClickListener> map = new TreeMap<String, OnClickListener>();
                                    map.put("用户拍照", new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            ActionSheetDialog.stopDialog();
                                            type = 1;
                                            // Type 1 marks a parent avatar, so updateAvatar does
                                            // not overwrite the signed-in account's stored logo.
                                            doTakePhoto((ImageView) tv);
                                        }
                                    });
                                    map.put("个人相册", new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            ActionSheetDialog.stopDialog();
                                            type = 1;
                                            doPickPhotoFromGallery((ImageView) tv);
                                        }
                                    });

                                    ActionSheetDialog.startDialog(getActivity(), map, null);
                                } else {
                                    ToastUtil.showMessage(getActivity(), "未找到存储空间，无法使用~");
                                }
                            }
                        });
                    }
                }
            }
            // Applies a logo parked by updateAvatar once the rows exist, using the same child
            // index indexImageView + 1 as updateAvatar.
            showContent();
            if (isRefresh && contactLy.getChildCount() > 0) {
                if (indexImageView + 1 < contactLy.getChildCount()) {
                    View view = contactLy.getChildAt(indexImageView + 1);
                    if (view != null) {
                        ImageView avatar = (ImageView) view.findViewById(R.id.avatar);
                        tempImageView = avatar;
                        ImageLoader.getInstance().displayImage(avatarLogo, tempImageView, options);
                    }
                }
            }
            mNoContentRefreshLayout.setVisibility(View.GONE);
        }

        /**
         * Any failure in the request or in building the rows shows the retry layout, whose image
         * restarts this task.
         */
        protected void onException(Exception e) throws RuntimeException {
            super.onException(e);
            mNoContentRefreshLayout.setVisibility(View.VISIBLE);
            showNetWorkError();
        }

        protected void onFinally() throws RuntimeException {
        }
    }

    /**
     * Returns the logo URL from the last successful upload, or null before any upload.
     */
    public String getAvare() {
        if (logo != null)
            return logo;
        return null;
    }

    protected String logo;

    /**
     * 0 targets the header avatar. A value of i + 1 targets the parent at list position i. It is
     * saved in instance state so it survives recreation.
     */
    private int indexImageView = 0;

    /**
     * Cancelled results are ignored entirely, so backing out of the camera, gallery or crop leaves
     * every field unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_CANCELED) {
            switch (requestCode) {
                case 1:// 开启系统相机拍照结果获取
                    // Resolves the captured photo's path, makes sure the temp directory exists,
                    // and crops into backupFile. Any failure is only logged, and the avatar change
                    // silently stops.
                    try {
                        File tempFile = new File(CameraUtil.getResultPhotoPath(getActivity(), data,
                                Utils.CameraSavePath));
                        File photoBackupDir = new File(Utils.Camera_Footprint_Temp);
                        if (!photoBackupDir.exists()) {
                            photoBackupDir.mkdir();
                        }
                        File photoBackupfile = new File(backupFile);
                        Uri photoBackupUri = Uri.fromFile(photoBackupfile);
                        startPhotoZoom(Uri.fromFile(tempFile), photoBackupUri);
                    } catch (Exception e) {
                        LogHelper.e(TAG, "Exception:" + e);
                    }
                    break;
                case 0:// 相册
                    File backupDir = new File(Utils.Camera_Footprint_Temp);
                    if (!backupDir.exists()) {
                        backupDir.mkdirs();
                    }
                    File backupfile = new File(backupFile);
                    Uri backupUri = Uri.fromFile(backupfile);
                    // From KitKat on, the gallery URI is turned into a file path with
                    // PhotoGetPathUtil and passed as a file URI. Older versions pass the returned
                    // URI directly.
                    if (isKitKat) {
                        startPhotoZoom(Uri.fromFile(new File(PhotoGetPathUtil.getPath(getActivity(),
                                data.getData()))), backupUri);
                    } else {
                        startPhotoZoom(data.getData(), backupUri);
                    }
                    break;
                // Returning from phone editing rebuilds the header and reloads the parents so the
                // changed number appears.
                case UpdateMobileFragmentActivity.REQ_CODE:
                    init();
                    break;
                // Only a non-null crop result starts the upload. The upload itself reads
                // backupFile.
                case 2:// 裁剪结果
                    LogHelper.i(TAG, " MyProfileFragmentActivity.RESULT_REQUEST_CODE");
                    if (data != null) {
                        updateAvatar(data);
                    } else {
                        LogHelper.i(TAG, "intent == null");
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Builds a crop intent for a 1:1 square written to backupUri as JPEG. Request code 2 sends the
     * result back to onActivityResult, which starts updateAvatar.
     */
    private void startPhotoZoom(Uri uri, Uri backupUri) {
        LogHelper.i(TAG, "uri: " + uri);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        // From KitKat on, the crop is asked not to return the bitmap in the intent, leaving
        // EXTRA_OUTPUT as the only result.
        if (isKitKat) {
            intent.putExtra("return-data", false);
        }
        // 输出文件
        intent.putExtra(MediaStore.EXTRA_OUTPUT, backupUri);

        // 输出文件格式
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        // 是否需要人脸识别
        intent.putExtra("noFaceDetection", true);
        // 裁剪宽高比 1:1
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // 裁剪输出大小
        if (getType() == 0) {
            intent.putExtra("outputX", 145);
            intent.putExtra("outputY", 145);
        } else if (getType() == 1) {
            intent.putExtra("outputX", 145);
            intent.putExtra("outputY", 145);
        }
        startActivityForResult(intent, 2);
    }

    /**
     * Source of the login info, the account role and saved-account persistence used throughout the
     * fragment.
     */
    @App
    public MyApplication application;

    @ViewById(R.id.pb_loading)
    protected ProgressBar mProgressBar;
    /**
     * Content container that showContent makes visible and the other two state helpers hide.
     */
    @ViewById(R.id.root)
    protected ScrollView mRoot;
    @ViewById(R.id.mycontact_refresh_imageview)
    protected ImageView mNoContentRefrshImgeview;
    /**
     * Retry layout shown by showNetWorkError, for example when there is no network or the parent
     * request fails.
     */
    @ViewById(R.id.mycontact_nocontent_linela)
    protected LinearLayout mNoContentRefreshLayout;


    @ViewById(R.id.avatar)
    public ImageView avatar;// 头像
    @ViewById(R.id.myname_text)
    public TextView name;// 昵称
    @ViewById(R.id.mycontactTx)
    TextView myContactTx;
    @ViewById(R.id.mycontactTx_layout)
    LinearLayout myContextLayout;
    @ViewById(R.id.mycontact)
    LinearLayout myContactLy;
    @ViewById(R.id.mycontact_text)
    TextView myContactText;
    /**
     * Holds two fixed children followed by one my_contact row per parent, so parent i is always at
     * child i + 2.
     */
    @ViewById(R.id.contact_ly)
    public LinearLayout contactLy;
}
