/*
 * Hosts ClassListFragment_ under a "选择班级" title. startActivity opens it for a result with a garden
 * id, and afterViews passes the launch extras to the fragment as its arguments. The fragment is
 * added only when the content container is empty, so a recreated activity keeps the fragment the
 * FragmentManager restored instead of adding a second one.
 */
package net.dalravo.mobile.ui.school;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.googlecode.androidannotations.annotations.EActivity;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.ui.school.fragment.ClassListFragment_;

@EActivity(R.layout.actionbar_layout)
public class ClassListActivity extends BaseFragmentActivity {
	
	/**
	 * Request code the caller receives back in onActivityResult for this screen.
	 */
	public static final int Req_Class_List_Code = 10005;
	private ClassListFragment_ fragment_;
	
	public static void startActivity(Activity context,int gid) {
		// ClassListActivity_ is the AndroidAnnotations-generated subclass, which is the class that
		// must be started.
		Intent intent = new Intent(context, ClassListActivity_.class);
		Bundle bundle = new Bundle();
		bundle.putInt("gid", gid);
		intent.putExtras(bundle);
		context.startActivityForResult(intent, Req_Class_List_Code);
	}
	
	
	@Override
	protected void afterViews() {
		FragmentManager fm = getSupportFragmentManager();
        // A fragment already in R.id.content means it was restored, and fragment_ then stays null.
        if (fm.findFragmentById(R.id.content) == null) {
        	fragment_ = new ClassListFragment_();
        	Bundle bundle = getIntent().getExtras();
        	// The whole extras bundle, including gid, becomes the fragment's arguments.
        	fragment_.setArguments(bundle);
        	fm.beginTransaction().add(R.id.content, fragment_).commit();
        }
        addBackAction();
		getMyActionBar().setTitle("选择班级");
	}
	
}
