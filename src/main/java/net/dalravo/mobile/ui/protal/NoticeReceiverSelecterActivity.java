/*
 * Lets the user pick notice recipients. startActivity sends the already-selected items in, the
 * hosted fragment edits the selection, and the confirm action returns it to the caller with
 * RESULT_OK.
 */
package net.dalravo.mobile.ui.protal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.googlecode.androidannotations.annotations.EActivity;
import com.markupartist.android.widget.ActionBar;

import java.util.ArrayList;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.ui.bean.ItemData;
import net.dalravo.mobile.ui.protal.fragment.NoticeReceiverSelecterFragment_;
import net.dalravo.umeng.UmengAnalytics;

/**
 * 接收通知（收件人列表） 分类列表
 * 
 */
@EActivity(R.layout.actionbar_layout)
public class NoticeReceiverSelecterActivity extends BaseFragmentActivity {

	/**
	 * Packs the current selection under "select_data", which afterViews passes on as the
	 * fragment's arguments. It then starts the annotation-generated subclass for a result with
	 * code 10004, so the caller can recognise the reply.
	 */
	public static void startActivity(Activity context, ArrayList<ItemData> mSelectedItems) {
		Intent intent = new Intent(context,
				NoticeReceiverSelecterActivity_.class);
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("select_data", mSelectedItems);
		intent.putExtras(bundle);
		context.startActivityForResult(intent, NoticeReceiverSelecterActivity.Req_Notice_Code);
	}

	private static final String UmengPage = "接收通知收件人列表： NoticeReceiverSelecterActivity";
	public static final int Req_Notice_Code = 10004;

	private NoticeReceiverSelecterFragment_ fragment_;

	 private String logTag = "NoticeReceiverSelecterActivity ";
	@Override
	protected void onResume() {
		super.onResume();
		UmengAnalytics.onPageStart(UmengPage);
		UmengAnalytics.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		UmengAnalytics.onPageEnd(UmengPage);
		UmengAnalytics.onPause(this);
	}

	@Override
	protected void afterViews() {	
		FragmentManager fm = getSupportFragmentManager();
		// After recreation the FragmentManager already holds the fragment, so it is reused and the
		// confirm action below reads the live selection from it.
		fragment_ = (NoticeReceiverSelecterFragment_) fm.findFragmentById(R.id.content);
		if (fragment_ == null) {
			fragment_ = new NoticeReceiverSelecterFragment_();
			fragment_.setArguments(getIntent().getExtras());
			fm.beginTransaction().add(R.id.content, fragment_).commit();
		}
		addBackAction();
		getMyActionBar().setTitle("收件人");
		getMyActionBar().addAction(
				new ActionBar.IntentAction(this, R.drawable.actionbar_menu_selector,
						"确认") {
					@Override
					public void performAction(View view) {
						Intent intent = new Intent();
						// The reply carries the selection under "datas" and the fragment's tag
						// under "tag"; finishing here delivers it to the caller's
						// onActivityResult.
						intent.putParcelableArrayListExtra("datas", fragment_.getSelectedItems());
						intent.putExtra("tag", fragment_.tag);
						setResult(Activity.RESULT_OK, intent);
						finish();
					}
		});
	}
}
