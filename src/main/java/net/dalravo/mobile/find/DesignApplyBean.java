/*
 * Holds a design application response with every field at the top level; all fields are public and
 * filled directly, with no accessors.
 */
package net.dalravo.mobile.find;

import java.io.Serializable;

/**
 * 环创设计申请（GetDesignApply，字段在最外层）。source 为空表示还没有申请过
 */
public class DesignApplyBean implements Serializable {
	public String source;
	public String identity;
	public String name;
	public String gname;
	public String phone;
	public String address;
	public String nature;
	public String budget;
	public String createtime;
}
