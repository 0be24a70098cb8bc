/*
 * Lists the class albums for the signed-in account and opens an album's photo list when it is
 * tapped. A ThrowableLoader calls getClassAlbums(1, 50) through the service provider. The adapter
 * binds each album's name into a row that has its check box hidden. A click starts
 * PhotoListFragmentActivity with a viewer type taken from the account role, and a RESULT_OK coming
 * back calls refresh.
 */
package net.dalravo.mobile.ui.teacher.fragment;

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

import java.util.List;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.ui.ItemListFragment;
import net.dalravo.mobile.ui.MyServiceProvider;
import net.dalravo.mobile.ui.ThrowableLoader;
import net.dalravo.mobile.ui.bean.Role;
import net.dalravo.mobile.ui.bean.UserAlbumData;
import net.dalravo.mobile.ui.teacher.PhotoListFragmentActivity;

/**
 * 班级相册列表，点击进入相册照片；老师可上传删除（type 0），家长只能查看和转存（type 1）
 */
@EFragment
public class ClassAlbumFragment extends ItemListFragment<UserAlbumData.UserAlbum> {

	/**
	 * Injected by ClassAlbumFragment_ before onCreate; besides building the service, it supplies
	 * the account role read on each click.
	 */
	@App
	MyApplication application;
	@Bean
	public MyServiceProvider serviceProvider;

	@Override
	public Loader<List<UserAlbumData.UserAlbum>> onCreateLoader(int id, Bundle args) {
		return new ThrowableLoader<List<UserAlbumData.UserAlbum>>(getActivity(), items) {
			@Override
			public List<UserAlbumData.UserAlbum> loadData() throws Exception {
				// The arguments 1 and 50 are passed as fixed values, and any exception is thrown
				// out of loadData to ThrowableLoader rather than caught here.
				return serviceProvider.getMyService(application).getClassAlbums(1, 50);
			}
		};
	}

	@Override
	protected int getErrorMessage(Exception exception) {
		// Every failure gets the same message; the exception is not inspected.
		return R.string.error_loading;
	}

	@Override
	protected SingleTypeAdapter<UserAlbumData.UserAlbum> createAdapter(List<UserAlbumData.UserAlbum> items) {
		return new SingleTypeAdapter<UserAlbumData.UserAlbum>(getActivity(), R.layout.list_item_list_select) {
			@Override
			protected int[] getChildViewIds() {
				// This order fixes the child indexes used in update: 0 is the check box, 1 the
				// title and 2 the subtitle.
				return new int[] { R.id.check, R.id.title, R.id.subtitle };
			}

			@Override
			protected void update(int position, UserAlbumData.UserAlbum item) {
				// The shared row layout has a selection check box, which this list does not use;
				// the subtitle at index 2 is never set.
				setGone(0, true);
				setText(1, item.getName());
			}
		};
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		UserAlbumData.UserAlbum album = (UserAlbumData.UserAlbum) getListAdapter().getItem(position);
		// Only Role.STUDENT maps to type 1; every other role, and a null role, maps to 0.
		int type = Role.STUDENT.equals(application.getAccountRole()) ? 1 : 0;
		PhotoListFragmentActivity.startActivity(getActivity(), album, type);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result code, such as a cancel, leaves the list as it is.
		if (resultCode == Activity.RESULT_OK) {
			refresh();
		}
	}
}
