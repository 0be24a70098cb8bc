/*
 * Fills GrowFootprintAcitvity's application and jacksons before the parent's onCreate, then sets
 * the view_grow layout. The overridden setContentView binds seven views, calls
 * afterSetContentView_ on Jacksons_, and then calls afterViews, so afterViews always sees the
 * bound fields. Since the hook is in setContentView, every setContentView call repeats the binding
 * and afterViews.
 */
package net.dalravo.mobile.ui.student;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.api.Jacksons_;
import net.dalravo.mobile.view.CircleImageBorderView;

/**
 * Injects the fields of GrowFootprintAcitvity and sets its layout view_grow. afterViews runs once
 * the views are bound.
 */
public final class GrowFootprintAcitvity_
    extends GrowFootprintAcitvity
{

    private void init_(Bundle savedInstanceState) {
        application = ((MyApplication) getApplication());
        // Taken from Jacksons_.getInstance_ for this activity; it is cast back to Jacksons_ when
        // the views are bound.
        jacksons = Jacksons_.getInstance_(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate, the views and afterViews after it.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // This call is what starts the view binding and afterViews through the override below.
        setContentView(R.layout.view_grow);
    }

    private void afterSetContentView_() {
        tipLayout = ((LinearLayout) findViewById(R.id.grow_tip_layout));
        reviewLayout = ((LinearLayout) findViewById(R.id.grow_review_layout));
        editLayout = ((LinearLayout) findViewById(R.id.grow_edit_layout));
        viewPager = ((ViewPager) findViewById(R.id.view_pager));
        headImage = ((CircleImageBorderView) findViewById(R.id.grow_head_image));
        nameTextView = ((TextView) findViewById(R.id.grow_name_textView));
        classTextView = ((TextView) findViewById(R.id.grow_classname_textView));
        ((Jacksons_) jacksons).afterSetContentView_();
        // Runs last, after every view field and the Jacksons_ bean are ready.
        afterViews();
    }

    @Override
    public void setContentView(int layoutResID) {
        // The super call must come first so that findViewById can find the new layout's views.
        super.setContentView(layoutResID);
        afterSetContentView_();
    }

}
