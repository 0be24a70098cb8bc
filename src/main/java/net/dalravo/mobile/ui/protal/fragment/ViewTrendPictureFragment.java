/*
 * Shows a trend's pictures as a swipeable, zoomable pager and lets the user delete the picture on
 * screen. Each onResume starts getTrendPictureList, which calls the service with the trend id and
 * then sets up the JazzyViewPager with a fresh ImagePagerAdapter. The adapter reads photoUrlList,
 * and trendIdList holds the matching ids at the same indexes. MyOnPageChangeListener keeps
 * currentPage in step with the pager. Deleting runs a network check, then a confirm dialog, then
 * DeleteTrendTask, which trims both lists at currentPage and rebuilds the pager, or closes the
 * activity with a refresh result when it removes the only picture.
 */
package net.dalravo.mobile.ui.protal.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.ArrayList;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.autoupdate.internal.NetworkUtil;
import net.dalravo.mobile.mode.JazzyViewPager;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.ui.BaseFragment;
import net.dalravo.mobile.ui.MyServiceProvider;
import net.dalravo.mobile.ui.bean.ResultData;
import net.dalravo.mobile.ui.bean.TrendPictureListData;
import net.dalravo.mobile.ui.protal.ViewTrendPictureActivity;
import net.dalravo.mobile.ui.protal.ViewUploadPictureActivity;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.SafeAsyncTask;
import net.dalravo.mobile.widget.CustomProgressDialog;
import net.dalravo.mobile.widget.DialogStyleThree;

import uk.co.senab.photoview.PhotoView;

/**
 * AndroidAnnotations injects mJazzyViewPager and serviceProvider into a generated subclass, so the
 * pager is only used from task callbacks that run after the view exists.
 */
@EFragment
public class ViewTrendPictureFragment extends BaseFragment {
	private static final String TAG = "ViewTrendPictureFragment ";
	@ViewById(R.id.view_picture_viewpager)
	protected JazzyViewPager mJazzyViewPager;
	@Bean
	protected MyServiceProvider serviceProvider;
	/**
	 * These are static, so every instance shares them; initView overwrites them from the current
	 * display.
	 */
	public static int screenWidth;
	public static int screenHeight;
	/**
	 * Starts at 400 until initView replaces it with half the larger screen side.
	 */
	public static int longest = 400;
	// 图片适配器
	private ImagePagerAdapter mImagePagerAdapter = null;
	// 显示第一张图片的位置
	private int firstPhotoIndex = 0;
	private DisplayImageOptions options = null;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * photoUrlList and trendIdList are parallel by pager position, so every removal must take the
	 * same index from both.
	 */
	private ArrayList<String> photoUrlList = new ArrayList<String>();
	private ArrayList<Integer> trendIdList = new ArrayList<Integer>();

	/**
	 * Zero-based index of the visible page, written by onPageSelected and read by the delete flow.
	 */
	private int currentPage = 0;
	/**
	 * Set to true after a successful delete.
	 */
	public boolean isRefresh = false;
	private ProgressDialog progressDialog;
	private int mTrendId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView uses getActivity(), which is already attached when onCreate runs.
		initView();
		// getArguments() must be non-null; a missing key yields 0 as the trend id.
		mTrendId = getArguments().getInt("key_trend_id");

		LogHelper.i(TAG, "mTrendId:" + mTrendId);

