/*
 * Shows page content as HTML in a fragment, with a fixed action-bar title and a back action.
 * startActivity packs the title and HTML into the intent extras under "title" and "content".
 * afterViews passes those extras unchanged as arguments to a new content fragment, which is added
 * only when the container is empty, so a fragment restored after recreation is not added a second
 * time.
 */
package net.dalravo.mobile.ui.protal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.googlecode.androidannotations.annotations.EActivity;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.ui.protal.fragment.PageContentFragment_;

@EActivity(R.layout.actionbar_layout)
public class PageContentFragmentActivity extends BaseFragmentActivity {

	private static String PageContentFragmentActivity = "PageContentFragmentActivity ";
	/**
	 * Assigned only when afterViews creates the fragment; it stays null when the manager already
	 * holds a restored one.
	 */
	private PageContentFragment_ fragment;

	public static void startActivity(Context context, String title, String htmlContent) {
		Intent intent = new Intent(context, PageContentFragmentActivity_.class);
		Bundle data = new Bundle();
		data.putString("title", title);
		data.putString("content", htmlContent);
		intent.putExtras(data);
		
		context.startActivity(intent);
	}
	
	@Override
	protected void afterViews() {
		FragmentManager fm = getSupportFragmentManager();
		// An empty container means a first start; after recreation the manager restores the
		// earlier fragment together with its arguments.
		if (fm.findFragmentById(R.id.content) == null) {
			fragment = new PageContentFragment_();
			fragment.setArguments(this.getIntent().getExtras());
			
			fm.beginTransaction().add(R.id.content, fragment).commit();
		}
		
		addBackAction();
		getMyActionBar().setTitle("期刊内容");
		
	}

	
}
