/*
 * Gson target for a write result: an ErrorCode and commonreturn, which holds a boolean outcome and
 * an optional string.
 */
package net.dalravo.mobile.ui.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 写操作的返回结果
 */
public class ResultData {
	@SerializedName("ErrorCode")
	public int errorCode;
	public CommonResult commonreturn;

	public CommonResult getCommonreturn() {
		return commonreturn;
	}

	public static class CommonResult {
		/**
		 * Defaults to false when the key is missing from the response.
		 */
		public boolean boolvalue;
		private String stringvalue;

		public boolean isBoolvalue() {
			return boolvalue;
		}

		public String getStringvalue() {
			return stringvalue;
		}
	}
}
