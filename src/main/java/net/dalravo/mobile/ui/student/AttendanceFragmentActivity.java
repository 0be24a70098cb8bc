/*
 * Hosts the attendance fragment in the shared action-bar layout, handing it the launching intent's
 * extras, and decides where Back leads. When the intent carries the boolean extra "from_msg" set
 * to true, Back returns to the main screen instead of the previous one.
 */
package net.dalravo.mobile.ui.student;

import android.content.Intent;
import android.support.v4.app.FragmentManager;

import com.googlecode.androidannotations.annotations.EActivity;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.ui.MainNewActivity;
import net.dalravo.mobile.ui.student.fragment.AttendanceFragment_;

@EActivity(R.layout.actionbar_layout)
public class AttendanceFragmentActivity extends BaseFragmentActivity {
    private boolean from_msg = false;

    protected void afterViews() {
        FragmentManager fm = getSupportFragmentManager();
        // The fragment is added only when the content container is empty, so a fragment the
        // fragment manager restores after recreation is not added a second time.
        if (fm.findFragmentById(R.id.content) == null) {
            AttendanceFragment_ fragment = new AttendanceFragment_();
            fragment.setArguments(getIntent().getExtras());
            fm.beginTransaction().add(R.id.content, fragment).commit();
        }
        addBackAction();
        getMyActionBar().setTitle("入园信息");
        Intent intent = getIntent();
        if (null != intent) {
            // A missing extra reads as false, which keeps the normal back behaviour.
            from_msg = intent.getBooleanExtra("from_msg", false);
        }
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    public void onBackPressed() {
        if (from_msg) {
            Intent it = new Intent(this, MainNewActivity.class);
            // CLEAR_TOP brings an existing main activity forward and closes the activities above
            // it instead of stacking a new copy; finish() then removes this screen too.
            it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(it);
            finish();
        } else {
            super.onBackPressed();
        }
    }
}
