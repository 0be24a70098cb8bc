/*
 * Shows a single-choice list of class albums, each row a checkbox and a title, loaded in the
 * background with arguments 1 and 50 to getClassAlbums. A tap flips that row's checkbox, stores
 * the album in selected (or null when the row was already checked), and then triggers a back
 * press, so the host reads the choice through getSelected(). A RESULT_OK from a started activity
 * clears the choice and reloads the list.
 */
package net.dalravo.mobile.ui.teacher.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.CheckBox;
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

@EFragment
public class ListAlbumSelectFragment extends ItemListFragment<UserAlbumData.UserAlbum> {

	@App
	MyApplication application;

	@Bean
	public MyServiceProvider serviceProvider;

	/**
	 * Returns the album chosen by the last tap, or null if nothing was chosen, the tapped row was
	 * already checked, or a RESULT_OK result cleared it.
	 */
	public UserAlbumData.UserAlbum getSelected() {
		return selected;
	}

	public UserAlbumData.UserAlbum selected;

	@Override
	public Loader<List<UserAlbumData.UserAlbum>> onCreateLoader(int id,
			Bundle args) {
		return new ThrowableLoader<List<UserAlbumData.UserAlbum>>(getActivity(),
				items) {

			@Override
			public List<UserAlbumData.UserAlbum> loadData() throws Exception {
				return serviceProvider.getMyService(
						application).getClassAlbums(1, 50);
			}
		};
	}

	@Override
	protected int getErrorMessage(Exception exception) {
		return R.string.error_loading;
	}

	@Override
	protected SingleTypeAdapter<UserAlbumData.UserAlbum> createAdapter(
			List<UserAlbumData.UserAlbum> items) {
		// Rows bind to the ids check, title and subtitle. update only fills the title and the
		// checkbox, so the subtitle keeps whatever the layout gives it.
		return new ListSelectAdapter(getActivity(), R.layout.list_item_list_select);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		UserAlbumData.UserAlbum itemData = (UserAlbumData.UserAlbum) getListAdapter()
				.getItem(position);
		// The state read before flipping decides the outcome: an unchecked row becomes the
		// selection, and a checked row clears it.
		boolean check = ((CheckBox) v.findViewById(R.id.check)).isChecked();
		((CheckBox) v.findViewById(R.id.check)).setChecked(!check);
		if (!check) {
			selected = itemData;
		} else {
			selected = null;
		}
		// Redrawing all rows unticks any other row, because update ticks only the row holding the
		// selected object.
		getListAdapter().getWrappedAdapter().notifyDataSetChanged();
		// The screen closes right after one tap, so at most one toggle happens per visit.
		getActivity().onBackPressed();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			selected = null;
			refresh();
		}
	}

	class ListSelectAdapter extends SingleTypeAdapter<UserAlbumData.UserAlbum> {

		public ListSelectAdapter(Activity activity, int layoutResourceId) {
			super(activity, layoutResourceId);
		}

		@Override
		protected int[] getChildViewIds() {
			return new int[]{R.id.check, R.id.title, R.id.subtitle};
		}

		@Override
		protected void update(int position, UserAlbumData.UserAlbum item) {
			setText(1, item.getName());
			// This is a reference comparison. After a reload produces new album objects, no row
			// matches an old selection.
			if (selected == item) {
				setChecked(0, true);
			} else {
				setChecked(0, false);
			}
		}
	}

}
