/*
 * Result of a token lookup: a success flag and a nested TokenData whose one field is the token
 * string.
 */
package net.dalravo.mobile.ui.bean;

/**
 * BBC 接口取 Token 的返回
 */
public class CheckLoginTokenData {
	private boolean Success;
	private TokenData Data;

	public boolean isSuccess() {
		return Success;
	}

	public TokenData getData() {
		return Data;
	}

	public static class TokenData {
		private String Token;

		public String getToken() {
			return Token;
		}
	}
}
