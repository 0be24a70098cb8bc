// Stand-in for the app's variant of the xUtils HTTP client: the same client as HttpUtils.
package com.lidroid.xutils;

public class HttpUtils_2 extends HttpUtils {

	public HttpUtils_2() {
		super();
	}

	public HttpUtils_2(int timeout) {
		super(timeout);
	}
}
