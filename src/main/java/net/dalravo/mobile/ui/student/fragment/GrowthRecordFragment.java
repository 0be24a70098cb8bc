/*
 * Loads records with getGrowthRecords and lists each one by title and creation time. A tap opens
 * ViewPhotoAlbumActivity_ with the image URLs of every loaded record and the tapped row as the
 * starting index, so the viewer can page through all of them. The loader, adapter and click
 * handler are hooks of ItemListFragment. GrowthRecordFragment_ fills application and
 * serviceProvider before onCreate.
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

import java.util.ArrayList;
import java.util.List;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.ui.ItemListFragment;
import net.dalravo.mobile.ui.MyServiceProvider;
import net.dalravo.mobile.ui.ThrowableLoader;
import net.dalravo.mobile.ui.bean.GrowthRecordData;
import net.dalravo.mobile.ui.protal.ViewPhotoAlbumActivity_;

/**
 * 成长档案：孩子的成长记录页，点击全屏查看（可左右翻看其他页）
 */
@EFragment
public class GrowthRecordFragment extends ItemListFragment<GrowthRecordData.GrowthRecord> {

	@App
	MyApplication application;
	@Bean
	public MyServiceProvider serviceProvider;

	@Override
	public Loader<List<GrowthRecordData.GrowthRecord>> onCreateLoader(int id, Bundle args) {
		return new ThrowableLoader<List<GrowthRecordData.GrowthRecord>>(getActivity(), items) {
			@Override
			public List<GrowthRecordData.GrowthRecord> loadData() throws Exception {
				return serviceProvider.getMyService(application).getGrowthRecords();
			}
		};
	}

	@Override
	protected int getErrorMessage(Exception exception) {
		return R.string.error_loading;
	}

	@Override
	protected SingleTypeAdapter<GrowthRecordData.GrowthRecord> createAdapter(List<GrowthRecordData.GrowthRecord> items) {
		return new SingleTypeAdapter<GrowthRecordData.GrowthRecord>(getActivity(), R.layout.list_item_list_select) {
			@Override
			protected int[] getChildViewIds() {
				return new int[] { R.id.check, R.id.title, R.id.subtitle };
			}

			@Override
			protected void update(int position, GrowthRecordData.GrowthRecord item) {
				// Index 0 maps to R.id.check, so the check box is hidden on every row.
				setGone(0, true);
				setText(1, item.getTitle());
				setText(2, item.getCreateTime());
			}
		};
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// Builds one URL per record, in the order of items. For example, tapping row 2 of 5 sends
		// all 5 URLs with first_photo_index 2. This points at the right image only while the rows
		// follow the order of items.
		ArrayList<String> urls = new ArrayList<String>();
		for (GrowthRecordData.GrowthRecord record : items) {
			urls.add(record.getImageUrl());
		}
		Intent intent = new Intent(getActivity(), ViewPhotoAlbumActivity_.class);
		Bundle bundle = new Bundle();
		bundle.putStringArrayList("photo_url_list", urls);
		// The same list is passed as both full images and thumbnails, because each record gives
		// only getImageUrl here.
		bundle.putStringArrayList("photo_thumb_url_list", urls);
		bundle.putInt("first_photo_index", position);
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
