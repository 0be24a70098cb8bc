/*
 * Builds a discovery page as a list of category sections, where each outer row takes its category
 * and its articles from the IndexNews entry at that position. The category's showType picks the
 * layout. "A" and any unknown type show up to three thumbnail rows through MyListAdapter, "B"
 * shows up to three wide banner images through MyAdapter, and "C" hides the section. A "more" link
 * is shown only when a section has more than three articles. Tapping an article starts
 * WebViewActivity through the fragment with request code 1, and records the section and item
 * indices in this adapter. Screen metrics taken once in the constructor set image sizes and the
 * size suffix added to image URLs.
 */
package net.dalravo.mobile.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.ui.FindFragment;
import net.dalravo.mobile.ui.FindMore;
import net.dalravo.mobile.ui.ScienceInnovationFragmentActivity;
import net.dalravo.mobile.ui.WebViewActivity;
import net.dalravo.mobile.ui.bean.IndexNews;
import net.dalravo.mobile.ui.bean.NewInfo;
import net.dalravo.mobile.utils.Util;
import net.dalravo.mobile.widget.xml.MyListView;

public class FindAdapter extends BaseAdapter {
	Intent intent;
	/**
	 * Each entry holds a category (name, id, showType) and that category's article list. The
	 * constructor casts the caller's list, so it has to be an ArrayList.
	 */
	public ArrayList<IndexNews.DataBean> list = new ArrayList<>();
	private DisplayMetrics dm = new DisplayMetrics();
	List<String> CategoryNameList = new ArrayList<String>();
	private WindowManager mWinManager;

	private Context mContext;
	private Activity mActivity;
	LinearLayout.LayoutParams params;
	FindFragment fragment;
	int number;
	MyListAdapter<NewInfo> adapter;
	MyAdapter<NewInfo> myadapter;
	private int location;
	public int numb;
	int provinceId;

	public FindAdapter(Activity activity, List<IndexNews.DataBean> list,
			WindowManager wm, List<String> CategoryNameList,
			FindFragment frament, int provinceId) {
		mWinManager = wm;
		this.mContext = activity;
		this.mActivity = activity;
		this.CategoryNameList = CategoryNameList;
		this.fragment = frament;
		this.list = (ArrayList<IndexNews.DataBean>) list;
		// dm is filled once here, and its widthPixels is used later to build the image URL
		// suffixes in both inner adapters.
		mWinManager.getDefaultDisplay().getMetrics(dm);
		this.provinceId = provinceId;
	}

	@Override
	public int getCount() {

		// The row count comes from CategoryNameList, while getView and getItem index list, so both
		// lists are expected to have the same length.
		return this.CategoryNameList.size();
	}

