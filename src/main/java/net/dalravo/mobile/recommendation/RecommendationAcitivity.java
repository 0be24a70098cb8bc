/*
 * Hosts one recommendation list fragment in R.id.content, adds a back action and titles the action
 * bar. afterViews either creates the fragment with the launching intent's extras as its arguments
 * or picks up the one already in the container. onNewIntent then uses that fragment_ reference to
 * reload the list.
 */
package net.dalravo.mobile.recommendation;

import android.content.Intent;
import android.support.v4.app.FragmentManager;

import com.googlecode.androidannotations.annotations.EActivity;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;

@EActivity(R.layout.actionbar_layout)
public class RecommendationAcitivity extends BaseFragmentActivity {
    private static final String RecommendationAcitivity = "RecommendationAcitivity ";

    private int selectPosition = 0;
    private RecommendationRefreshFragment_ fragment_;

    @Override
    protected void afterViews() {

        FragmentManager fm = getSupportFragmentManager();
        // Without this check a recreated activity would add a second fragment over the one the
        // FragmentManager restored; the else branch keeps fragment_ pointing at the restored one.
        if (fm.findFragmentById(R.id.content) == null) {
            fragment_ = new RecommendationRefreshFragment_();
            fragment_.setArguments(getIntent().getExtras());
            fm.beginTransaction().add(R.id.content, fragment_).commit();
        } else {
            fragment_ = (RecommendationRefreshFragment_) fm.findFragmentById(R.id.content);
        }

        addBackAction();
        getMyActionBar().setTitle("小编推荐");

    }

    public void reSetTitle(String title) {
        getMyActionBar().setTitle(title);
    }

    private void setActionVisible() {
        getMyActionBar().setActionVisible();
    }

    private void setActionGone() {
        getMyActionBar().setActionGone();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        intent.getBooleanExtra("key_refresh", false);
        // the list is reloaded on every new intent, whatever the extra says
        fragment_.refresh();
    }

}
