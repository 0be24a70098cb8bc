/*
 * Shows one class notice. onActivityCreated reads a ClassNotifyItem from the arguments under
 * key_serializable. It copies the sender's avatar, name, class, time and content into the bound
 * views. Those views are bound in onViewCreated, which Android runs before onActivityCreated.
 */
package net.dalravo.mobile.ui.school.fragment;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;
import com.nostra13.universalimageloader.core.ImageLoader;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.ImageViewOptions;
import net.dalravo.mobile.ui.BaseFragment;
import net.dalravo.mobile.ui.bean.ClassNotifyData;

/**
 * 班级通知详情：发送人头像、姓名、班级、时间和内容（key_serializable）
 */
@EFragment(R.layout.class_notify_detail)
public class ClassNotifyDetailFragment extends BaseFragment {

	@ViewById(R.id.class_notify_avatar) protected ImageView mAvatar;
	@ViewById(R.id.class_notify_send_name) protected TextView mSendName;
	@ViewById(R.id.notify_detail_class_name) protected TextView mClassName;
	@ViewById(R.id.class_notify_sendtime) protected TextView mSendTime;
	@ViewById(R.id.class_notify_content) protected TextView mContent;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getArguments() must be non-null here, or this line throws before the item check.
		ClassNotifyData.ClassNotifyItem item = (ClassNotifyData.ClassNotifyItem) getArguments().getSerializable("key_serializable");
		// Without an item the views keep what the layout gave them, and no image is requested.
		if (item == null) {
			return;
		}
		// The avatar uses the teacher image options rather than the base fragment's defaults.
		ImageLoader.getInstance().displayImage(item.getSendLogo(), mAvatar, ImageViewOptions.getteacherPicOptions());
		mSendName.setText(item.getSendName());
		mClassName.setText(item.getClassName());
		mSendTime.setText(item.getDateTime());
		mContent.setText(item.getContent());
	}
}
