/*
 * Activity built by AndroidAnnotations from the action bar layout; its afterViews hook performs no
 * setup.
 */
package net.dalravo.mobile.album.kinder;

import com.googlecode.androidannotations.annotations.EActivity;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;

@EActivity(R.layout.actionbar_layout)
public class KinderUploadActivity extends BaseFragmentActivity{

	@Override
	protected void afterViews() {
		
	}
}
