/*
 * Binds a list of order records to rows that show an icon sized mD by mD pixels, a name, a
 * description and a cash price, and opens SelfDetailActivity with the tapped record. Row pictures
 * load through BitmapUtils. The static getIcon and MyTask form a second loader with three levels:
 * memory, then a file under the external storage root, then the network. They share the static
 * imageCeche map; MyTask fills both the file and the map, so a later getIcon call for the same URL
 * is served locally.
 */
package net.dalravo.mobile.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.service.StreamUtils;
import net.dalravo.mobile.ui.ali.ProOrderData;
import net.dalravo.mobile.ui.ali.SelfDetailActivity;

public class ProOrderAdapter extends BaseAdapter {

	/**
	 * Kept by reference and read by position on every call, so getCount and getView see whatever
	 * the caller's list holds at that moment.
	 */
	private List<ProOrderData> mlist;
	private Context context;
	private BitmapUtils mBitmaputil;
	/**
	 * Pixel size applied to both the width and the height of every row icon.
	 */
	private int mD;
	/**
	 * Shared by all instances and keyed by the full picture URL. It is synchronized because MyTask
	 * writes to it on a background thread while getIcon reads it on the calling thread.
	 */
	public static Map<String, Bitmap> imageCeche = Collections
			.synchronizedMap(new HashMap<String, Bitmap>());
	/**
	 * Evaluated once at class load; downloaded pictures are stored directly in this directory
	 * under the last path segment of their URL.
	 */
	public final static String sdPath = Environment
			.getExternalStorageDirectory().getAbsolutePath();
	protected DisplayImageOptions options;

	public ProOrderAdapter(List<ProOrderData> list, Context context, int d) {
		this.mlist = list;
		this.context = context;
		mBitmaputil = new BitmapUtils(context);
		mD = d;
		// Stub, empty-URI and failure all show the avatar drawable; results are cached in memory
		// and on disk and fade in over 200 ms.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.message_avatar)
				.showImageForEmptyUri(R.drawable.message_avatar)
				.showImageOnFail(R.drawable.message_avatar)
				.cacheInMemory(true).cacheOnDisc(true)
				.displayer(new FadeInBitmapDisplayer(200)).build();
	}

	class Holder {// 用于装载item里控件
		public ImageView icon;// 图标
		public TextView tv_name;// 名字
		public TextView tv_style;// 型号
		public TextView tv_price;// 价格
		public TextView tv_num;// 数量
		public TextView tv_buy;// 是否购买
	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public Object getItem(int arg0) {
		return mlist.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View arg1, ViewGroup arg2) {
		Holder holder;
		View mview = arg1;

		// A new holder is created only for a freshly inflated row; a recycled row returns the
		// holder stored in its tag.
		if (mview == null) {
			holder = new Holder();
			mview = LayoutInflater.from(context).inflate(
					R.layout.order_list_item, arg2, false);
			mview.setTag(holder);
		} else {
			holder = (Holder) mview.getTag();
		}
		holder.icon = (ImageView) mview.findViewById(R.id.iv_order);
		final ProOrderData data = mlist.get(position);
		// Resetting to the failure drawable first keeps a recycled row from showing the previous
		// row's picture while the new one loads.
		holder.icon.setImageResource(R.drawable.image_load_faileure);

		holder.tv_name = (TextView) mview
				.findViewById(R.id.tv_module_name_item_shiguangjiyi);
		holder.tv_style = (TextView) mview
				.findViewById(R.id.tv_module_style_item_shiguangjiyi);
		holder.tv_price = (TextView) mview
				.findViewById(R.id.tv_module_price_item_shiguangjiyi);
		holder.tv_name.setText(mlist.get(position).getProdName());
		holder.tv_style.setText(mlist.get(position).getProdIntr());
		holder.tv_price.setText("" + mlist.get(position).getCashPrice());

		// The cast requires the icon's parent in order_list_item to be a LinearLayout; any other
		// parent throws ClassCastException.
		LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) holder.icon
				.getLayoutParams();
		param.height = mD;
		param.width = mD;
		holder.icon.setLayoutParams(param);
		mBitmaputil.display(holder.icon, mlist.get(position).getOrigPicture());

		// data is captured per bind, so a tap opens the record bound at this position, not
		// whatever the recycled view showed earlier.
		mview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, SelfDetailActivity.class);
				intent.putExtra("data", data);
				context.startActivity(intent);
			}
		});
		return mview;
	}

	public static void getIcon(final ImageView icon, String origPicture) {

		String s = origPicture.substring(origPicture.lastIndexOf("/") + 1,
				origPicture.length());

		File file = new File(sdPath, s);
		if (imageCeche.containsKey(origPicture)) {// 内存中获取
			Bitmap bm = imageCeche.get(origPicture);
			icon.setImageBitmap(bm);
		} else if (file.exists()) {// 本地获取
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(file);
				Bitmap bm = BitmapFactory.decodeStream(fis);
				icon.setImageBitmap(bm);
				imageCeche.put(origPicture, bm);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				StreamUtils.closeStream(fis);
			}

		} else {// 网络获取
			MyTask myTask = new MyTask(icon);
			myTask.execute(origPicture);
		}

	}

	/**
	 * It is a raw AsyncTask, so params and result are plain Objects; params[0] must be the URL
	 * String.
	 */
	public static class MyTask extends AsyncTask {

		ImageView mIv;
		String imagePath; // 图片地址

		public MyTask(ImageView iv) {
			this.mIv = iv;
		}

		@Override
		protected Object doInBackground(Object... params) {
			InputStream is = null;
			FileOutputStream fos = null;
			FileInputStream fis = null;
			try {
				URL url = new URL((String) params[0]);
				// Kept in a field so onPostExecute can compare it with the view's current tag.
				imagePath = (String) params[0];
				is = url.openStream();
				int start = imagePath.lastIndexOf("/");
				File file = new File(sdPath,
						imagePath.substring(start + 1, imagePath.length()));
				// The response is copied to disk in 1 KB chunks, and the bitmap is then decoded
				// from that file, not from the network stream.
				byte[] buffer = new byte[1024];
				fos = new FileOutputStream(file);
				int len;
				while ((len = is.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
				}
				// The output stream is closed before the file is reopened for reading, so every
				// written byte is on disk before decoding.
				fos.close();

				fis = new FileInputStream(file);
				Bitmap bitmap = BitmapFactory.decodeStream(fis);
				imageCeche.put((String) params[0], bitmap);
				return bitmap;
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				StreamUtils.closeStream(is);
				StreamUtils.closeStream(fos);
				StreamUtils.closeStream(fis);
			}
			// Reached only after an exception; onPostExecute then receives null.
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {

			// The view's tag must already hold the URL string. The bitmap is applied only while
			// the tag still equals this task's URL, so a view rebound to another picture is not
			// overwritten.
			if (((String) mIv.getTag()).equals(imagePath)) {
				mIv.setImageBitmap((Bitmap) result);
			}
			super.onPostExecute(result);
		}

	}

}
