/*
 * Request body holding one DL_LoginNameBusinessParam under the key businessParam.
 */
package net.dalravo.mobile.ui.bean;

import net.dalravo.mobile.Login.DL_LoginNameBusinessParam;

/**
 * XXT 接口请求体
 */
public class ParamBodyBusiness {
	private DL_LoginNameBusinessParam businessParam;

	public void setBusinessParam(DL_LoginNameBusinessParam businessParam) {
		this.businessParam = businessParam;
	}
}
