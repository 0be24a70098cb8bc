/*
 * Shows the content list for one page subject. startActivity serializes the PageSubject into the
 * extras under "data". afterViews passes the whole extras bundle to a HomePage_ fragment, adding
 * it only when the container is empty. It then reads the same "data" entry back to use the
 * subject's name as the action-bar title.
 */
package net.dalravo.mobile.ui.protal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.googlecode.androidannotations.annotations.EActivity;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.ui.bean.PageSubjectData;
import net.dalravo.mobile.ui.protal.fragment.HomePage_;

@EActivity(R.layout.actionbar_layout)
public class PageSubjectFragmentActivity extends BaseFragmentActivity {

	public static void startActivity(Context context, PageSubjectData.PageSubject subjectData) {
		Intent intent = new Intent(context, PageSubjectFragmentActivity_.class);
		Bundle data = new Bundle();
		data.putSerializable("data", subjectData);
		intent.putExtras(data);
		context.startActivity(intent);
	}

	@Override
	protected void afterViews() {
		FragmentManager fm = getSupportFragmentManager();
		// The check keeps a restored HomePage_ from being added again after recreation.
		if (fm.findFragmentById(R.id.content) == null) {
			HomePage_ list = new HomePage_();
			list.setArguments(this.getIntent().getExtras());
			fm.beginTransaction().add(R.id.content, list).commit();
		}

		addBackAction();
		// Requires the "data" extra that startActivity puts in; without it subject is null and
		// getSubjectName cannot be called.
		PageSubjectData.PageSubject subject = (PageSubjectData.PageSubject) this.getIntent().getExtras().getSerializable("data");
		String title = subject.getSubjectName();
		getMyActionBar().setTitle(title);
	}

}
