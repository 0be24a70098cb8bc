/*
 * Lists the class albums other than the source album and moves the chosen photos into the album
 * the user confirms. onCreate reads the source album ("data") and the photos ("photo_data") from
 * the arguments. The loader filter, the confirm dialog and move all read these two fields. A
 * confirmed tap calls move, which first copies the photos into the target with transferSavePhoto
 * and then deletes each one from the source. On success it finishes the screen with RESULT_OK.
 */
package net.dalravo.mobile.ui.student.fragment;

import android.app.Activity;
import android.content.DialogInterface;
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
import net.dalravo.mobile.widget.DialogStyleTwo;

/**
 * 移动班级照片：列出本班其他相册，选中后把照片（“photo_data”）从原相册（“data”）移过去
 */
@EFragment
public class MoveClassPhotoFragment extends ItemListFragment<UserAlbumData.UserAlbum> {

	@App
	MyApplication application;
	@Bean
	public MyServiceProvider serviceProvider;

	/**
	 * Set once in onCreate and read by the loader filter, the dialog message and move.
	 */
	private UserAlbumData.UserAlbum mSourceAlbum;
	private ArrayList<AlbumPhotoData.AlbumPhoto> mPhotos;

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// getArguments() must be non-null and hold both keys. The fields are read after
		// super.onCreate, and the injected fields are already set by MoveClassPhotoFragment_ at
		// that point.
		super.onCreate(savedInstanceState);
		mSourceAlbum = (UserAlbumData.UserAlbum) getArguments().getSerializable("data");
		mPhotos = (ArrayList<AlbumPhotoData.AlbumPhoto>) getArguments().getSerializable("photo_data");
	}

	@Override
	public Loader<List<UserAlbumData.UserAlbum>> onCreateLoader(int id, Bundle args) {
		return new ThrowableLoader<List<UserAlbumData.UserAlbum>>(getActivity(), items) {
			@Override
			public List<UserAlbumData.UserAlbum> loadData() throws Exception {
				List<UserAlbumData.UserAlbum> albums = new ArrayList<UserAlbumData.UserAlbum>();
				// Fetches class albums with arguments 1 and 50 and keeps every album whose id
				// differs from the source's. For example, albums 4, 7 and 9 with source 7 leave 4
				// and 9.
				for (UserAlbumData.UserAlbum album : serviceProvider.getMyService(application).getClassAlbums(1, 50)) {
					// 不能移到原相册
					if (album.getID() != mSourceAlbum.getID()) {
						albums.add(album);
					}
				}
				return albums;
			}
		};
	}

	@Override
	protected int getErrorMessage(Exception exception) {
		return R.string.error_loading;
	}

	@Override
	protected SingleTypeAdapter<UserAlbumData.UserAlbum> createAdapter(List<UserAlbumData.UserAlbum> items) {
		return new SingleTypeAdapter<UserAlbumData.UserAlbum>(getActivity(), R.layout.list_item_list_select) {
			@Override
			protected int[] getChildViewIds() {
				return new int[] { R.id.check, R.id.title, R.id.subtitle };
			}

			@Override
			protected void update(int position, UserAlbumData.UserAlbum item) {
				setGone(0, true);
				setText(1, item.getName());
			}
		};
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		final UserAlbumData.UserAlbum target = (UserAlbumData.UserAlbum) getListAdapter().getItem(position);
		DialogStyleTwo.Builder builder = new DialogStyleTwo.Builder(getActivity());
		// The message names the photo count and the target album. For example, 3 photos going to
		// album "A" give a prompt about 3 photos and "A".
		builder.setMessage("确定把" + mPhotos.size() + "张照片移动到“" + target.getName() + "”？");
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				move(target);
			}
		});
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * Copies the photos into the target album, then deletes them from the source album
	 */
	private void move(final UserAlbumData.UserAlbum target) {
		new SafeAsyncTask<Boolean>() {
			@Override
			protected void onPreExecute() throws Exception {
				CustomProgressDialog.startProgressDialog(getActivity(), "正在移动...");
			}

			@Override
			public Boolean call() throws Exception {
				// Joins the fuids with commas; for example, fuids 5 and 8 give "5,8".
				StringBuilder fuids = new StringBuilder();
				for (AlbumPhotoData.AlbumPhoto photo : mPhotos) {
					if (fuids.length() > 0) {
						fuids.append(",");
					}
					fuids.append(photo.getFuid());
				}
				// The copy runs first. If transferSavePhoto returns false, nothing is deleted and
				// the photos stay in the source album.
				if (!serviceProvider.getMyService(application).transferSavePhoto(fuids.toString(), target.getID())) {
					return false;
				}
				// Makes one delete call per photo, using its fuid and the source id. Their results
				// are not checked, so true is returned once the copy has succeeded.
				for (AlbumPhotoData.AlbumPhoto photo : mPhotos) {
					serviceProvider.getMyService(application).deletePhoto2(photo.getFuid(), mSourceAlbum.getID());
				}
				return true;
			}

			@Override
			protected void onSuccess(Boolean success) throws Exception {
				if (success) {
					ToastFactory.showToast(getActivity(), "移动成功");
					getActivity().setResult(Activity.RESULT_OK);
					getActivity().finish();
				} else {
					ToastFactory.showToast(getActivity(), "移动失败");
				}
			}

			@Override
			protected void onFinally() throws RuntimeException {
				// Closes the dialog that onPreExecute opened.
				CustomProgressDialog.stopProgressDialog();
			}
		}.execute();
	}
}
