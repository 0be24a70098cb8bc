/*
 * Hosts the fragment that shows parents' activity to a teacher and reports the page to analytics
 * on resume and pause. Like the leave-record screen, onCreate sets the application and layout
 * itself and then calls afterViews. The title depends on the boolean "school" extra: true gives
 * the student-detail title, false or absent gives the parent-activity title.
 */
package net.dalravo.mobile.ui.teacher;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.ui.teacher.fragment.ParentActiveTeacherFragment;
import net.dalravo.umeng.UmengAnalytics;

/**
 * 家长活跃 (老师)
 */
public class ParentActiveTeacherActivity extends BaseFragmentActivity {

    /**
     * One name is shared by the page start and page end calls so the analytics helper can pair
     * them.
     */
    public static final String UmengPage = "家长活跃（老师）ParentActiveParentActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        application=(MyApplication) getApplication();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actionbar_layout);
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
        UmengAnalytics.onPageEnd(UmengPage);
        UmengAnalytics.onPause(this);
    }

    @Override
    protected void afterViews() {
        FragmentManager fm=getSupportFragmentManager();
        if(fm.findFragmentById(R.id.content)==null)
        {
            ParentActiveTeacherFragment fragment=new ParentActiveTeacherFragment();
            // The fragment receives the same bundle, including the "school" flag read below.
            fragment.setArguments(getIntent().getExtras());
            fm.beginTransaction().add(R.id.content,fragment).commit();
        }
        addBackAction();
        //是否是学校一级跳转过来的，默认为false
        boolean isSchool= getIntent().getExtras().getBoolean("school",false);
        if(isSchool){
            getMyActionBar().setTitle("学生明细");
        }else{
            getMyActionBar().setTitle("家长活跃");
        }
    }
}
