/*
 * Stand-in: the Alipay payment service is not rebuilt in this project. pay() starts no payment
 * and always reports "not paid" (resultStatus 4000) to the caller's handler.
 */
package net.dalravo.mobile.utils.ali;

import android.app.Activity;
import android.os.Handler;

import net.dalravo.mobile.ui.bean.ProOrderResult;

/**
 * 支付宝支付。结果以 what 为 SDK_PAY_FLAG、obj 为结果字符串（见 PayResult）的消息发给 handler。
 */
public class Pay {

	public static final int SDK_PAY_FLAG = 11001;
	/** 未支付：订单支付失败 */
	private static final String RESULT_NOT_PAID = "resultStatus={4000};memo={支付服务未接入};result={}";

	private Handler mHandler;

	public Pay(Activity activity, Handler handler, String subject, String body, String price,
			ProOrderResult order) {
		mHandler = handler;
	}

	public void pay() {
		mHandler.sendMessage(mHandler.obtainMessage(SDK_PAY_FLAG, RESULT_NOT_PAID));
	}
}
