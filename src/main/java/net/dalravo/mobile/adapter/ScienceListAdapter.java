/*
 * Shows science-and-innovation entries as rows with a title, a view count, a like count and a
 * cover image whose height is half the screen width. It inflates a fresh row on every call and
 * requests the cover through ImageLoader with a size suffix derived from the display metrics.
 */
package net.dalravo.mobile.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.ImageViewOptions;
import net.dalravo.mobile.ui.bean.NewListByCateBean;

/**
 * T is not constrained, but getView casts each element to NewListByCateBean.DataBean, so any other
 * element type throws ClassCastException.
 */
public class ScienceListAdapter<T> extends BaseAdapter {

	private Context context;
	private List<T> list;
	private DisplayMetrics dm;

	/**
	 * context must be an Activity; both the constructor and getView cast it to reach the window
	 * manager.
	 */
	public ScienceListAdapter(Context context, List<T> list) {
		this.context = context;
		this.list = list;
		this.dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so each call inflates and wires a new row.
		View view = LayoutInflater.from(context).inflate(
				R.layout.science_innovation_item, null);
		ViewHolder holder = new ViewHolder();
		holder.title = (TextView) view.findViewById(R.id.title);
		holder.pv = (TextView) view.findViewById(R.id.pv_tv);
		holder.liked = (TextView) view.findViewById(R.id.liked_tv);
		holder.coverT = (ImageView) view.findViewById(R.id.cover_top_iv);
		holder.cover = (ImageView) view.findViewById(R.id.cover_iv);
		
		// Both cover views receive the same params object, so both get a height of half the
		// display width.
		RelativeLayout.LayoutParams lp=(android.widget.RelativeLayout.LayoutParams) holder.cover.getLayoutParams(); 
		lp.height=((Activity) context).getWindowManager().getDefaultDisplay().getWidth()*1/2;
		holder.cover.setLayoutParams(lp);
		holder.coverT.setLayoutParams(lp);
		view.setTag(holder);

		String title = ((NewListByCateBean.DataBean) list.get(position)).getTitle();
		String cover = ((NewListByCateBean.DataBean) list.get(position)).getCover();
		int pv = ((NewListByCateBean.DataBean) list.get(position)).getPV();
		int liked = ((NewListByCateBean.DataBean) list.get(position)).getLikeCount();
		holder.title.setText(title);
		holder.pv.setText("  " + pv);
		holder.liked.setText("  " + liked);
		// Example: with widthPixels 1080 the request is cover + "@1080w_540h_100q.jpg"; the height
		// uses integer division.
		ImageLoader.getInstance().displayImage(
				cover+"@"+dm.widthPixels+"w_"+dm.widthPixels*1/2+"h_"+"100q.jpg", holder.cover,
				ImageViewOptions.getSamplePicOptions());
		return view;
	}

	public static class ViewHolder {
		TextView title;
		TextView pv;
		TextView liked;
		ImageView cover;
		ImageView coverT;
	}
}
