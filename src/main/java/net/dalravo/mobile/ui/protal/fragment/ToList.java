package net.dalravo.mobile.ui.protal.fragment;

/**
 * One receiver of a mass message, sent as JSON in the "ToList" part: id, name and receiver type
 * (1 staff, 2 parent).
 */
public class ToList {
	private int rId;
	private String rName;
	private int rType;

	public ToList(int rId, String rName, int rType) {
		this.rId = rId;
		this.rName = rName;
		this.rType = rType;
	}
}
