/*
 * Generated subclass of TopicActivity. init_ injects the application and a Jacksons_ instance
 * before super.onCreate. Setting view_topic then binds the tab bar, pager, school layout and tip
 * text, runs the Jacksons_ view callback, and calls afterViews. Because this chain hangs on
 * setContentView(int), any later call with a layout id binds again and runs afterViews again.
 */
package net.dalravo.mobile.ui.protal;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.api.Jacksons_;
import net.dalravo.mobile.view.MenuTab;
import net.dalravo.mobile.view.NoScrollViewPager;

/**
 * Injects the fields of TopicActivity and sets its layout view_topic. afterViews runs once the
 * views are bound.
 */
public final class TopicActivity_
    extends TopicActivity
{

    private void init_(Bundle savedInstanceState) {
        application = ((MyApplication) getApplication());
        jacksons = Jacksons_.getInstance_(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate, the views and afterViews after it.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_topic);
    }

    private void afterSetContentView_() {
        menuTabLayout = ((MenuTab) findViewById(R.id.menu_tab_topic));
        viewPager = ((NoScrollViewPager) findViewById(R.id.view_pager));
        topicSchoolLayout = ((LinearLayout) findViewById(R.id.topic_school_Layout));
        tipTextView = ((TextView) findViewById(R.id.tip_textView));
        ((Jacksons_) jacksons).afterSetContentView_();
        // afterViews runs last, so every field it reads is already bound.
        afterViews();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        afterSetContentView_();
    }

}
