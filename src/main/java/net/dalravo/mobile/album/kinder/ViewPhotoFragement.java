/*
 * Shows a swipeable, full-screen gallery of the photo list passed in the launching activity's
 * intent, starting at the passed index. onCreate reads the list and index and builds the shared
 * display options; onActivityCreated wires a JazzyViewPager to the inner adapter, which loads a
 * thumbnail for each page and then a larger version into a zoomable PhotoView. A page listener
 * keeps the action-bar title at "current/total". A long press on a photo saves the displayed
 * bitmap as a PNG and registers it with the media store. The adapter, the listener and onDestroy
 * all share the list, and onDestroy clears it.
 */
package net.dalravo.mobile.album.kinder;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.markupartist.android.widget.ActionBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.content.Content;
import net.dalravo.mobile.mode.JazzyViewPager;
import net.dalravo.mobile.ui.BaseFragment;

import uk.co.senab.photoview.PhotoView;

public class ViewPhotoFragement extends BaseFragment {
	/**
	 * Photo list deserialized from the intent; its size is both the page count and the title
	 * denominator, and onDestroy empties and drops it.
	 */
	private ArrayList<KinderPhotoBean.Tag.KinderPhoto> list;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private BBCAPI api;
	private ViewPhotoActivity my;
	protected JazzyViewPager mJazzyViewPager;
	private ParentImagePagerAdapter mImagePagerAdapter;
	private DisplayImageOptions options; 

