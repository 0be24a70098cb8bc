package net.dalravo.mobile.utils;

/**
 * 下载相关的状态
 */
public class FileUtils {

	/** 下载对话框取消时置为 false，下载循环据此停止 */
	public static volatile boolean isContinueDownload = true;
}
