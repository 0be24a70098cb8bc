/*
 * Full-screen image viewer. It puts a ViewPhotoAlbumFragment into the content area with the intent
 * extras as its arguments, and reports page start and end to Umeng while visible.
 */
package net.dalravo.mobile.ui.protal;

import android.support.v4.app.FragmentManager;

import com.googlecode.androidannotations.annotations.EActivity;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.ui.protal.fragment.ViewPhotoAlbumFragment;
import net.dalravo.umeng.UmengAnalytics;

/**
 * 全屏看图：photo_url_list 从 first_photo_index 开始，翻页与标题由 ViewPhotoAlbumFragment 处理
 */
@EActivity(R.layout.actionbar_layout)
public class ViewPhotoAlbumActivity extends BaseFragmentActivity {

	private static final String UmengPage = "查看大图： ViewPhotoAlbumActivity";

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
		addBackAction();
		FragmentManager fm = getSupportFragmentManager();
		// The fragment is added only when the container is empty. After recreation the restored
		// one stays, so no second copy is stacked.
		if (fm.findFragmentById(R.id.content) == null) {
			ViewPhotoAlbumFragment fragment = new ViewPhotoAlbumFragment();
			fragment.setArguments(getIntent().getExtras());
			fm.beginTransaction().add(R.id.content, fragment).commit();
		}
	}
}
