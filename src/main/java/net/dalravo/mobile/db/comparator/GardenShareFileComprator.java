/*
 * Sorts shared files by filename with String.compareTo, which compares UTF-16 code units
 * case-sensitively, so uppercase Latin names come before lowercase ones.
 */
package net.dalravo.mobile.db.comparator;

import java.util.Comparator;

import net.dalravo.mobile.ui.bean.GardenShareData;

/**
 * 文件按文件名排列
 */
public class GardenShareFileComprator implements Comparator<GardenShareData.GardenShareFile> {
	@Override
	public int compare(GardenShareData.GardenShareFile o1, GardenShareData.GardenShareFile o2) {
		return o1.getFilename().compareTo(o2.getFilename());
	}
}
