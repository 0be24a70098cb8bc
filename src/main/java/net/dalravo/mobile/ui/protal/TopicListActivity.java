/*
 * Base for list screens that put a pull-to-refresh fragment in R.id.content and act as its data
 * source: subclasses implement the data interface, and afterViews registers this activity with a
 * new or restored fragment. getData asks the fragment for a first page, setAdapter hands it a list
 * adapter, and onRestart sends the user to login when there is no application or no token.
 */
package net.dalravo.mobile.ui.protal;

import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.widget.BaseAdapter;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.api.Jacksons;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.ui.protal.fragment.BasePullToRefreshFragment;
import net.dalravo.mobile.ui.protal.fragment.BasePullToRefreshFragment_;
import net.dalravo.mobile.ui.protal.fragment.BasePullToRefreshGetDataInterface;

@EActivity
public abstract class TopicListActivity extends BaseFragmentActivity implements BasePullToRefreshGetDataInterface {
    private final String TAG = "TopicListActivity ";
    @ViewById(R.id.view_pager)
    public ViewPager viewPager;
    @Bean
    protected Jacksons jacksons;
    public BasePullToRefreshFragment refreshFragment_ = null;

    @Override
    public void onRestart() {
        // Both a null application and a null or empty token close this screen and open
        // LoginActivity_; super.onRestart still runs afterwards.
        if (application == null) {
            finish();
            startActivity(LoginActivity_.class);
        } else if (application.getToken() == null || application.getToken().equals("")) {
            finish();
            startActivity(LoginActivity_.class);
        }
        super.onRestart();
    }

    @Override
    protected void afterViews() {
        FragmentManager fm = getSupportFragmentManager();//根据ID从fm里面找到fragment
        // refreshFragment_ is set here, either to a new fragment or to the restored one. setAdapter
        // requires that.
        if (fm.findFragmentById(R.id.content) == null) {
            refreshFragment_ = new BasePullToRefreshFragment_();
            refreshFragment_.setArguments(getIntent().getExtras());
            fm.beginTransaction().add(R.id.content, refreshFragment_).commit();
            // The data source is set after commit, which schedules the add rather than running it
            // at once, so the fragment has its interface before it attaches.
            refreshFragment_.setGetDataInterface(this);
        } else {
            refreshFragment_ = (BasePullToRefreshFragment) fm.findFragmentById(R.id.content);
            // The restored fragment is pointed at this activity instance, replacing any earlier
            // data source.
            refreshFragment_.setGetDataInterface(this);
        }
    }

    public void setAdapter(BaseAdapter adapter) {
        refreshFragment_.setAdapter(adapter);
    }

    /**
     * This overload takes no handler and is separate from the interface's getData(handler); it
     * only starts the fragment's first load.
     */
    protected void getData() {
        // Does nothing when no fragment has been set.
        if (refreshFragment_ != null) {
            refreshFragment_.getDataFirst();
        }
    }
}
