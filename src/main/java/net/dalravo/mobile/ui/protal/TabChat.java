/*
 * Adds refresh hooks to the message list. refreshError shows or hides the network-error banner.
 * refreshMessage always reloads, while refreUI reloads only when MainActivity.mIsChatRefresh is
 * set, and clears it. A reload detaches and reattaches the fragment, which rebuilds its view.
 */
package net.dalravo.mobile.ui.protal;

import android.view.View;

import com.googlecode.androidannotations.annotations.EFragment;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.autoupdate.internal.NetworkUtil;
import net.dalravo.mobile.ui.MessageFragment;

/**
 * 旧主界面的消息页：即消息列表，外加主界面在切页、回到前台和收到推送时调用的刷新
 */
@EFragment
public class TabChat extends MessageFragment {

	/**
	 * 没有网络时显示网络错误提示，有网络时隐藏
	 */
	public void refreshError() {
		if (getView() == null) {
			return;
		}
		View error = getView().findViewById(R.id.network_error_layout);
		if (error != null) {
			// A network type of 0 counts as offline and shows the banner.
			error.setVisibility(NetworkUtil.getNetworkType(getActivity()) == 0 ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * 回到主界面时，只有别的界面改过聊天记录才重新加载
	 */
	public void refreUI() {
		if (MainActivity.mIsChatRefresh) {
			MainActivity.mIsChatRefresh = false;
			reload();
		}
	}

	/**
	 * 收到推送消息后重新加载聊天和通知
	 */
	public void refreshMessage() {
		reload();
	}

	/**
	 * 重建视图，onViewCreated 会重新读取数据
	 */
	private void reload() {
		if (isAdded() && !isDetached() && getFragmentManager() != null) {
			// commitAllowingStateLoss lets a reload run even after the host has saved its state.
			getFragmentManager().beginTransaction().detach(this).attach(this)
					.commitAllowingStateLoss();
		}
	}
}
