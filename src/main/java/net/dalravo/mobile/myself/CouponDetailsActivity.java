/*
 * Shows one coupon's details in a fragment and offers deletion from the action bar. The delete
 * icon opens an action sheet with a single confirm entry. Confirming closes the sheet and calls
 * the fragment's delete, whose task finishes this activity when the server reports success.
 */
package net.dalravo.mobile.myself;

import android.support.v4.app.FragmentManager;
import android.view.View;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EActivity;
import com.markupartist.android.widget.ActionBar;

import java.util.Map;
import java.util.TreeMap;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.widget.ActionSheetDialog;

@EActivity(R.layout.actionbar_layout)
public class CouponDetailsActivity extends BaseFragmentActivity {

    private CouponDetailsFragment_ fragment_;


    @Override
    @AfterViews
    protected void afterViews() {
        FragmentManager fm = getSupportFragmentManager();
        // A fragment left from a previous instance is reused, so recreation does not stack a
        // second one; on first creation the intent extras become its arguments.
        if (fm.findFragmentById(R.id.content) == null) {
            fragment_ = new CouponDetailsFragment_();
            fragment_.setArguments(getIntent().getExtras());
            fm.beginTransaction().add(R.id.content, fragment_).commit();
        } else {
            fragment_ = (CouponDetailsFragment_) fm.findFragmentById(R.id.content);
        }
        getMyActionBar().setTitle("卡券详情");
        addBackAction();
        getMyActionBar().addRightAction(new ActionBar.IntentAction(getApplicationContext(), R.drawable.coupon_delete) {
            @Override
            public void performAction(View view) {
                super.performAction(view);
                // Closes any sheet already shown before a new one is opened.
                ActionSheetDialog.stopDialog();
                Map<String, View.OnClickListener> map = new TreeMap<String, View.OnClickListener>();
                map.put("确认删除", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActionSheetDialog.stopDialog();
                        fragment_.delete();
                    }
                });
                ActionSheetDialog.startDialog(CouponDetailsActivity.this, map, null);
            }
        });
    }

}
