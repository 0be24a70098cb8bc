/*
 * Lists students from a topic, each row showing an avatar, a name and a selected or unselected
 * mark. Selection state lives in a separate Boolean list read by the same position, so the caller
 * must keep both lists the same length and order. Both lists are the caller's own objects, held by
 * reference, so changing a flag there changes the mark once the list is redrawn.
 */
package net.dalravo.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.ui.bean.StudentTopicInfoData;
import net.dalravo.mobile.ui.bean.StudentTopicInfoData.StudentTopicInfo;
import net.dalravo.mobile.view.CircleImageBorderView;

public class FinishBaseAdapter extends BaseAdapter {
	
	private Context mContext = null;
	private LayoutInflater mInflater = null;
	private ArrayList<StudentTopicInfoData.StudentTopicInfo> mFinishList = new ArrayList<StudentTopicInfo>();
	/**
	 * Entry i is the selection flag for student i. A shorter list throws IndexOutOfBoundsException
	 * in getView, and a null entry throws when unboxed.
	 */
	private ArrayList<Boolean> mFinishSelectList = new ArrayList<Boolean>();
	
	public FinishBaseAdapter(Context context,
			ArrayList<StudentTopicInfoData.StudentTopicInfo> finishList,ArrayList<Boolean> finishSelectList) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mFinishList = finishList;
		mFinishSelectList = finishSelectList;
		// Loading, an empty uri and a load error all show the default avatar. Images are cached in
		// memory and on disk and fade in over 200 ms.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.message_avatar) // 设置图片下载期间显示的图片
		.showImageForEmptyUri(R.drawable.message_avatar) // 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.message_avatar) // 设置图片加载/解码过程中错误时候显示的图片
		.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
		.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
		.displayer(new FadeInBitmapDisplayer(200))
		.build(); // 创建配置过得DisplayImageOption对象

	}

	@Override
	public int getCount() {
		return mFinishList.size();
	}

	@Override
	public Object getItem(int position) {
		return mFinishList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		FinishSendHolder holder;
		if (convertView == null) {
			// Passing parent with false applies the parent's layout params without attaching the
			// row, since the ListView attaches it itself.
			view = mInflater.inflate(
					R.layout.contact_child, parent, false);
			holder  = new FinishSendHolder();
			view.setTag(holder);
		}else{
			holder = (FinishSendHolder)view.getTag();
		}
		holder.finishAvatar = (CircleImageBorderView)view.findViewById(R.id.contact_child_avatar);
		holder.finishName = (TextView)view.findViewById(R.id.contact_child_name);
		holder.finishSelectState = (ImageView)view.findViewById(R.id.contact_child_select);
		
		StudentTopicInfo item = mFinishList.get(position);
		ImageLoader.getInstance().displayImage(item.getLogo(), holder.finishAvatar, options);
		holder.finishName.setText(item.getStudentName());
		boolean isSelect = mFinishSelectList.get(position);
		holder.finishSelectState.setImageResource(isSelect ? R.drawable.rece_group_select:R.drawable.reci_not_select);
		return view;
	}
	
	public class FinishSendHolder {

		private CircleImageBorderView finishAvatar;

		private TextView finishName;
		
		private ImageView finishSelectState;
	}
	
	protected DisplayImageOptions options;
}
