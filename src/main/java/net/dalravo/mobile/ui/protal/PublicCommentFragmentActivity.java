/*
 * Screen for posting a comment on the item identified by subId. startActivity puts subId in the
 * extras and launches for a result with request code 10081, which the caller uses to match the
 * reply. afterViews adds a CommentFragment_ with those extras when the container is empty. It also
 * sets the title and back action and adds a send action that calls publicComment on the fragment
 * currently shown.
 */
package net.dalravo.mobile.ui.protal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.googlecode.androidannotations.annotations.EActivity;
import com.markupartist.android.widget.ActionBar;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.ui.protal.fragment.CommentFragment_;

@EActivity(R.layout.actionbar_layout)
public class PublicCommentFragmentActivity extends BaseFragmentActivity {

	public static void startActivity(Activity context,String subId) {
		Intent intent = new Intent(context, PublicCommentFragmentActivity_.class);
		Bundle data = new Bundle();
		data.putString("subId", subId);
		intent.putExtras(data);
		// The request code is a literal, so the caller's onActivityResult must compare against
		// 10081 as well.
		context.startActivityForResult(intent, 10081);
	}
	
	@Override
	protected void afterViews() {
		FragmentManager fm = getSupportFragmentManager();
		if (fm.findFragmentById(R.id.content) == null) {
			CommentFragment_ list = new CommentFragment_();
			list.setArguments(this.getIntent().getExtras());
			fm.beginTransaction().add(R.id.content, list).commit();
		}

		addBackAction();
		getMyActionBar().setTitle("发表评论");
		
		getMyActionBar().addAction(new ActionBar.IntentAction(this, R.drawable.actionbar_menu_selector, "发送") {
			
				@Override
				public void performAction(View view) {
					((CommentFragment_) PublicCommentFragmentActivity.this.getSupportFragmentManager().findFragmentById(R.id.content)).publicComment();
				
				}
			});		
	}	

	
}
