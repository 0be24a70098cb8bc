/*
 * Abstract base for plain activities that closes the progress dialog when the screen stops and
 * ties the action bar's back arrow to onBackPressed. It also offers helpers for toasts, for
 * starting activities by class with or without a request code, and for opening a video address.
 * Subclasses implement afterViews, which the annotation framework calls once views are injected.
 */
package net.dalravo.mobile.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.App;
import com.googlecode.androidannotations.annotations.EActivity;
import com.markupartist.android.widget.ActionBar;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.widget.CustomProgressDialog;

/**
 * Base Activity class that provides the back action and stops the progress dialog
 * 
 */
@EActivity()
public abstract class BaseActivity extends Activity implements View.OnClickListener {

	@App
	public MyApplication application;
	
	@Override
	protected void onStop() {
		// Closes the progress dialog through its static helper before the activity finishes
		// stopping.
		CustomProgressDialog.stopProgressDialog();
		super.onStop();
	}

	/**
	 * Returns the action bar of this screen
	 */
	protected ActionBar getMyActionBar() {
		// Needs the layout to contain a view with id action_bar of type ActionBar; addBackAction
		// uses the result directly.
		return (ActionBar) findViewById(R.id.action_bar);
	}

	/**
	 * Adds a back action to the action bar
	 */
	protected void addBackAction() {
		getMyActionBar().setHomeLeftBackAction(
				new ActionBar.IntentAction(this) {

					@Override
					public void performAction(View view) {
						onBackPressed();
					}
				});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Called after views are injected
	 */
	@AfterViews
	protected abstract void afterViews();

	public void showToast(String stringrID) {
		// Shows the given text as is, for the long duration, using the base context.
		Toast.makeText(getBaseContext(), stringrID, Toast.LENGTH_LONG).show();
	}

	public void startActivity(Class clazz) {
		Intent intent = new Intent(this, clazz);
		startActivity(intent);
	}

	public void startActivity(Class clazz, int reqCode) {
		Intent intent = new Intent(this, clazz);
		startActivityForResult(intent, reqCode);
	}
	public void networkVideo(String networkPath) {    
		// An implicit view intent with a video MIME type, so the system picks an installed app
		// that can play the parsed URI.
		Intent intent = new Intent(Intent.ACTION_VIEW);    
		Uri uri = Uri.parse(networkPath);    
		String type = "video/*";    
		intent.setDataAndType(uri,type);    
		startActivity(intent);             
		} 
}
