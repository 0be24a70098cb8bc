/*
 * Subclass of MainActivity that injects application and serviceProvider before the superclass
 * onCreate, then sets main_activity. The overridden setContentView binds the three tab containers
 * and labels, the view pager and the selection line. It then runs the service provider's
 * afterSetContentView_ step and calls afterViews, so afterViews may assume these fields are set.
 * Any further setContentView call repeats the binding and afterViews.
 */
package net.dalravo.mobile.ui.protal;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.ui.MyServiceProvider_;

/**
 * Injects the fields of MainActivity and sets its layout main_activity. afterViews runs once the
 * views are bound.
 */
public final class MainActivity_
    extends MainActivity
{

    private void init_(Bundle savedInstanceState) {
        application = ((MyApplication) getApplication());
        serviceProvider = MyServiceProvider_.getInstance_(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate, the views and afterViews after it.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
    }

    private void afterSetContentView_() {
        mTabChatLinela = ((LinearLayout) findViewById(R.id.tab_chat_linela));
        mTabChatBtn = ((TextView) findViewById(R.id.tab_chat));
        mTabFindLinela = ((LinearLayout) findViewById(R.id.tab_find_linela));
        mTabFindBtn = ((TextView) findViewById(R.id.tab_find));
        mTabContactLinela = ((LinearLayout) findViewById(R.id.tab_contact_linela));
        mTabContactBtn = ((TextView) findViewById(R.id.tab_contact));
        mViewPager = ((ViewPager) findViewById(R.id.view_pager));
        mTabSelectedLine = ((ImageView) findViewById(R.id.tab_selected_line));
        ((MyServiceProvider_) serviceProvider).afterSetContentView_();
        afterViews();
    }

    @Override
    public void setContentView(int layoutResID) {
        // The layout must exist before afterSetContentView_ searches it for the tab views.
        super.setContentView(layoutResID);
        afterSetContentView_();
    }

}
