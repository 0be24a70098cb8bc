/*
 * Shows the growth footprint fragment under the action bar and keeps a reference to it so that a
 * later intent can ask it to reload. afterViews either builds the fragment from the intent extras
 * or picks up the one the fragment manager already holds. onNewIntent then calls refresh on that
 * reference when the new intent carries "key_refresh" set to true.
 */
package net.dalravo.mobile.ui.student;

import android.content.Intent;
import android.support.v4.app.FragmentManager;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EActivity;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.ui.MyServiceProvider;
import net.dalravo.mobile.ui.student.fragment.FootprintFragment_;
import net.dalravo.mobile.utils.LogHelper;

@EActivity(R.layout.actionbar_layout)
public class FootprintFragmentActivity extends BaseFragmentActivity {
    /**
     * Log tag for the messages written in onNewIntent.
     */
    private static final String FootprintFragmentActivity= "FootprintFragmentActivity ";
    @Bean
    protected MyServiceProvider serviceProvider;
    FootprintFragment_ fragment;
    protected void afterViews() {
        FragmentManager fm = getSupportFragmentManager();
        // fragment is created here, or taken from the fragment manager when it restores it
        // instead.
        if (fm.findFragmentById(R.id.content) == null) {
            fragment = new FootprintFragment_();
            fragment.setArguments(getIntent().getExtras());
            fm.beginTransaction().add(R.id.content, fragment).commit();
        } else {
            fragment = (FootprintFragment_) fm.findFragmentById(R.id.content);
        }
        addBackAction();
        getMyActionBar().setTitle(getString(R.string.grow_up_footprint));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(null != intent){
        	boolean isRefresh =intent.getBooleanExtra("key_refresh", false);
        	LogHelper.i(FootprintFragmentActivity, "isRefresh:"+isRefresh);
        	if(isRefresh){
        		if(null != fragment)
        			fragment.refresh();
        		else{
        			// Only logs, so a refresh request that arrives with no fragment reference is
        			// dropped.
        			LogHelper.i(FootprintFragmentActivity, "fragment === null");
        		}
        	}
        }
    }
    
    
}
