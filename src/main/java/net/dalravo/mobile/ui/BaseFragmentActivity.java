/*
 * Abstract base for fragment activities that closes the progress dialog when the screen stops. It
 * offers several ways to tie the action bar's left or right actions to onBackPressed, including
 * one for a translucent bar. Activity results are also passed on to the fragment held in
 * R.id.content. Both bar getters look up the same id, so the layout decides which bar class is
 * present and which helpers can be called. Subclasses implement afterViews, which runs after views
 * are injected.
 */
package net.dalravo.mobile.ui;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.App;
import com.googlecode.androidannotations.annotations.EActivity;
import com.markupartist.android.widget.ActionBar;
import com.markupartist.android.widget.ActionBarLucency;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.widget.CustomProgressDialog;

/**
 * Base Activity class that provides the back action and stops the progress dialog
 * 
 */
@EActivity()
public abstract class BaseFragmentActivity extends FragmentActivity implements
		View.OnClickListener {

	private static final String BaseFragmentActivity = "BaseFragmentActivity";

	@App
	public MyApplication application;

	@Override
	public void onStop() {
		CustomProgressDialog.stopProgressDialog();
		super.onStop();
	}

	/**
	 * Called after views are injected
	 */
	@AfterViews
	protected abstract void afterViews();

	/**
	 * Returns the action bar of this screen
	 */
	protected ActionBar getMyActionBar() {
		// Shares its id with the translucent bar getter, so this cast succeeds only when the
		// layout holds a plain ActionBar.
		return (ActionBar) findViewById(R.id.action_bar);
	}

	/**
	 * Adds a back action to the action bar and shows the school logo if known
	 */
	protected void addBackAction() {
		getMyActionBar().setHomeLeftBackAction(
				new ActionBar.IntentAction(this) {

					@Override
					public void performAction(View view) {
						
						onBackPressed();
					}
				});
		
		// Shows the logo only when the application, its user and that user's login info are all
		// non-null; otherwise the bar keeps its default look.
		if(application!= null && application.getUser_2() != null && application.getUser_2().getLoginInfo() != null){
			getMyActionBar().showLogoByUrl(application.getUser_2().getLoginInfo().getMobileLogo());
		}

	}

	/**
	 * Adds a dismissing back action to the action bar
	 */
	protected void addBackActionDismiss() {
		getMyActionBar().setHomeLeftBackActionDismiss(
				new ActionBar.IntentAction(this) {

					@Override
					public void performAction(View view) {
						onBackPressed();
					}
				});
	}
	protected void setEnableActionDismiss() {
		getMyActionBar().addEnableActionDismiss(
				new ActionBar.IntentAction(this) {

					@Override
					public void performAction(View view) {
						onBackPressed();
					}
				});
	}

	protected void setsetHomeLeftTextviewDismiss(){
		getMyActionBar().setHomeLeftTextviewDismiss(new ActionBar.IntentAction(this) {

			@Override
			public void performAction(View view) {
				onBackPressed();
			}
		});
	}
	protected void setRightActionDissmiss() {
		getMyActionBar().addRightActionDissmiss(
				new ActionBar.IntentAction(this) {

					@Override
					public void performAction(View view) {
					}
				});
	}
	/**
	 * Installs the same back action as addBackAction, without the logo lookup.
	 */
	protected void backOnly() {
		getMyActionBar().setHomeLeftBackAction(new ActionBar.IntentAction(this) {

			@Override
			public void performAction(View view) {
				onBackPressed();
			}
		});
	}
	/**
	 * Returns the translucent action bar of this screen
	 */
	protected ActionBarLucency getMyActionBarLucency() {
		// Uses the action_bar id as well; on a layout holding a plain ActionBar this cast throws
		// ClassCastException.
		return (ActionBarLucency) findViewById(R.id.action_bar);
	}

	/**
	 * Adds a back action to the translucent action bar
	 */
	protected void addBackActionLucency() {
		getMyActionBarLucency().setHomeLeftBackAction(
				new ActionBarLucency.IntentAction(this) {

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

	public void startActivity(Class clazz) {
		Intent intent = new Intent(this, clazz);
		startActivity(intent);
	}

	public void startActivity(Class clazz, int reqCode) {
		Intent intent = new Intent(this, clazz);
		startActivityForResult(intent, reqCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		Fragment fragment = getSupportFragmentManager().findFragmentById(
				R.id.content);
		// The support library puts a fragment index in the upper 16 bits of requests that
		// fragments start and routes those itself in super. Only codes whose upper bits are zero
		// are passed to the content fragment, such as those from startActivity(Class, int). For
		// example, 10002 & 0xffff0000 is 0, so that result is passed on.
		if (fragment != null && (requestCode & 0xffff0000) == 0) {
			fragment.onActivityResult(requestCode, resultCode, data);
		}
	}
}
