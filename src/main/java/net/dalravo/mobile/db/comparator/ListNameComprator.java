/*
 * Sorts templates by listname with case-sensitive String.compareTo, which puts equal names next to
 * each other; a null listname throws.
 */
package net.dalravo.mobile.db.comparator;

import java.util.Comparator;

import net.dalravo.mobile.ui.bean.GardenTemplateData;

/**
 * 模板按listname排列，同名的排在一起
 */
public class ListNameComprator implements Comparator<GardenTemplateData.GardenTemplate> {
	@Override
	public int compare(GardenTemplateData.GardenTemplate o1, GardenTemplateData.GardenTemplate o2) {
		return o1.getListname().compareTo(o2.getListname());
	}
}
