/*
 * Loads albums through getUserAlbumsSubject(1) and lists each with its name, its photo count and
 * the time of its first photo. A tap opens ViewFootPictureActivity_ with that album's name and id.
 * The loader, adapter and click handler are hooks that ItemListFragment calls. FootprintFragment_
 * sets the two injected fields before onCreate. When the opened screen returns the boolean extra
 * "refrush" as true, the list reloads.
 */
package net.dalravo.mobile.ui.student.fragment;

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
import net.dalravo.mobile.ui.bean.UserAlbumData;
import net.dalravo.mobile.ui.student.ViewFootPictureActivity_;

/**
 * 成长足迹：孩子的主题相册，显示照片数和最近的时间，点击查看照片
 */
@EFragment
public class FootprintFragment extends ItemListFragment<UserAlbumData.UserA> {

	/**
	 * Both fields are assigned by FootprintFragment_.init_; nothing here assigns them, so they
	 * stay null if the plain class is created directly.
	 */
	@App
	MyApplication application;
	@Bean
	public MyServiceProvider serviceProvider;

	@Override
	public Loader<List<UserAlbumData.UserA>> onCreateLoader(int id, Bundle args) {
		// The current items go to the loader, and loadData fetches the whole list in one service
		// call.
		return new ThrowableLoader<List<UserAlbumData.UserA>>(getActivity(), items) {
			@Override
			public List<UserAlbumData.UserA> loadData() throws Exception {
				return serviceProvider.getMyService(application).getUserAlbumsSubject(1);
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
				// Index 0 maps to R.id.check in getChildViewIds, so the check box is hidden on
				// every row.
				setGone(0, true);
				setText(1, item.getAlbum().getName());
				// Null files count as zero. For example, 3 files give "3张  " followed by the
				// createTime of file 0, while none give just "0张", so get(0) never runs on an
				// empty list.
				int count = item.getFiles() == null ? 0 : item.getFiles().size();
				setText(2, count == 0 ? "0张" : count + "张  " + item.getFiles().get(0).getCreateTime());
			}
		};
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		UserAlbumData.UserA album = (UserAlbumData.UserA) getListAdapter().getItem(position);
		Intent intent = new Intent(getActivity(), ViewFootPictureActivity_.class);
		intent.putExtra("foot_album_name", album.getAlbum().getName());
		intent.putExtra("foot_album_id", album.getAlbum().getID());
		// The same 10010 is tested in onActivityResult, so both must change together.
		startActivityForResult(intent, 10010);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// All three checks must pass. A result that comes back without an intent, or without
		// "refrush" set to true, leaves the list as it is.
		if (requestCode == 10010 && data != null && data.getBooleanExtra("refrush", false)) {
			refresh();
		}
	}
}
