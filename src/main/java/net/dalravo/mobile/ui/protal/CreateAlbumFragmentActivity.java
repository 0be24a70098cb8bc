/*
 * Takes a name and a description and saves the album on a background task behind a progress
 * dialog. The new album is then returned to the caller. An empty name stops the save before any
 * network call. save chooses the service call, and CreateThemeActivity overrides it.
 */
package net.dalravo.mobile.ui.protal;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;
import com.markupartist.android.widget.ActionBar;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.ui.MyServiceProvider;
import net.dalravo.mobile.ui.bean.UserAlbumData;
import net.dalravo.mobile.ui.teacher.ClassAlbumListFragmentActivity;
import net.dalravo.mobile.utils.SafeAsyncTask;
import net.dalravo.mobile.widget.CustomProgressDialog;

/**
 * 新建相册：班级相册列表中建班级相册，转存照片时建个人相册。成功后以 RESULT_OK 和 "data"（新相册）返回
 */
@EActivity(R.layout.create_album)
public class CreateAlbumFragmentActivity extends BaseFragmentActivity {

	@Bean
	protected MyServiceProvider serviceProvider;

	@ViewById(R.id.Album_Name)
	protected EditText mName;

	@ViewById(R.id.Album_Desc)
	protected EditText mDesc;

	@Override
	protected void afterViews() {
		addBackAction();
		getMyActionBar().setTitle("新建相册");
		getMyActionBar().addEnableActionSave(new ActionBar.IntentAction(this, "保存") {
			@Override
			public void performAction(View view) {
				create();
			}
		});
	}

	private void create() {
		// Both fields are trimmed, so a name made only of spaces counts as empty.
		final String name = mName.getText().toString().trim();
		final String desc = mDesc.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			ToastFactory.showToast(this, getString(R.string.name_not_be_null));
			return;
		}
		// name and desc are final so the background call can read them.
		new SafeAsyncTask<UserAlbumData.UserAlbum>() {
			@Override
			protected void onPreExecute() throws Exception {
				CustomProgressDialog.startProgressDialog(CreateAlbumFragmentActivity.this, "正在保存...");
			}

			@Override
			public UserAlbumData.UserAlbum call() throws Exception {
				return save(name, desc);
			}

			@Override
			protected void onSuccess(UserAlbumData.UserAlbum album) throws Exception {
				// A null album shows the failure toast and keeps the screen open for another try.
				if (album != null) {
					ToastFactory.showToast(CreateAlbumFragmentActivity.this, getString(R.string.create_success));
					// 调用方收到 RESULT_OK 后刷新列表
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putSerializable("data", album);
					intent.putExtras(bundle);
					setResult(RESULT_OK, intent);
					finish();
				} else {
					ToastFactory.showToast(CreateAlbumFragmentActivity.this, "保存失败");
				}
			}

			@Override
			protected void onException(Exception e) throws RuntimeException {
				super.onException(e);
				ToastFactory.showToast(CreateAlbumFragmentActivity.this, getString(R.string.network_err));
			}

			@Override
			protected void onFinally() throws RuntimeException {
				// Closes the dialog opened in onPreExecute after both success and failure.
				CustomProgressDialog.stopProgressDialog();
			}
		}.execute();
	}

	protected UserAlbumData.UserAlbum save(String name, String desc) throws Exception {
		// 从班级相册列表进来时建班级相册，转存照片选相册时建个人相册
		ComponentName caller = getCallingActivity();
		// startsWith is used instead of equals so that a class whose name extends
		// ClassAlbumListFragmentActivity's name, such as a generated
		// ClassAlbumListFragmentActivity_, also matches.
		if (caller != null && caller.getClassName().startsWith(ClassAlbumListFragmentActivity.class.getName())) {
			return serviceProvider.getMyService(application).addClassAlbums(name, desc);
		}
		return serviceProvider.getMyService(application).addUserAlbums(name, desc);
	}
}
