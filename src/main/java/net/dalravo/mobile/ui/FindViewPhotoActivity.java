/*
 * Shows a swipeable full-screen photo viewer. The intent extras carry an ImgInfo list and a
 * starting index. This activity reads them only for the action bar title and hands the same extras
 * to a FindViewPhotoFragment, which does the paging. The fragment later calls getmActionBar to
 * rewrite the same "n/total" title as pages change.
 */
package net.dalravo.mobile.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.Toast;

import com.markupartist.android.widget.ActionBar;

import java.util.ArrayList;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.ui.bean.ImgInfo;

public class FindViewPhotoActivity extends BaseFragmentActivity {
	private ArrayList<ImgInfo> list;
	private Bundle bundle;
	private int firstPhotoIndex=-1;
	private ActionBar mActionBar;
	private FindViewPhotoFragment fragment_;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.application = (MyApplication) this.getApplication();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.actionbar_layout);
		afterViews();
	}
	
	public ActionBar getmActionBar() {
		return mActionBar;
	}

	public void setmActionBar(ActionBar mActionBar) {
		this.mActionBar = mActionBar;
	}

	@Override
	protected void afterViews() {
		FragmentManager fm = getSupportFragmentManager();
		if (getIntent() != null) {
			bundle = getIntent().getExtras();
		}
		
		list = (ArrayList<ImgInfo>) bundle.getSerializable("transfer_parent_photolist");
		firstPhotoIndex=bundle.getInt("transfer_parent_photoindex", 0);
		
		mActionBar = getMyActionBar();
		Fragment parent_shool_photo = fm.findFragmentById(R.id.content);
		// The fragment is added only when the container is empty, so a fragment restored after
		// recreation is not duplicated; in that case fragment_ stays null.
		if (parent_shool_photo == null) {
			fragment_ = new FindViewPhotoFragment();
			fragment_.setArguments(getIntent().getExtras());
			fm.beginTransaction().add(R.id.content, fragment_).commit();
		}
		addBackAction();
		Toast.makeText(this, "长按保存图片", 0).show();
		// The title is 1-based: a starting index of 0 in a list of 5 shows "1/5".
		mActionBar.setTitle((firstPhotoIndex+1)+"/"+list.size());
	}

}
