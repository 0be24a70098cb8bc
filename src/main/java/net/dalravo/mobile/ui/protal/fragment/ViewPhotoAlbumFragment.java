/*
 * Reads the photo list and start index from the arguments, builds a paging viewer over them and
 * keeps the activity's action bar title on the current position. onViewCreated wires up
 * ImagePagerAdapter, which inflates one zoomable page per URL and loads it with the image loader.
 * onPageSelected and setPhotos both go through showIndex to update the title. setPhotos needs
 * onViewCreated to have run, because it uses the adapter and pager created there.
 */
package net.dalravo.mobile.ui.protal.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.markupartist.android.widget.ActionBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.ArrayList;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.mode.JazzyViewPager;

import uk.co.senab.photoview.PhotoView;

/**
 * 全屏看图：photo_url_list 的图片可左右翻页、缩放，从 first_photo_index 开始；标题显示“第几张/共几张”
 */
public class ViewPhotoAlbumFragment extends Fragment {

	protected JazzyViewPager mJazzyViewPager;
	private ImagePagerAdapter mAdapter;
	private ArrayList<String> photoUrlList = new ArrayList<String>();
	private int firstPhotoIndex = 0;
	private DisplayImageOptions options;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			// A missing list keeps the empty default, so photoUrlList is not set to null from the
			// arguments.
			if (bundle.getStringArrayList("photo_url_list") != null) {
				photoUrlList = bundle.getStringArrayList("photo_url_list");
			}
			// Out-of-range values are dropped later, in onViewCreated.
			firstPhotoIndex = bundle.getInt("first_photo_index", 0);
		}
		// Empty or failed loads show the failure drawable; images are cached both in memory and on
		// disk.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.image_load_faileure)
				.showImageOnFail(R.drawable.image_load_faileure).cacheInMemory(true).cacheOnDisc(true).build();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.view_picture, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mJazzyViewPager = (JazzyViewPager) view.findViewById(R.id.view_picture_viewpager);
		mJazzyViewPager.setPageMargin((int) getResources().getDimension(R.dimen.gallery_pager_margin));
		// Keeps two pages on each side of the current one alive.
		mJazzyViewPager.setOffscreenPageLimit(2);
		mAdapter = new ImagePagerAdapter();
		mJazzyViewPager.setAdapter(mAdapter);
		mJazzyViewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.CubeOut);
		mJazzyViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		// 0 is already the pager's starting page; an index past the end, such as 5 with 3 photos,
		// leaves the first photo showing.
		if (firstPhotoIndex > 0 && firstPhotoIndex < photoUrlList.size()) {
			mJazzyViewPager.setCurrentItem(firstPhotoIndex);
		}
		// Covers starting pages for which no page change fires, such as index 0.
		showIndex(mJazzyViewPager.getCurrentItem());
	}

	/**
	 * Replaces the shown photos and opens the one at index
	 */
	protected void setPhotos(ArrayList<String> urls, int index) {
		photoUrlList = urls;
		// Because getItemPosition returns POSITION_NONE, this rebuilds every page for the new
		// list.
		mAdapter.notifyDataSetChanged();
		mJazzyViewPager.setCurrentItem(index);
		showIndex(index);
	}

	private void showIndex(int position) {
		View actionBar = getActivity().findViewById(R.id.action_bar);
		// Leaves the title unchanged when the activity has no such ActionBar or the list is empty;
		// position 0 of 3 reads "1/3".
		if (actionBar instanceof ActionBar && photoUrlList.size() > 0) {
			((ActionBar) actionBar).setTitle((position + 1) + "/" + photoUrlList.size());
		}
	}

	public class ImagePagerAdapter extends PagerAdapter {

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View imageLayout = LayoutInflater.from(getActivity()).inflate(R.layout.gallery_fragment, container, false);
			final PhotoView touchView = (PhotoView) imageLayout.findViewById(R.id.touch_view);
			final ProgressBar progressBar = (ProgressBar) imageLayout.findViewById(R.id.progressbar);
			ImageLoader.getInstance().displayImage(photoUrlList.get(position), touchView, options,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							progressBar.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							// A failed image shows the failure drawable centred rather than
							// scaled.
							touchView.setScaleType(ImageView.ScaleType.CENTER);
							progressBar.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							progressBar.setVisibility(View.GONE);
						}
					});
			// The returned view is the page key: isViewFromObject matches it by equality and
			// destroyItem removes it.
			container.addView(imageLayout, 0);
			return imageLayout;
		}

		@Override
		public int getCount() {
			return photoUrlList.size();
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
