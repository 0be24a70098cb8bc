/*
 * Request envelope with a head and a body. Both are set through setters and written out as JSON by
 * a field-based serialiser.
 */
package net.dalravo.mobile.ui.bean;

/**
 * XXT 接口请求参数 {head, body}
 */
public class Param {
	private SelfServiceHead head;
	private ParamBodyBusiness body;

	public void setHead(SelfServiceHead head) {
		this.head = head;
	}

	public void setBody(ParamBodyBusiness body) {
		this.body = body;
	}
}
