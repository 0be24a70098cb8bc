/*
 * Hosts a TopicVideoFragment_ under an action bar, titled from the TopicInfo in the intent extras,
 * with a "发送" action that calls the fragment's Upload. As with the table screen, the fragment is
 * added only to an empty container and receives the intent extras as arguments. When the activity
 * restarts during an upload, the fragment's dialog is shown again. The fragment's mStudentIdList
 * is saved under "studentIdList" and restored into it.
 */
package net.dalravo.mobile.ui.protal;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.googlecode.androidannotations.annotations.EActivity;
import com.markupartist.android.widget.ActionBar;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.model.TopicInfo;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.ui.protal.fragment.TopicVideoFragment_;
import net.dalravo.mobile.utils.LogHelper;

@EActivity(R.layout.actionbar_layout)
public class TopicVideoActivity extends BaseFragmentActivity {

	 private TopicVideoFragment_ fragment ;
	@Override
	protected void afterViews() {
		FragmentManager fm = getSupportFragmentManager();
		// Skipped on recreation, because the container already holds the restored fragment.
		if (fm.findFragmentById(R.id.content) == null) {
			fragment = new TopicVideoFragment_();
			fragment.setArguments(getIntent().getExtras());
			fm.beginTransaction().add(R.id.content, fragment)
					.commit();
		}	
		addBackAction();
		Bundle bundle = getIntent().getExtras(); 
		 if (bundle!=null) {
			TopicInfo data = (TopicInfo) bundle.getSerializable("key_data_Serializable");
			getMyActionBar().setTitle(data.getTitle());
		}
			
	
		getMyActionBar().addAction(
				new ActionBar.IntentAction(this, R.drawable.actionbar_menu_selector,
						"发送") {
					@Override
					public void performAction(View view) {
						// Fallback: builds a detached fragment tied to this activity so Upload has
						// an object to run on.
						if (fragment == null) {
						LogHelper.e("TAG", "TopicVideoActivity,,,fragment == null");
					       fragment = new TopicVideoFragment_();  
					       fragment.setActivity(TopicVideoActivity.this);
						}
						fragment.Upload();  

					}
				});
	}
	@Override
		protected void onRestart() {
	    // On returning to the screen while an upload is still running, the fragment's dialog is
	    // shown again.
	    if (fragment != null  && fragment.ismIsUploadIng())
	    {
	    	fragment.showDialog();

	    }
		 super.onRestart();
		}
	@Override
	protected void onSaveInstanceState(Bundle outState) {

		
	
		// Saves whatever list the fragment in the field holds at this moment.
		outState.putString("studentIdList",(fragment).mStudentIdList );
	 
		super.onSaveInstanceState(outState);
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		
	   // A fragment restored into the container is not assigned to the field, so it is looked up
	   // in the container to receive the list.
	   if (fragment ==null )	 
	   { fragment = (TopicVideoFragment_) getSupportFragmentManager().findFragmentById(R.id.content);  
	}
	   // Unlike the table screen, no fragment is created here, so the saved list is dropped if the
	   // container holds none.
	   if (fragment !=null )	 
	   { (fragment).mStudentIdList= savedInstanceState.getString("studentIdList");
	}
		super.onRestoreInstanceState(savedInstanceState);
	}

}
