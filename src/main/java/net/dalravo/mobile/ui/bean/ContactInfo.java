/*
 * One garden's address book: id, name, a parent value, the group headings in classNames, and each
 * group's contacts in contacArrayLists.
 */
package net.dalravo.mobile.ui.bean;

import java.util.ArrayList;

/**
 * 一个园所的通讯录：分组标题和各组联系人一一对应
 */
public class ContactInfo {
	private int GardenID;
	public String GardenName;
	private int Parent;
	private ArrayList<ContactUserItem> classNames;
	/**
	 * Entry i of this outer list belongs to heading i of classNames; for example, the contacts for
	 * heading 0 sit at index 0. Nothing in this class checks that the two sizes match.
	 */
	private ArrayList<ArrayList<ContactUserItem>> contacArrayLists;

	public void setGardenID(int gardenID) {
		this.GardenID = gardenID;
	}

	public String getGardenName() {
		return GardenName;
	}

	public void setGardenName(String gardenName) {
		this.GardenName = gardenName;
	}

	public void setParent(int parent) {
		this.Parent = parent;
	}

	public ArrayList<ContactUserItem> getClassNames() {
		return classNames;
	}

	public void setClassNames(ArrayList<ContactUserItem> classNames) {
		this.classNames = classNames;
	}

	public ArrayList<ArrayList<ContactUserItem>> getContacArrayLists() {
		return contacArrayLists;
	}

	public void setContacArrayLists(ArrayList<ArrayList<ContactUserItem>> contacArrayLists) {
		this.contacArrayLists = contacArrayLists;
	}
}
