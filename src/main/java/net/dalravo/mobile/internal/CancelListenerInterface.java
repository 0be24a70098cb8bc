package net.dalravo.mobile.internal;

/**
 * 用户取消进度框时的回调
 */
public interface CancelListenerInterface {
	/** 取消正在进行的上传 */
	void cancelUpload();
}
