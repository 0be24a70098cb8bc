/*
 * Hosts the topic photo-album fragment with a back action and a done action that shows a count
 * label. afterViews creates the fragment or takes the restored one into fragment_, reads the pick
 * limit and adds the done action with a count of 0. Tapping the action calls finishSelect on
 * fragment_. setTitle only changes the custom action bar's title.
 */
package net.dalravo.mobile.ui.protal;

import android.support.v4.app.FragmentManager;
import android.view.View;

import com.googlecode.androidannotations.annotations.EActivity;
import com.markupartist.android.widget.ActionBar;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;

@EActivity(R.layout.actionbar_layout)
public class PhotoAlbumForTopicFragmentActivity extends BaseFragmentActivity {

	private static final String TAG = "PhotoAlbumForTopicFragmentActivity ";
	private PhotoAlbumForTopicFragment_ fragment_;
	
	/** 可选择的总相片数限制 */
	private int selectPhotoSize;

	@Override
	protected void afterViews() {
		FragmentManager fm = getSupportFragmentManager();
		// Added only when the container is empty, so recreation keeps the restored fragment;
		// fragment_ is otherwise taken from the restored fragment.
		if (fm.findFragmentById(R.id.content) == null) {
			fragment_ = new PhotoAlbumForTopicFragment_();
			fragment_.setArguments(this.getIntent().getExtras() );
			fm.beginTransaction().add(R.id.content, fragment_).commit();
		} else {
			fragment_ = (PhotoAlbumForTopicFragment_) fm.findFragmentById(R.id.content);
		}
		
		addBackAction();
		getMyActionBar().setTitle("所有照片");
		// getExtras() must not be null, so the launching intent has to carry extras. When
		// "key_upload_size" is absent the limit is 9, and the label starts as 完成(0/9).
		selectPhotoSize = this.getIntent().getExtras().getInt("key_upload_size", 9);
		createFowardAction(0, selectPhotoSize);
		
	}

	/**
	 * The label is fixed when the action is built: createFowardAction(3, 9) shows 完成(3/9). Each
	 * call adds an action built from the counts given.
	 */
	public void createFowardAction(int selectPhotoSize,int availableTotalPhotoSize) {
		getMyActionBar().addAction(
				new ActionBar.IntentAction(this, R.drawable.actionbar_menu_selector, "完成"+"("+selectPhotoSize+"/"+availableTotalPhotoSize+")") {
		
					@Override
					public void performAction(View view) {
						// fragment_ is set on both branches of afterViews, so the tap reaches the
						// fragment that is actually shown.
						PhotoAlbumForTopicFragmentActivity.this.fragment_.finishSelect();
					}
				}
		);
	}

	/**
	 * Takes a String, so it is an overload separate from Activity.setTitle(CharSequence), and
	 * calls with a String argument change only the custom action bar.
	 */
	public void setTitle(String string) {
		getMyActionBar().setTitle(string);
		
	}
}