		// An empty URI and a failed load show the same drawable, and loaded images are cached in
		// memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.image_load_faileure)
				.showImageOnFail(R.drawable.image_load_faileure)
				.cacheInMemory(true).cacheOnDisc(true).build();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.view_picture, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// A new load starts on every resume, so returning to the fragment rebuilds the pager each
		// time.
		new getTrendPictureList(getActivity()).execute();
	}

	private void initView() {
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		// On a 1080 by 1920 screen the larger side is 1920, so longest becomes 960 after the
		// halving below.
		longest = (screenHeight > screenWidth) ? screenHeight : screenWidth;
		longest = longest / 2;
	}

	public void deleteTrendPicture() {
		// A network type of 0 is treated as no connection, and the user gets a toast instead of
		// the dialog.
		if (NetworkUtil.getNetworkType(getActivity()) == 0) {
			ToastFactory.showToast(getActivity(),
					getString(R.string.toast_no_network));
		} else {
			deleteDialog();
		}
	}

	private void deleteDialog() {
		DialogStyleThree.Builder builder = new DialogStyleThree.Builder(getActivity());
		builder.setTitle(R.string.dialog_tips);
		builder.setMessage(R.string.dialog_message);
		builder.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						// Guards the index into trendIdList; with no id at currentPage the
						// activity is simply finished.
						if (currentPage < trendIdList.size()) {
							int TrendId = trendIdList.get(currentPage);

							DeleteTrendTask mDeleteTrendTask = new DeleteTrendTask(
									TrendId);
							mDeleteTrendTask.execute();
						} else {
							getActivity().finish();
						}
					}
				});
		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		builder.create().show();
	}

	/**
	 * Deletes one item on the server by id, then updates the local lists and pager to match.
	 */
	public class DeleteTrendTask extends
			SafeAsyncTask<ResultData.CommonResult> {
		private int attchmentId;

		public DeleteTrendTask(int attchmentId) {
			this.attchmentId = attchmentId;
		}

		@Override
		protected void onPreExecute() throws Exception {
			super.onPreExecute();
			CustomProgressDialog.startProgressDialog(getActivity(), "正在删除...");
		}

		@Override
		public ResultData.CommonResult call() throws Exception {
			// The int id is turned into a string by concatenation before the service call.
			return serviceProvider.getMyService(application)
					.DeleteRecipe(attchmentId + "");
		}

		@Override
		protected void onSuccess(ResultData.CommonResult t) throws Exception {
			super.onSuccess(t);
			ToastFactory.showToast(getActivity(), "删除成功!");
			isRefresh = true;
			// The length is read before any removal, so the branches below compare against the old
			// count.
			int length = photoUrlList.size();
			// Removing the only picture ends the screen and returns key_is_refresh true to the
			// caller.
			if (length == 1) {
					Intent intent = new Intent();
					intent.putExtra("key_is_refresh", true);
					getActivity().setResult(getActivity().RESULT_OK, intent);
					getActivity().finish();
			} else if (length > 1) {
				// Not the last page, so the next picture moves into the same index. With 5
				// pictures and currentPage 1, 4 remain, the pager stays on index 1, and the bar
				// shows 2 of 4.
				if (currentPage + 1 < length) {
					photoUrlList.remove(currentPage);
					trendIdList.remove(currentPage);
					// Setting a new adapter rebuilds every page. The adapter does not override
					// getItemPosition, so notifyDataSetChanged alone would leave the existing
					// pages in place.
					mImagePagerAdapter = new ImagePagerAdapter();
					mJazzyViewPager.setAdapter(mImagePagerAdapter);
					mJazzyViewPager.setCurrentItem(currentPage);
					ViewTrendPictureActivity mViewTrendPictureActivity = (ViewTrendPictureActivity) getActivity();
					mViewTrendPictureActivity.refreshActionBar(currentPage + 1,
							length - 1);
				} else if ((currentPage + 1) == length) {
					photoUrlList.remove(currentPage);
					trendIdList.remove(currentPage);
					currentPage = currentPage - 1;
					mImagePagerAdapter = new ImagePagerAdapter();
					mJazzyViewPager.setAdapter(mImagePagerAdapter);
					mJazzyViewPager.setCurrentItem(currentPage);
					ViewTrendPictureActivity mViewTrendPictureActivity = (ViewTrendPictureActivity) getActivity();
					mViewTrendPictureActivity.refreshActionBar(currentPage + 1,
							length - 1);
				} else {
					photoUrlList.remove(length);
					trendIdList.remove(currentPage);
					ViewUploadPictureActivity viewUploadPictureActivity = (ViewUploadPictureActivity) getActivity();
					viewUploadPictureActivity.refreshActionBar(length - 1,
							length - 1);
				}
			}
			CustomProgressDialog.stopProgressDialog();
		}

		@Override
		protected void onFinally() throws RuntimeException {
			super.onFinally();
			// onFinally stops the dialog as well, so a failed delete also clears it.
			CustomProgressDialog.stopProgressDialog();
		}
	}

	/**
	 * Each page inflates gallery_fragment, and getCount follows photoUrlList, so the list must be
	 * changed before the adapter is replaced.
	 */
	public class ImagePagerAdapter extends PagerAdapter {

		private LayoutInflater inflater = getActivity().getLayoutInflater();

		/**
		 * 初始化Item的方法
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			String url = photoUrlList.get(position);
			LogHelper.i(TAG, "url: "+url);

			View imageLayout = inflater.inflate(R.layout.gallery_fragment,
					container, false);
			final PhotoView touchView = (PhotoView) imageLayout
					.findViewById(R.id.touch_view);
			final ProgressBar progressBar = (ProgressBar) imageLayout
					.findViewById(R.id.progressbar);
			// The listener shows the progress bar while a load runs and hides it once the load
			// succeeds or fails.
			imageLoader.displayImage(photoUrlList.get(position), touchView,
					options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							progressBar.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {
							String message = null;
							// Any failure type not listed leaves message null, and null is what
							// gets logged.
							switch (failReason.getType()) {
							case IO_ERROR:
								message = "Input/Output error";
								break;
							case DECODING_ERROR:
								message = "Image can't be decoded";
								break;
							case NETWORK_DENIED:
								message = "Downloads are denied";
								break;
							case OUT_OF_MEMORY:
								message = "Out Of Memory error";
								break;
							case UNKNOWN:
								message = "Unknown error";
								break;
							}
							LogHelper.i(TAG, "message: "+message);

							// Centres the failure drawable instead of scaling it.
							touchView.setScaleType(ImageView.ScaleType.CENTER);
							progressBar.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							progressBar.setVisibility(View.GONE);
						}
					});
			((ViewPager) container).addView(imageLayout, 0);
			// The inflated layout is itself the page key, which isViewFromObject relies on.
			return imageLayout;
		}

		/**
		 * 获取Item数据
		 */
		@Override
		public int getCount() {

			return photoUrlList.size();

		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Because instantiateItem returns the view, a page matches only the object it was
			// created with.
			return view.equals(object);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

	}

	/**
	 * Only onPageSelected does any work; the scroll callbacks are left empty.
	 */
	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

			switch (arg0) {

			case 2:

				break;
			case 0:

				break;

			}

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {

			LogHelper.i(TAG, "onPageSelected position:" + position);
			// Stored zero-based, while the action bar gets a one-based position out of the total,
			// e.g. index 0 of 3 shows 1 of 3.
			currentPage = position;
			ViewTrendPictureActivity mViewTrendPictureActivity = (ViewTrendPictureActivity) getActivity();
			mViewTrendPictureActivity.refreshActionBar(currentPage + 1,
					photoUrlList.size());

		}
	}

	/**
	 * Loads the trend's attachments and then configures the pager, keeping its spinner in the
	 * shared progressDialog field.
	 */
	public class getTrendPictureList
			extends
			SafeAsyncTask<ArrayList<TrendPictureListData.TrendPictureItem>> {
		private Context context;

		public getTrendPictureList(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() throws Exception {
			LogHelper.i(TAG, "onPreExecute");

			// Kept in a field so onSuccess and onFinally can both dismiss it; it is cancelable by
			// the user.
			progressDialog = new ProgressDialog(context);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("正在加载。。。");
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(true);
			progressDialog.show();
			super.onPreExecute();
		}

		@Override
		public ArrayList<TrendPictureListData.TrendPictureItem> call()
				throws Exception {
			return serviceProvider.getMyService(application)
					.GetTrendAttchmentList(mTrendId, 1, 9);
		}

		@Override
		protected void onSuccess(
				ArrayList<TrendPictureListData.TrendPictureItem> trendPictureItems)
				throws Exception {
			super.onSuccess(trendPictureItems);

			LogHelper.i(TAG, "trendPictureItems size:"
					+ (trendPictureItems == null ? 0 : trendPictureItems.size()));

			if (trendPictureItems != null && trendPictureItems.size() > 0) {
				int size = trendPictureItems.size();
				for (int i = 0; i < size; i++) {
				}
			}
			for (int i = 0; i < photoUrlList.size(); i++) {
				LogHelper.i(TAG, "photoUrlList position " + i
						+ photoUrlList.get(i));
			}

			// The dimension resource is read as a float and truncated to whole pixels.
			mJazzyViewPager
					.setPageMargin((int) getActivity().getResources()
							.getDimension(R.dimen.gallery_pager_margin));
			// Keeps two pages on each side of the current one alive, which matches the cached
			// images.
			mJazzyViewPager.setOffscreenPageLimit(2);
			mImagePagerAdapter = new ImagePagerAdapter();
			mJazzyViewPager.setAdapter(mImagePagerAdapter);
			mJazzyViewPager
					.setTransitionEffect(JazzyViewPager.TransitionEffect.CubeOut);
			// The listener is attached after the adapter, so currentPage only changes on later
			// page selections.
			mJazzyViewPager
					.setOnPageChangeListener(new MyOnPageChangeListener());
			// Jumps to the starting picture unless firstPhotoIndex is -1.
			if (firstPhotoIndex != -1) {
				mJazzyViewPager.setCurrentItem(firstPhotoIndex);
			}

			if (progressDialog != null) {
				progressDialog.dismiss();

				// Nulling the field means onFinally sees no dialog and does not dismiss it twice.
				progressDialog = null;
			}
		}

		@Override
		protected void onFinally() throws RuntimeException {
			super.onFinally();
			if (progressDialog != null) {
				progressDialog.dismiss();

				progressDialog = null;
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops the adapter reference and empties the URL list when the fragment is destroyed.
		if (mImagePagerAdapter != null) {
			mImagePagerAdapter = null;
		}
		if (photoUrlList != null) {
			photoUrlList.clear();
		}

	}
}
