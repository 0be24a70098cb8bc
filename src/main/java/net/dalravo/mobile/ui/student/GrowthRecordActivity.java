/*
 * Hosts the growth record fragment under an action bar titled "成长档案", adding it only when the
 * content container is empty so that a restored fragment is not duplicated; unlike the sibling
 * screens, it passes no intent extras to the fragment.
 */
package net.dalravo.mobile.ui.student;

import android.support.v4.app.FragmentManager;

import com.googlecode.androidannotations.annotations.EActivity;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.ui.student.fragment.GrowthRecordFragment_;

@EActivity(R.layout.actionbar_layout)
public class GrowthRecordActivity extends BaseFragmentActivity {
    protected void afterViews() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.findFragmentById(R.id.content) == null) {
            GrowthRecordFragment_ fragment = new GrowthRecordFragment_();
            fm.beginTransaction().add(R.id.content, fragment).commit();
        }
        addBackAction();
        getMyActionBar().setTitle("成长档案");
    }
}
