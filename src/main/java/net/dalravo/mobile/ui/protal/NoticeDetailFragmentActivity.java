/*
 * Hosts NoticeDetailFragment as a full-screen page with a back action and a title, and reports
 * page views and sessions to the analytics on resume and pause. afterViews passes the launching
 * Intent's extras to the fragment as its arguments.
 */
package net.dalravo.mobile.ui.protal;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.ui.protal.fragment.NoticeDetailFragment;
import net.dalravo.umeng.UmengAnalytics;

public class NoticeDetailFragmentActivity extends BaseFragmentActivity {
    public static final String UmengPage = "知晓详情：NoticeDetailFragmentActivity";

    @Override
    protected void onResume() {
        super.onResume();
        UmengAnalytics.onPageStart(UmengPage);//友盟页面计数
        UmengAnalytics.onResume(this);//友盟session&时长统计
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmengAnalytics.onPageEnd(UmengPage);
        UmengAnalytics.onPause(this);//友盟session&时长统计
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actionbar_layout);
        afterViews();

        // application is inherited from BaseFragmentActivity; it is assigned after afterViews, so
        // afterViews must not use it.
        application = (MyApplication) getApplication();
    }

    @Override
    protected void afterViews() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(R.id.content);
        // A fragment already in R.id.content, for example one restored after recreation, is
        // reused, so the extras are attached and the fragment added only once.
        if (fragment == null) {
            fragment = new NoticeDetailFragment();
            Bundle bundle = getIntent().getExtras();
            fragment.setArguments(bundle);
            fm.beginTransaction().add(R.id.content, fragment).commit();
        }
        addBackAction();
        getMyActionBar().setTitle("知晓详情");
    }

}
