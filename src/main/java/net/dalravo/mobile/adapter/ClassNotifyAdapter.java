/*
 * Binds a list of class notices to rows showing the sender's avatar, class name, sender name, send
 * time and content. getView reuses row views through a HoldView stored as the view's tag, fills it
 * from the item at that position, and loads the avatar asynchronously with Universal Image Loader.
 * Tapping a row starts ClassNotifyDetailActivity_ with the whole notice item passed as a
 * Serializable extra.
 */
package net.dalravo.mobile.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.ui.bean.ClassNotifyData;
import net.dalravo.mobile.ui.school.ClassNotifyDetailActivity_;

public class ClassNotifyAdapter extends BaseAdapter {

	/**
	 * The constructor replaces this field with the caller's list, so the adapter reads the
	 * caller's list directly; getCount and getItem follow any later changes to it.
	 */
	private ArrayList<ClassNotifyData.ClassNotifyItem> classNotifyList = new ArrayList<ClassNotifyData.ClassNotifyItem>();
	private LayoutInflater inflater;
	private Context context;
	protected DisplayImageOptions options;

	public ClassNotifyAdapter(Context context,
			ArrayList<ClassNotifyData.ClassNotifyItem> classNotifList) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.classNotifyList = classNotifList;
		// The same message_avatar drawable is shown while loading, for an empty URI and on
		// failure, so a row never shows a blank avatar. Images are cached in memory and on disc,
		// and they fade in over 200 ms.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.message_avatar)
				.showImageForEmptyUri(R.drawable.message_avatar)
				.showImageOnFail(R.drawable.message_avatar).cacheInMemory(true)
				.cacheOnDisc(true)
				.displayer(new FadeInBitmapDisplayer(200)).build();
	}

	@Override
	public int getCount() {
		return classNotifyList.size();
	}

	@Override
	public Object getItem(int position) {
		return classNotifyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HoldView holdView;
		// A new row gets its holder attached as the tag, so a recycled row can fetch it again in
		// the else branch.
		if (null == convertView) {
			holdView = new HoldView();
			convertView = inflater.inflate(R.layout.list_item_class_notify,
					null);
			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}
		// initView runs on every call, so the holder's fields are looked up again from this row
		// view each time, whether it is new or recycled.
		initView(holdView, convertView);
		// The item is final so the click listener below captures this position's notice and not
		// the position variable.
		final ClassNotifyData.ClassNotifyItem classNotifyItem = classNotifyList.get(position);
		ImageLoader.getInstance().displayImage(classNotifyItem.getSendLogo(),holdView.notifySendAvatar,options);
		holdView.notifyClass.setText(classNotifyItem.getClassName());
		holdView.notifySendName.setText(classNotifyItem.getSendName());
		holdView.notifySendTime.setText(classNotifyItem.getDateTime());
		holdView.notifyContnet.setText(classNotifyItem.getContent());
		// A new listener is set on every bind, so a recycled row always opens the notice it
		// currently shows.
		holdView.notifyItemLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent notifyDetailIntent = new Intent();
				notifyDetailIntent.setClass(context, ClassNotifyDetailActivity_.class);
				
				Bundle bundle = new Bundle();
				// The detail screen has to read the item back under the same "key_serializable"
				// key, and the item type has to be Serializable for this call to compile.
				bundle.putSerializable("key_serializable", classNotifyItem);
				notifyDetailIntent.putExtras(bundle);
				context.startActivity(notifyDetailIntent);
			}
		});
		return convertView;
	}

	private void initView(HoldView v, View view) {
		v.notifySendAvatar = (ImageView) view.findViewById(R.id.class_notify_avatar);
		v.notifyClass = (TextView) view.findViewById(R.id.notify_class_name);
		v.notifySendName = (TextView) view.findViewById(R.id.class_notify_send_name);
		v.notifySendTime = (TextView) view.findViewById(R.id.class_notify_sendtime);
		v.notifyContnet = (TextView) view.findViewById(R.id.class_notify_content);
		v.notifyItemLayout = (LinearLayout) view.findViewById(R.id.page_content_item);
	}

	/**
	 * Holds the child views of one row. initView fills it, and it stays attached to that row as
	 * its tag.
	 */
	class HoldView {
		private ImageView notifySendAvatar;
		private TextView notifyClass;
		private TextView notifySendName;
		private TextView notifySendTime;
		private TextView notifyContnet;
		private LinearLayout notifyItemLayout;
	}
}
