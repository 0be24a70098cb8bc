/*
 * Lists albums from getUserAlbums(1) with their names and photo counts. A tap saves the photos
 * passed in the "data" argument into the tapped album. The save runs in a SafeAsyncTask: it shows
 * a progress dialog, sends the joined fuids with the album id through transferSavePhoto, and on
 * true finishes the host activity with RESULT_OK. A RESULT_OK arriving in onActivityResult reloads
 * the list.
 */
package net.dalravo.mobile.ui.student.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.ListView;

import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.googlecode.androidannotations.annotations.App;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EFragment;

import java.util.ArrayList;
import java.util.List;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.ui.ItemListFragment;
import net.dalravo.mobile.ui.MyServiceProvider;
import net.dalravo.mobile.ui.ThrowableLoader;
import net.dalravo.mobile.ui.bean.AlbumPhotoData;
import net.dalravo.mobile.ui.bean.UserAlbumData;
import net.dalravo.mobile.utils.SafeAsyncTask;
import net.dalravo.mobile.widget.CustomProgressDialog;

/**
 * 选择相册：把传入的照片（“data”）保存到点中的个人相册
 */
@EFragment
public class ListSelectFragment extends ItemListFragment<UserAlbumData.UserA> {

	@App
	MyApplication application;
	@Bean
	public MyServiceProvider serviceProvider;

	@Override
	public Loader<List<UserAlbumData.UserA>> onCreateLoader(int id, Bundle args) {
		return new ThrowableLoader<List<UserAlbumData.UserA>>(getActivity(), items) {
			@Override
			public List<UserAlbumData.UserA> loadData() throws Exception {
				return serviceProvider.getMyService(application).getUserAlbums(1);
			}
		};
	}

	@Override
	protected int getErrorMessage(Exception exception) {
		return R.string.error_loading;
	}

	@Override
	protected SingleTypeAdapter<UserAlbumData.UserA> createAdapter(List<UserAlbumData.UserA> items) {
		return new SingleTypeAdapter<UserAlbumData.UserA>(getActivity(), R.layout.list_item_list_select) {
			@Override
			protected int[] getChildViewIds() {
				return new int[] { R.id.check, R.id.title, R.id.subtitle };
			}

			@Override
			protected void update(int position, UserAlbumData.UserA item) {
				setGone(0, true);
				setText(1, item.getAlbum().getName());
				// Null files show as "0张". For example, 4 files show "4张".
				setText(2, (item.getFiles() == null ? 0 : item.getFiles().size()) + "张");
			}
		};
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		final UserAlbumData.UserA album = (UserAlbumData.UserA) getListAdapter().getItem(position);
		// The "data" argument must be an ArrayList of AlbumPhoto. The cast is unchecked, so a
		// wrong element type fails only when the loop in call reads it.
		final ArrayList<AlbumPhotoData.AlbumPhoto> photos = (ArrayList<AlbumPhotoData.AlbumPhoto>) getArguments()
				.getSerializable("data");
		new SafeAsyncTask<Boolean>() {
			@Override
			protected void onPreExecute() throws Exception {
				CustomProgressDialog.startProgressDialog(getActivity(), "正在保存...");
			}

			@Override
			public Boolean call() throws Exception {
				// Joins the fuids with commas and no trailing comma. For example, fuids 11, 12 and
				// 13 give "11,12,13", and an empty list gives an empty string.
				StringBuilder fuids = new StringBuilder();
				for (AlbumPhotoData.AlbumPhoto photo : photos) {
					if (fuids.length() > 0) {
						fuids.append(",");
					}
					fuids.append(photo.getFuid());
				}
				return serviceProvider.getMyService(application).transferSavePhoto(fuids.toString(),
						album.getAlbum().getID());
			}

			@Override
			protected void onSuccess(Boolean success) throws Exception {
				if (success) {
					ToastFactory.showToast(getActivity(), "保存成功");
					// Finishing with RESULT_OK tells the caller that the photos were saved. A
					// false result keeps the picker open so another album can be tried.
					getActivity().setResult(Activity.RESULT_OK);
					getActivity().finish();
				} else {
					ToastFactory.showToast(getActivity(), "保存失败");
				}
			}

			@Override
			protected void onFinally() throws RuntimeException {
				// Closes the dialog that onPreExecute opened.
				CustomProgressDialog.stopProgressDialog();
			}
		}.execute();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked; only RESULT_OK triggers the reload.
		if (resultCode == Activity.RESULT_OK) {
			refresh();
		}
	}
}
