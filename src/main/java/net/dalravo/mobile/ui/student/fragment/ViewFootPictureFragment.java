/*
 * Shows the photos of one album in the pager of ViewPhotoAlbumFragment. onActivityCreated fetches
 * the list in the background with getNewFootAlbumList, using the "foot_album_id" argument. It
 * keeps the list in mPhotos and passes the thumbnail URLs to setPhotos, starting at index 0.
 * photoDetailView then uses the pager's current index to pick the matching entry of mPhotos, opens
 * its comments and sets isRefresh.
 */
package net.dalravo.mobile.ui.student.fragment;

import android.os.Bundle;

import com.googlecode.androidannotations.annotations.App;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EFragment;

import java.util.ArrayList;
import java.util.List;

import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.ui.MyServiceProvider;
import net.dalravo.mobile.ui.bean.AlbumPhotoData;
import net.dalravo.mobile.ui.protal.PhotoCommentActivity;
import net.dalravo.mobile.ui.protal.fragment.ViewPhotoAlbumFragment;
import net.dalravo.mobile.utils.SafeAsyncTask;

/**
 * 足迹相册的照片（foot_album_id），全屏翻看；photoDetailView 打开当前照片的评论
 */
@EFragment
public class ViewFootPictureFragment extends ViewPhotoAlbumFragment {

	@App
	MyApplication application;
	@Bean
	public MyServiceProvider serviceProvider;

	/**
	 * 看过评论后上一页需要刷新
	 */
	public boolean isRefresh = false;
	/**
	 * Starts empty, so photoDetailView shows a toast if called before the load finishes. Its order
	 * must match the URLs given to setPhotos.
	 */
	private List<AlbumPhotoData.AlbumPhoto> mPhotos = new ArrayList<AlbumPhotoData.AlbumPhoto>();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Bundle.getInt returns 0 when the key is absent, and 0 is then sent as the album id.
		final int albumId = getArguments().getInt("foot_album_id");
		new SafeAsyncTask<List<AlbumPhotoData.AlbumPhoto>>() {
			@Override
			public List<AlbumPhotoData.AlbumPhoto> call() throws Exception {
				return serviceProvider.getMyService(application).getNewFootAlbumList(albumId, 1);
			}

			@Override
			protected void onSuccess(List<AlbumPhotoData.AlbumPhoto> photos) throws Exception {
				mPhotos = photos;
				ArrayList<String> urls = new ArrayList<String>();
				for (AlbumPhotoData.AlbumPhoto photo : photos) {
					urls.add(photo.getThumbnailWebUrl());
				}
				setPhotos(urls, 0);
			}
		}.execute();
	}

	/**
	 * 查看、发表当前照片的评论
	 */
	public void photoDetailView() {
		if (mPhotos.isEmpty()) {
			ToastFactory.showToast(getActivity(), "没有照片");
			return;
		}
		isRefresh = true;
		// Pager index i maps to mPhotos.get(i), because the URLs and mPhotos come from the same
		// list in the same order.
		PhotoCommentActivity.startActivity(getActivity(), mPhotos.get(mJazzyViewPager.getCurrentItem()));
	}
}
