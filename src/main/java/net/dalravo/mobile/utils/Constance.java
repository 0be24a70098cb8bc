package net.dalravo.mobile.utils;

import java.text.SimpleDateFormat;

/**
 * 全局常量
 */
public class Constance {

	/** 退出时间、查询起始时间等保存和提交时用的格式 */
	public static final SimpleDateFormat DateFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
}
