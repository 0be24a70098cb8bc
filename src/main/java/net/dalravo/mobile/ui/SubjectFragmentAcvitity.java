/*
 * An AndroidAnnotations @EActivity that uses actionbar_layout as its content view. afterViews adds
 * a PageSubjectFragment_ to the content container only when none is there, so recreation does not
 * duplicate it, and then sets the back action and a fixed title.
 */
package net.dalravo.mobile.ui;

import android.support.v4.app.FragmentManager;

import com.googlecode.androidannotations.annotations.EActivity;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.ui.protal.fragment.PageSubjectFragment_;

@EActivity(R.layout.actionbar_layout)
public class SubjectFragmentAcvitity extends  BaseFragmentActivity{

	@Override
	protected void afterViews() {
		FragmentManager fm = getSupportFragmentManager();
		if (fm.findFragmentById(R.id.content) == null) {
			PageSubjectFragment_ baseFragment = new PageSubjectFragment_();
			fm.beginTransaction().add(R.id.content, baseFragment).commit();
		}
		addBackAction();
		getMyActionBar().setTitle("幼教生活");
	}
}