	/**
	 * Page to open first; onCreate overwrites it with the intent extra, which falls back to 0 when
	 * absent.
	 */
	private int firstPhotoIndex = -1; 
	private int screenWidth,screenHeight,longest;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before my is assigned, so initView reaches the activity through getActivity()
		// directly.
		initView();
		my = (ViewPhotoActivity) getActivity();
		api = new BBCAPI(getActivity());
		Intent intent = my.getIntent();
		// The extra must be present and must be an ArrayList, since the cast is checked here and
		// onCreateView calls list.size() with no null check.
		list = (ArrayList<KinderPhotoBean.Tag.KinderPhoto>) intent.getSerializableExtra("transfer_parent_photolist");
		firstPhotoIndex = intent.getIntExtra("transfer_parent_photoindex", 0);
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.image_load_faileure)
				.showImageOnFail(R.drawable.image_load_faileure)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.build();
	}

	/**
	 * Reads the default display's pixel size into screenWidth and screenHeight and sets longest to
	 * half the longer side, e.g. 1080x1920 gives 960.
	 */
	private void initView(){
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight=dm.heightPixels;
		longest=(screenHeight>screenWidth?screenHeight:screenWidth)/2;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ActionBar mActionBar = my.getmActionBar();
		// The title is 1-based: starting index 0 in a list of 12 shows 1/12.
		mActionBar.setTitle(firstPhotoIndex+1 +"/"+list.size());
		View view = inflater.inflate(R.layout.parent_photo_view, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Found through the activity rather than the inflated view, so the fragment's layout must
		// already be in the activity's view hierarchy at this point.
		mJazzyViewPager = (JazzyViewPager) my.findViewById(R.id.parent_view_picture_viewpager);
		mJazzyViewPager.setPageMargin(80);
		// Keeps two pages on each side of the current one instantiated, so the neighbours' images
		// stay loaded while swiping.
		mJazzyViewPager.setOffscreenPageLimit(2);
		mImagePagerAdapter = new ParentImagePagerAdapter();
		mJazzyViewPager.setAdapter(mImagePagerAdapter);
		mJazzyViewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.CubeOut);
		mJazzyViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		// Comes after setAdapter so that the requested page exists when it is selected.
		if (firstPhotoIndex != -1) {
			mJazzyViewPager.setCurrentItem(firstPhotoIndex);
		}
	}
	
	/**
	 * Builds one page per list entry; each page's root view is also its key, which
	 * isViewFromObject matches and destroyItem removes from the container.
	 */
	public class ParentImagePagerAdapter extends PagerAdapter{
		private LayoutInflater inflater = getActivity().getLayoutInflater();

		@Override
		public Object instantiateItem(final ViewGroup container, final int position)
		{

			// Each page holds three overlapping views: the zoomable photo, a thumbnail placeholder
			// and a progress bar, whose visibility the large-image listener switches.
			View view = inflater.inflate(R.layout.view_fragment, container, false);

			// 定义图片控件

			final PhotoView touchView = (PhotoView) view.findViewById(R.id.view_touch_view);

			final ImageView thumbImage = (ImageView) view.findViewById(R.id.view_small_image);
			final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.view_progressbar);
			//长按相应
			touchView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// The file path only names the saved file; the pixels that get saved come from
					// touchView's current drawable.
					String url = list.get(position).getFilepath();
					downloadImage(url, touchView);
					// Returning false leaves the long press unconsumed.
					return false;
				}
			});
			// 加载缩略图
			imageLoader.displayImage(list.get(position).getThumburl(), thumbImage,
					options, new SimpleImageLoadingListener() {
				// The thumbnail callbacks only call the base listener, so no page state changes
				// while the thumbnail loads.
				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
					super.onLoadingFailed(imageUri, view, failReason);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					super.onLoadingComplete(imageUri, view, loadedImage);
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					super.onLoadingCancelled(imageUri, view);
				}

				@Override
				public void onLoadingStarted(String imageUri, View view) {
					super.onLoadingStarted(imageUri, view);
				}

			});

			// 加载大图
			imageLoader.displayImage(list.get(position).getThumburl().replaceAll("@200w_200h", "@800w_800h"), touchView,
					options, new SimpleImageLoadingListener() {

				// The larger copy's URL is the thumbnail URL with @200w_200h replaced by
				// @800w_800h; a URL without that tag is loaded unchanged. The progress bar shows
				// from the start of this load until it ends.
				@Override
				public void onLoadingStarted(String imageUri, View view)
				{
					progressBar.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason)
				{
					// On failure the photo view is hidden and the thumbnail slot shows the failure
					// drawable, so the page shows that image instead of an empty photo view.
					progressBar.setVisibility(View.GONE);
					touchView.setVisibility(View.GONE);
					thumbImage.setImageResource(R.drawable.image_load_faileure);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage)
				{
					// On success the thumbnail is hidden and the larger image takes its place.
					progressBar.setVisibility(View.GONE);
					thumbImage.setVisibility(View.GONE);
					touchView.setVisibility(View.VISIBLE);
				}
			});

			// Index 0 inserts the page as the container's first child; the view itself is the key
			// handed back to the pager.
			container.addView(view, 0);
			return view;
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			return view.equals(object);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			// Lets the pager discard pages that fall outside the offscreen limit.
			container.removeView((View) object);
		}

		@Override
		public int getCount()
		{
			return list.size();
		}

	}
	
	/**
	 * Saves the image shown in touchView as name.png under Content.getPicPath(), where name is the
	 * last path segment of url up to its first dot; for example, .../photos/abc.jpg becomes
	 * abc.png. An existing file is kept, and a null url only shows a failure toast.
	 */
	public void downloadImage(String url,ImageView touchView){
		String Fileid = null;
		if (url != null) {
			String[] str = url.split("/");
			if (str.length > 0) {
				// Splitting on the escaped dot keeps the text before the first dot, so a.b.jpg
				// gives a.
				String[] str1 = str[str.length-1].split("\\.");
				if (str1.length > 0) {
					Fileid = str1[0];
				}
			}
			if (Fileid != null) {
				File f = new File(Content.getPicPath(), Fileid+".png");
				// These getActivity() checks skip the toasts once the fragment is detached.
				if (f.exists() && getActivity()!=null) {
					Toast.makeText(getActivity(), "图片已经存在", Toast.LENGTH_SHORT).show();

				}else{
					//保存图片
					Drawable d = touchView.getDrawable();
					BitmapDrawable bd = (BitmapDrawable) d;
					// Nothing is saved and no toast appears while the photo view has no drawable.
					if (d != null) {
						Bitmap bm = bd.getBitmap();
						try {
							
							FileOutputStream out = new FileOutputStream(f);
							try {
								// PNG is lossless, so the quality value 100 has no effect; the
								// finally block closes the stream even if compress or flush
								// throws.
								bm.compress(Bitmap.CompressFormat.PNG, 100, out);
								out.flush();
							} finally {
								out.close();
							}
							//下载完成后更新相册  不然放在图库中找不到图片
							MediaStore.Images.Media.insertImage(my.getApplicationContext().getContentResolver(),f.getAbsolutePath(), Fileid+".png", null);
							// insertImage adds a copy to the media store, and this broadcast asks
							// the scanner to index the file at its own path.
							my.getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(f)));
							if (getActivity()!=null)
								Toast.makeText(getActivity(), "图片已保存到相册", Toast.LENGTH_SHORT).show();
						} catch (FileNotFoundException e) {
							e.printStackTrace();
							if (getActivity()!=null)
								Toast.makeText(getActivity(), "图片保存失败！", Toast.LENGTH_SHORT).show();
						} catch (IOException e) {
							e.printStackTrace();
							// Deleting the partial file keeps the exists check from later
							// reporting it as already saved; FileNotFoundException is caught
							// first, before any file was written.
							f.delete();
							if (getActivity()!=null)
								Toast.makeText(getActivity(), "图片保存失败！", Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		}else{
			if (getActivity()!=null)
				Toast.makeText(getActivity(), "图片保存失败！", Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops the adapter reference and empties the shared list that the adapter and the page
		// listener both read.
		if (mImagePagerAdapter != null) {
			mImagePagerAdapter = null;
		}
		if (list != null) {
			list.clear();
			list = null;
		}
	}
	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int state) {
			
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}

		@Override
		public void onPageSelected(int page) {
			// Shows the 1-based page number over the list size, the same format onCreateView uses
			// for the first page.
			my.getmActionBar().setTitle(page+1 +"/"+list.size());
		}
	}
}
