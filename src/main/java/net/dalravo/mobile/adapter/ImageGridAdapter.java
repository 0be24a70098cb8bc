/*
 * Feeds a grid of remote thumbnails sized from the screen width and opens a photo viewer on tap.
 * The constructor reads the display metrics once. getView sizes each cell from them and requests
 * the image through ImageLoader with the cell size added to its URL. It also attaches a click
 * handler that passes the whole list and the tapped index to FindViewPhotoActivity.
 */
package net.dalravo.mobile.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lidroid.xutils.BitmapUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.ui.FindViewPhotoActivity;
import net.dalravo.mobile.ui.bean.ImgInfo;

public class ImageGridAdapter extends BaseAdapter{
	private Context mContext;
	private ArrayList<ImgInfo> images;
	private BitmapUtils mBitmapUtils;
	private DisplayMetrics dm = new DisplayMetrics();
	public ImageGridAdapter(Context context,ArrayList<ImgInfo> images,WindowManager wm){
		// The list is kept by reference, so the caller's changes show up after
		// notifyDataSetChanged.
		this.images = images;
		mContext = context;
		// Metrics are read only here, so a later change in screen width, as on rotation, is not
		// reflected until a new adapter is made.
		wm.getDefaultDisplay().getMetrics(dm);
		mBitmapUtils = new BitmapUtils(context);
	}
	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public Object getItem(int position) {
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder; 
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_grid_image, null);
			viewHolder.imageView  = (ImageView)convertView.findViewById(R.id.gridimage);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		// The cast assumes the ImageView's parent in item_grid_image is a LinearLayout. Each cell
		// is a third of the screen width wide and two ninths high, a 3:2 shape: on a
		// 1080-pixel-wide screen that is 360 by 240.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) viewHolder.imageView.getLayoutParams();
		lp.width = dm.widthPixels/3;
		lp.height = 2*dm.widthPixels/9;
		viewHolder.imageView.setLayoutParams(lp);
		DisplayImageOptions options;
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.img_loading)			//加载图片时的图片
		.showImageForEmptyUri(R.drawable.img_load_faileure)	//没有图片资源时的默认图片
		.showImageOnFail(R.drawable.img_load_faileure)		//加载失败时的图片
		.cacheInMemory(true)								//启用内存缓存
		.cacheOnDisc(true)									//启用外存缓存
		.build(); 
		// The URL gets a suffix built from the computed cell size, for example @360w_240h_100q.jpg
		// in the 1080-pixel case.
		ImageLoader.getInstance().displayImage(
		images.get(position).getImgUrl()+
		"@"+lp.width+
		"w_"+lp.height+
		"h_"+"100q.jpg", viewHolder.imageView, options);

		viewHolder.imageView.setOnClickListener(new View.OnClickListener() {  
			@Override  
            public void onClick(View v) {  
            	ArrayList<ImgInfo>temp_list = images;
				Intent intent = new Intent();
				intent.setClass(mContext, FindViewPhotoActivity.class);
				Bundle bundle = new Bundle();
				// The viewer gets the full list plus the tapped index under these two keys, not
				// just the one image.
				bundle.putSerializable("transfer_parent_photolist",temp_list);
				bundle.putInt("transfer_parent_photoindex", position);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
            }											
        }); 
		return convertView;
	}
	class ViewHolder{
		ImageView imageView;
	}
}
