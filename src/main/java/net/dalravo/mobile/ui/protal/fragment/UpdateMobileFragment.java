/*
 * Shows the "mobile" argument in an editable field and returns whatever text the field currently
 * holds through getMobile.
 */
package net.dalravo.mobile.ui.protal.fragment;

import android.os.Bundle;
import android.widget.EditText;

import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.ui.BaseFragment;

@EFragment(R.layout.update_mobile)
public class UpdateMobileFragment extends BaseFragment {
	
	String mobile;

	@ViewById(R.id.mobile)
	EditText mobileEdt;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mobile=getArguments().getString("mobile");
		// Pre-fills and puts the cursor at the end, except when the value equals this literal.
		if(!mobile.equals("未填写")){
			mobileEdt.setText(mobile);
			mobileEdt.setSelection(mobile.length());	
		}
		hide(false);
	}
	private static final String UpdateMobileFragment = "UpdateMobileFragment ";
	

	/**
	 * Reads the field live, so edits show up, and the view must already be bound.
	 */
	public String getMobile() {
		return mobileEdt.getText().toString();
	}
	
	
	

}
