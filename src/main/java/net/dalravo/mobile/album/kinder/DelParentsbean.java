/*
 * Serializable holder for a service reply with Method, ResultType, Result and Success, plus a
 * boolean Data flag read through isData. Each field is read and written only through its getter
 * and setter pair.
 */
package net.dalravo.mobile.album.kinder;

import java.io.Serializable;

public class DelParentsbean implements Serializable{
	private String Method;
	private String ResultType;
	private String Result;
	private boolean Success;
	private boolean Data;
	public boolean isData() {
		return Data;
	}
	public void setData(boolean data) {
		Data = data;
	}
	public boolean isSuccess() {
		return Success;
	}
	public void setSuccess(boolean success) {
		Success = success;
	}
	public String getMethod() {
		return Method;
	}
	public void setMethod(String method) {
		Method = method;
	}
	public String getResultType() {
		return ResultType;
	}
	public void setResultType(String resultType) {
		ResultType = resultType;
	}
	public String getResult() {
		return Result;
	}
	public void setResult(String result) {
		Result = result;
	}
	
}
