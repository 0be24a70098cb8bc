/*
 * Sorts shared folders by folder name with plain String.compareTo, which is case-sensitive by
 * character code; a null name throws NullPointerException.
 */
package net.dalravo.mobile.db.comparator;

import java.util.Comparator;

import net.dalravo.mobile.ui.bean.GardenShareData;

/**
 * 文件夹按名称排列
 */
public class GardenShareFileDirComprator implements Comparator<GardenShareData.GardenShareFileDir> {
	@Override
	public int compare(GardenShareData.GardenShareFileDir o1, GardenShareData.GardenShareFileDir o2) {
		return o1.getFoldname().compareTo(o2.getFoldname());
	}
}
