/*
 * Hosts ViewPhotoFragement in the content area of the action-bar layout to show a large picture,
 * handing it the launching intent's extras as its arguments.
 */
package net.dalravo.mobile.album.kinder;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.widget.Toast;

import com.markupartist.android.widget.ActionBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.ui.protal.fragment.ViewPhotoAlbumFragment;

/**
 * 查看大图
 */
public class ViewPhotoActivity extends BaseFragmentActivity {
	private ViewPhotoFragement fragment_;
	private ActionBar mActionBar;
	private ViewPhotoAlbumFragment.ImagePagerAdapter mImagePagerAdapter = null;
	private DisplayImageOptions options = null;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private int firstPhotoIndex = -1;

	public ActionBar getmActionBar() {
		return mActionBar;
	}
	public void setmActionBar(ActionBar mActionBar) {
		this.mActionBar = mActionBar;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		application = (MyApplication)this.getApplication();
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.actionbar_layout);
		mActionBar = getMyActionBar();
		afterViews();
	}


	@Override
	protected void afterViews() {
		FragmentManager fm = getSupportFragmentManager();
		// Adds the fragment only when the container is empty, so after the activity is recreated
		// the restored fragment is kept rather than a second one stacked over it.
		if (fm.findFragmentById(R.id.content) == null) {
			fragment_ = new ViewPhotoFragement();
			fragment_.setArguments(getIntent().getExtras());
			fm.beginTransaction().add(R.id.content, fragment_).commit();
			
			
		}
		addBackAction();
		// Tells the user that a long press saves the picture.
		Toast.makeText(this, "长按保存图片", Toast.LENGTH_SHORT).show();
	}
	
	
	
	
}
