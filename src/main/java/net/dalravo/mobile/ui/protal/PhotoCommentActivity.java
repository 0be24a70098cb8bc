/*
 * Opens the comment screen for one album photo. Both startActivity overloads serialize the photo
 * under "data". The second overload also puts a list of photo URLs under "photo_url_list" and a
 * start position under "first_photo_index". afterViews passes the whole extras bundle as arguments
 * to a PhotoCommentFragment_, adding it only when the container is empty, then sets the title and
 * a back action.
 */
package net.dalravo.mobile.ui.protal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.googlecode.androidannotations.annotations.EActivity;

import java.util.ArrayList;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.ui.bean.AlbumPhotoData;
import net.dalravo.mobile.ui.protal.fragment.PhotoCommentFragment_;

@EActivity(R.layout.actionbar_layout)
public class PhotoCommentActivity extends BaseFragmentActivity {

	/**
	 * Set only when afterViews creates the fragment; after recreation with a restored fragment it
	 * remains null.
	 */
	private PhotoCommentFragment_ fragment_;

	public static void startActivity(Context context, AlbumPhotoData.AlbumPhoto subjectData ) {
		Intent intent = new Intent(context, PhotoCommentActivity_.class);
		Bundle data = new Bundle();
		data.putSerializable("data", subjectData);
		intent.putExtras(data);
		context.startActivity(intent);
	}
	
	/**
	 * index is stored as given, with no check against the list's size. With this overload the
	 * fragment's arguments contain all three keys; the first overload sets only "data".
	 */
	public static void startActivity(Context context, AlbumPhotoData.AlbumPhoto subjectData, ArrayList<String> photo_url_list ,int index) {
		Intent intent = new Intent(context, PhotoCommentActivity_.class);
		Bundle data = new Bundle();
		data.putSerializable("data", subjectData);
		data.putStringArrayList("photo_url_list", photo_url_list);
		data.putInt("first_photo_index", index);
		intent.putExtras(data);
		context.startActivity(intent);
	}

	@Override
	protected void afterViews() {
		FragmentManager fm = getSupportFragmentManager();
		// Skipped when a fragment was restored, which keeps its saved arguments and avoids adding
		// a second copy.
		if (fm.findFragmentById(R.id.content) == null) {
			fragment_ = new PhotoCommentFragment_();
			fragment_.setArguments(this.getIntent().getExtras() );
			fm.beginTransaction().add(R.id.content, fragment_).commit();
		}
		
		addBackAction();
		getMyActionBar().setTitle("评论");
	}

}
