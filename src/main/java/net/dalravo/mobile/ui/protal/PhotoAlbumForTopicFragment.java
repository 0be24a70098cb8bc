/*
 * Variant of PhotoAlbumFragment for PhotoAlbumForTopicFragmentActivity. It updates that activity's
 * forward action instead of PhotoAlbumFragmentActivity's. finishSelect always returns the picked
 * paths as the activity result, even when none are picked, and ignores key_muiti_upload.
 */
package net.dalravo.mobile.ui.protal;

import android.app.Activity;
import android.content.Intent;

import com.googlecode.androidannotations.annotations.EFragment;

/**
 * 成长档案选图：与 PhotoAlbumFragment 相同，所选图片总是作为结果返回给主题填写页
 */
@EFragment
public class PhotoAlbumForTopicFragment extends PhotoAlbumFragment {

	@Override
	protected void updateSelectCount() {
		viewText.setText("预览(" + mSelectedPaths.size() + ")");
		Activity activity = getActivity();
		if (activity instanceof PhotoAlbumForTopicFragmentActivity) {
			((PhotoAlbumForTopicFragmentActivity) activity).createFowardAction(mSelectedPaths.size(), mSelectLimit);
		}
	}

	@Override
	public void finishSelect() {
		Intent data = new Intent();
		data.putStringArrayListExtra("upload_photos_url_list", mSelectedPaths);
		getActivity().setResult(Activity.RESULT_OK, data);
		getActivity().finish();
	}
}
