package net.dalravo.mobile.ui.protal;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.api.Jacksons_;
import net.dalravo.mobile.view.MenuTab;

/**
 * Injects the fields of TopicListForParentActivity and sets its layout view_topic_list_parent.
 * afterViews runs once the views are bound.
 */
public final class TopicListForParentActivity_
    extends TopicListForParentActivity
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
        setContentView(R.layout.view_topic_list_parent);
    }

    private void afterSetContentView_() {
        menuTabLayout = ((MenuTab) findViewById(R.id.menu_tab_topic));
        viewPager = ((ViewPager) findViewById(R.id.view_pager));
        ((Jacksons_) jacksons).afterSetContentView_();
        afterViews();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        afterSetContentView_();
    }

}
