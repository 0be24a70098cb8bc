/*
 * Shows the leave-record fragment under a fixed title and reports page start, end, resume and
 * pause to the analytics helper under one page name. Without an activity annotation, onCreate sets
 * the application, the layout and the fragment itself, and back finishes the screen.
 */
package net.dalravo.mobile.ui.teacher;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.ui.teacher.fragment.LeaveRecordFragment;
import net.dalravo.umeng.UmengAnalytics;

public class LeaveRecordFragmentActivity extends BaseFragmentActivity {

    private static final String UmengPage = "请假记录： LeaveRecordFragmentActivity";
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Assigned before super.onCreate, so the field is already set when the base class's
        // onCreate runs.
        application=(MyApplication) getApplication();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actionbar_layout);
        // Called by hand after setContentView, because the content container must exist before the
        // fragment is added to it.
        afterViews();
    }
    @Override
    protected void onResume() {
        super.onResume();
        UmengAnalytics.onPageStart(UmengPage);
        UmengAnalytics.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Uses the same page name as onResume, so each page start is closed by a matching end.
        UmengAnalytics.onPageEnd(UmengPage);
        UmengAnalytics.onPause(this);
    }
    @Override
    protected void afterViews() {
        FragmentManager fm=getSupportFragmentManager();
        if(fm.findFragmentById(R.id.content)==null)
        {
            LeaveRecordFragment fragment=new LeaveRecordFragment();
            fragment.setArguments(getIntent().getExtras());
            fm.beginTransaction().add(R.id.content,fragment).commit();
        }
        addBackAction();
        getMyActionBar().setTitle("请假记录");
    }
    @Override
    public void onBackPressed() {
        // finish runs first, then the default back handling.
        finish();
        super.onBackPressed();
    }
}
