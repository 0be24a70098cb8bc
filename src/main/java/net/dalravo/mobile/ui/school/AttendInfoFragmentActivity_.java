package net.dalravo.mobile.ui.school;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.ui.BaseFragmentActivity;

/**
 * Injects the fields of AttendInfoFragmentActivity and sets its layout actionbar_attend_layout.
 * afterViews runs once the views are bound.
 */
public final class AttendInfoFragmentActivity_
    extends AttendInfoFragmentActivity
{

    private void init_(Bundle savedInstanceState) {
        application = ((MyApplication) getApplication());
        ((BaseFragmentActivity) this).application = application;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate, the views and afterViews after it.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actionbar_attend_layout);
    }

    private void afterSetContentView_() {
        mStudenAttendLayout = ((LinearLayout) findViewById(R.id.atudent_attend_linela));
        mTeacherAttendLayout = ((LinearLayout) findViewById(R.id.teacher_attend_linela));
        mViewPager = ((ViewPager) findViewById(R.id.attend_view_pager));
        afterViews();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        afterSetContentView_();
    }

}
