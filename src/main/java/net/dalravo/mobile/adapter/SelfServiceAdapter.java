/*
 * Lists self-service products as full-width images with a name beneath. The image height is fixed
 * to a 370:600 ratio of the width, computed once from the screen. Tapping a row opens
 * ProDetailActivity with that item, except the last row, which opens CommonQuestionActivity.
 */
package net.dalravo.mobile.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.Serializable;
import java.util.ArrayList;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.ui.ali.CommonQuestionActivity;
import net.dalravo.mobile.ui.ali.ProDetailActivity;
import net.dalravo.mobile.ui.bean.SelfServiceResultItem;
import net.dalravo.mobile.utils.Utils;

public class SelfServiceAdapter extends BaseAdapter {
	private Activity activity;
	private ArrayList<SelfServiceResultItem> selfServiceResultItemList;
	private LayoutInflater mInflater;
	private int picWidth;
	private int picHeigh;
	protected DisplayImageOptions options;

	public SelfServiceAdapter(Activity activity,
			ArrayList<SelfServiceResultItem> selfServiceResultItemList) {
		this.activity = activity;
		mInflater = LayoutInflater.from(activity);
		this.selfServiceResultItemList = selfServiceResultItemList;
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.message_avatar)
				.showImageForEmptyUri(R.drawable.message_avatar)
				.showImageOnFail(R.drawable.message_avatar)
				.cacheInMemory(true).cacheOnDisc(true)
				.displayer(new FadeInBitmapDisplayer(200)).build();
		// The width is the screen width minus the pixel value Utils.Dp2Px gives for 20 dp.
		// Example: 1080 px minus 60 px is 1020, and 1020 * 370 / 600 = 629 px high.
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int space = Utils.Dp2Px(activity, 20.0F);
		picWidth = dm.widthPixels - space;
		picHeigh = picWidth * 370 / 600;
	}

	@Override
	public int getCount() {
		return selfServiceResultItemList.size();
	}

	@Override
	public Object getItem(int position) {
		return selfServiceResultItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View childView;
		SelfServiceHolder selfServiceHolder;
		// Views are looked up only once per inflated row; recycled rows reuse the holder stored in
		// their tag.
		if (convertView == null) {
			childView = mInflater.inflate(R.layout.selfservice_item, parent,
					false);

			selfServiceHolder = new SelfServiceHolder();
			selfServiceHolder.sellItemImg = (ImageView) childView
					.findViewById(R.id.selfservice_item_image);
			selfServiceHolder.proNameText = (TextView) childView
					.findViewById(R.id.pro_name_text);
			selfServiceHolder.selfServiceItemLayout = (RelativeLayout) childView
					.findViewById(R.id.selfservice_item_layout);
			childView.setTag(selfServiceHolder);
		} else {
			childView = convertView;
			selfServiceHolder = (SelfServiceHolder) childView.getTag();
		}

		// New params are created on every bind with the precomputed size, so every image gets the
		// same dimensions.
		RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(picWidth,
				picHeigh);
		selfServiceHolder.sellItemImg.setLayoutParams(mParams);
		ImageLoader.getInstance().displayImage(
				selfServiceResultItemList.get(position).getOrigPicture(),
				selfServiceHolder.sellItemImg, options);
		selfServiceHolder.proNameText
				.setText(selfServiceResultItemList.get(position).getProdName());

		selfServiceHolder.selfServiceItemLayout
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						// The last position always opens the common-question screen and passes no
						// extras, whatever item it holds. The cast to Serializable requires
						// SelfServiceResultItem to implement it, or the tap throws
						// ClassCastException.
						if (position != selfServiceResultItemList.size() - 1) {
							Bundle bundle = new Bundle();
							bundle.putSerializable("key_serializable",
									(Serializable) selfServiceResultItemList.get(position));
							intent.putExtras(bundle);
							intent.setClass(activity,
									ProDetailActivity.class);
						} else {
							intent.setClass(activity,
									CommonQuestionActivity.class);
						}
						activity.startActivity(intent);
					}
				});
		return childView;
	}

	/**
	 * Holds the three views found once per inflated row, so a recycled row needs no further
	 * findViewById calls.
	 */
	private class SelfServiceHolder {
		private ImageView sellItemImg;
		private TextView proNameText;
		private RelativeLayout selfServiceItemLayout;
	}
}
