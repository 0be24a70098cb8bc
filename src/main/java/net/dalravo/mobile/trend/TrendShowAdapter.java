/*
 * Grid adapter that shows the pictures of a trend as square cells, each one third of the given
 * width. Each item is an AlbumItemInfo. Clouded items load from their remote URL, where three
 * storage host prefixes are rewritten to other hosts and a fixed suffix is appended. Other items
 * load from their local file path. Views are recycled through a PicHolder tag, and every cell
 * shows the picture with the add icon hidden.
 */
package net.dalravo.mobile.trend;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.ImageViewOptions;
import net.dalravo.mobile.album.AlbumItemInfo;
import net.dalravo.mobile.album.AlbumThumbLoad;

public class TrendShowAdapter extends BaseAdapter{
	private ArrayList<AlbumItemInfo> mUploadPicList = new ArrayList<AlbumItemInfo>();
	private LayoutInflater mInflater;
	private AlbumThumbLoad mImageLoader;
	private int screenWidthDip;
	/**
	 * Appended as it stands to every remote URL before loading.
	 */
	private String picSuffix="@150w_150h_100q.jpg";

	public TrendShowAdapter(Activity activity,
			ArrayList<AlbumItemInfo> uploadPicList,
			int screenWidthDip,int maxNum) 
	{
		mImageLoader = AlbumThumbLoad.getInstance(activity);
		mInflater = LayoutInflater.from(activity);
		// Keeps the caller's list object itself, replacing the empty list created at the field.
		this.mUploadPicList = uploadPicList;
		this.screenWidthDip = screenWidthDip;
	}

	@Override
	public int getCount() {
		return mUploadPicList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return mUploadPicList.get(arg0);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = convertView;
		final PicHolder albumFileHolder;
		if (view == null) {
			view = mInflater.inflate(R.layout.photo_album_detail_item,
					parent, false);
			albumFileHolder = new PicHolder();
			view.setTag(albumFileHolder);
		} else {
			albumFileHolder = (PicHolder) view.getTag();
		}

		// Child views are looked up again on every call, including for recycled views.
		albumFileHolder.picture = (ImageView) view
				.findViewById(R.id.photo_album_gridview_imageview);
		albumFileHolder.addIcon = (ImageView) view
				.findViewById(R.id.photo_album_gridview_add);
		albumFileHolder.uploadResult = (ImageView) view
				.findViewById(R.id.photo_album_upload_result);
		albumFileHolder.uploadProgress = (TextView) view
				.findViewById(R.id.photo_album_upload_progress);

		// Example: a width of 1014 gives square cells of 338 pixels.
		RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(screenWidthDip / 3,
                screenWidthDip / 3);
		albumFileHolder.addIcon.setLayoutParams(mParams);
		albumFileHolder.picture.setLayoutParams(mParams);

		// The placeholder is shown until the image loader replaces it, so a recycled cell does not
		// keep showing its previous picture.
		albumFileHolder.picture
				.setImageResource(R.drawable.place_holder);
		albumFileHolder.picture.setVisibility(View.VISIBLE);
		albumFileHolder.addIcon.setVisibility(View.GONE);

	
		
		// Each prefix check runs on the url as already rewritten, and only a leading match is
		// replaced.
		if(mUploadPicList.get(position).isClouded())
		{
			String url="";
			if(mUploadPicList.get(position)!=null)
			{
				url=mUploadPicList.get(position).getPath();
				if(url.startsWith("http://topic-files-test.oss-cn-hangzhou.aliyuncs.com"))
				{
					url= url.replace("http://topic-files-test.oss-cn-hangzhou.aliyuncs.com","http://imgs.example");
				}
				if(url.startsWith("http://cloud-files.oss-cn-hangzhou.aliyuncs.com"))
				{
					url= url.replace("http://cloud-files.oss-cn-hangzhou.aliyuncs.com","http://img-cloud.example");
				}
				//测试服务器
				if(url.startsWith("http://cloud-files-test.oss-cn-hangzhou.aliyuncs.com"))
				{
					url= url.replace("http://cloud-files-test.oss-cn-hangzhou.aliyuncs.com","http://img-cloud.example");
				}
			}

			ImageLoader.getInstance().displayImage(url+picSuffix, albumFileHolder.picture, ImageViewOptions.getSamplePicOptions());
		}
		else
		{
			String picPath=mUploadPicList.get(position).getPath();
			ImageLoader.getInstance().displayImage("file://"+ picPath, albumFileHolder.picture, ImageViewOptions.getSamplePicOptions());
		}
		
		return view;
	}

	public class PicHolder {
		public ImageView picture;
		public ImageView addIcon;
		public ImageView uploadResult;
		private TextView uploadProgress;
	}

}
