/*
 * Reuses the notice list with isSend returning true, so the sender request and send flag are used.
 */
package net.dalravo.mobile.ui.protal.fragment;

/**
 * 发出的通知：与收到的通知相同的列表，另显示已读人数和删除
 */
public class NoticeSendFragment extends NoticeReceiveFragment {

	@Override
	protected boolean isSend() {
		return true;
	}

	@Override
	protected String getUmengPage() {
		return "发出的通知： NoticeSendFragment";
	}
}
