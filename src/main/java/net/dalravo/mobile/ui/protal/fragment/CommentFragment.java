/*
 * Lets the user write a comment on the item whose id arrives in the subId argument and submits it
 * in the background. publicComment checks the network and the text, then runs addComment through a
 * SafeAsyncTask with a progress dialog shown; on success the hosting activity finishes with
 * RESULT_OK.
 */
package net.dalravo.mobile.ui.protal.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.autoupdate.internal.NetworkUtil;
import net.dalravo.mobile.ui.BaseFragment;
import net.dalravo.mobile.ui.MyServiceProvider;
import net.dalravo.mobile.utils.SafeAsyncTask;
import net.dalravo.mobile.utils.ToastUtil;
import net.dalravo.mobile.widget.CustomProgressDialog;

@EFragment(R.layout.public_comment)
public class CommentFragment extends BaseFragment{
	public String subId;
	@ViewById(R.id.content)	
	public EditText contentView;
	
	@Bean
	public MyServiceProvider serviceProvider;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Requires fragment arguments holding subId; a fragment created without arguments fails
		// here.
		subId = getArguments().getString("subId");
		hide(false);
		// Only warns here; the same check in publicComment also blocks sending.
		if(NetworkUtil.getNetworkType(getActivity())==0){
			ToastUtil.showMessage(getActivity(), R.string.network_err);
		}
	}

	
	public void publicComment(){
		if(NetworkUtil.getNetworkType(getActivity())==0){
			ToastUtil.showMessage(getActivity(), R.string.network_err);
			return;
		}
		// Text is sent as typed; whitespace-only text passes the empty check.
		final String content = contentView.getText().toString();
		if(TextUtils.isEmpty(content)){
			ToastUtil.showMessage(getActivity(), "内容不能为空~");
			return;
		}
		new SafeAsyncTask<Boolean>() {
			@Override
			protected void onPreExecute() throws Exception {
				CustomProgressDialog.startProgressDialog(getActivity(), "发送中...");
			}
			@Override
			public Boolean call() throws Exception {
				return serviceProvider.getMyService(application).addComment(subId,content);
			}
			@Override
			protected void onSuccess(Boolean re) throws Exception {
				// The activity may be gone when the request returns, in which case no result is
				// set and no toast is shown.
				if(getActivity() != null) {
					if(re){
						getActivity().setResult(Activity.RESULT_OK);
						getActivity().finish();
					}else{
						ToastUtil.showMessage(getActivity(), "评论失败~");
					}
				}
			}
			@Override
			protected void onFinally() throws RuntimeException {
				// Stops the progress dialog that onPreExecute started.
				CustomProgressDialog.stopProgressDialog();
			}
		}.execute();
	}
}
