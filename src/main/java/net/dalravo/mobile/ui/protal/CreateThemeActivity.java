/*
 * Reuses the album screen with its own layout and title. save ignores the caller, so this screen
 * always uses the personal-album call.
 */
package net.dalravo.mobile.ui.protal;

import com.googlecode.androidannotations.annotations.EActivity;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.ui.bean.UserAlbumData;

/**
 * 新建脚印主题（个人相册），与新建相册同样保存。成功后以 RESULT_OK 和 "data"（新主题）返回
 */
@EActivity(R.layout.create_theme)
public class CreateThemeActivity extends CreateAlbumFragmentActivity {

	@Override
	protected void afterViews() {
		super.afterViews();
		getMyActionBar().setTitle("新建主题");
	}

	@Override
	protected UserAlbumData.UserAlbum save(String name, String desc) throws Exception {
		return serviceProvider.getMyService(application).addUserAlbums(name, desc);
	}
}
