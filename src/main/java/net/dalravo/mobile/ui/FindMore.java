/*
 * Hosts FindMoreFragment in the content container and titles the action bar with the "type" intent
 * extra. The "id" extra, passed as a string, and the "provinceId" extra go to the fragment as
 * arguments. Umeng page and session tracking start in onResume and end in onPause.
 */
package net.dalravo.mobile.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.umeng.UmengAnalytics;

public class FindMore extends BaseFragmentActivity  {

	int id;
	String type;
	private final static String UmengPage = "发现更多：FindMore";

    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		application = (MyApplication)getApplication();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actionbar_layout);
        
        afterViews();
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		UmengAnalytics.onPageStart(UmengPage);
		UmengAnalytics.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		UmengAnalytics.onPageEnd(UmengPage);
		UmengAnalytics.onPause(this);
	}

	@Override
	protected void afterViews() {
		Intent intent = getIntent();
		type = intent.getStringExtra("type");
		// A missing id or provinceId extra becomes 0.
		id = intent.getIntExtra("id", 0);
		int provinceId = intent.getIntExtra("provinceId", 0);
		FragmentManager fm = getSupportFragmentManager();
		Fragment frag = fm.findFragmentById(R.id.content);

		// The fragment is created only when the container is empty, so a recreated activity keeps
		// its restored fragment instead of adding a second one.
		if (frag == null) {
			frag = new FindMoreFragment();
			Bundle bundle = new Bundle();
			// The id is passed as text; for example, 42 becomes "42" and a missing extra becomes
			// "0".
			bundle.putString("id", id + "");
			bundle.putInt("provinceId", provinceId);
			frag.setArguments(getIntent().getExtras());
			frag.setArguments(bundle);
			fm.beginTransaction().add(R.id.content, frag)
					.commit();
		}
		// The back action and the title are set on every call, whether or not a new fragment was
		// added.
		addBackAction();
		getMyActionBar()
				.setTitle(type);
	}

}
