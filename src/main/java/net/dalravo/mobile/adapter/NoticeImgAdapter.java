/*
 * Feeds a grid of notice images. Each cell is an inflated item_grid_image whose ImageView is sized
 * to a square a quarter of the screen wide. ImageLoader fills it from the image's URL with
 * picSuffix appended. The ImageView is stored as the cell's tag, so recycled cells skip
 * findViewById.
 */
package net.dalravo.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.ImageViewOptions;
import net.dalravo.mobile.ui.bean.ImgInfo;

/**
 * 通知详情里的图片九宫格，显示缩略图（原图地址加 picSuffix）
 */
public class NoticeImgAdapter extends BaseAdapter {

	/** 缩略图后缀 */
	public static final String picSuffix = "@200w_200h_100q.jpg";

	private Context mContext;
	private ArrayList<ImgInfo> mImgList;
	private int mSize;

	public NoticeImgAdapter(Context context, ArrayList<ImgInfo> imgList) {
		mContext = context;
		mImgList = imgList;
		// 正方形格子，边长取屏宽的四分之一
		mSize = context.getResources().getDisplayMetrics().widthPixels / 4;
	}

	@Override
	public int getCount() {
		return mImgList.size();
	}

	@Override
	public Object getItem(int position) {
		return mImgList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_grid_image, parent, false);
			imageView = (ImageView) convertView.findViewById(R.id.gridimage);
			// Size and scale type are set only when the cell is inflated, and recycled cells keep
			// them. For example, a 1080-pixel-wide screen gives 270 by 270 cells.
			imageView.setLayoutParams(new LinearLayout.LayoutParams(mSize, mSize));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			convertView.setTag(imageView);
		} else {
			imageView = (ImageView) convertView.getTag();
		}
		// Runs on every bind, so a recycled cell is given this position's URL rather than keeping
		// the previous image request.
		ImageLoader.getInstance().displayImage(mImgList.get(position).getImgUrl() + picSuffix,
				imageView, ImageViewOptions.getSamplePicOptions());
		return convertView;
	}
}
