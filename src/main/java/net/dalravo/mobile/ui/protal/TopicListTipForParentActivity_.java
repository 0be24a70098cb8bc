package net.dalravo.mobile.ui.protal;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.api.Jacksons_;

/**
 * Injects the fields of TopicListTipForParentActivity and sets its layout view_topic_list_parent.
 * afterViews runs once the views are bound.
 */
public final class TopicListTipForParentActivity_
    extends TopicListTipForParentActivity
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