	@Override
	public Object getItem(int arg0) {

		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {

		return arg0;
	}

	@Override
	public View getView(final int arg0, View arg1, ViewGroup arg2) {
		// Every call inflates a fresh row and does not use arg1, so nothing from an earlier row
		// carries over.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.find_item_list, null);
		TextView title_line = (TextView) view.findViewById(R.id.title_color);
		View color_line = view.findViewById(R.id.color_line);
		TextView title = (TextView) view.findViewById(R.id.platCateName);
		TextView one_more = (TextView) view.findViewById(R.id.one_more);
		MyListView listView = (MyListView) view.findViewById(R.id.find_list);
		final LinearLayout layout = (LinearLayout) view
				.findViewById(R.id.tab_title);
		// The name and id are final so that the "more" click listeners can capture them.
		final String name = list.get(arg0).getCate().getPlatCateName();
		final int id = list.get(arg0).getCate().getPlatCateId();
		if (list.get(arg0).getCate().getShowType().equals("A")) {
			if (list.get(arg0).getData().size() > 0) {
				// The inner adapter shows at most three items in any case. Past three, the "more"
				// link opens FindMore. For example, 5 articles show 3 rows plus the link, and 2
				// articles show 2 rows with the link gone.
				if (list.get(arg0).getData().size() > 3) {
					listView.setAdapter(new MyListAdapter(mContext, list.get(arg0)
							.getData()));
					title.setText(list.get(arg0).getCate().getPlatCateName());
					listView.setVisibility(View.VISIBLE);
					listView.setOnItemClickListener(new Mylistoncilik(arg0));

					one_more.setOnClickListener(new MyonClick(name, id));
				} else {
					listView.setAdapter(new MyListAdapter(mContext, list.get(arg0)
							.getData()));
					title.setText(list.get(arg0).getCate().getPlatCateName());
					listView.setVisibility(View.VISIBLE);
					listView.setOnItemClickListener(new Mylistoncilik(arg0));
					one_more.setVisibility(View.GONE);
				}
			} else {
				// A section with no articles hides its title bar and its list, but unlike "C" it
				// keeps the color line.
				layout.setVisibility(View.GONE);
				listView.setVisibility(View.GONE);
			}
		} else if (list.get(arg0).getCate().getShowType().equals("B")) {
			if (list.get(arg0).getData().size() > 0) {
				// The b_line divider is shown only for "B" sections that have articles.
				view.findViewById(R.id.b_line).setVisibility(View.VISIBLE);
				if (list.get(arg0).getData().size() > 3) {
					number = arg0;
					listView.setAdapter(new MyAdapter(mContext, list.get(arg0)
							.getData()));
					title.setText(list.get(arg0).getCate().getPlatCateName());
					listView.setVisibility(View.VISIBLE);
					listView.setOnItemClickListener(new Mylistoncilik(arg0));

					// The "more" link of a "B" section opens ScienceInnovationFragmentActivity and
					// passes only the category name, with no id or provinceId.
					one_more.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							intent = new Intent(mActivity,
									ScienceInnovationFragmentActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("PlatCateName", name);
							// put进去的时候是键值对方式
							intent.putExtras(bundle);
							mActivity.startActivity(intent);

						}
					});
				} else {
					listView.setAdapter(new MyAdapter(mContext, list.get(arg0)
							.getData()));
					title.setText(list.get(arg0).getCate().getPlatCateName());
					listView.setVisibility(View.VISIBLE);
					listView.setOnItemClickListener(new Mylistoncilik(arg0));
					one_more.setVisibility(View.GONE);
				}

			} else {
				layout.setVisibility(View.GONE);
				listView.setVisibility(View.GONE);
			}
		} else if (list.get(arg0).getCate().getShowType().equals("C")) {
			// A "C" section is hidden entirely, including its color line, whatever its data holds.
			layout.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
			color_line.setVisibility(View.GONE);
		} else {
			// Any other showType is handled the same way as "A".
			if (list.get(arg0).getData().size() > 0) {
				if (list.get(arg0).getData().size() > 3) {
					listView.setAdapter(new MyListAdapter(mContext, list.get(
							arg0).getData()));
					title.setText(list.get(arg0).getCate().getPlatCateName());
					listView.setVisibility(View.VISIBLE);
					listView.setOnItemClickListener(new Mylistoncilik(arg0));

					one_more.setOnClickListener(new MyonClick(name, id));
				} else {
					listView.setAdapter(new MyListAdapter(mContext, list.get(
							arg0).getData()));
					title.setText(list.get(arg0).getCate().getPlatCateName());
					listView.setVisibility(View.VISIBLE);
					listView.setOnItemClickListener(new Mylistoncilik(arg0));
					one_more.setVisibility(View.GONE);
				}
			} else {
				layout.setVisibility(View.GONE);
				listView.setVisibility(View.GONE);
			}

		}
		return view;
	}

	/**
	 * Keeps the outer section index. onItemClick pairs it with the clicked row index to find the
	 * article in list.
	 */
	class Mylistoncilik implements AdapterView.OnItemClickListener {
		int position;

		public Mylistoncilik(int position) {
			this.position = position;
		}

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			Intent intent = new Intent(mActivity, WebViewActivity.class);
			intent.putExtra("FROM", 10086);
			// The section and item indices are kept in the location and numb fields and are also
			// sent as the "location" and "numb" extras.
			location = arg2;
			numb = position;
			// The URL is the article link, then a fixed source label, then the article id as
			// visitid. For example, link L and id 42 give "L?source=<label>&visitid=42".
			intent.putExtra("URL", list.get(position).getData().get(arg2)
					.getLink()
					+ "?source=" + "android幼教云园区端"
					+ "&visitid="
					+ list.get(position).getData().get(arg2).getId());
			intent.putExtra("newId", list.get(position).getData().get(arg2)
					.getId());
			intent.putExtra("isLiked", list.get(position).getData().get(arg2)
					.isLiked());
			intent.putExtra("likeCount", list.get(position).getData().get(arg2)
					.getLikeCount());
			intent.putExtra("title", list.get(position).getData().get(arg2)
					.getTitle());
			intent.putExtra("summary", list.get(position).getData().get(arg2)
					.getSummary());
			intent.putExtra("cover", list.get(position).getData().get(arg2).getCover());
			intent.putExtra("CollectCount", list.get(position).getData().get(arg2)
					.getCollectCount());
			intent.putExtra("visitid", list.get(position).getData().get(arg2).getId());
			intent.putExtra("location", arg2);
			intent.putExtra("numb", position);
			// Starting through the fragment with request code 1 sends the result back to the
			// fragment's onActivityResult, not to the activity's.
			fragment.startActivityForResult(intent, 1);

		}

	}

	/**
	 * Inner adapter for "B" sections. It shows wide banner rows, each with a cover image and a
	 * title laid over it.
	 */
	class MyAdapter<T> extends BaseAdapter {
		private Context context;
		private List<T> list;

		public MyAdapter(Context context, List<T> list) {
			this.context = context;
			this.list = list;

		}

		@Override
		public int getCount() {
			// Caps the rows at three. For example, 7 articles give 3 rows and 2 articles give 2
			// rows.
			return list.size() < 3 ? list.size() : 3;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.find_new_item_two, null);
				viewHolder = new ViewHolder();
				viewHolder.one__framelayout_iamge = (ImageView) convertView
						.findViewById(R.id.one__framelayout_iamge);

				viewHolder.one_image_title = (TextView) convertView
						.findViewById(R.id.one_image_title);
				viewHolder.one_image_layout = (LinearLayout) convertView
						.findViewById(R.id.one_image_layout);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			itemMobile(position, viewHolder);
			return convertView;
		}

		private void itemMobile(int position, ViewHolder viewHolder) {

			// The items are cast to NewInfo, so whatever T is, the list has to hold NewInfo
			// objects.
			viewHolder.one_image_title.setText(((NewInfo) list.get(position))
					.getTitle());

			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.one__framelayout_iamge
					.getLayoutParams();
			// The banner fills the screen width at a 2:1 ratio. For example, a 1080 px wide
			// display gives 1080 × 540.
			params.width = mWinManager.getDefaultDisplay().getWidth();
			params.height = params.width / 2;
			viewHolder.one__framelayout_iamge.setLayoutParams(params);

			// The alpha of 100 out of 255 makes the title strip's background partly transparent
			// over the image.
			viewHolder.one_image_layout.getBackground().setAlpha(100);
			// A size and quality suffix built from the screen width is added to the cover URL. For
			// example, 1080 px gives cover + "@1080w_1080h_100q.jpg".
			ImageLoader.getInstance().displayImage(
					((NewInfo) list.get(position)).getCover() + "@"
							+ dm.widthPixels + "w_" + dm.widthPixels + "h_"
							+ "100q.jpg", viewHolder.one__framelayout_iamge,
					new DisplayImageOptions.Builder()
							.showStubImage(R.drawable.img_loading)
							.showImageForEmptyUri(R.drawable.img_load_faileure)
							.showImageOnFail(R.drawable.img_load_faileure)
							.cacheInMemory(true).cacheOnDisc(true)
							.displayer(new FadeInBitmapDisplayer(200)).build());

		}

		class ViewHolder {

			ImageView one__framelayout_iamge;

			TextView one_image_title;
			LinearLayout one_image_layout;
		}

	}

	/**
	 * The "more" handler for "A" and default sections. It opens FindMore with the category name,
	 * the category id and the adapter's provinceId.
	 */
	class MyonClick implements View.OnClickListener {
		String name;
		int id;

		public MyonClick(String name, int id) {
			this.name = name;
			this.id = id;
		}

		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent(mActivity, FindMore.class);
			intent.putExtra("type", name);
			intent.putExtra("id", id);
			intent.putExtra("provinceId", provinceId);
			mActivity.startActivity(intent);

		}
	}

	/**
	 * Inner adapter for "A" and default sections. It shows rows with a square thumbnail, a title,
	 * up to three category labels, a send time and a view count.
	 */
	class MyListAdapter<T> extends BaseAdapter {
		private Context context;
		private List<T> list;

		public MyListAdapter(Context context, List<T> list) {
			this.context = context;
			this.list = list;

		}

		@Override
		public int getCount() {
			// Same three-row cap as MyAdapter.
			return list.size() < 3 ? list.size() : 3;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {

				convertView = LayoutInflater.from(context).inflate(
						R.layout.find_new_item_one, null);
				viewHolder = new ViewHolder();
				viewHolder.one_image = (ImageView) convertView
						.findViewById(R.id.one_image);
				viewHolder.one_title = (TextView) convertView
						.findViewById(R.id.one_title);
				viewHolder.one_onelabel = (TextView) convertView
						.findViewById(R.id.one_onelabel);
				viewHolder.one_twolabel = (TextView) convertView
						.findViewById(R.id.one_twolabel);
				viewHolder.one_threelabel = (TextView) convertView
						.findViewById(R.id.one_threelable);
				viewHolder.one_time = (TextView) convertView
						.findViewById(R.id.one_time);
				viewHolder.one_number = (TextView) convertView
						.findViewById(R.id.one_number);
				// Only on inflation, the params of this row's RelativeLayout are stored in the
				// outer params field. Every later bind, including binds on recycled rows, resizes
				// through that one shared object.
				viewHolder.layout = (RelativeLayout) convertView
						.findViewById(R.id.one_re);
				// 将所有的改变的布局和图片都存到了params进行全局更改
				params = (LinearLayout.LayoutParams) viewHolder.layout
						.getLayoutParams();
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			itemMobile(position, viewHolder);

			return convertView;
		}

		private void itemMobile(int position, ViewHolder viewHolder) {
			String title = ((NewInfo) list.get(position)).getTitle();
			// Shows one label per category, up to three. Unused labels are set INVISIBLE, not
			// GONE, so they keep their space. For example, 2 categories show two labels and hide
			// the third.
			if (((NewInfo) list.get(position)).getCategorys().size() >= 3) {
				viewHolder.one_onelabel
						.setText(((NewInfo) list
								.get(position)).getCategorys().get(0)
								.getCategoryName());
				viewHolder.one_twolabel
						.setText(((NewInfo) list
								.get(position)).getCategorys().get(1)
								.getCategoryName());
				viewHolder.one_threelabel
						.setText(((NewInfo) list
								.get(position)).getCategorys().get(2)
								.getCategoryName());
				viewHolder.one_onelabel.setVisibility(View.VISIBLE);
				viewHolder.one_twolabel.setVisibility(View.VISIBLE);
				viewHolder.one_threelabel.setVisibility(View.VISIBLE);
			} else if (((NewInfo) list.get(position)).getCategorys().size() == 2) {
				viewHolder.one_onelabel
						.setText(((NewInfo) list
								.get(position)).getCategorys().get(0)
								.getCategoryName());
				viewHolder.one_twolabel
						.setText(((NewInfo) list
								.get(position)).getCategorys().get(1)
								.getCategoryName());
				viewHolder.one_onelabel.setVisibility(View.VISIBLE);
				viewHolder.one_twolabel.setVisibility(View.VISIBLE);
				viewHolder.one_threelabel.setVisibility(View.INVISIBLE);
			} else if (((NewInfo) list.get(position)).getCategorys().size() == 1) {
				viewHolder.one_onelabel
						.setText(((NewInfo) list
								.get(position)).getCategorys().get(0)
								.getCategoryName());
				viewHolder.one_onelabel.setVisibility(View.VISIBLE);
				viewHolder.one_twolabel.setVisibility(View.INVISIBLE);
				viewHolder.one_threelabel.setVisibility(View.INVISIBLE);
			} else {
				viewHolder.one_onelabel.setVisibility(View.INVISIBLE);
				viewHolder.one_twolabel.setVisibility(View.INVISIBLE);
				viewHolder.one_threelabel.setVisibility(View.INVISIBLE);
			}

			String more_time = ((NewInfo) list.get(position)).getSendAt();

			viewHolder.one_title.setText(title);

			int more_number = ((NewInfo) list.get(position)).getPV();
			// The sendAt string goes through Util.getLongTime before Util.getTimeAgoYuer formats
			// it, and the activity is passed to that formatter.
			viewHolder.one_time.setText(Util.getTimeAgoYuer(
					Util.getLongTime(more_time), mActivity));
			// The view count is turned into a String first, because setText(int) would treat the
			// number as a resource id.
			viewHolder.one_number.setText(more_number + "");
			String cover = ((NewInfo) list.get(position)).getCover();
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) viewHolder.one_image
					.getLayoutParams();
			// The thumbnail is a square whose side is 4/18 of the screen width. For example, 1080
			// px gives 1080 × 4 / 18 = 240 px. The row's RelativeLayout gets the same height.
			lp.height = mWinManager.getDefaultDisplay().getWidth() * 4 / 18;
			lp.width = lp.height;
			params.height = lp.height;
			viewHolder.layout.setLayoutParams(params);
			viewHolder.one_image.setLayoutParams(lp);
			// The thumbnail URL asks for the full screen width by a third of it. For example, 1080
			// px gives cover + "@1080w_360h_100q.jpg".
			ImageLoader.getInstance().displayImage(
					cover + "@" + dm.widthPixels + "w_" + dm.widthPixels / 3
							+ "h_" + "100q.jpg", viewHolder.one_image,
					new DisplayImageOptions.Builder()
							.showStubImage(R.drawable.img_loading)
							.showImageForEmptyUri(R.drawable.img_load_faileure)
							.showImageOnFail(R.drawable.img_load_faileure)
							.cacheInMemory(true).cacheOnDisc(true)
							.displayer(new FadeInBitmapDisplayer(200)).build());
		}

		/**
		 * Holds the child views of one thumbnail row. It is filled once on inflation and kept as
		 * the row's tag.
		 */
		class ViewHolder {

			public ImageView one_image;
			RelativeLayout layout;
			public TextView one_onelabel;
			public TextView one_twolabel;
			public TextView one_threelabel;
			public TextView one_title;
			TextView one_time;
			TextView one_number;
		}

	}

}
