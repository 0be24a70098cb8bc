/*
 * Hosts the fragment that lists who has or has not read a notice, passes the intent extras on to
 * it, and titles the action bar from the "status" extra.
 */
package net.dalravo.mobile.ui.protal;

import android.support.v4.app.FragmentManager;

import com.googlecode.androidannotations.annotations.EActivity;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.ui.protal.fragment.NoticeReadFragment_;
import net.dalravo.umeng.UmengAnalytics;

/*
 * 公告阅读状态
 */
@EActivity(R.layout.actionbar_layout)
public class NoticeReadActivity extends BaseFragmentActivity {
	
	private static final String UmengPage = "阅读通知人数： NoticeReadActivity";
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
		// A fragment restored after recreation is reused rather than added a second time.
		if (fm.findFragmentById(R.id.content) == null) {
			NoticeReadFragment_ fragment_ = new NoticeReadFragment_();
			fragment_.setArguments(getIntent().getExtras());
			fm.beginTransaction().add(R.id.content, fragment_).commit();
		}
		addBackAction();
		// Status 1 gives the read-list title and any other value gives the unread-list title; the
		// intent must carry extras.
		if(getIntent().getExtras().getInt("status") == 1){
			getMyActionBar().setTitle("已阅读通知名单");
		}else{
			getMyActionBar().setTitle("未阅读通知名单");
		}
	}
}
