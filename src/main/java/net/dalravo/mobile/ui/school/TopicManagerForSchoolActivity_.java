/*
 * Fills in the injected fields of TopicManagerForSchoolActivity. onCreate sets the application and
 * jacksons before super.onCreate, then sets view_topic_list. The setContentView override binds the
 * spinners, filter layout and pager, then calls afterViews. Because binding hangs on
 * setContentView, afterViews runs inside onCreate once the views exist, and would run again on any
 * later setContentView call.
 */
package net.dalravo.mobile.ui.school;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.api.Jacksons_;
import net.dalravo.mobile.view.SpinnerPopup;

/**
 * Injects the fields of TopicManagerForSchoolActivity and sets its layout view_topic_list.
 * afterViews runs once the views are bound.
 */
public final class TopicManagerForSchoolActivity_
    extends TopicManagerForSchoolActivity
{

    private void init_(Bundle savedInstanceState) {
        application = ((MyApplication) getApplication());
        // Set before super.onCreate, so it is available to the parent's onCreate.
        jacksons = Jacksons_.getInstance_(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_topic_list);
    }

    private void afterSetContentView_() {
        mGradeSpinner = ((SpinnerPopup) findViewById(R.id.class_spinner));
        mUserSpinner = ((SpinnerPopup) findViewById(R.id.user_spinner));
        userclassLayout = ((LinearLayout) findViewById(R.id.user_class_layout));
        viewPager = ((ViewPager) findViewById(R.id.view_pager));
        ((Jacksons_) jacksons).afterSetContentView_();
        // afterViews comes last so every bound field is non-null when it sets listeners and posts
        // the spinner filling.
        afterViews();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        afterSetContentView_();
    }

}
