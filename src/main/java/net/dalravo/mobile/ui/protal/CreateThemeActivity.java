package net.dalravo.mobile.ui.protal;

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
import net.dalravo.mobile.utils.SafeAsyncTask;
import net.dalravo.mobile.widget.CustomProgressDialog;

/**
 * 新建脚印主题（个人相册）。成功后以 RESULT_OK 和 "data"（新主题）返回
 */
@EActivity(R.layout.create_theme)
public class CreateThemeActivity extends BaseFragmentActivity {

	@Bean
	protected MyServiceProvider serviceProvider;

	@ViewById(R.id.theme_name_edittext)
	protected EditText mName;

	@ViewById(R.id.theme_content)
	protected EditText mDesc;

	@Override
	protected void afterViews() {
		addBackAction();
		getMyActionBar().setTitle("新建主题");
		getMyActionBar().addEnableActionSave(new ActionBar.IntentAction(this, "保存") {
			@Override
			public void performAction(View view) {
				create();
			}
		});
	}

	private void create() {
		final String name = mName.getText().toString().trim();
		final String desc = mDesc.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			ToastFactory.showToast(this, getString(R.string.name_not_be_null));
			return;
		}
		new SafeAsyncTask<UserAlbumData.UserAlbum>() {
			@Override
			protected void onPreExecute() throws Exception {
				CustomProgressDialog.startProgressDialog(CreateThemeActivity.this, "正在保存...");
			}

			@Override
			public UserAlbumData.UserAlbum call() throws Exception {
				return serviceProvider.getMyService(application).addUserAlbums(name, desc);
			}

			@Override
			protected void onSuccess(UserAlbumData.UserAlbum album) throws Exception {
				if (album != null) {
					ToastFactory.showToast(CreateThemeActivity.this, getString(R.string.create_success));
					// 调用方收到 RESULT_OK 后刷新列表
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putSerializable("data", album);
					intent.putExtras(bundle);
					setResult(RESULT_OK, intent);
					finish();
				} else {
					ToastFactory.showToast(CreateThemeActivity.this, "保存失败");
				}
			}

			@Override
			protected void onException(Exception e) throws RuntimeException {
				super.onException(e);
				ToastFactory.showToast(CreateThemeActivity.this, getString(R.string.network_err));
			}

			@Override
			protected void onFinally() throws RuntimeException {
				CustomProgressDialog.stopProgressDialog();
			}
		}.execute();
	}
}
