/*
 * Pages through a list of remote images with a JazzyViewPager, showing a thumbnail while a larger
 * version loads into a zoomable PhotoView, and saves the shown image locally on long press.
 * onCreate reads the list and start index from the arguments, and onActivityCreated wires the
 * pager, adapter and page listener. The listener writes the position into the hosting activity's
 * action bar. The adapter builds each page on demand and looks up URLs by position in the list, so
 * the list has to stay intact while pages are shown.
 */
package net.dalravo.mobile.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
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
import net.dalravo.mobile.ui.bean.ImgInfo;

import uk.co.senab.photoview.PhotoView;

public class FindViewPhotoFragment extends BaseFragment{
	
	private FindViewPhotoActivity my;
	private Bundle bundle;
	private ArrayList<ImgInfo> list;
	protected JazzyViewPager mJazzyViewPager;
	private int screenWidth;
	private int screenHeight;
	private int firstPhotoIndex=-1;
	private int longest;
	private MediaScannerConnection msc;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private ParentImagePagerAdapter mImagePagerAdapter;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Screen metrics are read through getActivity() directly, so this works even though my is
		// assigned only on the next line.
		initView();
		my = (FindViewPhotoActivity) getActivity();
		if (getArguments() != null) {
			bundle = getArguments();
		}
		list = (ArrayList<ImgInfo>) bundle.getSerializable("transfer_parent_photolist");
		firstPhotoIndex = bundle.getInt("transfer_parent_photoindex",0);
		// Empty or failed URLs show the failure drawable, and results are cached in memory and on
		// disc, so revisiting a page need not download again.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.image_load_faileure)
		.showImageOnFail(R.drawable.image_load_faileure)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.build();
	}
	
	private void initView() {
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		// longest becomes half of the larger screen side; on a 1080x1920 display that is 960.
		longest = screenHeight > screenWidth ? screenHeight : screenWidth;
		longest = longest / 2;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.parent_photo_view,
				container, false);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The pager is looked up through the activity rather than the fragment's own view, so this
		// relies on the fragment's layout already being part of the activity's hierarchy.
		mJazzyViewPager = (JazzyViewPager) my
				.findViewById(R.id.parent_view_picture_viewpager);
		mJazzyViewPager.setPageMargin(80);
		// Two pages on each side of the current one are kept alive, so neighbouring images are not
		// rebuilt on every swipe.
		mJazzyViewPager.setOffscreenPageLimit(2);
		mImagePagerAdapter = new ParentImagePagerAdapter();
		mJazzyViewPager.setAdapter(mImagePagerAdapter);
		mJazzyViewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.CubeOut);
		mJazzyViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		// The adapter is set first, so setCurrentItem can reach the page the caller picked.
		if(firstPhotoIndex!=-1){
			mJazzyViewPager.setCurrentItem(firstPhotoIndex);
		}
	}
	
	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int page) {
			// Uses the activity's title format and turns the 0-based page into 1-based; page 2 of
			// 7 becomes "3/7".
			my.getmActionBar().setTitle((page+1)+"/"+list.size());
		}
	}
	
	public class ParentImagePagerAdapter extends PagerAdapter {
		
		private LayoutInflater inflater = my.getLayoutInflater();

		@Override
		public Object instantiateItem(ViewGroup view, final int position) {
			View imageLayout = inflater.inflate(R.layout.view_fragment,
					view, false);
			final PhotoView touchView = (PhotoView) imageLayout.findViewById(R.id.view_touch_view);
			final ImageView thumbImage = (ImageView) imageLayout.findViewById(R.id.view_small_image);
			final ProgressBar progressBar = (ProgressBar) imageLayout.findViewById(R.id.view_progressbar);
			
			// A long press saves the bitmap the zoomable view currently holds, named after this
			// position's original URL; returning false leaves the event unconsumed.
			touchView.setOnLongClickListener(new View.OnLongClickListener() {
				
				
				@Override
				public boolean onLongClick(View arg0) {
					String uri=list.get(position).getImgUrl();
					downloadImage(uri, touchView);
					return false;
				}
				
			});
			imageLoader.displayImage(list.get(position).getImgUrl(), thumbImage , options, new SimpleImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					super.onLoadingStarted(imageUri, view);
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					super.onLoadingFailed(imageUri, view, failReason);
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					super.onLoadingComplete(imageUri, view, loadedImage);
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					super.onLoadingCancelled(imageUri, view);
				}
			});
			
			// The same URL, with its "@200w_200h" segment swapped for "@800w_800h", loads into the
			// zoomable view; if the segment is absent, the same URL is fetched for both views.
			imageLoader.displayImage(list.get(position).getImgUrl().replaceAll("@200w_200h", "@800w_800h"), touchView , options, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					progressBar.setVisibility(View.VISIBLE);
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
					switch (failReason.getType()) {
						default:
							break;
					}

					// On failure the zoomable view is hidden and the thumbnail shows the failure
					// drawable, so there is nothing left to long-press.
					progressBar.setVisibility(View.GONE);
					touchView.setVisibility(View.GONE);
					thumbImage.setImageResource(R.drawable.image_load_faileure);
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					progressBar.setVisibility(View.GONE);
					thumbImage.setVisibility(View.GONE);
					touchView.setVisibility(View.VISIBLE);
				}
			});

			((ViewPager) view).addView(imageLayout, 0);
			// The page view itself is the key object, which is why isViewFromObject compares
			// against it and destroyItem removes it directly.
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager)container).removeView((View)object);
		}

		@Override
		public int getCount() {
			return list.size();
		}

	}
	
	//下载图片 将图片保存到本地
		public void downloadImage(String url,ImageView iv){
			String filename=null;
			if(url!=null){
				String[] split = url.split("/");
				if(split.length>0){
					String[] split2 = split[split.length-1].split("\\.");
					if(split2.length>0){
						filename=split2[0];
					}
				}
			}
			if(filename!=null){
				final File f=new File(Content.getPicPath(), filename+".png");
				// An existing file of that name counts as already saved, so a second long press
				// never overwrites it.
				if(f.exists()){
					if(getActivity()!=null){
						Toast.makeText(getActivity(), "图片已经存在", 0).show();
					}
					return;
				}else{
					Drawable drawable = iv.getDrawable();
					if(drawable!=null){
						// The cast expects the loader to have put a BitmapDrawable in the view;
						// the saved bitmap is the one on screen, not a fresh download.
						BitmapDrawable bd=(BitmapDrawable) drawable;
						Bitmap bitmap = bd.getBitmap();
						try {
							FileOutputStream out = new FileOutputStream(f);
							try {
								// PNG is lossless, so the quality value 100 has no effect; the
								// stream is closed in finally even if compress or flush throws.
								bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
								out.flush();
							} finally {
								out.close();
							}
							if(getActivity()!=null){
								Toast.makeText(getActivity(), "图片已保存到"+Content.getPicPath(), 0).show();
							}
							try {
								// A further copy goes into the system MediaStore; a failure there
								// is only logged and the save still counts as done.
								MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), f.getAbsolutePath(), filename+".png", null);
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							}
							// The scanner callback uses the msc field, so it must be assigned
							// before connect; the file is scanned once connected, and the
							// connection is dropped when the scan completes.
							msc = new MediaScannerConnection(getActivity(),
									new MediaScannerConnection.MediaScannerConnectionClient() {
										@Override
										public void onMediaScannerConnected() {
											msc.scanFile(f.getAbsolutePath(),
													"image/png");
										}

										@Override
										public void onScanCompleted(String url,
												Uri uri) {
											msc.disconnect();
										}
									});
							msc.connect();
							// Returning here skips the failure toast below, which a null URL, a
							// missing file name, an empty view or a write error reach.
							return;
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
						
					}
				}
				
			}
			if(getActivity()!=null){
				Toast.makeText(getActivity(), "图片保存失败！", 0).show();
			}
		}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(mImagePagerAdapter!=null){
			mImagePagerAdapter=null;
		}
		// The list is cleared in place, so any other holder of this same list object also sees it
		// empty.
		if(list!=null){
			list.clear();
			list=null;
		}
	}

}
