/*
 * Shows one album's photos in a PhotoFragment_ grid and lets the user forward or delete selected
 * photos or add new ones by camera or gallery. startActivity packs the album as "data" and a type
 * flag into extras and starts this screen for result; type 0 adds the upload action. The fragment
 * field is shared state: onStart, onNewIntent and the action handlers read and reset its selection
 * list, saved flag and refresh flag. A camera photo is handed to the upload screen, while a
 * gallery photo is uploaded here and the fragment then reloads. Leaving returns result code 1 with
 * the fragment's refresh flag as "refrush".
 */
package net.dalravo.mobile.ui.teacher;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.Extra;
import com.markupartist.android.widget.ActionBar;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.ui.MyServiceProvider;
import net.dalravo.mobile.ui.bean.AlbumPhotoData;
import net.dalravo.mobile.ui.bean.UserAlbumData;
import net.dalravo.mobile.ui.protal.PhotoAlbumFragmentActivity_;
import net.dalravo.mobile.ui.protal.UploadPictureActivity_;
import net.dalravo.mobile.ui.student.ForwardFragmentActivity;
import net.dalravo.mobile.ui.teacher.fragment.PhotoFragment;
import net.dalravo.mobile.ui.teacher.fragment.PhotoFragment_;
import net.dalravo.mobile.utils.CameraUtil;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.SafeAsyncTask;
import net.dalravo.mobile.utils.ToastUtil;
import net.dalravo.mobile.utils.Utils;
import net.dalravo.mobile.widget.ActionSheetDialog;
import net.dalravo.mobile.widget.CustomProgressDialog;

/**
 * 查看相片列表
 */
@EActivity(R.layout.actionbar_layout)
public class PhotoListFragmentActivity extends BaseFragmentActivity {
    private static final String TAG = "PhotoListFragmentActivity ";
    //通过startActivity传递值的是data =====班级相册，获取对应ID的图片
    @Extra("data")
    Object data;
    /**
     * Points at the hosted fragment; afterViews sets it to the new or restored instance.
     */
    private PhotoFragment_ fragment;
    /**
     * Read only in afterViews, where 0 adds the upload action.
     */
    @Extra("type")
    int type;//区别班级相册(0) 与 (共享)班级相册 (1)
    /**
     * 打开相册的相片列表
     *
     * @param activity
     * @param data 相册相关数据
     * @param type 为0时可上传相片
     */
    public static void startActivity(Activity activity,UserAlbumData.UserAlbum data,int type){
        // The intent names the generated subclass, since with @EActivity that subclass injects the
        // extras and calls afterViews.
        Intent intent = new Intent(activity, PhotoListFragmentActivity_.class);
        Bundle bundle = new Bundle();
        // putSerializable requires UserAlbum to be Serializable; the screen casts it back from the
        // same "data" key.
        bundle.putSerializable("data",data);
        bundle.putInt("type",type);
        intent.putExtras(bundle);
        // Request code 1 lets the caller match the result that onBackPressed and onKeyDown return
        // with the "refrush" extra.
        activity.startActivityForResult(intent,1);
    }


    @Bean
    protected MyServiceProvider serviceProvider;

