/*
 * Hosts the coupon list fragment under a custom action bar and switches that bar between a normal
 * mode and a delete mode. afterViews attaches or reuses the fragment, then calls init to build the
 * normal bar. Tapping the delete icon swaps in a cancel action and a delete action, and cancel
 * calls init again to return. onResume and onPause report page start and end to an analytics
 * wrapper.
 */
package net.dalravo.mobile.myself;

import android.support.v4.app.FragmentManager;
import android.view.View;

import com.googlecode.androidannotations.annotations.EActivity;
import com.markupartist.android.widget.ActionBar;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.umeng.UmengAnalytics;

@EActivity(R.layout.actionbar_layout)
public class CouponActivity extends BaseFragmentActivity {
    /**
     * Page label passed to the analytics wrapper; onResume and onPause send the same value, so
     * each page start is matched by an end.
     */
    private static final String UmengPage = "优惠券： CouponActivity";
    private CouponFragment_ fragment_;

    @Override
    protected void afterViews() {
        FragmentManager fm = getSupportFragmentManager();
        // When the activity is recreated the fragment is already in the container, so it is reused
        // instead of adding a second copy.
        if (fm.findFragmentById(R.id.content) == null) {
            fragment_ = new CouponFragment_();
            fragment_.setArguments(getIntent().getExtras());
            fm.beginTransaction().add(R.id.content, fragment_).commit();
        } else {
            fragment_ = (CouponFragment_) fm.findFragmentById(R.id.content);
        }
        getMyActionBar().setTitle("我的卡券包");
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //友盟统计
        UmengAnalytics.onPageStart(UmengPage);
        UmengAnalytics.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //友盟统计
        UmengAnalytics.onPageEnd(UmengPage);
        UmengAnalytics.onPause(this);

    }


    void init() {
        setsetHomeLeftTextviewDismiss();
        setEnableActionDismiss();
        addBackAction();
        // The delete icon enters delete mode: it hides back and itself, calls the fragment's
        // deleteDrawble, and adds a left action that cancels and rebuilds the normal bar through
        // init.
        getMyActionBar().addRightAction(new ActionBar.IntentAction(getApplicationContext(), R.drawable.coupon_delete) {
            @Override
            public void performAction(View view) {
                super.performAction(view);
                addBackActionDismiss();
                setRightActionDissmiss();
                fragment_.deleteDrawble();
                getMyActionBar().setHomeLeftTextview2(new ActionBar.IntentAction(getApplicationContext(), "取消") {
                    @Override
                    public void performAction(View view) {
                        super.performAction(view);
                        fragment_.cancel();
                        init();
                    }
                });
                getMyActionBar().addEnableAction2(new ActionBar.IntentAction(getApplicationContext(), "删除") {
                    @Override
                    public void performAction(View view) {
                        super.performAction(view);
                        fragment_.delete();
                    }
                });
            }
        });
    }

}
