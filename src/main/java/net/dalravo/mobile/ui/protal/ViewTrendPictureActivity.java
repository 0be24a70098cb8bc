/*
 * Shows a trend's pictures in ViewTrendPictureFragment_, with a delete action and a
 * "current/total" title. Unlike the annotated activities, it sets application, the layout and
 * afterViews itself in onCreate. The fragment performs deletions, and onBackPressed reads its
 * isRefresh to return key_is_refresh.
 */
package net.dalravo.mobile.ui.protal;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.markupartist.android.widget.ActionBar;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.ui.protal.fragment.ViewTrendPictureFragment_;

/**
 * 查看一条动态的图片（key_trend_id），标题显示 "当前/总数"，可删除当前图片。
 * 删除过图片时以 key_is_refresh 通知调用方刷新
 */
public class ViewTrendPictureActivity extends BaseFragmentActivity {

	private ViewTrendPictureFragment_ fragment_;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, the same order the injected activities use in init_.
		application = (MyApplication) getApplication();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.actionbar_layout);
		afterViews();
	}

	@Override
	protected void afterViews() {
		FragmentManager fm = getSupportFragmentManager();
		if (fm.findFragmentById(R.id.content) == null) {
			fragment_ = new ViewTrendPictureFragment_();
			// A missing extras bundle becomes an empty one, so the fragment always has arguments.
			fragment_.setArguments(getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras());
			fm.beginTransaction().add(R.id.content, fragment_).commit();
		} else {
			// After recreation the restored fragment is reused, so the delete action and
			// onBackPressed talk to the visible instance.
			fragment_ = (ViewTrendPictureFragment_) fm.findFragmentById(R.id.content);
		}
		addBackAction();
		getMyActionBar().addAction(new ActionBar.IntentAction(this, R.drawable.actionbar_menu_selector, "删除") {
			@Override
			public void performAction(View view) {
				fragment_.deleteTrendPicture();
			}
		});
	}

	/**
	 * current 从 1 开始，例如 2/5
	 */
	public void refreshActionBar(int current, int total) {
		// For example, refreshActionBar(2, 5) shows "2/5".
		getMyActionBar().setTitle(current + "/" + total);
	}

	@Override
	public void onBackPressed() {
		// Only a deletion recorded by the fragment sets RESULT_OK with key_is_refresh.
		if (fragment_ != null && fragment_.isRefresh) {
			Intent intent = new Intent();
			intent.putExtra("key_is_refresh", true);
			setResult(RESULT_OK, intent);
		}
		finish();
	}
}