    @Override
    protected void afterViews() {
        LogHelper.i(TAG, "afterViews--");
        FragmentManager fm = getSupportFragmentManager();
        // The field is set to the fragment created here, or after a restore to the restored one.
        if (fm.findFragmentById(R.id.content) == null) {
            fragment = new PhotoFragment_();
            fragment.setArguments(getIntent().getExtras());
            fm.beginTransaction().add(R.id.content, fragment).commit();
        } else {
            fragment = (PhotoFragment_) fm.findFragmentById(R.id.content);
        }
        addBackAction();
        // A null album is only logged; the cast and the Name read below still run.
        if(data == null){
            LogHelper.e(TAG,"data == null");
        }
        UserAlbumData.UserAlbum userAlbum = (UserAlbumData.UserAlbum) data;
        getMyActionBar().setTitle(userAlbum.Name);
        if(type == 0){
            createUploadAction();
        }
        DisplayMetrics metric = new DisplayMetrics();

        getWindowManager().getDefaultDisplay().getMetrics(metric);
        if(fragment != null && metric != null){
            // Each picture gets a third of the screen width: a 1080-pixel-wide display gives 360.
            fragment.pictureWidth = metric.widthPixels / 3;
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        LogHelper.i(TAG, "onStart--");
        // An instance created here is not added to the FragmentManager, so it only supplies
        // default flags for the check below.
        if(fragment == null){
            LogHelper.i(TAG, "fragment == null");
            fragment = new PhotoFragment_();
        }
        // When the saved flag is set, the flag and the selection list are cleared, the check marks
        // in visible cells are hidden and the forward action is added to the bar.
        if(fragment.isSaved()){
            LogHelper.i(TAG, "--onStart");
            fragment.setSaved(false);
            fragment.getUserAlbums().clear();
            setGridViewGone();
            createFowardAction();
        }
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogHelper.i(TAG, "onNewIntent--");
        if(intent != null){
            // The flag is stored in the fragment even when false, so an intent without
            // "key_refresh" resets an earlier true and back navigation then reports no change.
            boolean isRefresh = intent.getBooleanExtra("key_refresh",false);
            if(fragment != null){
                fragment.setBackRefrush(isRefresh);
            }
            LogHelper.i(TAG,"isRefresh:"+isRefresh);
            if(isRefresh){
                if(fragment != null)
                fragment.executeTask();
                else {
                    LogHelper.i(TAG,"fragment === null");
                }
            }
        }
    }
    /**
     * 转发
     */
    public void createFowardAction(){
        // With at least one selected photo the selection list goes to the forward screen; with
        // none, a toast asks for one and selection mode is left by clearing the flag, the list and
        // the check marks.
        getMyActionBar().addAction(new ActionBar.IntentAction(this, R.drawable.actionbar_menu_selector, getString(R.string.select_save)) {
            @Override
            public void performAction(View view) {
                if(fragment.getUserAlbums().size() > 0){
                    ForwardFragmentActivity.startActivity(PhotoListFragmentActivity.this,fragment.getUserAlbums());
                }else{
                    ToastFactory.showToast(PhotoListFragmentActivity.this, "请至少选择一张图片！");
                    fragment.setSaved(false);
                    fragment.getUserAlbums().clear();
                    setGridViewGone();
                }
            }
        });
    }

    public void createFinishAction(){
        getMyActionBar().addAction(new ActionBar.IntentAction(this, R.drawable.actionbar_menu_selector, getString(R.string.finish)) {
            @Override
            public void performAction(View view) {

            }
        });
    }

    public void createDeleteAction(){
        LogHelper.i(TAG, "createDeleteAction");
        // With a selection the fragment's delete dialog takes over; with none, selection is
        // cleared, the grid adapter is refreshed and the upload action is added again.
        getMyActionBar().addAction(new ActionBar.IntentAction(this, R.drawable.actionbar_menu_selector, "删除") {
            @Override
            public void performAction(View view) {
                if(fragment.getUserAlbums().size() > 0){
                    fragment.deleteDialog();
                }else{
                    fragment.setSaved(false);
                    fragment.getUserAlbums().clear();
                    // The fragment is fetched again from the FragmentManager into a local that
                    // shadows the field.
                    PhotoFragment_ fragment = (PhotoFragment_) getSupportFragmentManager().findFragmentById(R.id.content);
                    fragment.notifyDataSetChanged();
                    createUploadAction();
                }
            }
        });
    }


    private void setGridViewGone() {
        // getCount counts adapter items, but getChildAt only returns laid-out views, so indexes
        // past the visible cells give null and are skipped; only on-screen marks are hidden.
        for (int i = 0; i < fragment.mGridView.getCount(); i++) {
            View chileView = fragment.mGridView.getChildAt(i);
            if (chileView != null) {
                ImageView imageSelect = (ImageView) chileView.findViewById(R.id.picture_is_select);
                imageSelect.setVisibility(View.GONE);
            }
        }
    }
    public void createUploadAction(){
        getMyActionBar().addAction(new ActionBar.IntentAction(this, R.drawable.actionbar_menu_selector, getString(R.string.upload)){

            @Override
            public void performAction(View view) {
                // Any sheet already open is closed before a new one is built.
                ActionSheetDialog.stopDialog();
                // A TreeMap keeps the two options sorted by their label text rather than by
                // insertion order.
                Map<String, View.OnClickListener> map = new TreeMap<String, View.OnClickListener>();
                map.put(getString(R.string.user_take_photos), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ActionSheetDialog.stopDialog();
                        // The photo is saved under Utils.CameraSavePath with a generated name, and
                        // the result comes back to onActivityResult under TakePhotoRequestCode.
                        CameraUtil.takePhoto(PhotoListFragmentActivity.this, Utils.CameraSavePath,
                                CameraUtil.genFileName(), TakePhotoRequestCode);
                    }
                });
                map.put(getString(R.string.personal_album_photo), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ActionSheetDialog.stopDialog();
                        Intent intent = new Intent();
                        intent.setClass(PhotoListFragmentActivity.this, PhotoAlbumFragmentActivity_.class);
                        Bundle bundle = new Bundle();
                        // These are the same key values the camera path sends to the upload
                        // screen, so both routes name this album by its ID.
                        bundle.putInt("key_muiti_upload", 2);
                        bundle.putInt("key_album_photo_id", ((UserAlbumData.UserAlbum) data).ID);
                        intent.putExtras(bundle);
                        startActivity(intent);

                    }
                });
                ActionSheetDialog.startDialog(PhotoListFragmentActivity.this, map, null);
            }
        });
    }

    protected void doPickPhotoFromGallery() {
        try {
            final Intent intent = getPhotoPickIntent();
            // Results come back under PHOTO_PICKED_WITH_DATA; when no app handles the intent, the
            // ActivityNotFoundException is shown as a toast instead.
            startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, getString(R.string.open_album_photo_error),
                    Toast.LENGTH_LONG).show();
        }
    }

    public static Intent getPhotoPickIntent() {
        // A GET_CONTENT intent limited to image MIME types, so the picker offers images only.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
        intent.setType("image/*");

        return intent;
    }

    /**
     * 拍照、上传的结果返回
     */
    private static final int TakePhotoRequestCode = 256;// 拍照
    private static final int PHOTO_PICKED_WITH_DATA = 3021;// 从相册中获取图片

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Each request code handles only RESULT_OK; a cancelled camera or picker does nothing.
        super.onActivityResult(requestCode, resultCode, data);
        LogHelper.i(TAG,"onActivityResult");
        switch (requestCode) {
            case TakePhotoRequestCode:
                if (resultCode == RESULT_OK) {
                    // The camera path is not uploaded here: it is passed as a one-item list, with
                    // the album ID, to the upload screen.
                    String filePath = CameraUtil.getResultPhotoPath(PhotoListFragmentActivity.this,
                            data, Utils.CameraSavePath);
                    LogHelper.i(TAG, "filePath:" + filePath);
                    final Intent intent = new Intent();
                    intent.setClass(PhotoListFragmentActivity.this, UploadPictureActivity_.class);

                    Bundle bundle = new Bundle();
                    bundle.putInt("key_upload_kind", 1);
                    bundle.putInt("key_muiti_upload", 2);
                    // this.data is needed because the Intent parameter named data shadows the
                    // album field in this method.
                    bundle.putInt("key_album_photo_id", ((UserAlbumData.UserAlbum) this.data).ID);
                    ArrayList<String> photoPath = new ArrayList<String>();
                    photoPath.add(filePath);
                    bundle.putStringArrayList("upload_photos_url_list", photoPath);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case PHOTO_PICKED_WITH_DATA:
                if (resultCode == RESULT_OK) {
                    getContentResolver();
                    Uri originalUri = data.getData();
                    try {
                        String[] proj = { MediaStore.Images.Media.DATA };
                        // managedQuery ties the cursor to the activity's lifecycle, so it is not
                        // closed here; it maps the picked Uri to a file path through the DATA
                        // column.
                        Cursor cursor = managedQuery(originalUri, proj, null,
                                null, null);
                        // getColumnIndexOrThrow throws when the provider has no DATA column; the
                        // catch below prints it and nothing is uploaded.
                        int column_index = cursor
                                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

                        if (cursor.moveToFirst()) {
                            if (cursor != null) {

                                final String path = cursor.getString(column_index);
                                LogHelper.i(TAG, "path: " +path);
                                File file = new File(path);
                                // Existence is only logged here; call() checks the file again
                                // before uploading.
                                if(file.exists()){
                                    LogHelper.i(TAG, "path file exsit");
                                }else{
                                    LogHelper.i(TAG, "path file not exsit");
                                }

                                if (path != null) {
                                    final SafeAsyncTask<AlbumPhotoData.AlbumPhoto> task = new SafeAsyncTask<AlbumPhotoData.AlbumPhoto>() {
                                        @Override
                                        public AlbumPhotoData.AlbumPhoto call() throws Exception {
                                            File file = new File(path);
                                            if(file.exists()){
                                                // The album ID is read through the qualified outer
                                                // field because a bare data here would refer to the
                                                // Intent parameter.
                                                return serviceProvider.getMyService(application).updateAlbumPhotoFile(path,
                                                        ((UserAlbumData.UserAlbum) PhotoListFragmentActivity.this.data).ID);
                                            }else{
                                                return null;
                                            }
                                        }

                                        @Override
                                        protected void onPreExecute()
                                                throws Exception {
                                            // The progress dialog opened here is closed in
                                            // onSuccess on every outcome, and in onException.
                                            CustomProgressDialog.startProgressDialog(PhotoListFragmentActivity.this, getString(R.string.uploading));
                                        }

                                        @Override
                                        protected void onSuccess(
                                                net.dalravo.mobile.ui.bean.AlbumPhotoData.AlbumPhoto albumPhotos)
                                                throws Exception {
                                            if (PhotoListFragmentActivity.this != null) {
                                                LogHelper.e(TAG, "PHOTO_PICKED_WITH_DATA -- onSuccess");
                                                CustomProgressDialog.stopProgressDialog();
                                                // No photo back means the file was missing or the
                                                // server refused it.
                                                if (albumPhotos == null) {
                                                    ToastUtil.showMessage(PhotoListFragmentActivity.this, "上传失败！");
                                                    return;
                                                }

                                                ToastUtil.showMessage(PhotoListFragmentActivity.this, getString(R.string.upload_success));
                                                ((PhotoFragment) getSupportFragmentManager().findFragmentById(R.id.content)).setBackRefrush(true);
                                                ((PhotoFragment) getSupportFragmentManager().findFragmentById(R.id.content)).executeTask();
                                            }
                                        };

                                        @Override
                                        protected void onException(Exception e) throws RuntimeException {
                                            super.onException(e);
                                            // The base handling runs first, then the dialog from
                                            // onPreExecute is closed so it does not stay on
                                            // screen.
                                            CustomProgressDialog.stopProgressDialog();
                                        }
                                    };
                                    task.execute();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }

    }

    public void onBackPressed() {
        LogHelper.i(TAG,"onBackPressed");
        Intent intent = new Intent();
        // finish is called without super.onBackPressed; the caller, which used request code 1,
        // receives result code 1 and the fragment's refresh flag.
        intent.putExtra("refrush",((PhotoFragment)getSupportFragmentManager().findFragmentById(R.id.content)).isBackRefrush());
        setResult(1,intent);
        this.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key gets the same result as onBackPressed, and returning true consumes the
        // event so the default back handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LogHelper.i(TAG,"onKeyDown");
            Intent intent = new Intent();
            intent.putExtra("refrush",((PhotoFragment)getSupportFragmentManager().findFragmentById(R.id.content)).isBackRefrush());
            setResult(1,intent);
            this.finish();
            // 这里重写返回键
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
